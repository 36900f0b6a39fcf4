/*
 * Holds one cleanable entry, with its path, byte size, display name, check flag and icon. It
 * converts the entry to JSON, to a Parcel and to a readable size string. JSON and Parcel both
 * carry only the path, size, name and check flag, so the icon lives only in memory. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them.
 */
package com.ss.android.download.api.clean;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCleanItem implements Parcelable,IJsonable {


    protected String absolutePath;
    protected long size;   //单位byte
    private String name;
    /**
     * Package-private, so other classes in this package can read and write it without going
     * through setCheck.
     */
    boolean isCheck;
    private Drawable icon;

    public BaseCleanItem() {
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return this.name;
    }

    public String getSizeStr() {
        return getSizeStr(this.size);
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setDrawable(Drawable drawable) {
        this.icon = drawable;
    }

    /**
     * Picks the largest 1024-based unit the value reaches and prints two decimals. For example,
     * 1536 bytes gives 1536/1024 = 1.50KB, 3145728 gives 3.00MB, and 512 stays 512B with no
     * decimals.
     */
    private String getSizeStr(long byteNum){
        // DecimalFormat follows the default locale, so the decimal separator may be a comma.
        DecimalFormat df = new DecimalFormat("0.00"); // 格式化设置

        String sizeStr;
        float changeNum;
        if(byteNum >= (1024 * 1024 * 1024)){  //以GB为单位

            // The float cast keeps the fraction, so 1610612736 bytes prints as 1.50GB instead of a
            // truncated whole number.
            changeNum = byteNum / (float)(1024 * 1024 * 1024);
            sizeStr = df.format(changeNum) + "GB";
        }else if(byteNum >= (1024 * 1024)){  //以MB为单位

            changeNum = byteNum / (float)(1024 * 1024);
            sizeStr = df.format(changeNum) + "MB";
        }else if(byteNum >= 1024){  //以KB为单位

            changeNum = byteNum / (float)(1024);
            sizeStr = df.format(changeNum) + "KB";
        }else{  //以B为单位
            sizeStr = String.valueOf(byteNum) + "B";
        }


        return sizeStr;
    }

    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.putOpt("absolute_path", this.absolutePath);
            jsonObject.putOpt("size", this.size);
            jsonObject.putOpt("name", this.name);
            jsonObject.putOpt("is_check", this.isCheck);
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Absent keys reset each field to the optString, optLong or optBoolean default, while a null
     * object leaves the item unchanged.
     */
    public void parse(JSONObject jsonObject) {

        if(null != jsonObject){
            this.absolutePath = jsonObject.optString("absolute_path");
            this.size = jsonObject.optLong("size");
            this.name = jsonObject.optString("name");
            this.isCheck = jsonObject.optBoolean("is_check");
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor, and the boolean is stored as the int 1 or 0.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.absolutePath);
        dest.writeLong(this.size);
        dest.writeString(this.name);
        dest.writeInt(this.isCheck ? 1 : 0);
    }

    BaseCleanItem(Parcel in) {
        this.absolutePath = in.readString();
        this.size = in.readLong();
        this.name = in.readString();
        // Any stored int other than 1 reads back as unchecked.
        this.isCheck = in.readInt() == 1;

    }

    public static final Parcelable.Creator<BaseCleanItem> CREATOR = new Parcelable.Creator<BaseCleanItem>() {
        public BaseCleanItem createFromParcel(Parcel in) {
            return new BaseCleanItem(in);
        }

        public BaseCleanItem[] newArray(int size) {
            return new BaseCleanItem[size];
        }
    };
}
