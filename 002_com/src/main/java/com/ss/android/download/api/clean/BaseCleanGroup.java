/*
 * Keeps a list of CleanFolder children under a group that can itself be checked, and keeps the
 * group's check flag in step with its children and its parent. Checking the group pushes the flag
 * down to every child, while checkSelectedStatus carries a child's change upward through
 * getParent. The JSON and Parcel forms store the children in list order after the inherited
 * fields. Parsing picks each child's class from its classify type and links the child back to this
 * group.
 */
package com.ss.android.download.api.clean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseCleanGroup extends CleanFolder implements Parcelable,IJsonable {
    public List<CleanFolder> getCleanFolders() {
        return cleanFolders;
    }

    List<CleanFolder> cleanFolders = new ArrayList<>();



    /**
     * Children are updated first, each with isSelf false, and the group's own flag is set last
     * through the superclass with the caller's isSelf.
     */
    @Override
     void setCheck(boolean isCheck, boolean isSelf) {
        for (CleanFolder cleanFolder : this.cleanFolders){
            cleanFolder.setCheck(isCheck,false);
        }
        super.setCheck(isCheck, isSelf);
    }

     /**
      * Recomputes the group flag after a child changes: true only when the incoming flag is true
      * and every child is now checked, otherwise false. With children A checked and B unchecked, a
      * call with true leaves isCheck false.
      */
     void checkSelectedStatus(boolean isSelectedChild) {

        // This compares against the incoming child flag, not the recomputed one, so the parent can
        // still be notified when the group's own flag ends up the same.
        boolean isStatusChange = isSelectedChild != isCheck;
        if (isSelectedChild){
            isCheck  = true;
            for (CleanFolder cleanFolder: cleanFolders){
                if (!cleanFolder.isCheck()){
                    isCheck = false;
                    break;
                }
            }
        }else{
            isCheck = false;
        }

        // Each call climbs one level and stops where getParent returns null.
        if (isStatusChange && getParent() != null){
            getParent().checkSelectedStatus(isCheck);
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        JSONArray jsonArray = new JSONArray();
        for(CleanFolder cleanFolder:cleanFolders){
            JSONObject childObj = cleanFolder.toJson();
            jsonArray.put(childObj);
        }
        try {
            jsonObject.putOpt("clean_folders", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if(null != jsonObject){
            super.parse(jsonObject);
            JSONArray jsonArray = jsonObject.optJSONArray("clean_folders");
            if(null != jsonArray && jsonArray.length() > 0){
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject childObject = null;
                    try {
                        childObject = jsonArray.getJSONObject(i);
                        // A missing or unrecognised classify_type falls back to a plain
                        // CleanFolder.
                        String classifyType = childObject.optString("classify_type");
                        CleanFolder cleanFolder = null;
                        if(ApkCleanFile.APK_CLEAN_FILE.equals(classifyType)){
                            cleanFolder = new ApkCleanFile();
                        }else if(CleanAppCache.CLEAN_APP_CACHE.equals(classifyType)){
                            cleanFolder = new CleanAppCache();
                        }else{
                            cleanFolder = new CleanFolder();
                        }
                        cleanFolder.parse(childObject);
                        // The back link is what lets checkSelectedStatus walk up from this child.
                        cleanFolder.setParent(this);
                        cleanFolders.add(cleanFolder);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static final Parcelable.Creator<BaseCleanGroup> CREATOR = new Parcelable.Creator<BaseCleanGroup>() {
        public BaseCleanGroup createFromParcel(Parcel in) {
            return new BaseCleanGroup(in);
        }

        public BaseCleanGroup[] newArray(int size) {
            return new BaseCleanGroup[size];
        }
    };

    /**
     * Reads the count and then that many children, matching writeToParcel. readParcelable restores
     * each child through its own class's CREATOR.
     */
    BaseCleanGroup(Parcel in) {
        super(in);
        int len = in.readInt();
        for (int i = 0; i < len; i++){
            CleanFolder cleanFolder = in.readParcelable(CleanFolder.class.getClassLoader());
            cleanFolders.add(cleanFolder);
        }

    }

    public BaseCleanGroup() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null list is written as a count of zero, so the reader still finds the count it
        // expects.
        if (cleanFolders == null){
            cleanFolders = new ArrayList<>();
        }
        dest.writeInt(this.cleanFolders.size());
        for (CleanFolder cleanFolder : this.cleanFolders){
            dest.writeParcelable(cleanFolder, 0);
        }
    }
}
