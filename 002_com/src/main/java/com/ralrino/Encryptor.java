package com.ralrino;

/**
 * @description 加密接口
 */
public interface Encryptor {

    /**
     * 加密方法
     */
    byte[] encrypt(byte[] plainBytes, int seed);
}
