package com.ralrino;

/**
 * Extra information a caller attaches to a request (the ExtraInfo parameter).
 */
public class RequestExtraInfo {
}
