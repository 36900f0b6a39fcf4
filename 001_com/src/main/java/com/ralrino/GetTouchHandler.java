/*
 * Forwards a get-touch record unchanged to the shared TaskExecutor2 as message code 9, returning
 * null.
 */
package com.ralrino;

public class GetTouchHandler implements MessageHandler {
    private String handlerName = GET_TOUCH;

    @Override
    public String methodName() {
        return handlerName;
    }

    @Override
    public String handle(EventCallback host, RecordData data) {
        TaskExecutor2.getInstance().sendMessage(9, data);
        return null;
    }
}
