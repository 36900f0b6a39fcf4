/*
 * Mutable holder for one report. It carries a device id, an application id, a process name, a list
 * of string items and extra JSON fields, each set and read through plain accessors.
 */
package com.ralrino;

import java.util.List;

import org.json.JSONObject;

public class ReportData {

    private String did;
    private String aid;
    private String processName;
    private List<String> items;
    private JSONObject extras;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * The list is stored by reference, so later changes by the caller show up through getItems.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }
}
