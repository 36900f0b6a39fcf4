package com.ralrino;

import com.meituan.robust.Patch;

public interface PatchListener {
    void onPatchResult(boolean isPatchSuccess, Patch patch);

    void log(String message);

    void onError(int code, String info);
}
