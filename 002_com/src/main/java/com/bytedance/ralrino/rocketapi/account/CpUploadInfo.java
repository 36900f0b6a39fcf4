/*
 * Carries a game role's profile as a JSON-ready object: zone and server, role identity,
 * profession, party, level, power, VIP, balances and several string lists. Gson maps each field to
 * the key named in its @SerializedName annotation, and every value, even level or power, is a
 * String or a List of String. Instances come only from the nested Builder: callers chain setters,
 * then build() hands the builder to the package-private constructor, which copies every field
 * across. The outer class has getters but no setters, so its fields stay fixed once built, though
 * list contents remain shared with the caller.
 */
package com.bytedance.ralrino.rocketapi.account;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

@Keep
public class CpUploadInfo {

    /**
     * Static, so Gson skips it by default when serializing; in this class only the Builder's own
     * field of the same name is read by PatchProxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each key matches its field name exactly, and JSON keys are case-sensitive, so renaming a
     * field leaves the wire name unchanged but editing the annotation changes it.
     */
    @SerializedName("balanceids")
    private List<String> balanceids;

    @SerializedName("balancenames")
    private List<String> balancenames;

    @SerializedName("balancenums")
    private List<String> balancenums;

    @SerializedName("roleids")
    private List<String> roleids;

    @SerializedName("intimacys")
    private List<String> intimacys;

    @SerializedName("nexusids")
    private List<String> nexusids;

    @SerializedName("nexusnames")
    private List<String> nexusnames;

    @SerializedName("listids")
    private List<String> listids;

    @SerializedName("listnames")
    private List<String> listnames;

    @SerializedName("nums")
    private List<String> nums;


    @SerializedName("coins")
    private List<String> coins;

    @SerializedName("costs")
    private List<String> costs;

    /**
     * Each getter returns the stored reference itself, not a copy, so a caller that mutates a
     * returned list changes this object too; anything the builder never set reads as null.
     */
    public List<String> getBalanceids() {
        return balanceids;
    }

    public List<String> getBalancenames() {
        return balancenames;
    }

    public List<String> getBalancenums() {
        return balancenums;
    }

    public List<String> getRoleids() {
        return roleids;
    }

    public List<String> getIntimacys() {
        return intimacys;
    }

    public List<String> getNexusids() {
        return nexusids;
    }

    public List<String> getNexusnames() {
        return nexusnames;
    }

    public List<String> getListids() {
        return listids;
    }

    public List<String> getListnames() {
        return listnames;
    }

    public List<String> getNums() {
        return nums;
    }

    public List<String> getCoins() {
        return coins;
    }

    public List<String> getCosts() {
        return costs;
    }

    /**
     * Scalar getters return null for any value not given to the Builder before build(); no default
     * is substituted.
     */
    public String getType() {
        return type;
    }

    public String getZoneid() {
        return zoneid;
    }

