package com.tencent.tbs.license.token;

/**
 * Runs each request on a thread of its own, off the caller's thread.
 */
public final class RequestDispatcher {
    public static void dispatch(Runnable task) {
        // Each call starts a new thread; none is pooled or reused.
        new Thread(task, "license-request").start();
    }
}
