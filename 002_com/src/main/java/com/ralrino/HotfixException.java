/*
 * Unchecked exception for hotfix failures. Its constructors pass the message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package com.ralrino;

public class HotfixException extends RuntimeException {
  private static final long serialVersionUID = -2243843843843438438L;

  public HotfixException(String detailMessage) {
    super(detailMessage);
  }

  public HotfixException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public HotfixException() {
    super();
  }

  public HotfixException(Throwable throwable) {
    super(throwable);
  }
}
