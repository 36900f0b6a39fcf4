package com.ralrino;

/**
 * A row of the t_image table (ImageLogTable): a monitor log with the image load's foreground flag,
 * sample id and network type.
 */
public class ImageLogRecord extends LocalLog {
    public int front;
    public long sid;
    public int networkType;
}
