/*
 * Reports an AI request's text reply or an error string.
 */
package ca.talrinia.notetakers.AI_Transcription;

public interface GeminiCallback {
    void onSuccess(String result);
    void onFailure(String error);
}
