package com.bytedance.ralrino.rocketapi.account;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * The type Cp upload info.
 */
@Keep
public class CpUploadInfo {
    /**
     * The constant changeQuickRedirect.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The Balanceids.
     */
    @SerializedName("balanceids")
    private List<String> balanceids;

    /**
     * The Balancenames.
     */
    @SerializedName("balancenames")
    private List<String> balancenames;

    /**
     * The Balancenums.
     */
    @SerializedName("balancenums")
    private List<String> balancenums;

    /**
     * The Roleids.
     */
    @SerializedName("roleids")
    private List<String> roleids;

    /**
     * The Intimacys.
     */
    @SerializedName("intimacys")
    private List<String> intimacys;

    /**
     * The Nexusids.
     */
    @SerializedName("nexusids")
    private List<String> nexusids;

    /**
     * The Nexusnames.
     */
    @SerializedName("nexusnames")
    private List<String> nexusnames;

    /**
     * The Listids.
     */
    @SerializedName("listids")
    private List<String> listids;

    /**
     * The Listnames.
     */
    @SerializedName("listnames")
    private List<String> listnames;

    /**
     * The Nums.
     */
    @SerializedName("nums")
    private List<String> nums;

    /**
     * The Coins.
     */
    @SerializedName("coins")
    private List<String> coins;

    /**
     * The Costs.
     */
    @SerializedName("costs")
    private List<String> costs;

    /**
     * The Type.
     */
    @SerializedName("type")
    private String type;

    /**
     * The Zoneid.
     */
    @SerializedName("zoneid")
    private String zoneid;

    /**
     * The Zonename.
     */
    @SerializedName("zonename")
    private String zonename;

    /**
     * The Roleid.
     */
    @SerializedName("roleid")
    private String roleid;

    /**
     * The Rolename.
     */
    @SerializedName("rolename")
    private String rolename;

    /**
     * The Professionid.
     */
    @SerializedName("professionid")
    private String professionid;

    /**
     * The Profession.
     */
    @SerializedName("profession")
    private String profession;

    /**
     * The Gender.
     */
    @SerializedName("gender")
    private String gender;

    /**
     * The Professionroleid.
     */
    @SerializedName("professionroleid")
    private String professionroleid;

    /**
     * The Professionrolename.
     */
    @SerializedName("professionrolename")
    private String professionrolename;

    /**
     * The Rolelevel.
     */
    @SerializedName("rolelevel")
    private String rolelevel;

    /**
     * The Power.
     */
    @SerializedName("power")
    private String power;

    /**
     * The Vip.
     */
    @SerializedName("vip")
    private String vip;

    /**
     * The Balance.
     */
    @SerializedName("balance")
    private String balance;

    /**
     * The Partyid.
     */
    @SerializedName("partyid")
    private String partyid;

    /**
     * The Partyname.
     */
    @SerializedName("partyname")
    private String partyname;

    /**
     * The Partyroleid.
     */
    @SerializedName("partyroleid")
    private String partyroleid;

    /**
     * The Partyrolename.
     */
    @SerializedName("partyrolename")
    private String partyrolename;

    /**
     * The Friendlist.
     */
    @SerializedName("friendlist")
    private String friendlist;

    /**
     * The Ranking.
     */
    @SerializedName("ranking")
    private String ranking;

    /**
     * The Chapter.
     */
    @SerializedName("chapter")
    private String chapter;

    /**
     * The Server id.
     */
    @SerializedName("serverId")
    private String serverId;

    /**
     * The Server name.
     */
    @SerializedName("serverName")
    private String serverName;

    /**
     * Gets balanceids.
     *
     * @return the balanceids
     */
    public List<String> getBalanceids() {
        // Returns the same list instance the builder received, not a copy, so later changes by
        // either holder show in both. Null if never set.
        return balanceids;
    }


    /**
     * Gets balancenames.
     *
     * @return the balancenames
     */
    public List<String> getBalancenames() {
        // Like every getter here, this returns null when the matching builder setter was never
        // called.
        return balancenames;
    }

    /**
     * Gets balancenums.
     *
     * @return the balancenums
     */
    public List<String> getBalancenums() {
        return balancenums;
    }


    /**
     * Gets roleids.
     *
     * @return the roleids
     */
    public List<String> getRoleids() {
        return roleids;
    }


    /**
     * Gets intimacys.
     *
     * @return the intimacys
     */
    public List<String> getIntimacys() {
        return intimacys;
    }


    /**
     * Gets nexusids.
     *
     * @return the nexusids
     */
    public List<String> getNexusids() {
        return nexusids;
    }


    /**
     * Gets nexusnames.
     *
     * @return the nexusnames
     */
    public List<String> getNexusnames() {
        return nexusnames;
    }


