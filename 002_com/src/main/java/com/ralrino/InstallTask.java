/*
 * Declares a BaseTask subclass that adds no fields or methods.
 */
package com.ralrino;

public class InstallTask extends BaseTask {

}
