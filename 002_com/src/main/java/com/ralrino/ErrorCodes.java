/*
 * Holds negative integer error codes; the value of each constant is the negation of the number in
 * its name.
 */
package com.ralrino;

/**
 * 错误码
 */
public class ErrorCodes {
    public static final int ERROR_CODE_101 = -101;

    public static final int ERROR_CODE_102 = -102;

    public static final int ERROR_CODE_103 = -103;


    public static final int ERROR_CODE_1202 = -1202;
    public static final int ERROR_CODE_1203 = -1203;
}
