/*
 * Forwards a get-data record unchanged to the shared TaskExecutor2 as message code 4, returning
 * null.
 */
package com.ralrino;

public class GetDataHandler implements MessageHandler {
    private String handlerName = GET_DATA;

    @Override
    public String methodName() {
        return handlerName;
    }

    @Override
    public String handle(EventCallback host, RecordData data) {
        TaskExecutor2.getInstance().sendMessage(4, data);
        return null;
    }
}
