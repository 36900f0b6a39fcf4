package com.meituan.robust;

import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded patch file: where it lies, the digest the server gave for it, and, once applied, the classes it
 * took over.
 */
public class Patch {
    public static final String DEFAULT_PATCHES_INFO_CLASS = "com.bytedance.ies.patch.PatchesInfoImpl";

    private String name;
    private String md5;
    private String localPath;
    private int versionCode;
    private String patchesInfoImplClassFullName = DEFAULT_PATCHES_INFO_CLASS;
    private boolean appliedSuccess;
    private List<PatchedClassInfo> patchedClasses = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPatchesInfoImplClassFullName() {
        return patchesInfoImplClassFullName;
    }

    public void setPatchesInfoImplClassFullName(String patchesInfoImplClassFullName) {
        this.patchesInfoImplClassFullName = patchesInfoImplClassFullName;
    }

    public boolean isAppliedSuccess() {
        return appliedSuccess;
    }

    public void setAppliedSuccess(boolean appliedSuccess) {
        this.appliedSuccess = appliedSuccess;
    }

    public List<PatchedClassInfo> getPatchedClasses() {
        return patchedClasses;
    }

    public void setPatchedClasses(List<PatchedClassInfo> patchedClasses) {
        this.patchedClasses = patchedClasses == null ? new ArrayList<PatchedClassInfo>() : patchedClasses;
    }

    @Override
    public String toString() {
        return "Patch{name=" + name + ", md5=" + md5 + ", version=" + versionCode + ", applied=" + appliedSuccess
                + ", classes=" + patchedClasses + "}";
    }
}
