package ca.talrinia.notetakers.Model_Class;

import android.content.Context;

import ca.talrinia.notetakers.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the locally-managed list of open-source models from the raw
 * resource {@code opensource_models}, along with its URL settings.
 *
 * <p>If the raw resource fails to load or comes back empty, a small
 * fallback list is used instead.
 */
public class OpenSourceModelConfig {

    public static class Config {
        /**
         * These defaults apply when the file omits show_url or url.
         */
        public boolean showUrl = true;
        public String url = "";
        public List<Model> models = new ArrayList<>();
    }

    /** Fallback used only when the raw JSON file cannot be read or parsed. */
    private static final List<Model> FALLBACK_MODELS = new ArrayList<>();

    static {
        FALLBACK_MODELS.add(new Model("qwen-1.5b-q4", "qwen-1.5b-q4"));
        FALLBACK_MODELS.add(new Model("qwen-1.5b-q6", "qwen-1.5b-q6"));
    }

    public static Config loadConfig(Context context) {
        Config config = new Config();
        try (InputStream is =
                     context.getResources().openRawResource(R.raw.opensource_models)) {
            String json = readAll(is);
            JSONObject root = new JSONObject(json);

            config.showUrl = root.optBoolean("show_url", true);
            config.url = root.optString("url", "");

            // Unlike the opt* calls, getJSONArray, getJSONObject and getString throw when a key is
            // missing, so one incomplete entry fails the whole load.
            JSONArray arr = root.getJSONArray("models");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject m = arr.getJSONObject(i);
                config.models.add(new Model(m.getString("id"), m.getString("name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Models read before a failure are dropped, so a partial list is never returned.
            // showUrl and url keep whatever was read before the failure.
            config.models.clear();
        }

        // This also covers a readable file whose models array is empty.
        if (config.models.isEmpty()) {
            // Only the entries are added to this call's list, so changing config.models never
            // alters FALLBACK_MODELS. The Model objects themselves are shared.
            config.models.addAll(FALLBACK_MODELS);
        }
        return config;
    }

    private static String readAll(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The stream is not closed here; the caller's try-with-resources closes it.
        byte[] data = new byte[1024];
        int read;
        while ((read = is.read(data)) != -1) {
            buffer.write(data, 0, read);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }
}