    public String getZonename() {
        return zonename;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public String getProfessionid() {
        return professionid;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public String getProfessionroleid() {
        return professionroleid;
    }

    public String getProfessionrolename() {
        return professionrolename;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public String getPower() {
        return power;
    }

    public String getVip() {
        return vip;
    }

    public String getBalance() {
        return balance;
    }

    public String getPartyid() {
        return partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public String getPartyroleid() {
        return partyroleid;
    }

    public String getPartyrolename() {
        return partyrolename;
    }

    public String getFriendlist() {
        return friendlist;
    }

    public String getRanking() {
        return ranking;
    }

    public String getChapter() {
        return chapter;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * All 23 scalar values are strings, so numeric-looking ones such as rolelevel, power, vip and
     * balance go out as JSON strings, not numbers.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("zoneid")
    private String zoneid;
    @SerializedName("zonename")
    private String zonename;
    @SerializedName("roleid")
    private String roleid;
    @SerializedName("rolename")
    private String rolename;
    @SerializedName("professionid")
    private String professionid;
    @SerializedName("profession")
    private String profession;
    @SerializedName("gender")
    private String gender;
    @SerializedName("professionroleid")
    private String professionroleid;
    @SerializedName("professionrolename")
    private String professionrolename;
    @SerializedName("rolelevel")
    private String rolelevel;
    @SerializedName("power")
    private String power;
    @SerializedName("vip")
    private String vip;
    @SerializedName("balance")
    private String balance;
    @SerializedName("partyid")
    private String partyid;
    @SerializedName("partyname")
    private String partyname;
    @SerializedName("partyroleid")
    private String partyroleid;
    @SerializedName("partyrolename")
    private String partyrolename;
    @SerializedName("friendlist")
    private String friendlist;
    @SerializedName("ranking")
    private String ranking;
    @SerializedName("chapter")
    private String chapter;
    /**
     * Unlike the other lowercase keys, these two are camel-case, serverId and serverName, and
     * anything reading the JSON must match that case.
     */
    @SerializedName("serverId")
    private String serverId;
    @SerializedName("serverName")
    private String serverName;

    /**
     * Package-private, so outside the package the Builder is the only way in; it copies all 35
     * builder fields by reference. A new field must be added here as well as to the Builder and a
     * getter, or it stays null.
     */
    CpUploadInfo(CpUploadInfo.Builder builder) {
        // Lists are assigned, not copied: if the caller keeps mutating a list passed to
        // setBalanceids after build(), the built object sees the change.
        this.balanceids = builder.balanceids;
        this.balancenames = builder.balancenames;
        this.balancenums = builder.balancenums;

        this.roleids = builder.roleids;
        this.intimacys = builder.intimacys;
        this.nexusids = builder.nexusids;
        this.nexusnames = builder.nexusnames;
        this.listids = builder.listids;
        this.listnames = builder.listnames;
        this.nums = builder.nums;
        this.coins = builder.coins;
        this.costs = builder.costs;
        this.type = builder.type;
        this.zoneid = builder.zoneid;
        this.zonename = builder.zonename;
        this.roleid = builder.roleid;
        this.rolename = builder.rolename;
        this.professionid = builder.professionid;
        this.profession = builder.profession;
        this.gender = builder.gender;
        this.professionroleid = builder.professionroleid;
        this.professionrolename = builder.professionrolename;
        this.rolelevel = builder.rolelevel;
        this.power = builder.power;
        this.vip = builder.vip;
        this.balance = builder.balance;
        this.partyid = builder.partyid;
        this.partyname = builder.partyname;
        this.partyroleid = builder.partyroleid;
        this.partyrolename = builder.partyrolename;
        this.friendlist = builder.friendlist;
        this.ranking = builder.ranking;
        this.chapter = builder.chapter;
        this.serverId = builder.serverId;
        this.serverName = builder.serverName;
    }

    /**
     * Mutable, unsynchronized collector whose fields default to null; one builder can be reused,
     * and each build() makes a new instance from its current state.
     */
    public static class Builder {
        /**
         * Passed to PatchProxy.proxy in build(); when the result it returns is not supported,
         * build() falls through to the normal constructor call.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Package-private so the CpUploadInfo constructor can read them directly without getters.
         */
        List<String> balanceids;
        List<String> balancenames;
        List<String> balancenums;

        List<String> roleids;
        List<String> intimacys;
        List<String> nexusids;
        List<String> nexusnames;
        List<String> listids;
        List<String> listnames;
        List<String> nums;

        List<String> coins;
        List<String> costs;

        String type;
        String zoneid;
        String zonename;
        String roleid;
        String rolename;
        String professionid;
        String profession;
        String gender;
        String professionroleid;
        String professionrolename;
        String rolelevel;
        String power;
        String vip;
        String balance;
        String partyid;
        String partyname;
        String partyroleid;
        String partyrolename;
        String friendlist;
        String ranking;
        String chapter;

        String serverId;
        String serverName;

        /**
         * Every setter stores the argument as given and returns this for chaining; calling the
         * same setter twice keeps only the last value, and a later call does not alter objects
         * already built.
         */
        public CpUploadInfo.Builder setBalanceids(List<String> balanceids) {
            this.balanceids = balanceids;
            return this;
        }

        public CpUploadInfo.Builder setBalancenames(List<String> balancenames) {
            this.balancenames = balancenames;
            return this;
        }

        public CpUploadInfo.Builder setBalancenums(List<String> balancenums) {
            this.balancenums = balancenums;
            return this;
        }


        public CpUploadInfo.Builder setRoleids(List<String> roleids) {
            this.roleids = roleids;
            return this;
        }

        public CpUploadInfo.Builder setIntimacys(List<String> intimacys) {
            this.intimacys = intimacys;
            return this;
        }

        public CpUploadInfo.Builder setNexusids(List<String> nexusids) {
            this.nexusids = nexusids;
            return this;
        }

        public CpUploadInfo.Builder setNexusnames(List<String> nexusnames) {
            this.nexusnames = nexusnames;
            return this;
        }

        public CpUploadInfo.Builder setListids(List<String> listids) {
            this.listids = listids;
            return this;
        }

        public CpUploadInfo.Builder setListnames(List<String> listnames) {
            this.listnames = listnames;
            return this;
        }

        public CpUploadInfo.Builder setNums(List<String> nums) {
            this.nums = nums;
            return this;
        }

        public CpUploadInfo.Builder setCoins(List<String> coins) {
            this.coins = coins;
            return this;
        }

        public CpUploadInfo.Builder setCosts(List<String> costs) {
            this.costs = costs;
            return this;
        }

        public CpUploadInfo.Builder setType(@NonNull String type) {
            this.type = type;
            return this;
        }

        public CpUploadInfo.Builder setZoneid(@NonNull String zoneid) {
            this.zoneid = zoneid;
            return this;
        }

        public CpUploadInfo.Builder setZonename(@NonNull String zonename) {
            this.zonename = zonename;
            return this;
        }

        public CpUploadInfo.Builder setRoleid(@NonNull String roleid) {
            this.roleid = roleid;
            return this;
        }

        public CpUploadInfo.Builder setRolename(@NonNull String rolename) {
            this.rolename = rolename;
            return this;
        }

        public CpUploadInfo.Builder setProfessionid(@NonNull String professionid) {
            this.professionid = professionid;
            return this;
        }

        public CpUploadInfo.Builder setProfession(@NonNull String profession) {
            this.profession = profession;
            return this;
        }

        public CpUploadInfo.Builder setGender(@NonNull String gender) {
            this.gender = gender;
            return this;
        }

        public CpUploadInfo.Builder setProfessionroleid(@NonNull String professionroleid) {
            this.professionroleid = professionroleid;
            return this;
        }

        public CpUploadInfo.Builder setProfessionrolename(@NonNull String professionrolename) {
            this.professionrolename = professionrolename;
            return this;
        }

        public CpUploadInfo.Builder setRolelevel(@NonNull String rolelevel) {
            this.rolelevel = rolelevel;
            return this;
        }

        public CpUploadInfo.Builder setPower(@NonNull String power) {
            this.power = power;
            return this;
        }

        public CpUploadInfo.Builder setVip(@NonNull String vip) {
            this.vip = vip;
            return this;
        }

        public CpUploadInfo.Builder setBalance(@NonNull String balance) {
            this.balance = balance;
            return this;
        }

        public CpUploadInfo.Builder setPartyid(@NonNull String partyid) {
            this.partyid = partyid;
            return this;
        }

        public CpUploadInfo.Builder setPartyname(@NonNull String partyname) {
            this.partyname = partyname;
            return this;
        }

        public CpUploadInfo.Builder setPartyroleid(@NonNull String partyroleid) {
            this.partyroleid = partyroleid;
            return this;
        }

        public CpUploadInfo.Builder setPartyrolename(@NonNull String partyrolename) {
            this.partyrolename = partyrolename;
            return this;
        }

        public CpUploadInfo.Builder setFriendlist(@NonNull String friendlist) {
            this.friendlist = friendlist;
            return this;
        }

        public CpUploadInfo.Builder setRanking(String ranking) {
            this.ranking = ranking;
            return this;
        }

        public CpUploadInfo.Builder setChapter(String chapter) {
            this.chapter = chapter;
            return this;
        }

        public CpUploadInfo.Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public CpUploadInfo.Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * Example: new Builder().setType(t).setRoleid(r).build() yields an object whose getType()
         * returns t, getRoleid() returns r and every other getter returns null.
         */
        public CpUploadInfo build() {
            // An empty argument array and this builder as the instance are handed to PatchProxy;
            // if the result is supported, it is cast and returned in place of a new object.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "886a20e26ea94ecf30f524b5e83dd8a4");
            if (proxy.isSupported) {
                return (CpUploadInfo) proxy.result;
            }
            // Normal path: the constructor snapshots the builder's current field values into a new
            // CpUploadInfo.
            return new CpUploadInfo(this);
        }

    }
}
