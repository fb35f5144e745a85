/*
 * Declares the native whisper.cpp calls. Call initContext to get a handle, pass it to
 * fullTranscribe, and release it with freeContext.
 */
package ca.talrinia.notetakers.Audio_Models;

/**
 * JNI bridge to whisper.cpp ({@code libwhisper_jni.so}).
 */
public class WhisperGGUF {

    static {
        // Runs once when the class is first initialized, before any native method can be called.
        System.loadLibrary("whisper_jni");
    }

    public static native void freeContext(long contextPtr);

    public static native String fullTranscribe(long contextPtr, int numThreads, String lang,
            float[] samples);

    public static native long initContext(String modelPath);
}
