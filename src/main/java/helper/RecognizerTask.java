/*
 * Shuts down the speech recognizer held in voiceSearch.c: it stops listening, cancels and destroys
 * it in that order, then clears the field. A later run therefore finds null and returns at once.
 */
package helper;

import android.speech.SpeechRecognizer;

import app.browser.callbacks.BrowserServices;

/**
 * Kind 0: stops and releases the recognizer of a voice search.
 */
public final class RecognizerTask implements Runnable {
    public final BrowserServices voiceSearch;
    public final int kind;

    public RecognizerTask(BrowserServices voiceSearch, int kind) {
        this.voiceSearch = voiceSearch;
        this.kind = kind;
    }

    @Override
    public void run() {
        SpeechRecognizer recognizer = (SpeechRecognizer) voiceSearch.c;
        if (recognizer == null) return;
        recognizer.stopListening();
        recognizer.cancel();
        recognizer.destroy();
        voiceSearch.c = null;
    }
}
