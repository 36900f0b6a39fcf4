package com.ralrino;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the first line of a /proc file and splits it on single spaces, so "cpu  1 2 3" gives
 * {"cpu", "", "1", "2", "3"}; CpuStatSampler indexes /proc/stat's fields that way.
 */
public class ProcReader {

    public static String[] readFields(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line == null ? null : line.split(" ");
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
