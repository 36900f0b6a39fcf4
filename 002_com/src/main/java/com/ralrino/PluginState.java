/*
 * Holds the mutable status of one package download: its name and version, a numeric status, byte
 * progress, download time, an error code, a PendingIntent and an Exception. The constructor sets
 * only packageName, versionCode and status. Every other field keeps its default (0, or null for
 * object fields) until a setter changes it. toString first asks the PatchProxy hook for a
 * replacement result and otherwise builds a one-line dump of every field.
 */
package com.ralrino;

import android.app.PendingIntent;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class PluginState
{
/**
 * Static patch hook handed to PatchProxy.proxy in toString, shared by all instances.
 */
public static ChangeQuickRedirect changeQuickRedirect;
  private String packageName;
  private int versionCode;
  private int status = 0;
  /**
   * Both byte counters are plain fields starting at 0, and their setters accept any long without a
   * range check.
   */
  private long totalBytesToDownload;
  private long bytesDownloaded;
  private long downloadTime = 0;
  private int errorCode = 0;
  private PendingIntent resolutionIntent;
  private Exception exception;

  public PluginState(String packageName, int versionCode, int status)
  {
    this.packageName = packageName;
    this.versionCode = versionCode;
    this.status = status;
  }



  public long getDownloadTime() {
    return downloadTime;
  }

  public void setDownloadTime(long downloadTime) {
    this.downloadTime = downloadTime;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public int getVersionCode()
  {
    return versionCode;
  }

  public void setVersionCode(int versionCode) {
    this.versionCode = versionCode;
  }

  public long getTotalBytesToDownload() {
    return totalBytesToDownload;
  }

  public void setTotalBytesToDownload(long totalBytesToDownload) {
    this.totalBytesToDownload = totalBytesToDownload;
  }

  public long getBytesDownloaded() {
    return bytesDownloaded;
  }

  public void setBytesDownloaded(long bytesDownloaded) {
    this.bytesDownloaded = bytesDownloaded;
  }

  public int getErrorCode()
  {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public PendingIntent getResolutionIntent()
  {
    return resolutionIntent;
  }

  public void setResolutionIntent(PendingIntent resolutionIntent) {
    this.resolutionIntent = resolutionIntent;
  }

  public void setException(Exception exception) {
    this.exception = exception;
  }
  public Exception getException() {
    return exception;
  }

  @Override
  public String toString() {
    // If a patch is active, isSupported is true and its result, cast to String, is returned
    // instead. Otherwise every field is concatenated; for example, packageName "a", versionCode 3
    // and status 1 give MorpheusState{packageName='a', versionCode=3, status=1, ...}.
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c8e0cb9c11a0b65106e013aa2c9225a1");
    return patchProxyResult.isSupported ? (String)patchProxyResult.result : "MorpheusState{packageName='" + this.packageName + '\'' + ", versionCode=" + this.versionCode + ", status=" + this.status + ", totalBytesToDownload=" + this.totalBytesToDownload + ", bytesDownloaded=" + this.bytesDownloaded + ", downloadTime=" + this.downloadTime + ", errorCode=" + this.errorCode + ", resolutionIntent=" + this.resolutionIntent + ", exception=" + this.exception + '}';
  }

}
