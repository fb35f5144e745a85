/*
 * STAND-IN for libwhisper_jni, the JNI bridge to whisper.cpp that
 * ca.talrinia.notetakers.Audio_Models.WhisperGGUF loads. whisper.cpp and its models cannot be had
 * here, so this library loads no model and recognises no words:
 *   initContext    accepts any model path that is an existing regular file (a non-zero handle),
 *                  0 otherwise;
 *   fullTranscribe returns one line computed from the samples it gets (16 kHz, in [-1, 1)):
 *                  duration, RMS level and the number of voiced segments;
 *   freeContext    frees the handle.
 * Built by pom.xml with plain gcc into target/native/libwhisper_jni.so (on java.library.path for
 * the tests).
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define SAMPLE_RATE 16000
#define FRAME_SAMPLES 320      /* 20 ms */
#define VOICED_RMS 0.02        /* about -34 dBFS */

struct stand_in_context {
    char *model_path;
};

JNIEXPORT jlong JNICALL
Java_ca_talrinia_notetakers_Audio_1Models_WhisperGGUF_initContext(JNIEnv *env, jclass cls,
                                                                  jstring model_path)
{
    const char *path;
    struct stat st;
    struct stand_in_context *ctx = NULL;

    (void) cls;
    if (model_path == NULL)
        return 0;
    path = (*env)->GetStringUTFChars(env, model_path, NULL);
    if (path == NULL)
        return 0;
    if (stat(path, &st) == 0 && S_ISREG(st.st_mode)) {
        ctx = malloc(sizeof *ctx);
        if (ctx != NULL && (ctx->model_path = strdup(path)) == NULL) {
            free(ctx);
            ctx = NULL;
        }
    }
    (*env)->ReleaseStringUTFChars(env, model_path, path);
    return (jlong) (intptr_t) ctx;
}

JNIEXPORT jstring JNICALL
Java_ca_talrinia_notetakers_Audio_1Models_WhisperGGUF_fullTranscribe(JNIEnv *env, jclass cls,
                                                                     jlong handle, jint threads,
                                                                     jstring lang,
                                                                     jfloatArray samples)
{
    jsize count, i;
    jfloat *data;
    double total = 0.0, frame = 0.0, rms, level;
    int frame_len = 0, segments = 0, in_segment = 0;
    const char *code = NULL;
    char line[192];

    (void) cls;
    (void) threads;
    if (handle == 0 || samples == NULL)
        return NULL;
    count = (*env)->GetArrayLength(env, samples);
    data = (*env)->GetFloatArrayElements(env, samples, NULL);
    if (data == NULL)
        return NULL;

    /* A voiced segment is a run of 20 ms frames whose RMS reaches VOICED_RMS. */
    for (i = 0; i < count; i++) {
        double s = data[i];
        total += s * s;
        frame += s * s;
        if (++frame_len == FRAME_SAMPLES || i == count - 1) {
            int voiced = sqrt(frame / frame_len) >= VOICED_RMS;
            if (voiced && !in_segment)
                segments++;
            in_segment = voiced;
            frame = 0.0;
            frame_len = 0;
        }
    }
    (*env)->ReleaseFloatArrayElements(env, samples, data, JNI_ABORT);

    rms = count > 0 ? sqrt(total / count) : 0.0;
    level = 20.0 * log10(rms > 1e-5 ? rms : 1e-5);
    if (lang != NULL)
        code = (*env)->GetStringUTFChars(env, lang, NULL);
    snprintf(line, sizeof line, "[stand-in, %s] %.1f s of audio, level %.1f dBFS, %d voiced segment%s",
             code != NULL ? code : "auto", (double) count / SAMPLE_RATE, level, segments,
             segments == 1 ? "" : "s");
    if (code != NULL)
        (*env)->ReleaseStringUTFChars(env, lang, code);
    return (*env)->NewStringUTF(env, line);
}

JNIEXPORT void JNICALL
Java_ca_talrinia_notetakers_Audio_1Models_WhisperGGUF_freeContext(JNIEnv *env, jclass cls,
                                                                  jlong handle)
{
    struct stand_in_context *ctx = (struct stand_in_context *) (intptr_t) handle;

    (void) env;
    (void) cls;
    if (ctx != NULL) {
        free(ctx->model_path);
        free(ctx);
    }
}
