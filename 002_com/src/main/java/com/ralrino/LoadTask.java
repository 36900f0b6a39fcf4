/*
 * Declares a BaseTask subclass that adds nothing of its own.
 */
package com.ralrino;

public class LoadTask extends BaseTask {
}
