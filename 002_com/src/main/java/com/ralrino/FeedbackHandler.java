package com.ralrino;

/**
 * 反馈处理接口
 */
public interface FeedbackHandler extends ResultProvider {

    /**
     * 当有回调数据，返回时执行该方法
     *
     * @param data 返回数据
     */
    void onMessage(String data);
}
