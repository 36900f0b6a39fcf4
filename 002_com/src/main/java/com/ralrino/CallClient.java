package com.ralrino;

/**
 * A RetrofitClient bound to a context.
 */
public interface CallClient extends RetrofitClient {
}
