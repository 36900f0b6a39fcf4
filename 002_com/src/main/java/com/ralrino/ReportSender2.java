/*
 * Sends one file's bytes; writeData treats null or a non-positive status as failure.
 */
package com.ralrino;

public interface ReportSender2 {

    int FLAG_ENABLED = 0x01;
    HttpResponse send(String channel, byte[] data);
}
