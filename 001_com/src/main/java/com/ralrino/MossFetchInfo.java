package com.ralrino;

import com.meituan.robust.PatchedClassInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One patch of the server's list: the SDK version it is for, its download urls (a URL-encoded JSON array) and
 * its digest; once applied, the classes it took over. Two infos are the same patch when version, urls and
 * digest agree.
 */
public class MossFetchInfo {
    private final String versionCode;
    private final String urls;
    private final String md5;
    private volatile boolean appliedSuccess;
    private List<PatchedClassInfo> patchedClasses = new ArrayList<>();

    public MossFetchInfo(String versionCode, String urls, String md5) {
        this.versionCode = versionCode;
        this.urls = urls;
        this.md5 = md5;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getUrls() {
        return urls;
    }

    public String getMd5() {
        return md5;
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
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MossFetchInfo)) {
            return false;
        }
        MossFetchInfo other = (MossFetchInfo) o;
        return java.util.Objects.equals(versionCode, other.versionCode) && java.util.Objects.equals(urls, other.urls)
                && java.util.Objects.equals(md5, other.md5);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(versionCode, urls, md5);
    }

    @Override
    public String toString() {
        return "MossFetchInfo{md5=" + md5 + ", applied=" + appliedSuccess + "}";
    }
}
