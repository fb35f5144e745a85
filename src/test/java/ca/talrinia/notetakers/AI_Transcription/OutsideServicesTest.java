/*
 * Runs the app's outside calls against a local StandInServer, so no real provider is reached.
 * Before each test the server is started, OutsideCalls is pointed at its base URL, device keys are
 * set up, and the device's uuid and signature are registered with the server. Asynchronous replies
 * are collected in CompletableFutures, so assertions can block with a timeout. The tests cover
 * note generation by each provider, a failing key, resuming a stored job, embeddings with
 * nearest-note retrieval, provider probes, the country model feed and country detection. The
 * server is stopped after every test.
 */
package ca.talrinia.notetakers.AI_Transcription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import ca.talrinia.notetakers.Encryption.RSAKeyGenerator;
import ca.talrinia.notetakers.Encryption.RSASignature;
import ca.talrinia.notetakers.Helpeerclasses.NoteEmbeddings_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.Notes_Database_Helper;
import ca.talrinia.notetakers.Helpeerclasses.PendingNoteJobStore;
import ca.talrinia.notetakers.Model_Class.CountryModels;
import ca.talrinia.notetakers.Model_Class.Model;
import ca.talrinia.notetakers.Model_Class.PrefHelper;
import ca.talrinia.notetakers.Model_Class.RetrievedNote;
import ca.talrinia.notetakers.utils.CountryDetector;
import ca.talrinia.notetakers.utils.NoteRetriever;
import ca.talrinia.notetakers.utils.OutsideCalls;
import ca.talrinia.notetakers.utils.PendingNoteJobResumer;
import ca.talrinia.notetakers.utils.ProviderProbe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** The outside services, answered by the stand-in server that the redirect setting points at. */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

    /**
     * The word "budget" is in three of the four sentences, and the provider and resume tests look
     * for it in the output.
     */
    private static final String TRANSCRIPT = "We reviewed the marketing budget for the spring campaign. "
            + "The marketing budget is too small for television. "
            + "Anna will ask finance for a larger marketing budget on Friday. "
            + "Lunch was pizza.";

    /**
     * Robolectric's application context is passed to every helper, so they all share the same
     * preferences and databases.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        // baseUrl() is read only after start returns, so the redirect gets the address the server
        // actually bound.
        server = StandInServer.start(0);
        OutsideCalls.setBaseUrl(context, server.baseUrl());
        // The address a person would enter; the setting sends it to the stand-in like every call.
        PrefHelper.saveLlmServerUrl(context, "https://notes-server.example/");
        // Keys must exist before getDeviceSignature is called, and registration happens before any
        // test runs, so the server knows this device's uuid and signature when requests arrive.
        RSAKeyGenerator.ensureDeviceKeys(context);
        server.registerDevice(uuid(), RSASignature.getDeviceSignature(context));
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    @Test
    public void eachProviderReturnsANoteFromThePromptWithinTheWordCap() throws Exception {
        // The replies are split with the same whitespace rule, so the containment check compares
        // whole tokens with their punctuation. For example, "budget." and "budget" count as
        // different words.
        String prompt = "Summarise this meeting.\n\n" + TRANSCRIPT;
        Set<String> promptWords = new HashSet<>(Arrays.asList(prompt.split("\\s+")));

        CompletableFuture<String> gemini = new CompletableFuture<>();
        // All four requests are started before any reply is awaited, so they run at the same time.
        // The trailing 12 is the word cap that the loop below checks.
        AI_Notemaking.get_gemini_note(context, prompt, callback(gemini), "key", 12);
        CompletableFuture<String> chatgpt = new CompletableFuture<>();
        AI_Notemaking.getoutput_chatgpt(context, prompt, callback(chatgpt), "key", 12);
        CompletableFuture<String> deepseek = new CompletableFuture<>();
        AI_Notemaking.getoutput_deepseek(context, prompt, callback(deepseek), "key", 12);
        CompletableFuture<String> openSource = new CompletableFuture<>();
        // The open-source entry point takes the transcript and the instruction as separate
        // arguments, not the combined prompt.
        AI_Notemaking.getOutputOpenSource(context, TRANSCRIPT, "Summarise this meeting.", 12,
                callback(openSource));

        for (CompletableFuture<String> reply : Arrays.asList(gemini, chatgpt, deepseek, openSource)) {
            // Each reply is awaited for up to 20 seconds. A failure callback surfaces here as an
            // ExecutionException and fails the test.
            String[] words = reply.get(20, TimeUnit.SECONDS).split("\\s+");
            // A reply must have 1 to 12 tokens, every token must occur in the prompt, and the bare
            // token "budget" must be among them.
            assertTrue(words.length > 0 && words.length <= 12);
            assertTrue(promptWords.containsAll(Arrays.asList(words)));
            assertTrue(Arrays.asList(words).contains("budget"));
        }
        // Completed calls leave no pending job behind, and the dashboard counter rises once per
        // call, so four calls give 4.
        assertTrue(PendingNoteJobStore.getAllJobs(context).isEmpty());
        assertEquals(4, context.getSharedPreferences("dashboard_stats", Context.MODE_PRIVATE)
                .getInt("total_requests", 0));
    }

    @Test
    public void aMissingKeyIsReportedAsFailure() throws Exception {
        CompletableFuture<String> reply = new CompletableFuture<>();
        // An empty key is sent. The failure text is expected to carry the HTTP status 401.
        AI_Notemaking.getoutput_chatgpt(context, "Hello there.", callback(reply), "", 10);
        try {
            reply.get(20, TimeUnit.SECONDS);
            // Reaching this line means success was reported, which this test counts as wrong.
            throw new AssertionError("expected a failure");
        } catch (java.util.concurrent.ExecutionException e) {
            assertTrue(e.getCause().getMessage().contains("401"));
        }
    }

    @Test
    public void aPendingJobEndsAfterARestartAndLeavesTheStore() throws Exception {
        // The first run queued the job and stopped before it ended.
        String jobId = AI_Notemaking.startJob(context, TRANSCRIPT, "Summarise this meeting.", 30, 7);
        // startJob returns the job id right away, and the job is already stored. The 7 is the
        // recording id that the resumed note is later looked up by.
        assertEquals(jobId, PendingNoteJobStore.getAllJobs(context).get(0).jobId);

        // resumeAll picks up the stored job as the next app start would. The note is written
        // asynchronously, so the checks below poll for it.
        PendingNoteJobResumer.resumeAll(context);

        Notes_Database_Helper notes = new Notes_Database_Helper(context);
        // Polls until the resumed job has written a note for recording 7. Then it checks the note
        // text, that the store is empty, and that exactly one notification was posted.
        waitFor(() -> !notes.getNotesByRecordingId(7).isEmpty());
        assertTrue(notes.getNotesByRecordingId(7).get(0).getNote().contains("marketing budget"));
        assertTrue(PendingNoteJobStore.getAllJobs(context).isEmpty());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
    }

    @Test
    public void similarTextsLieCloserAndTheClosestNoteComesFirst() throws Exception {
        // The first two texts share a meaning in different words and the third is unrelated, which
        // gives the expected order of similarity.
        List<String> texts = Arrays.asList(
                "The team discussed next year's budget.",
                "We talked about money planned for the coming year.",
                "My cat sleeps on the warm windowsill.");
        CompletableFuture<List<float[]>> embedded = new CompletableFuture<>();
        NoteEmbeddingClient.embedTexts(context, texts, new NoteEmbeddingClient.EmbedCallback() {
            @Override
            public void onSuccess(List<float[]> vectors) {
                embedded.complete(vectors);
            }

            @Override
            public void onFailure(String error) {
                embedded.completeExceptionally(new AssertionError(error));
            }
        });
        List<float[]> vectors = embedded.get(120, TimeUnit.SECONDS);
        // Every vector is expected to have 384 dimensions; only the first is checked.
        assertEquals(384, vectors.get(0).length);

        Notes_Database_Helper notes = new Notes_Database_Helper(context);
        NoteEmbeddings_Database_Helper index = new NoteEmbeddings_Database_Helper(context);
        // Only the budget and cat texts are stored and indexed. The casts assume that the row ids
        // returned by addNote fit in an int.
        int budgetNote = (int) notes.addNote(texts.get(0), 1, "Gemini");
        int catNote = (int) notes.addNote(texts.get(2), 1, "Gemini");
        index.upsertEmbedding(budgetNote, 1, vectors.get(0), NoteEmbeddingClient.MODEL);
        index.upsertEmbedding(catNote, 1, vectors.get(2), NoteEmbeddingClient.MODEL);

        // The second text stands for the question: close to the budget note, far from the cat.
        List<RetrievedNote> found = NoteRetriever.retrieveTopK(context, vectors.get(1), 20);
        // Twenty results are asked for, but only two notes are indexed, so both come back, with
        // the budget note ranked above the cat note by score.
        assertEquals(2, found.size());
        assertEquals(budgetNote, found.get(0).noteId);
        assertTrue(found.get(0).score > found.get(1).score);

        // A deleted note's vector stays in the index but is not returned.
        notes.deleteNote(budgetNote);
        // After the deletion only the cat note survives, so it is both the first and the only
        // result.
        assertEquals(catNote, NoteRetriever.retrieveTopK(context, vectors.get(1), 20).get(0).noteId);
        assertEquals(1, NoteRetriever.retrieveTopK(context, vectors.get(1), 20).size());
    }

    @Test
    public void probeFeedAndCountryAreRead() throws Exception {
        // A non-empty key gives AVAILABLE for providers 0, 1 and 3, and an empty key gives NO_KEY
        // for provider 0.
        assertEquals(ProviderProbe.Status.AVAILABLE, probe(0, "key"));
        assertEquals(ProviderProbe.Status.AVAILABLE, probe(1, "key"));
        assertEquals(ProviderProbe.Status.AVAILABLE, probe(3, "key"));
        assertEquals(ProviderProbe.Status.NO_KEY, probe(0, ""));

        CompletableFuture<CountryModels> feed = new CompletableFuture<>();
        // The feed holds model lists per provider and rules per country. The callback completes
        // the future with the parsed result.
        CountryModels.fetch(context, feed::complete);
        List<Model> openai = feed.get(20, TimeUnit.SECONDS).getModels("openai");
        assertNotNull(openai);
        assertEquals("gpt-4o-mini", openai.get(0).id);
        // feed.get() returns the already completed value without waiting.
        assertFalse(feed.get().isProviderAllowed("NL", "deepseek"));

        // The server is told to report NL before detection runs. The detector is then expected to
        // cache what it found, so getCachedCountry also returns NL.
        server.setCountry("NL");
        CompletableFuture<String> country = new CompletableFuture<>();
        CountryDetector.detectCountryAsync(context, country::complete);
        assertEquals("NL", country.get(20, TimeUnit.SECONDS));
        assertEquals("NL", CountryDetector.getCachedCountry(context));
    }

    private ProviderProbe.Status probe(int provider, String key) throws Exception {
        CompletableFuture<ProviderProbe.Status> status = new CompletableFuture<>();
        // Passes null as the third argument and blocks for up to 20 seconds for the status.
        ProviderProbe.probe(provider, key, null, status::complete);
        return status.get(20, TimeUnit.SECONDS);
    }

    private String uuid() {
        // Reads the uuid from the "preferences" file. getString gives null when nothing has been
        // stored under that key.
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("uuid", null);
    }

    /**
     * Adapts the callback to a future. Success completes it with the text; failure completes it
     * exceptionally, so get() throws an ExecutionException whose cause carries the error message.
     */
    private static GeminiCallback callback(CompletableFuture<String> future) {
        return new GeminiCallback() {
            @Override
            public void onSuccess(String result) {
                future.complete(result);
            }

            @Override
            public void onFailure(String error) {
                future.completeExceptionally(new AssertionError(error));
            }
        };
    }

    /**
     * Polls every 100 ms for up to 20 seconds. It never idles the main looper, so only work done
     * off the main thread can make the condition true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(100);
        }
    }
}
