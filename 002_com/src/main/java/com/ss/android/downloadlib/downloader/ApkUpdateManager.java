/*
 * Converts a finished download into an APK update when its settings and MIME type call for a
 * patch. needHandle decides whether it applies, and handle then passes the downloaded file, a
 * derived .apk output file and the native model's extra JSON to the globally registered update
 * handler. After that call, handle rewrites the download record so it describes the produced APK.
 * Each method first offers the call to PatchProxy and returns the proxy's result when it reports
 * isSupported.
 */
package com.ss.android.downloadlib.downloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.download.api.config.IApkUpdateHandler;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.downloader.depend.IDownloadCompleteHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.io.File;

import org.json.JSONObject;

public class ApkUpdateManager implements IDownloadCompleteHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    public void handle(DownloadInfo downloadInfo) throws BaseException {
        if (PatchProxy.proxy(new Object[]{downloadInfo}, this, changeQuickRedirect, false, "73d2133d0ec34082c5b29e7a3251f67f").isSupported) {
            return;
        }
        IApkUpdateHandler iApkUpdateHandler = GlobalInfo.getApkUpdateHandler();
        // With no download or no registered update handler, nothing happens and the download
        // record is left unchanged.
        if (downloadInfo != null && iApkUpdateHandler != null) {
            String packageName = downloadInfo.getPackageName();
            String targetFilePath = downloadInfo.getTargetFilePath();
            File properOutputPath = getProperOutputPath(packageName, targetFilePath);
            JSONObject jSONObject = null;
            NativeDownloadModel nativeModelByInfo = ModelManager.getInstance().getNativeModelByInfo(downloadInfo);
            // When no native model matches this download, the handler receives a null extra JSON.
            if (nativeModelByInfo != null) {
                jSONObject = ToolUtils.copyJson(nativeModelByInfo.getExtra());
            }
            iApkUpdateHandler.tryApkUpdate(packageName, targetFilePath, properOutputPath, jSONObject);
            // These updates run only after tryApkUpdate returns: the record takes the APK MIME
            // type and the output file's name, and its MD5 is cleared.
            downloadInfo.setMimeType("application/vnd.android.package-archive");
            downloadInfo.setName(properOutputPath.getName());
            downloadInfo.setMd5((String) null);
        }
    }

    public boolean needHandle(DownloadInfo downloadInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{downloadInfo}, this, changeQuickRedirect, false, "21effe749023801b897fcb764085994c");
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : downloadInfo != null && com.ss.android.download.api.utils.ToolUtils.shouldDownloadWithPatchApply(DownloadSetting.obtain(downloadInfo.getId()), downloadInfo.getMimeType());
    }

    private File getProperOutputPath(String str, String str2) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, "24a3d026d6f686d0a3fff9300ef50d46");
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        File file = new File(str2);
        String name = file.getName();
        // 46 is the character code of '.', so the extension is stripped, for example
        // "/dl/game.patch" becomes "/dl/game.apk". A name with no dot, or only a leading dot,
        // falls back to the package name, so "/dl/patch" with package "com.x" gives
        // "/dl/com.x.apk".
        int lastIndexOf = name.lastIndexOf(46);
        if (lastIndexOf > 0) {
            str = name.substring(0, lastIndexOf);
        }
        return new File(file.getParent(), str + ".apk");
    }
}
