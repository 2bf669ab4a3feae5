/*
 * Bundles three services behind four untyped fields, each instance taking the role its constructor
 * sets up. Voice search creates a SpeechRecognizer and hands the first recognised phrase, or null,
 * to its HolderCallback, which runs the mic feedback. The most-visited store reads and counts
 * visits in the most_visited table of the database its holder keeps. The bar manager is a lazy
 * singleton that keeps one current and one waiting bar record under the lock in a, with timeouts
 * posted to its main-thread Handler as messages that carry the record.
 */
package app.browser.callbacks;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

import model.MostVisitedItem;
import com.google.android.material.snackbar.SnackbarManager;

/**
 * Three roles, one per constructor. Voice search (Context, HolderCallback): a is the listener, b
 * the context, c the running SpeechRecognizer, d the Handler it is stopped on. Most-visited store
 * (HolderCallback, ArrayList): a holds the database, b the tiles. Bar manager (getInstance()): a
 * is the lock, b the Handler of timeouts, c the bar on screen and d the one waiting.
 */
public final class BrowserServices implements RecognitionListener {
    /**
     * Set only by getInstance; the voice and store constructors leave it alone.
     */
    public static BrowserServices manager;
    public Object a;
    public Object b;
    public Object c;
    public Object d;

    /**
     * c stays null here until startListening creates the recognizer.
     */
    public BrowserServices(Context context, HolderCallback callback) {
        this.a = callback;
        this.b = context;
        this.d = new Handler(Looper.getMainLooper());
    }

    public BrowserServices(HolderCallback database, ArrayList<MostVisitedItem> items) {
        this.a = database;
        this.b = items;
    }

    private BrowserServices() {
        this.a = new Object();
        // Each message is a timeout from scheduleTimeout with its record as obj. Under the lock, a
        // record that is neither current nor waiting any more is ignored; otherwise it is
        // dismissed with event 2.
        this.b = new Handler(Looper.getMainLooper(), message -> {
            SnackbarManager.SnackbarRecord record = (SnackbarManager.SnackbarRecord) message.obj;
            synchronized (a) {
                if (c == record || d == record) cancel(record, 2);
            }
            return true;
        });
    }

    // Voice search

    /** Starts listening. */
    public void startListening() {
        // Each call makes a new recognizer, keeps it in c and makes this instance its listener
        // before listening starts.
        SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer((Context) b);
        c = recognizer;
        recognizer.setRecognitionListener(this);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The free-form model suits a spoken search phrase rather than a fixed set of commands.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizer.startListening(intent);
        ((HolderCallback) a).onListening();
    }

    @Override
    public void onResults(Bundle results) {
        // Only the first phrase of the list is used. A missing or empty list becomes null, and the
        // holder treats that like an error: it ends the mic feedback and searches nothing.
        ArrayList<String> phrases = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        ((HolderCallback) a).onVoiceResult(phrases == null || phrases.isEmpty() ? null : phrases.get(0));
    }

    @Override
    public void onError(int error) {
        ((HolderCallback) a).onVoiceResult(null);
    }

    /**
     * The remaining RecognitionListener callbacks are left empty, so the holder learns only of
     * results and errors.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    // Most-visited store

    /** Reads the eight most visited URLs into b. */
    @SuppressWarnings("unchecked")
    public void load() {
        ArrayList<MostVisitedItem> items = (ArrayList<MostVisitedItem>) b;
        // The list is cleared first so that a reload replaces the tiles instead of appending to
        // them. It is the same list the adapter shows, so the caller must notify the adapter
        // afterwards.
        items.clear();
        // Rows come highest visit count first, with ties ordered by url. With nine urls stored,
        // only eight come back. try-with-resources closes the cursor even if a read throws.
        try (Cursor cursor = ((SQLiteDatabase) ((HolderCallback) a).target).rawQuery(
                "SELECT url, title FROM most_visited ORDER BY visits DESC, url LIMIT 8", null)) {
            while (cursor.moveToNext()) {
                MostVisitedItem item = new MostVisitedItem();
                item.url = cursor.getString(0);
                item.title = cursor.getString(1);
                items.add(item);
            }
        }
    }

