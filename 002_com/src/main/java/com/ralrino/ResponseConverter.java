package com.ralrino;

import com.bytedance.retrofit2.Converter;

/**
 * Reads a response body (a TypedInput) into the value a service method returns.
 */
public interface ResponseConverter extends Converter<Object, Object> {
}
