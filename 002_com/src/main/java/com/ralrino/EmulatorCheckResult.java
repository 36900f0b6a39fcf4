/*
 * Plain value holder for an emulator check: an error code and message plus the verdict flag.
 */
package com.ralrino;

public class EmulatorCheckResult {

    public int errorCode;
    public String errorMsg;
    public boolean isEmulator;

    public EmulatorCheckResult(int errorCode, String errorMsg, boolean isEmulator) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.isEmulator = isEmulator;
    }
}
