package com.ralrino;

import com.meituan.robust.Patch;

/**
 * Callbacks for patch download, install and load results; failures arrive as a code and a message.
 */
public interface PatchListener {

  void onPatchResult(boolean success, Patch patch);

  void onError(int errorCode, String errorMessage);

  void onDownloaded(String filePath);

  void onInstalled(String filePath);
}
