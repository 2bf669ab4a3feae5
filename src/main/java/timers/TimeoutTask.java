/*
 * Runs when a voice search runs out of time. The recognizer teardown is posted to the Handler kept
 * in voiceSearch.d, so it runs on that handler's thread. The fragment's voice feedback is stopped
 * either way, even with no voice search.
 */
package timers;

import android.os.Handler;

import app.browser.fragments.BrowserTabFragment;
import helper.RecognizerTask;

/**
 * Ends a voice search that heard nothing in time.
 */
public final class TimeoutTask implements Runnable {
    public final BrowserTabFragment fragment;

    public TimeoutTask(BrowserTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.voiceSearch != null) {
            ((Handler) fragment.voiceSearch.d).post(new RecognizerTask(fragment.voiceSearch, 0));
        }
        fragment.stopVoiceFeedback();
    }
}
