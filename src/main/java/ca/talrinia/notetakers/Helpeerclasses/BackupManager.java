/*
 * Copies the app's databases, the listed preference files, recordings and model files into a
 * timestamped backup folder, and restores such a folder into the app's private and external
 * storage. exportBackup chooses the destination from a tree URI stored under export_folder_path in
 * ApiKeysPref. When that key is set it uses the DocumentFile helpers, and otherwise it uses the
 * java.io.File helpers against Downloads; both write the same four subfolders. importBackup always
 * reads through DocumentFile from a user-picked tree and writes with java.io. Both entry points do
 * their work on a new thread and report through Callback via a main-looper Handler, so messages
 * arrive on the UI thread in the order they were posted.
 */
package ca.talrinia.notetakers.Helpeerclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import ca.talrinia.notetakers.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * BackupManager
 *
 * Handles exporting and importing of app data to/from a folder.
 *
 * Structure of a backup folder:
 *   BackupFolder/
 *     databases/        ← .db files
 *     preferences/      ← .xml files
 *     recordings/       ← audio files
 *     models/           ← model files
 *
 * Exports to the user-chosen folder through SAF (Storage Access Framework) DocumentFile,
 * or to the public Downloads folder with java.io.File when no folder has been chosen.
 */
public class BackupManager {

    /**
     * This preferences file holds the saved export location, and it is also listed in PREF_NAMES,
     * so the chosen folder's URI is itself exported and restored with the rest.
     */
    private static final String PREF_FILE          = "ApiKeysPref";
    private static final String EXPORT_PATH_KEY    = "export_folder_path";

    /**
     * Receives onProgress once per stage and a final onComplete whose flag tells success. Both are
     * invoked on the main thread through the Handler posts in this class.
     */
    public static interface Callback {
        void onProgress(String message);
        void onComplete(boolean success, String message);
    }

    // DB names by category
    private static final String[] DB_NAMES = {
        "EventDatabase.db",
        "AI_Generated_Notes.db",
        "transcription.db",
        "local_chunks_database.db",
        "models.db",
        "PromptsDatabase",
        "transcription_history.db"
    };

    // Preference file names by category
    private static final String[] PREF_NAMES = {
        "ApiKeysPref",
        "preferences",
        "model_prefs",
        "my_prefs",
        "MyPrefs",
        "PromptSelectionPrefs",
        "SelectedApi",
        "dashboard_stats"
    };

    // =========================================================================
    // PUBLIC API
    // =========================================================================

