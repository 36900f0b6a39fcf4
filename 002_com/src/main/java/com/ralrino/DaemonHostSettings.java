package com.ralrino;

/**
 * The daemon's part of the host settings (BaseChannel reads it with getHostSettings and hands it to
 * IDaemonService.startMiraDaemonService): the DaemonSettings fields is_active, time_interval, is_toast_hint.
 */
public class DaemonHostSettings extends DaemonSettings {
}
