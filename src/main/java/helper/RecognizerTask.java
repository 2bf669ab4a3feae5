package helper;

import android.speech.SpeechRecognizer;

import androidx.emoji2.text.y_2;

/**
 * Kind 0: stops and releases the recognizer of a voice search.
 */
public final class RecognizerTask implements Runnable {
    public final y_2 voiceSearch;
    public final int kind;

    public RecognizerTask(y_2 voiceSearch, int kind) {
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
