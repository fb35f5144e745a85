/*
 * Drives activity_api_updation under Robolectric. Before each test a StandInServer is started on a
 * free port, and its base URL is given to OutsideCalls so the screen's outside calls reach it.
 * Tests act through the screen's views, then check what the code leaves behind: toasts, Snackbar
 * text, SharedPreferences files, database rows, files in a temporary folder and notifications.
 * Background work is awaited with waitFor, which polls a condition while draining the main looper
 * so callbacks posted to the UI thread run between checks. The @After step stops the server and
 * resets the app-wide night mode that the theme tests change.
 */
package ca.talrinia.notetakers.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import ca.talrinia.notetakers.AI_Transcription.AutoLabeler;
import ca.talrinia.notetakers.Audio_Models.LocalTranscriber;
import ca.talrinia.notetakers.Helpeerclasses.DatabaseHelper;
import ca.talrinia.notetakers.Helpeerclasses.ExportService;
import ca.talrinia.notetakers.Helpeerclasses.Model_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.R;
import ca.talrinia.notetakers.utils.CountryDetector;
import ca.talrinia.notetakers.utils.OutsideCalls;
import ca.talrinia.notetakers.utils.ThemeToggleView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** The settings screen, with the stand-in server answering the outside calls. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The text AutoLabeler is asked to title after each provider is saved, so each saved model
     * makes exactly one counted request.
     */
    private static final String TRANSCRIPT = "We reviewed the marketing budget for the spring campaign. "
            + "Anna will ask finance for a larger marketing budget on Friday.";

    /**
     * Gives each test a fresh directory for the picked folder and the recording file, deleted when
     * the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    /**
     * Built fresh in openSettings for every test; tests that need a screen opened under other
     * conditions build their own instance.
     */
    private activity_api_updation activity;

    @Before
    public void openSettings() throws Exception {
        // Port 0 lets the system choose a free port, so the URL is always read back from the
        // server rather than fixed.
        server = StandInServer.start(0);
        // Set before the activity is built, so any call made while the screen is set up already
        // goes to this server.
        OutsideCalls.setBaseUrl(context, server.baseUrl());
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views exist for findViewById.
        activity = Robolectric.buildActivity(activity_api_updation.class).setup().get();
    }

    @After
    public void stopStandIn() {
        server.stop();
        // The default night mode is static AppCompat state shared by every test in the JVM;
        // resetting it keeps the theme tests' choice out of later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void eachProviderWithItsKeyAndModelAnswersTheAiCalls() throws Exception {
        TextView uuid = activity.findViewById(R.id.uuid_text);
        TextView signature = activity.findViewById(R.id.signature_text);
        // Both values are filled in asynchronously; waiting for both to be non-empty keeps empty
        // strings from being registered.
        waitFor(() -> uuid.length() > 0 && signature.length() > 0);
        // The person registers the shown uuid and signature with the note server.
        server.registerDevice(uuid.getText().toString(), signature.getText().toString());

        // Each save must leave exactly one request counted under the model id in dashboard_stats,
        // showing the title call used the model just saved.
        saveProvider(1, R.id.et_chatgpt_api, "gpt-4o");
        assertEquals(1, requestsOf("gpt-4o"));
        saveProvider(0, R.id.et_gemini_api, "gemini-2.5-flash");
        assertEquals(1, requestsOf("gemini-2.5-flash"));
        saveProvider(2, R.id.et_deepseek_api, "deepseek-chat");
        assertEquals(1, requestsOf("deepseek-chat"));

        // The server section stays hidden until provider index 3 is chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.opensource_server_section).getVisibility());
        ((EditText) activity.findViewById(R.id.et_llm_server_url)).setText("https://notes-server.example/");
        // A keyField of 0 means no key is typed; this provider is reached through the server URL
        // set just above. Its spinner label "Qwen 1.5B (Q6)" is counted under the id
        // "qwen-1.5b-q6", so label and id differ.
        saveProvider(3, 0, "Qwen 1.5B (Q6)");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.opensource_server_section).getVisibility());
        assertEquals(1, requestsOf("qwen-1.5b-q6"));
    }

    @Test
    public void anEmptyKeyIsReported() {
        ((Spinner) activity.findViewById(R.id.provider_spinner)).setSelection(1);
        // Draining the looper lets the spinner's selection listener run, so the save sees provider
        // 1 and not the default.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_save).performClick();

        String required = context.getString(R.string.api_key_required);
        assertEquals(required, ShadowToast.getTextOfLatestToast());
        assertEquals(required, ((TextInputLayout) activity.findViewById(R.id.chatgptbox)).getError());
        // A rejected save must not write SelectedApi at all, not even an empty value.
        assertFalse(apiPrefs().contains("SelectedApi"));
    }

    @Test
    public void theProvidersOfferedAreThoseTheCountryAllows() throws Exception {
        // commit writes synchronously, so the saved choice is in place before either screen below
        // reads it.
        apiPrefs().edit().putString("SelectedApi", "use DeepSeek").commit();
        String gemini = context.getString(R.string.provider_gemini);
        String chatgpt = context.getString(R.string.provider_chatgpt);
        String deepseek = context.getString(R.string.provider_deepseek);
        String openSource = context.getString(R.string.provider_opensource);
        // The feed and the country lookup refuse DeepSeek in NL: the saved DeepSeek is not shown chosen.
        assertEquals(gemini, providersOffered("NL", Arrays.asList(gemini, chatgpt, openSource)));
        // With "NL" three providers are offered and the first becomes selected; with "CA" all four
        // are offered and the saved one stays selected.
        assertEquals(deepseek, providersOffered("CA", Arrays.asList(gemini, chatgpt, deepseek, openSource)));
    }

    /** Settings opened after the country lookup answers the country: waits for the list, gives the chosen one. */
    private String providersOffered(String country, List<String> expected) throws Exception {
        server.setCountry(country);
        // The lookup's callback completes this future, so the test blocks for up to 10 seconds
        // until the server's country has arrived.
        CompletableFuture<String> detected = new CompletableFuture<>();
        CountryDetector.detectCountryAsync(context, detected::complete);
        assertEquals(country, detected.get(10, TimeUnit.SECONDS));
        // A new activity is built after the country is known, rather than reusing the one from
        // openSettings.
        Spinner providers = Robolectric.buildActivity(activity_api_updation.class).setup().get()
                .findViewById(R.id.provider_spinner);
        List<String> offered = new ArrayList<>();
        // The list is rebuilt on every poll and the wait ends only when it equals expected
        // exactly, order included.
        waitFor(() -> {
            offered.clear();
            for (int i = 0; i < providers.getCount(); i++) offered.add((String) providers.getItemAtPosition(i));
            return offered.equals(expected);
        });
        return (String) providers.getSelectedItem();
    }

    @Test
    public void aSpeechModelDownloadsAndTheWhisperEngineSwitchesOn() throws Exception {
        View none = activity.findViewById(R.id.no_models_downloaded);
        // Before any download the empty-state view is shown.
        assertEquals(View.VISIBLE, none.getVisibility());

        // download returns the status text once the button is enabled again; here it must read as
        // a success for each model.
        assertEquals(context.getString(R.string.model_downloaded, "Whisper (Multilingual)"),
                download("Whisper (Multilingual)"));
        assertEquals(context.getString(R.string.model_downloaded, "English"), download("English"));

        Model_Database_Helper models = new Model_Database_Helper(context);
        // The zip held the model's folder, which Vosk opens by the catalogue's model name.
        assertTrue(new File(models.getModelSavedPathByLanguage("English"),
                "vosk-model-small-en-us-0.15/README").isFile());
        // With two models downloaded the empty state hides and the list has one row per model.
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // Clicking the switch must turn the setting read by LocalTranscriber.whisperActive on.
        activity.findViewById(R.id.gguf_engine_switch).performClick();
        assertTrue(LocalTranscriber.whisperActive(context));
    }

    @Test
    public void aFailedDownloadIsReported() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket yields a local port with nothing listening, so the
        // download's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only OutsideCalls is repointed; the server keeps running and is still stopped in @After.
        OutsideCalls.setBaseUrl(context, "http://127.0.0.1:" + closedPort);

        String shown = download("French");
        // Passing the shown text as the message makes a failure report the text actually shown.
        assertTrue(shown, shown.startsWith("Download of the French model failed"));
        assertEquals(shown, ShadowToast.getTextOfLatestToast());
        // A failed download must leave no downloaded record for the language.
        assertFalse(new Model_Database_Helper(context).checkModelDownloadedByLanguage("French"));
    }

    @Test
    public void aBackupInThePickedFolderRestoresEventsAndNotesIntoAFreshInstall() throws Exception {
        // Files are read straight from this folder after the export, so the tree URI "root" given
        // below leads to it.
        File picked = tmp.newFolder("picked");
        FolderDocumentsProvider.register(picked);
        DatabaseHelper events = new DatabaseHelper(context);
        // Event id 1 is the one exportOpening gives its recording to.
        events.insertEvent(1, "Budget review", "", "01/03/2025", "10:00", "01/03/2025", "10:00", "");
        Notes_Database_Helper notes = new Notes_Database_Helper(context);
        notes.addNote("Ask finance for a larger budget.", 1, "Gemini");

        // The click must start an ACTION_OPEN_DOCUMENT_TREE request, which pickFolder then
        // answers.
        activity.findViewById(R.id.choose_export_path_btn).performClick();
        pickFolder(FolderDocumentsProvider.treeUri("root"));
        // The tree URI is kept as a string under export_folder_path in ApiKeysPref, and the
        // display shows only the folder's name, "root".
        assertEquals(FolderDocumentsProvider.treeUri("root").toString(),
                apiPrefs().getString("export_folder_path", null));
        assertEquals("root", ((TextView) activity.findViewById(R.id.export_path_display)).getText().toString());

        // ExportService writes the event's recordings there too.
        exportOpening(events, "1/1 recordings exported to the export folder");
        // The expected name joins the title "Budget review", with its space turned into an
        // underscore, and the recording name "opening", and ends in .mp3 though the source was a
        // .wav file.
        assertTrue(new File(picked, "Budget_review_opening.mp3").isFile());

        View exportButton = activity.findViewById(R.id.btn_export_data);
        exportButton.performClick();
        // The export button is disabled while the backup runs, so its return to enabled marks the
        // end.
        waitFor(exportButton::isEnabled);
        // Filtering on directories leaves out the exported mp3, so the single entry is the backup
        // folder.
        File[] backups = picked.listFiles(File::isDirectory);
        assertEquals(1, backups.length);
        String saved = context.getString(R.string.backup_saved_chosen_folder, backups[0].getName());
        // The Snackbar can appear after the button is enabled, so its text is awaited separately.
        waitFor(() -> saved.equals(shownResult()));
        assertTrue(new File(backups[0], "databases/EventDatabase.db").isFile());

        // A fresh install has no databases.
        events.close();
        notes.close();
        for (String name : context.databaseList()) context.deleteDatabase(name);

        activity.findViewById(R.id.btn_import_data).performClick();
        // The import is given the backup folder itself, one level under root.
        pickFolder(FolderDocumentsProvider.treeUri("root/" + backups[0].getName()));
        // The import is awaited through the export button's enabled state as well.
        waitFor(exportButton::isEnabled);
        waitFor(() -> context.getString(R.string.import_complete_message).equals(shownResult()));
        // New helpers open the restored files, showing both the event and its note came back.
        assertEquals("Budget review", new DatabaseHelper(context).getEventById(1).getTitle());
        assertEquals("Ask finance for a larger budget.",
                new Notes_Database_Helper(context).getNotesByRecordingId(1).get(0).getNote());
    }

    @Test
    public void anExportToAFolderThatIsGoneIsReportedAndEnds() throws Exception {
        File picked = tmp.newFolder("picked");
        FolderDocumentsProvider.register(picked);
        activity.findViewById(R.id.choose_export_path_btn).performClick();
        pickFolder(FolderDocumentsProvider.treeUri("root"));
        // The person deletes the folder afterwards.
        assertTrue(picked.delete());

        DatabaseHelper events = new DatabaseHelper(context);
        events.insertEvent(1, "Budget review", "", "01/03/2025", "10:00", "01/03/2025", "10:00", "");
        // "0/1" means none of the one recording was written, and the service must report that it
        // is no longer running.
        exportOpening(events, "0/1 recordings exported to the export folder");
        assertFalse(ExportService.isExportRunning());
    }

    @Test
    public void theUuidIsCopied() throws Exception {
        TextView uuid = activity.findViewById(R.id.uuid_text);
        waitFor(() -> uuid.length() > 0);
        activity.findViewById(R.id.uuid_copy).performClick();

        // The uuid is stored under "uuid" in the "preferences" file, and the clipboard's first
        // item must equal it.
        String stored = context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("uuid", null);
        assertNotNull(stored);
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals(stored, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theChosenThemeIsKeptAndAppliedAtStart() {
        // Activities left by earlier tests in this JVM stay registered with AppCompat, which would
        // recreate them too when the mode changes.
        Collection<WeakReference<AppCompatDelegate>> delegates =
                ReflectionHelpers.getStaticField(AppCompatDelegate.class, "sActivityDelegates");
        // Every delegate except this activity's is removed, so only this activity reacts when the
        // night mode changes.
        delegates.removeIf(delegate -> delegate.get() != activity.getDelegate());

        activity.findViewById(R.id.theme_toggle_toolbar).performClick();
        // Advancing the main looper's clock by one second lets the toggle's animation finish and
        // its listener fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(apiPrefs().getBoolean("DarkTheme", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // The next start applies the kept choice.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        activity_api_updation.applyTheme(context);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void aTapDuringTheThemeAnimationTurnsItBackAndOnlyTheLastIsReported() {
        ThemeToggleView toggle = activity.findViewById(R.id.theme_toggle_toolbar);
        // The state before any tap, against which the single report is compared.
        boolean dark = toggle.isDark();
        List<Boolean> heard = new ArrayList<>();
        toggle.setOnThemeChangeListener(heard::add);
        // The second tap comes before the first animation has ended.
        toggle.performClick();
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Exactly one report, equal to the starting state: the second tap turned the toggle back
        // and the first tap's report was dropped.
        assertEquals(Arrays.asList(dark), heard);
    }

    /** Chooses the provider, types its key, picks the model, saves, and has a title made. */
    private void saveProvider(int provider, int keyField, String modelName) throws Exception {
        ((Spinner) activity.findViewById(R.id.provider_spinner)).setSelection(provider);
        Spinner models = activity.findViewById(R.id.model_spinner);
        // The model list is refilled after the provider changes, so the wait lasts until the label
        // appears.
        waitFor(() -> indexOf(models, modelName) >= 0);
        models.setSelection(indexOf(models, modelName));
        // The typed key is "key-" plus the index, for example "key-1" for provider 1.
        if (keyField != 0) ((EditText) activity.findViewById(keyField)).setText("key-" + provider);
        activity.findViewById(R.id.btn_save).performClick();
        // The save must succeed before the title is requested, or the title call would not use the
        // new settings.
        assertEquals(context.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());

        CompletableFuture<String> title = new CompletableFuture<>();
        // Errors become an AssertionError, so a failed call fails the test rather than hanging it.
        AutoLabeler.generate(context, TRANSCRIPT, new AutoLabeler.Callback() {
            @Override
            public void onResult(String result, List<String> tags) {
                title.complete(result);
            }

            @Override
            public void onError(String message) {
                title.completeExceptionally(new AssertionError(message));
            }
        });
        // Polling through waitFor drains the main looper in case the callback is posted there;
        // get() then rethrows any error, wrapped in an ExecutionException.
        waitFor(title::isDone);
        title.get();
    }

    private String download(String language) throws Exception {
        Spinner languages = activity.findViewById(R.id.language_spinner);
        for (int i = 0; i < languages.getCount(); i++) {
            // Selects items whose label starts with the language followed by " (", such as
            // "English (". The loop does not stop, so if several labels match, the last one stays
            // selected.
            if (languages.getItemAtPosition(i).toString().startsWith(language + " (")) languages.setSelection(i);
        }
        View button = activity.findViewById(R.id.btn_update);
        button.performClick();
        // The button is disabled as soon as the download starts.
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        return ((TextView) activity.findViewById(R.id.currently_downloading_model)).getText().toString();
    }

    /** Gives event 1 the recording "opening", exports the event and waits for the summing-up notification. */
    private void exportOpening(DatabaseHelper events, String summary) throws Exception {
        // The recording only needs to exist as a file with some content for the export to have
        // something to write.
        File audio = tmp.newFile("opening.wav");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        events.insertRecording(1, "01/03/25, 10:00", "", "opening", "wav", "1", audio.getAbsolutePath(),
                false, "no", "", "no", "English");
        // The service is built directly with event_id 1 and started with startCommand(flags 0,
        // startId 1) instead of through startService.
        Robolectric.buildService(ExportService.class,
                new Intent(context, ExportService.class).putExtra("event_id", 1)).create().startCommand(0, 1);
        // The wait ends when any posted notification's text equals the expected summary, such as
        // "1/1 recordings exported to the export folder".
        waitFor(() -> shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> summary.equals(n.extras.getString(Notification.EXTRA_TEXT))));
    }

    private void pickFolder(Uri folder) {
        // Taking the next started request consumes it, so each call must follow exactly one click
        // that opened a picker.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        // Answers the picker with RESULT_OK and the chosen tree URI as the result's data.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(folder));
    }

    /** The Snackbar's text, or null while none is in the window. */
    private String shownResult() {
        // Looks for the Material Snackbar's text view anywhere in the window's decor view.
        TextView shown = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return shown != null ? shown.getText().toString() : null;
    }

    private int requestsOf(String modelId) {
        // The counter key is "model_requests_" plus the id; 0 is returned when the model was never
        // counted.
        return context.getSharedPreferences("dashboard_stats", Context.MODE_PRIVATE)
                .getInt("model_requests_" + modelId, 0);
    }

    private SharedPreferences apiPrefs() {
        return context.getSharedPreferences("ApiKeysPref", Context.MODE_PRIVATE);
    }

    private static int indexOf(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The label is compared with equals against each item, so a match needs String items;
            // -1 is returned when none matches.
            if (label.equals(spinner.getItemAtPosition(i))) return i;
        }
        return -1;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 30-second wall-clock deadline. Each round drains the main looper, then sleeps 50 ms so
        // background threads can make progress.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