    public void recordVisit(String url, String title) {
        SQLiteDatabase db = (SQLiteDatabase) ((HolderCallback) a).target;
        // The update has to run before the insert. A new url matches no row here and is then
        // inserted with 1 visit. A known url at 3 visits goes to 4, and the insert is then ignored
        // if url is unique in the table. Reversed, a new url would end at 2.
        db.execSQL("UPDATE most_visited SET visits = visits + 1, title = ? WHERE url = ?", new Object[]{title, url});
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("visits", 1);
        db.insertWithOnConflict("most_visited", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    // Bar manager

    public static synchronized BrowserServices getInstance() {
        // The class-level lock keeps two threads from each creating an instance.
        if (manager == null) manager = new BrowserServices();
        return manager;
    }

    /** Whether callback's bar is the one on screen. */
    public boolean isCurrent(SnackbarManager.Callback callback) {
        // Compares by identity with the callback that the current record still references.
        return c != null && ((SnackbarManager.SnackbarRecord) c).callbackRef.get() == callback;
    }

    /** Schedules the record's timeout; an indefinite bar (-2) has none. */
    public void scheduleTimeout(SnackbarManager.SnackbarRecord record) {
        if (record.duration == -2) return;
        // Worked: a duration of 4000 waits 4000 ms, -1 waits 1500 ms, and 0 waits 2750 ms.
        int millis = record.duration > 0 ? record.duration : record.duration == -1 ? 1500 : 2750;
        Handler handler = (Handler) b;
        // Dropping an earlier timeout for the same record lets a re-shown bar restart its
        // countdown instead of being dismissed by the old one.
        handler.removeCallbacksAndMessages(record);
        handler.sendMessageDelayed(handler.obtainMessage(0, record), millis);
    }

    /** Dismisses the record's bar with event; false when the bar is gone. */
    public boolean cancel(SnackbarManager.SnackbarRecord record, int event) {
        SnackbarManager.Callback callback = record.callbackRef.get();
        // A collected callback leaves the record untouched and gives the caller false.
        if (callback == null) return false;
        ((Handler) b).removeCallbacksAndMessages(record);
        // c is not cleared here; the current slot is freed only when the bar reports onDismissed.
        callback.dismiss(event);
        return true;
    }

    /** Shows the waiting bar. */
    public void showNext() {
        // With nothing waiting, c stays as it is.
        if (d == null) return;
        c = d;
        d = null;
        SnackbarManager.Callback callback = ((SnackbarManager.SnackbarRecord) c).callbackRef.get();
        if (callback != null) {
            callback.show();
        } else {
            // A waiting bar whose callback was collected is dropped, which leaves no bar current.
            c = null;
        }
    }

    public void onShown(SnackbarManager.Callback callback) {
        synchronized (a) {
            // The countdown starts only once the bar has actually appeared, and only while it is
            // still the current one.
            if (isCurrent(callback)) scheduleTimeout((SnackbarManager.SnackbarRecord) c);
        }
    }

    public void onDismissed(SnackbarManager.Callback callback) {
        synchronized (a) {
            if (isCurrent(callback)) {
                // The slot is freed before the waiting bar is promoted into it.
                c = null;
                showNext();
            }
        }
    }

    public void dismiss(SnackbarManager.Callback callback, int event) {
        synchronized (a) {
            if (isCurrent(callback)) {
                cancel((SnackbarManager.SnackbarRecord) c, event);
            } else if (d != null && ((SnackbarManager.SnackbarRecord) d).callbackRef.get() == callback) {
                SnackbarManager.SnackbarRecord waiting = (SnackbarManager.SnackbarRecord) d;
                d = null;
                cancel(waiting, event);
            }
        }
    }
}
