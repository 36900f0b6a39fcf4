package com.ralrino;

/**
 * A thread that carries a name, for work started with new NamedThread(name) { run() }.start().
 */
public class NamedThread extends Thread {
    public NamedThread(String name) {
        super(name);
    }
}
