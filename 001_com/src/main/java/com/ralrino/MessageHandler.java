/*
 * Handlers are registered under these method-name constants. handle receives the host and the
 * parsed record.
 */
package com.ralrino;

public interface MessageHandler {

    String DIALOG_SIZE = "bytedcert.dialogSize";
    String PAGE_END = "bytedcert.pageEnd";
    String GET_DATA = "bytedcert.getData";
    String GET_TOUCH = "bytedcert.getTouch";
    String VERIFY_RESULT = "bytedcert.verifyResult";


    String methodName();

    String handle(EventCallback host, RecordData data);
}
