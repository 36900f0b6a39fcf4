package com.ss.android.download.api.clean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of files found during clean-up. Its size is the sum of the files added to it; checking it
 * by itself tells the group it belongs to.
 */
public class CleanFolder extends BaseCleanItem implements Parcelable, IJsonable {
    public static final String CLEAN_FOLDER = "clean_folder";

    private String folderName;
    private BaseCleanGroup parent;
    private final List<CleanFile> cleanFiles = new ArrayList<>();

    public CleanFolder() {
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public BaseCleanGroup getParent() {
        return parent;
    }

    public void setParent(BaseCleanGroup parent) {
        this.parent = parent;
    }

    public List<CleanFile> getCleanFiles() {
        return cleanFiles;
    }

    /**
     * Adds the file unless it is null or a file with the same path is already here; the folder's size
     * grows by the file's size. Returns whether it was added.
     */
    public boolean addCleanFile(CleanFile cleanFile) {
        if (cleanFile == null) {
            return false;
        }
        for (CleanFile file : cleanFiles) {
            if (file.getAbsolutePath() != null && file.getAbsolutePath().equals(cleanFile.getAbsolutePath())) {
                return false;
            }
        }
        cleanFiles.add(cleanFile);
        size += cleanFile.getSize();
        return true;
    }

    /**
     * Sets the check state; isSelf means the user checked this item, so its group recomputes its own.
     */
    void setCheck(boolean isCheck, boolean isSelf) {
        this.isCheck = isCheck;
        if (isSelf && parent != null) {
            parent.checkSelectedStatus(isCheck);
        }
    }

    public String getClassifyType() {
        return CLEAN_FOLDER;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = super.toJson();
        try {
            jsonObject.putOpt("folder_name", folderName);
            jsonObject.putOpt("classify_type", getClassifyType());
            JSONArray files = new JSONArray();
            for (CleanFile file : cleanFiles) {
                files.put(file.toJson());
            }
            jsonObject.putOpt("clean_files", files);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        super.parse(jsonObject);
        folderName = jsonObject.optString("folder_name");
        JSONArray files = jsonObject.optJSONArray("clean_files");
        if (files != null) {
            for (int i = 0; i < files.length(); i++) {
                CleanFile file = new CleanFile();
                file.parse(files.optJSONObject(i));
                cleanFiles.add(file);
            }
        }
    }

    CleanFolder(Parcel in) {
        super(in);
        folderName = in.readString();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            CleanFile file = in.readParcelable(CleanFile.class.getClassLoader());
            if (file != null) {
                cleanFiles.add(file);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(folderName);
        dest.writeInt(cleanFiles.size());
        for (CleanFile file : cleanFiles) {
            dest.writeParcelable(file, flags);
        }
    }

    public static final Parcelable.Creator<CleanFolder> CREATOR = new Parcelable.Creator<CleanFolder>() {
        public CleanFolder createFromParcel(Parcel in) {
            return new CleanFolder(in);
        }

        public CleanFolder[] newArray(int size) {
            return new CleanFolder[size];
        }
    };
}
