package com.ralrino;

/**
 * A RetrofitClient that hands each request to the route that serves its url.
 */
public interface SsCallFactory extends RetrofitClient {
}
