/*
 * Stand-in for the Cocos2d-x engine's GL view: the engine's GL thread is played by one single
 * background thread, in the order the events are queued.
 */
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    public static void queueEvent(Runnable runnable) {
        glThread.execute(runnable);
    }
}
