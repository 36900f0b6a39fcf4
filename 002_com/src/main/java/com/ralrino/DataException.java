/*
 * Checked exception type that carries an optional message but no cause.
 */
package com.ralrino;

public class DataException extends Exception {
  public DataException() {
  }

  public DataException(String s) {
    super(s);
  }
}
