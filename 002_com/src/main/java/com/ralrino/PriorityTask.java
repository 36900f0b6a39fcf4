package com.ralrino;

/**
 * A MonitorTask written inline by its caller (FileReporter): just the run method.
 */
public abstract class PriorityTask extends MonitorTask {
}
