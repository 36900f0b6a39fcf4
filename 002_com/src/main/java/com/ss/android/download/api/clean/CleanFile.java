package com.ss.android.download.api.clean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One file found during clean-up, with the name of the folder it lies in.
 */
public class CleanFile extends BaseCleanItem implements Parcelable, IJsonable {
    private String folderName;

    public CleanFile() {
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("folder_name", folderName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject != null) {
            super.parse(jsonObject);
            folderName = jsonObject.optString("folder_name");
        }
    }

    CleanFile(Parcel in) {
        super(in);
        folderName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(folderName);
    }

    public static final Parcelable.Creator<CleanFile> CREATOR = new Parcelable.Creator<CleanFile>() {
        public CleanFile createFromParcel(Parcel in) {
            return new CleanFile(in);
        }

        public CleanFile[] newArray(int size) {
            return new CleanFile[size];
        }
    };
}