    /**
     * Exports all app data to the chosen export folder (or Downloads if none chosen).
     * Uses a background thread; calls cb on the main thread.
     */
    public static void exportBackup(Context context, Callback cb) {
        // The whole export runs off the calling thread, and the lambda holds context for the
        // entire run.
        new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
                String savedPath = prefs.getString(EXPORT_PATH_KEY, null);

                // Locale.US keeps the digits ASCII whatever the device language. The pattern
                // yields eight date digits, an underscore and six time digits, so folder names
                // sort by creation time and differ from second to second.
                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                String folderName = "NoteTakers_Backup_" + timestamp;

                // A saved URI takes precedence. Downloads is used only when no key is stored at
                // all; if the stored URI turns out to be unusable, the export fails rather than
                // falling back.
                if (savedPath != null) {
                    // ── Save to user-chosen folder ────────────────────────────
                    Uri folderUri = Uri.parse(savedPath);
                    DocumentFile parentFolder = DocumentFile.fromTreeUri(context, folderUri);

                    // fromTreeUri gives null, or a folder that is not writable, when the grant is
                    // gone or the URI is not a tree, and the export stops before anything is
                    // created.
                    if (parentFolder == null || !parentFolder.canWrite()) {
                        main.post(() -> cb.onComplete(false,
                                context.getString(R.string.err_cannot_write_export_folder)));
                        return;
                    }

                    DocumentFile backupFolder = parentFolder.createDirectory(folderName);
                    if (backupFolder == null) {
                        main.post(() -> cb.onComplete(false,
                                context.getString(R.string.err_create_backup_folder_failed)));
                        return;
                    }

                    // Progress messages posted inside this call are queued ahead of the completion
                    // below, because both go through the same Handler.
                    exportToDocumentFile(context, backupFolder, main, cb);

                    main.post(() -> cb.onComplete(true,
                            context.getString(R.string.backup_saved_chosen_folder, folderName)));

                } else {
                    // ── Save to the public Downloads folder ───────────────────
                    File downloadsDir = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS);
                    // Downloads is not checked for writability here. A failure surfaces as an
                    // IOException from the copies and is reported by the catch below.
                    File backupFolder = new File(downloadsDir, folderName);
                    exportToFileSystem(context, backupFolder, main, cb);

                    main.post(() -> cb.onComplete(true,
                            context.getString(R.string.backup_saved_downloads, folderName)));
                }

            } catch (Exception e) {
                // Any exception from either branch ends here, including a SQLiteException from
                // checkpoint, and the export is then reported as failed.
                main.post(() -> cb.onComplete(false,
                        context.getString(R.string.export_failed_prefix, e.getMessage())));
            }
        }).start();
    }

    /**
     * Restores a previously exported backup folder.
     * backupFolderUri is the SAF tree URI of the backup folder the user selects.
     */
    public static void importBackup(Context context, Uri backupFolderUri, Callback cb) {
        new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                // The URI must be a tree URI from a folder picker. The subfolders are found below
                // it by name, not by path.
                DocumentFile root = DocumentFile.fromTreeUri(context, backupFolderUri);
                if (root == null) {
                    main.post(() -> cb.onComplete(false, context.getString(R.string.invalid_backup_folder)));
                    return;
                }

                // Find sub-folders
                DocumentFile dbFolder   = findDir(root, "databases");
                DocumentFile prefFolder = findDir(root, "preferences");
                DocumentFile recFolder  = findDir(root, "recordings");
                DocumentFile modFolder  = findDir(root, "models");

                // The databases subfolder is the only required marker of a backup. A missing
                // preferences, recordings or models folder just skips that stage, though its
                // progress message is still posted.
                if (dbFolder == null) {
                    main.post(() -> cb.onComplete(false,
                            context.getString(R.string.invalid_backup_folder_missing_db)));
                    return;
                }

                // ── Restore databases ─────────────────────────────────────────
                main.post(() -> cb.onProgress(context.getString(R.string.restoring_databases)));
                // The database directory is derived from a dummy name, because getDatabasePath
                // only returns a path for a file inside that directory; "x" itself is never
                // created.
                File dbDest = context.getDatabasePath("x").getParentFile();
                if (dbDest != null) {
                    dbDest.mkdirs();
                    // Every file in databases/ is restored, not only the names in DB_NAMES, and an
                    // existing file with the same name is overwritten.
                    for (DocumentFile f : dbFolder.listFiles()) {
                        if (!f.isFile()) continue;
                        String fname = f.getName();
                        if (fname == null) continue;
                        // All three names are checked, so any name that canonicalises outside the
                        // database directory causes the file to be skipped instead of written
                        // elsewhere.
                        File target = childOf(dbDest, fname);
                        File wal = childOf(dbDest, fname + "-wal");
                        File shm = childOf(dbDest, fname + "-shm");
                        if (target == null || wal == null || shm == null) continue;
                        // Delete WAL/shared-memory companions to force clean open
                        wal.delete();
                        shm.delete();
                        copyFromDoc(context, f, target);
                    }
                }

                // ── Restore preferences ───────────────────────────────────────
                main.post(() -> cb.onProgress(context.getString(R.string.restoring_preferences)));
                if (prefFolder != null) {
                    // Preference XML goes straight into shared_prefs by file name.
                    // SharedPreferences already loaded in this process keep their in-memory
                    // values, so the restored values show only once those files are read again.
                    File prefDest = new File(context.getApplicationInfo().dataDir, "shared_prefs");
                    prefDest.mkdirs();
                    for (DocumentFile f : prefFolder.listFiles()) {
                        if (!f.isFile()) continue;
                        String fname = f.getName();
                        if (fname == null) continue;
                        File target = childOf(prefDest, fname);
                        if (target == null) continue;
                        copyFromDoc(context, f, target);
                    }
                }

                // ── Restore recordings ────────────────────────────────────────
                main.post(() -> cb.onProgress(context.getString(R.string.restoring_recordings)));
                if (recFolder != null) {
                    // getExternalFilesDir returns null when shared storage is unavailable, and
                    // recordings are then skipped without error.
                    File recDest = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                    if (recDest != null) {
                        recDest.mkdirs();
                        for (DocumentFile f : recFolder.listFiles()) {
                            if (!f.isFile()) continue;
                            String fname = f.getName();
                            if (fname == null) continue;
                            File target = childOf(recDest, fname);
                            if (target == null) continue;
                            copyFromDoc(context, f, target);
                        }
                    }
                }

                // ── Restore models ────────────────────────────────────────────
                main.post(() -> cb.onProgress(context.getString(R.string.restoring_models)));
                if (modFolder != null) {
                    // Only subdirectories directly under models/ are restored, each one
                    // recursively through copyDocDir. Plain files sitting at that top level are
                    // passed over.
                    File modDest = new File(context.getExternalFilesDir(null), "models");
                    modDest.mkdirs();
                    for (DocumentFile dir : modFolder.listFiles()) {
                        if (!dir.isDirectory()) continue;
                        String dname = dir.getName();
                        if (dname == null) continue;
                        File subDest = childOf(modDest, dname);
                        if (subDest == null) continue;
                        subDest.mkdirs();
                        copyDocDir(context, dir, subDest);
                    }
                }

                // Success is reported even when files were skipped for a null name or by childOf.
                // Only an exception turns the result into a failure.
                main.post(() -> cb.onComplete(true, context.getString(R.string.import_complete_message)));

            } catch (Exception e) {
                main.post(() -> cb.onComplete(false,
                        context.getString(R.string.import_failed_prefix, e.getMessage())));
            }
        }).start();
    }

    // =========================================================================
    // INTERNAL HELPERS — DocumentFile (SAF) variants
    // =========================================================================

    private static void exportToDocumentFile(Context ctx, DocumentFile root,
                                              Handler main, Callback cb) throws IOException {
        // createDirectory may return null. Each null folder just skips its category later instead
        // of failing the export.
        DocumentFile dbDir   = root.createDirectory("databases");
        DocumentFile prefDir = root.createDirectory("preferences");
        DocumentFile recDir  = root.createDirectory("recordings");
        DocumentFile modDir  = root.createDirectory("models");

        // Databases
        main.post(() -> cb.onProgress(ctx.getString(R.string.exporting_databases)));
        // Only the listed database names are exported, and only their main files, into which each
        // write-ahead log is first checkpointed. Names that don't exist on this device are skipped.
        for (String name : DB_NAMES) {
            File f = ctx.getDatabasePath(name);
            if (f.exists() && dbDir != null) {
                // The checkpoint runs before the copy so that the copied main file holds every
                // committed change on its own.
                checkpoint(f);
                copyToDoc(ctx, f, dbDir, name);
            }
        }

        // Preferences
        main.post(() -> cb.onProgress(ctx.getString(R.string.exporting_preferences)));
        // Only the files named in PREF_NAMES are taken, with the .xml suffix SharedPreferences
        // gives its files in shared_prefs. Any other preference file is not exported.
        File prefSrc = new File(ctx.getApplicationInfo().dataDir, "shared_prefs");
        for (String name : PREF_NAMES) {
            File f = new File(prefSrc, name + ".xml");
            if (f.exists() && prefDir != null) copyToDoc(ctx, f, prefDir, name + ".xml");
        }

        // Recordings
        main.post(() -> cb.onProgress(ctx.getString(R.string.exporting_recordings)));
        // Only top-level files of the music directory are exported; its subfolders are ignored.
        File musicDir = ctx.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (musicDir != null && musicDir.exists() && recDir != null) {
            File[] files = musicDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) copyToDoc(ctx, f, recDir, f.getName());
                }
            }
        }

        // Models (best-effort — skip any file that cannot be copied)
        main.post(() -> cb.onProgress(ctx.getString(R.string.exporting_models)));
        File modSrc = new File(ctx.getExternalFilesDir(null), "models");
        // Unlike the other categories, a model file that fails to copy is retried and then logged,
        // rather than aborting the backup.
        if (modSrc.exists() && modDir != null) copyDirToDocBestEffort(ctx, modSrc, modDir);
    }

    /**
     * Writes a database's write-ahead log back into its main file, so a copy of the main file
     * holds every committed change. The import deletes any -wal it finds beside a restored file.
     */
    private static void checkpoint(File db) {
        // This opens its own read-write connection. FULL waits on busy writers and readers so that
        // the whole log can be written back; an open failure throws a SQLiteException.
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
             Cursor c = d.rawQuery("PRAGMA wal_checkpoint(FULL)", null)) {
            c.moveToFirst();
        }
    }

    private static void copyToDoc(Context ctx, File src, DocumentFile destDir, String name)
            throws IOException {
        // createFile returns null when the provider refuses, and the file is then skipped without
        // error.
        DocumentFile f = destDir.createFile("application/octet-stream", name);
        if (f == null) return;
        try (InputStream in = new FileInputStream(src);
             OutputStream out = ctx.getContentResolver().openOutputStream(f.getUri())) {
            // When the resolver gives no stream, the copy ends without error.
            if (out == null) return;
            pipe(in, out);
        } catch (IOException e) {
            // A copy that breaks off leaves no partial document, so a retry writes the real name
            // again.
            f.delete();
            throw e;
        }
    }

    private static void copyDirToDoc(Context ctx, File srcDir, DocumentFile destDir)
            throws IOException {
        File[] children = srcDir.listFiles();
        if (children == null) return;
        for (File c : children) {
            if (c.isFile()) {
                copyToDoc(ctx, c, destDir, c.getName());
            } else if (c.isDirectory()) {
                DocumentFile sub = destDir.createDirectory(c.getName());
                if (sub != null) copyDirToDoc(ctx, c, sub);
            }
        }
    }

    /**
     * try-with-resources skips closing a null resource, so a null input stream ends the copy
     * without an exception.
     */
    private static void copyFromDoc(Context ctx, DocumentFile src, File dest) throws IOException {
        try (InputStream in = ctx.getContentResolver().openInputStream(src.getUri());
             OutputStream out = new FileOutputStream(dest)) {
            if (in == null) return;
            pipe(in, out);
        }
    }

    /**
     * Recurses through subdirectories and creates each one under destDir. Every child name passes
     * childOf first, so nested names stay held to the directory being filled.
     */
    private static void copyDocDir(Context ctx, DocumentFile srcDir, File destDir)
            throws IOException {
        for (DocumentFile c : srcDir.listFiles()) {
            String childName = c.getName();
            if (childName == null) continue;
            File target = childOf(destDir, childName);
            if (target == null) continue;
            if (c.isFile()) {
                copyFromDoc(ctx, c, target);
            } else if (c.isDirectory()) {
                target.mkdirs();
                copyDocDir(ctx, c, target);
            }
        }
    }

    /**
     * Resolves name under dir and accepts it only if its canonical path still lies inside dir. The
     * trailing separator stops a sibling such as dbs2 from passing for dbs. For example,
     * ../shared_prefs/a.xml under .../databases resolves to .../shared_prefs/a.xml and gives null.
     * An empty name or "." also gives null, since it resolves to dir itself. getCanonicalPath
     * follows symlinks and may throw an IOException.
     */
    private static File childOf(File dir, String name) throws IOException {
        File f = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(base) ? f : null;
    }

    /**
     * Returns the first subdirectory whose name matches exactly, with case counted. A file of that
     * name is ignored, and null means there is no such subdirectory.
     */
    private static DocumentFile findDir(DocumentFile parent, String name) {
        for (DocumentFile c : parent.listFiles()) {
            if (c.isDirectory() && name.equals(c.getName())) return c;
        }
        return null;
    }

    // =========================================================================
    // INTERNAL HELPERS — plain java.io.File variants (Downloads fallback)
    // =========================================================================

    private static void exportToFileSystem(Context ctx, File root, Handler main,
                                           Callback cb) throws IOException {
        // mkdirs results are not checked here. A folder that could not be made shows up as an
        // IOException when its first file is opened.
        File dbDir   = new File(root, "databases");  dbDir.mkdirs();
        File prefDir = new File(root, "preferences"); prefDir.mkdirs();
        File recDir  = new File(root, "recordings");  recDir.mkdirs();
        File modDir  = new File(root, "models");      modDir.mkdirs();

        main.post(() -> cb.onProgress(ctx.getString(R.string.exporting_databases)));
        for (String name : DB_NAMES) {
            File f = ctx.getDatabasePath(name);
            if (f.exists()) {
                checkpoint(f);
                // Both branches export the same DB_NAMES and PREF_NAMES, so a backup from either
                // destination restores the same way.
                copyFile(f, new File(dbDir, name));
            }
        }

        main.post(() -> cb.onProgress(ctx.getString(R.string.exporting_preferences)));
        File prefSrc = new File(ctx.getApplicationInfo().dataDir, "shared_prefs");
        for (String name : PREF_NAMES) {
            File f = new File(prefSrc, name + ".xml");
            if (f.exists()) copyFile(f, new File(prefDir, name + ".xml"));
        }

        main.post(() -> cb.onProgress(ctx.getString(R.string.exporting_recordings)));
        File musicDir = ctx.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        if (musicDir != null && musicDir.exists()) {
            File[] files = musicDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) copyFile(f, new File(recDir, f.getName()));
                }
            }
        }

        main.post(() -> cb.onProgress(ctx.getString(R.string.exporting_models)));
        File modSrc = new File(ctx.getExternalFilesDir(null), "models");
        // Best-effort here as well, matching the SAF branch.
        if (modSrc.exists()) copyDirBestEffort(modSrc, modDir);
    }

    // =========================================================================
    // LOW-LEVEL I/O
    // =========================================================================

    private static void copyFile(File src, File dst) throws IOException {
        // FileOutputStream truncates an existing dst, so a repeated copy replaces the file rather
        // than appending to it.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            pipe(in, out);
        }
    }

    private static void copyDir(File src, File dst) throws IOException {
        dst.mkdirs();
        File[] files = src.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile())       copyFile(f, new File(dst, f.getName()));
            else if (f.isDirectory()) copyDir(f, new File(dst, f.getName()));
        }
    }

    /**
     * Like copyDir but retries a failed file once and then skips it
     * instead of aborting.
     */
    private static void copyDirBestEffort(File src, File dst) {
        // Each file gets two attempts, and after a second failure the path is logged and the walk
        // continues. A directory that cannot be listed returns quietly, and subdirectories recurse
        // under the same rules.
        dst.mkdirs();
        File[] files = src.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) {
                try {
                    copyFile(f, new File(dst, f.getName()));
                } catch (IOException e) {
                    // Retry once, then skip this file without aborting the whole backup
                    try { copyFile(f, new File(dst, f.getName())); }
                    catch (IOException second) {
                        Log.w("BackupManager",
                                "Skipping model file " + f + ": " + second.getMessage());
                    }
                }
            } else if (f.isDirectory()) {
                copyDirBestEffort(f, new File(dst, f.getName()));
            }
        }
    }

    /**
     * Like copyDirToDoc but retries a failed file once and then skips it.
     */
    private static void copyDirToDocBestEffort(Context ctx, File srcDir, DocumentFile destDir) {
        // Each retry goes through copyToDoc again, which creates a fresh document, because the
        // failed attempt deleted its own.
        File[] children = srcDir.listFiles();
        if (children == null) return;
        for (File c : children) {
            if (c.isFile()) {
                try {
                    copyToDoc(ctx, c, destDir, c.getName());
                } catch (IOException e) {
                    try { copyToDoc(ctx, c, destDir, c.getName()); }
                    catch (IOException second) {
                        Log.w("BackupManager",
                                "Skipping model file " + c + ": " + second.getMessage());
                    }
                }
            } else if (c.isDirectory()) {
                // A subfolder that cannot be created is skipped together with all its contents,
                // without a log entry.
                DocumentFile sub = destDir.createDirectory(c.getName());
                if (sub != null) copyDirToDocBestEffort(ctx, c, sub);
            }
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        // The buffer is 64 KiB. A read may fill less than the buffer, so only n bytes are written
        // per round, and -1 ends the loop. Neither stream is flushed or closed here; the callers'
        // try-with-resources blocks do that.
        byte[] buf = new byte[65536];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
    }
}
