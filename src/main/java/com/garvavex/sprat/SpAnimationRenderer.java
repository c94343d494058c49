package com.garvavex.sprat;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of GlSurfaceContainerView's GL view. The engine draws each frame for the object it
 * named with setNativeObjectRef__N; until then the surface is cleared to black.
 */
public class SpAnimationRenderer implements GLSurfaceView.Renderer {
    private volatile long nativeObjectRef;

    public void setNativeObjectRef__N(long ref) {
        nativeObjectRef = ref;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        if (nativeObjectRef != 0)
            nativeSurfaceChanged(nativeObjectRef, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (nativeObjectRef != 0) {
            nativeDrawFrame(nativeObjectRef);
        } else {
            gl.glClearColor(0f, 0f, 0f, 1f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        }
    }

    static native void nativeSurfaceChanged(long ref, int width, int height);

    static native void nativeDrawFrame(long ref);
}
