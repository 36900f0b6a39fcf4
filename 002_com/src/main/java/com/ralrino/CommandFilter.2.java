package com.ralrino;

/**
 * 命令过滤器
 *
 */
public interface CommandFilter {
    /**
     * 是否接受该命令
     * @param msg 命令信息
     * @return 返回是否接受命令
     */
    boolean accept(Command msg);
}
