package com.ralrino;

import java.util.List;

/**
 * Where crash events wait until they are sent.
 */
public interface EventStore {
    int size();

    boolean save(Object obj);

    Object read(String filePath);

    List readAll();

    boolean delete(Object obj);

    boolean deleteAll(List list);
}
