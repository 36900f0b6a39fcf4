package com.ralrino;

import org.json.JSONObject;

import java.util.List;

/**
 * Finds the files of one kind (e.g. the ALog files) that a cloud collect request asks for.
 */
public interface FileCollectConsumer {
    /** Paths of the files written between start and end (seconds). */
    List<String> query(long start, long end, JSONObject params);

    /** How the last query went. */
    ConsumerResult getResult();
}