    /**
     * Gets listids.
     *
     * @return the listids
     */
    public List<String> getListids() {
        return listids;
    }

    /**
     * Gets listnames.
     *
     * @return the listnames
     */
    public List<String> getListnames() {
        return listnames;
    }

    /**
     * Gets nums.
     *
     * @return the nums
     */
    public List<String> getNums() {
        return nums;
    }


    /**
     * Gets coins.
     *
     * @return the coins
     */
    public List<String> getCoins() {
        return coins;
    }

    /**
     * Gets costs.
     *
     * @return the costs
     */
    public List<String> getCosts() {
        return costs;
    }


    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        // String fields hold values exactly as given, including numeric-looking ones such as
        // rolelevel, power and balance. No parsing or validation happens in this class.
        return type;
    }

    /**
     * Gets zoneid.
     *
     * @return the zoneid
     */
    public String getZoneid() {
        return zoneid;
    }

    /**
     * Gets zonename.
     *
     * @return the zonename
     */
    public String getZonename() {
        return zonename;
    }

    /**
     * Gets roleid.
     *
     * @return the roleid
     */
    public String getRoleid() {
        return roleid;
    }

    /**
     * Gets rolename.
     *
     * @return the rolename
     */
    public String getRolename() {
        return rolename;
    }

    /**
     * Gets professionid.
     *
     * @return the professionid
     */
    public String getProfessionid() {
        return professionid;
    }

    /**
     * Gets profession.
     *
     * @return the profession
     */
    public String getProfession() {
        return profession;
    }

    /**
     * Gets gender.
     *
     * @return the gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * Gets professionroleid.
     *
     * @return the professionroleid
     */
    public String getProfessionroleid() {
        return professionroleid;
    }

    /**
     * Gets professionrolename.
     *
     * @return the professionrolename
     */
    public String getProfessionrolename() {
        return professionrolename;
    }

    /**
     * Gets rolelevel.
     *
     * @return the rolelevel
     */
    public String getRolelevel() {
        return rolelevel;
    }

    /**
     * Gets power.
     *
     * @return the power
     */
    public String getPower() {
        return power;
    }

    /**
     * Gets vip.
     *
     * @return the vip
     */
    public String getVip() {
        return vip;
    }

    /**
     * Gets balance.
     *
     * @return the balance
     */
    public String getBalance() {
        return balance;
    }

    /**
     * Gets partyid.
     *
     * @return the partyid
     */
    public String getPartyid() {
        return partyid;
    }

    /**
     * Gets partyname.
     *
     * @return the partyname
     */
    public String getPartyname() {
        return partyname;
    }

    /**
     * Gets partyroleid.
     *
     * @return the partyroleid
     */
    public String getPartyroleid() {
        return partyroleid;
    }

    /**
     * Gets partyrolename.
     *
     * @return the partyrolename
     */
    public String getPartyrolename() {
        return partyrolename;
    }

    /**
     * Gets friendlist.
     *
     * @return the friendlist
     */
    public String getFriendlist() {
        return friendlist;
    }

    /**
     * Gets ranking.
     *
     * @return the ranking
     */
    public String getRanking() {
        return ranking;
    }

    /**
     * Gets chapter.
     *
     * @return the chapter
     */
    public String getChapter() {
        return chapter;
    }

    /**
     * Gets server id.
     *
     * @return the server id
     */
    public String getServerId() {
        // serverId and serverName serialize under camelCase keys, unlike the all-lowercase keys of
        // the other fields.
        return serverId;
    }

    /**
     * Gets server name.
     *
     * @return the server name
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Instantiates a new Cp upload info.
     *
     * @param builder the builder
     */
    CpUploadInfo(Builder builder) {
        // Copies each builder field by reference. Reassigning a builder field after build leaves
        // this instance unchanged, but list contents stay shared.
        this.balanceids = builder.balanceids;
        this.balancenames = builder.balancenames;
        this.balancenums = builder.balancenums;
        // roleids (a list) and roleid (a single value) are separate fields with separate JSON
        // keys.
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
     * The type Builder.
     */
    public static class Builder {
        /**
         * The constant changeQuickRedirect.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * The Balanceids.
         */
        List<String> balanceids;

        /**
         * The Balancenames.
         */
        List<String> balancenames;

        /**
         * The Balancenums.
         */
        List<String> balancenums;

        /**
         * The Roleids.
         */
        List<String> roleids;

        /**
         * The Intimacys.
         */
        List<String> intimacys;

        /**
         * The Nexusids.
         */
        List<String> nexusids;

        /**
         * The Nexusnames.
         */
        List<String> nexusnames;

        /**
         * The Listids.
         */
        List<String> listids;

        /**
         * The Listnames.
         */
        List<String> listnames;

        /**
         * The Nums.
         */
        List<String> nums;

        /**
         * The Coins.
         */
        List<String> coins;

        /**
         * The Costs.
         */
        List<String> costs;

        /**
         * The Type.
         */
        String type;

        /**
         * The Zoneid.
         */
        String zoneid;

        /**
         * The Zonename.
         */
        String zonename;

        /**
         * The Roleid.
         */
        String roleid;

        /**
         * The Rolename.
         */
        String rolename;

        /**
         * The Professionid.
         */
        String professionid;

        /**
         * The Profession.
         */
        String profession;

        /**
         * The Gender.
         */
        String gender;

        /**
         * The Professionroleid.
         */
        String professionroleid;

        /**
         * The Professionrolename.
         */
        String professionrolename;

        /**
         * The Rolelevel.
         */
        String rolelevel;

        /**
         * The Power.
         */
        String power;

        /**
         * The Vip.
         */
        String vip;

        /**
         * The Balance.
         */
        String balance;

        /**
         * The Partyid.
         */
        String partyid;

        /**
         * The Partyname.
         */
        String partyname;

        /**
         * The Partyroleid.
         */
        String partyroleid;

        /**
         * The Partyrolename.
         */
        String partyrolename;

        /**
         * The Friendlist.
         */
        String friendlist;

        /**
         * The Ranking.
         */
        String ranking;

        /**
         * The Chapter.
         */
        String chapter;

        /**
         * The Server id.
         */
        String serverId;

        /**
         * The Server name.
         */
        String serverName;


        /**
         * Sets balanceids.
         *
         * @param balanceids the balanceids
         * @return the builder
         */
        public Builder setBalanceids(List<String> balanceids) {
            // Stores the caller's list without copying, so mutating it after build changes what
            // the built object reports.
            this.balanceids = balanceids;
            return this;
        }

        /**
         * Sets balancenames.
         *
         * @param balancenames the balancenames
         * @return the builder
         */
        public Builder setBalancenames(List<String> balancenames) {
            // Each setter overwrites any earlier value and returns the same builder for chaining.
            this.balancenames = balancenames;
            return this;
        }

        /**
         * Sets balancenums.
         *
         * @param balancenums the balancenums
         * @return the builder
         */
        public Builder setBalancenums(List<String> balancenums) {
            this.balancenums = balancenums;
            return this;
        }

        /**
         * Sets roleids.
         *
         * @param roleids the roleids
         * @return the builder
         */
        public Builder setRoleids(List<String> roleids) {
            this.roleids = roleids;
            return this;
        }

        /**
         * Sets intimacys.
         *
         * @param intimacys the intimacys
         * @return the builder
         */
        public Builder setIntimacys(List<String> intimacys) {
            this.intimacys = intimacys;
            return this;
        }

        /**
         * Sets nexusids.
         *
         * @param nexusids the nexusids
         * @return the builder
         */
        public Builder setNexusids(List<String> nexusids) {
            this.nexusids = nexusids;
            return this;
        }

        /**
         * Sets nexusnames.
         *
         * @param nexusnames the nexusnames
         * @return the builder
         */
        public Builder setNexusnames(List<String> nexusnames) {
            this.nexusnames = nexusnames;
            return this;
        }

        /**
         * Sets listids.
         *
         * @param listids the listids
         * @return the builder
         */
        public Builder setListids(List<String> listids) {
            this.listids = listids;
            return this;
        }

        /**
         * Sets listnames.
         *
         * @param listnames the listnames
         * @return the builder
         */
        public Builder setListnames(List<String> listnames) {
            this.listnames = listnames;
            return this;
        }

        /**
         * Sets nums.
         *
         * @param nums the nums
         * @return the builder
         */
        public Builder setNums(List<String> nums) {
            this.nums = nums;
            return this;
        }

        /**
         * Sets coins.
         *
         * @param coins the coins
         * @return the builder
         */
        public Builder setCoins(List<String> coins) {
            this.coins = coins;
            return this;
        }

        /**
         * Sets costs.
         *
         * @param costs the costs
         * @return the builder
         */
        public Builder setCosts(List<String> costs) {
            this.costs = costs;
            return this;
        }

        /**
         * Sets type.
         *
         * @param type the type
         * @return the builder
         */
        public Builder setType(@NonNull String type) {
            // @NonNull is only an annotation here. Nothing rejects null, which is stored as is.
            this.type = type;
            return this;
        }

        /**
         * Sets zoneid.
         *
         * @param zoneid the zoneid
         * @return the builder
         */
        public Builder setZoneid(@NonNull String zoneid) {
            this.zoneid = zoneid;
            return this;
        }

        /**
         * Sets zonename.
         *
         * @param zonename the zonename
         * @return the builder
         */
        public Builder setZonename(@NonNull String zonename) {
            this.zonename = zonename;
            return this;
        }

        /**
         * Sets roleid.
         *
         * @param roleid the roleid
         * @return the builder
         */
        public Builder setRoleid(@NonNull String roleid) {
            this.roleid = roleid;
            return this;
        }

        /**
         * Sets rolename.
         *
         * @param rolename the rolename
         * @return the builder
         */
        public Builder setRolename(@NonNull String rolename) {
            this.rolename = rolename;
            return this;
        }

        /**
         * Sets professionid.
         *
         * @param professionid the professionid
         * @return the builder
         */
        public Builder setProfessionid(@NonNull String professionid) {
            this.professionid = professionid;
            return this;
        }

        /**
         * Sets profession.
         *
         * @param profession the profession
         * @return the builder
         */
        public Builder setProfession(@NonNull String profession) {
            this.profession = profession;
            return this;
        }

        /**
         * Sets gender.
         *
         * @param gender the gender
         * @return the builder
         */
        public Builder setGender(@NonNull String gender) {
            this.gender = gender;
            return this;
        }

        /**
         * Sets professionroleid.
         *
         * @param professionroleid the professionroleid
         * @return the builder
         */
        public Builder setProfessionroleid(@NonNull String professionroleid) {
            this.professionroleid = professionroleid;
            return this;
        }

        /**
         * Sets professionrolename.
         *
         * @param professionrolename the professionrolename
         * @return the builder
         */
        public Builder setProfessionrolename(@NonNull String professionrolename) {
            this.professionrolename = professionrolename;
            return this;
        }

        /**
         * Sets rolelevel.
         *
         * @param rolelevel the rolelevel
         * @return the builder
         */
        public Builder setRolelevel(@NonNull String rolelevel) {
            this.rolelevel = rolelevel;
            return this;
        }

        /**
         * Sets power.
         *
         * @param power the power
         * @return the builder
         */
        public Builder setPower(@NonNull String power) {
            this.power = power;
            return this;
        }

        /**
         * Sets vip.
         *
         * @param vip the vip
         * @return the builder
         */
        public Builder setVip(@NonNull String vip) {
            this.vip = vip;
            return this;
        }

        /**
         * Sets balance.
         *
         * @param balance the balance
         * @return the builder
         */
        public Builder setBalance(@NonNull String balance) {
            this.balance = balance;
            return this;
        }

        /**
         * Sets partyid.
         *
         * @param partyid the partyid
         * @return the builder
         */
        public Builder setPartyid(@NonNull String partyid) {
            this.partyid = partyid;
            return this;
        }

        /**
         * Sets partyname.
         *
         * @param partyname the partyname
         * @return the builder
         */
        public Builder setPartyname(@NonNull String partyname) {
            this.partyname = partyname;
            return this;
        }

        /**
         * Sets partyroleid.
         *
         * @param partyroleid the partyroleid
         * @return the builder
         */
        public Builder setPartyroleid(@NonNull String partyroleid) {
            this.partyroleid = partyroleid;
            return this;
        }

        /**
         * Sets partyrolename.
         *
         * @param partyrolename the partyrolename
         * @return the builder
         */
        public Builder setPartyrolename(@NonNull String partyrolename) {
            this.partyrolename = partyrolename;
            return this;
        }

        /**
         * Sets friendlist.
         *
         * @param friendlist the friendlist
         * @return the builder
         */
        public Builder setFriendlist(@NonNull String friendlist) {
            this.friendlist = friendlist;
            return this;
        }

        /**
         * Sets ranking.
         *
         * @param ranking the ranking
         * @return the builder
         */
        public Builder setRanking(String ranking) {
            // Unlike the setters above, ranking, chapter, serverId and serverName carry no
            // @NonNull, so null is an accepted value for them.
            this.ranking = ranking;
            return this;
        }

        /**
         * Sets chapter.
         *
         * @param chapter the chapter
         * @return the builder
         */
        public Builder setChapter(String chapter) {
            this.chapter = chapter;
            return this;
        }

        /**
         * Sets server id.
         *
         * @param serverId the server id
         * @return the builder
         */
        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        /**
         * Sets server name.
         *
         * @param serverName the server name
         * @return the builder
         */
        public Builder setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * Build cp upload info.
         *
         * @return the cp upload info
         */
        public CpUploadInfo build() {
            // A supported patch can supply the result in place of a new instance.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 6815);
            if (proxyResult.isSupported) {
                return (CpUploadInfo) proxyResult.result;
            }

            // Every call makes a fresh instance from the builder's current state, so one builder
            // can produce several results.
            return new CpUploadInfo(this);
        }
    }
}
