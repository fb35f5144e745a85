/*
 * Builds one labeling prompt from a fixed instruction plus the transcript, reads the chosen
 * provider and its key from the "ApiKeysPref" preferences, and hands the prompt to the matching
 * AI_Notemaking call. The reply goes through a single GeminiCallback that first tries to parse a
 * JSON object and then falls back to scraping a title from plain text. Every outcome, the
 * empty-transcript check included, reaches the caller only through a wrapper that posts to a
 * main-looper Handler.
 */
package ca.talrinia.notetakers.AI_Transcription;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import ca.talrinia.notetakers.Model_Class.ProviderAvailability;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Generates an AI title and tags for a meeting transcript using the user's
 * configured summary provider (Gemini / ChatGPT / DeepSeek / open-source),
 * fully asynchronous, with callback results posted to the main thread.
 *
 * Usage:
 *   AutoLabeler.generate(context, transcript, new Callback() {
 *       public void onResult(String title, List<String> tags) { ... }
 *       public void onError(String message) { ... }
 *   });
 *
 * onResult/onError are always delivered on the main thread.
 */
public final class AutoLabeler {

    /**
     * Receives either the parsed title with its tag list or a readable error message.
     */
    public interface Callback {
        void onResult(String title, List<String> tags);

        void onError(String message);
    }

    private AutoLabeler() {
    }

    public static void generate(final Context context, final String transcript, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Wraps the caller's callback so each result is posted to the main looper instead of being
        // run directly; everything below reports only through this wrapper.
        final Callback safe = new Callback() {
            public void onResult(final String title, final List<String> tags) {
                main.post(() -> callback.onResult(title, tags));
            }

            public void onError(final String message) {
                main.post(() -> callback.onError(message));
            }
        };

        // Blank or whitespace-only input is rejected before preferences are read or any request is
        // made, and even this error arrives through a post rather than synchronously.
        if (transcript == null || transcript.trim().isEmpty()) {
            safe.onError("No transcript to summarize.");
            return;
        }

        final String systemInstruction =
                "You are labeling a meeting/lecture transcript. Respond with ONLY compact JSON and nothing else, "
                        + "in exactly this shape: {\"title\":\"a concise 3 to 7 word title\","
                        + "\"tags\":[\"tag1\",\"tag2\",\"tag3\"]}. "
                        + "Write the title and tags in the same language as the transcript. "
                        + "Each tag must be 1 or 2 words, no '#', maximum 5 tags.";
        // Instruction and transcript are joined into one prompt for the providers that take a
        // single string; the open-source branch gets them separately.
        final String fullPrompt = systemInstruction + "\nTranscript:\n" + transcript;

        GeminiCallback aiCallback = new GeminiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    String title = "";
                    List<String> tags = new ArrayList<>();

                    // Only the span between the outermost braces is parsed, so a reply like "ok
                    // {\"title\":\"X\"} thanks" still yields {"title":"X"}.
                    JSONObject json = extractJson(result);
                    if (json != null) {
                        title = json.optString("title", "").trim();
                        JSONArray arr = json.optJSONArray("tags");
                        if (arr != null) {
                            for (int i = 0; i < arr.length(); i++) {
                                // Each tag has every "|~|" removed and is trimmed, and empty
                                // results are dropped, so a tags array of ["", " "] gives an empty
                                // list.
                                String t = arr.optString(i, "").replace("|~|", "").trim();
                                if (!t.isEmpty()) tags.add(t);
                            }
                        }
                    }

                    // Fallback if the model ignored the JSON instruction.
                    if (title.isEmpty()) title = deriveTitleFromText(result);

                    // An error is reported only when both the text scrape and the tag list come up
                    // empty; a reply with tags but no usable title still succeeds with an empty
                    // title.
                    if (title.isEmpty() && tags.isEmpty()) {
                        safe.onError("Could not read a title or tags from the response.");
                    } else {
                        safe.onResult(title, tags);
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply becomes an error message instead of
                    // propagating to whatever invoked onSuccess.
                    safe.onError("Parse error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                safe.onError(error);
            }
        };

        // The same limit of 60 is passed to every provider call below.
        int maxWords = 60;
        SharedPreferences prefs = context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE);
        // Defaults to Gemini when nothing has been saved, and any unrecognised stored value also
        // lands in the Gemini branch via the default label.
        String selectedApi = prefs.getString("SelectedApi", ProviderAvailability.API_GEMINI);

        switch (selectedApi) {
            case ProviderAvailability.API_OPENAI:
                // A missing key is read as an empty string and passed on unchanged.
                AI_Notemaking.getoutput_chatgpt(
                        context,
                        fullPrompt,
                        aiCallback,
                        prefs.getString("ChatGptApiKey", ""),
                        maxWords);
                break;

            case ProviderAvailability.API_DEEPSEEK:
                AI_Notemaking.getoutput_deepseek(
                        context,
                        fullPrompt,
                        aiCallback,
                        prefs.getString("DeepSeekApiKey", ""),
                        maxWords);
                break;

            case ProviderAvailability.API_OPENSOURCE:
                // Unlike the other branches, this one sends the raw transcript and the instruction
                // as separate arguments and reads no key from preferences.
                AI_Notemaking.getOutputOpenSource(
                        context,
                        transcript,
                        systemInstruction,
                        maxWords,
                        aiCallback);
                break;

            case ProviderAvailability.API_GEMINI:
            default:
                AI_Notemaking.get_gemini_note(
                        context,
                        fullPrompt,
                        aiCallback,
                        prefs.getString("GeminiApiKey", ""),
                        maxWords);
                break;
        }
    }

    /**
     * Best-effort: strip "generated by" footers and code fences and take the
     * first meaningful line of free-text output as a title.
     */
    private static String deriveTitleFromText(String raw) {
        if (raw == null) return "";
        String cleaned = raw
                .replaceAll("(?i)generated by[^\\n]*", " ")
                .replace("```json", " ")
                .replace("```", " ");
        String[] lines = cleaned.split("\\r?\\n");
        for (String line : lines) {
            String title = line.trim();
            if (title.isEmpty()) continue;
            // Strips leading bullets, quotes, brackets and colons, then a leading "title:" or
            // "title -", then trailing quotes, braces and commas; "# Title: Weekly Sync," becomes
            // "Weekly Sync".
            title = title.replaceAll("^[\\-*#>\\s\"'{\\[\\]:,]+", "");
            title = title.replaceAll("(?i)^title\\s*[:\\-]\\s*", "");
            title = title.replaceAll("[\"'{}\\[\\],]+$", "").trim();
            // Lines shorter than two characters after cleaning, such as a lone "{", are skipped
            // and the next line is tried.
            if (title.length() >= 2) {
                String[] words = title.split("\\s+");
                // Long lines are cut to their first ten words joined by single spaces, then to at
                // most 80 characters.
                if (words.length > 10) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < 10; i++) {
                        if (i > 0) sb.append(' ');
                        sb.append(words[i]);
                    }
                    title = sb.toString();
                }
                if (title.length() > 80) title = title.substring(0, 80).trim();
                return title;
            }
        }
        // Empty when no line survives cleaning, which lets the caller choose between success and
        // error.
        return "";
    }

    /**
     * Returns null when there is no '{' before a '}' or when that span is not valid JSON.
     */
    private static JSONObject extractJson(String text) {
        if (text == null) return null;
        int start = text.indexOf('{');
        int end = text.lastIndexOf('}');
        if (start < 0 || end <= start) return null;
        try {
            return new JSONObject(text.substring(start, end + 1));
        } catch (Exception e) {
            return null;
        }
    }
}
