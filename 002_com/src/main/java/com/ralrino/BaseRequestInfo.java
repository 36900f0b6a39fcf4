package com.ralrino;

/**
 * What is known about one request once it has finished.
 */
public class BaseRequestInfo {
}
