/*
 * Lazily creates one shared holder that keeps at most one ShaderListener behind a SoftReference
 * and passes progress and finish calls on to it. Callers register with setUnityConsoleListener and
 * later call clearUnityConsoleListener. Each receive method does nothing when no listener is set
 * or when the garbage collector has reclaimed it.
 */
package com.bralerix.shader.service;

import java.lang.ref.SoftReference;

public final class UnityConsoleServiceHolder {

    private static UnityConsoleServiceHolder holderInstance;
    private SoftReference<ShaderListener> unityConsoleListenerRef = null;

    public static UnityConsoleServiceHolder getInstance() {
        if (holderInstance == null) {
            holderInstance = new UnityConsoleServiceHolder();
        }
        return holderInstance;
    }

    public void clearUnityConsoleListener() {
        if (unityConsoleListenerRef == null) {
            return;
        }
        unityConsoleListenerRef.clear();
        unityConsoleListenerRef = null;
    }

    void receiveDownloadFailed() {
        if (unityConsoleListenerRef == null) {
            return;
        }
        ShaderListener listener = unityConsoleListenerRef.get();
        if (listener == null) {
            return;
        }
        listener.onFinished();
    }

    // 更新进度
    void receiveLoadingProgress(final int percent) {
        if (unityConsoleListenerRef == null) {
            return;
        }
        final ShaderListener shaderListener = unityConsoleListenerRef.get();
        if (shaderListener == null) {
            return;
        }
        shaderListener.onStateChanged(percent);
    }

    public void setUnityConsoleListener(ShaderListener listener) {
        // Replaces any earlier listener. Once memory pressure clears the soft reference, later
        // notifications are dropped.
        unityConsoleListenerRef = new SoftReference<>(listener);
    }
}
