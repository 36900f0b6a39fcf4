package com.ralrino;

/**
 * 网络类型
 */
public enum NetworkType {
    NONE(0),

    WIFI(1),

    MOBILE(2);

    /**
     * getValue is package-private, so only com.ralrino reads this code.
     */
    int value;

    NetworkType(int x){
        value=x;
    }
    int getValue(){
        return value;
    }
}
