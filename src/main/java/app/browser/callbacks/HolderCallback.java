package app.browser.callbacks;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evvivel.statussaver.activity.BrowserActivity;

import androidx.fragment.app.Fragment;

import app.browser.fragments.BrowserTabFragment;
import app.grid.GridAdapter;
import app.grid.WebsiteEntry;
import timers.TimeoutTask;

/**
 * Holder and callback chosen by kind: 0 holds the history database in target; 5 gives the activity
 * in target its theme colour; 13 listens to the voice search of the tab in target, whose mic button
 * is item; 26 is the favicon result of the speed-dial entry item edited in the grid adapter target.
 */
public final class HolderCallback {
    public final int kind;
    public final boolean flag;
    public Object target;
    public Object item;

    public HolderCallback(Object target, Object item, int kind, boolean flag) {
        this.target = target;
        this.item = item;
        this.kind = kind;
        this.flag = flag;
    }

    /** Kind 5: the colour of the tab on screen. */
    public int currentColor() {
        BrowserActivity activity = (BrowserActivity) target;
        Fragment fragment = activity.getCurrentFragment();
        if (fragment instanceof BrowserTabFragment) {
            return ((BrowserTabFragment) fragment).getThemeColor();
        }
        return activity.getWindow().getStatusBarColor();
    }

    /**
     * Kind 26: the favicon could not be had. The entry keeps the letter tile it was given and is
     * saved with it.
     */
    public void onFaviconFailed(String error) {
        Log.e("GridAdapter", "Favicon failed: " + error);
        GridAdapter adapter = (GridAdapter) target;
        if (adapter.database.updateWebsite((WebsiteEntry) item)) {
            adapter.refreshData();
        }
        Toast.makeText(adapter.context, "Website updated without its icon", Toast.LENGTH_SHORT).show();
    }

    /** Kind 0: one visited page. */
    public void addHistory(String url, String title) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("title", title);
        values.put("date", System.currentTimeMillis());
        ((SQLiteDatabase) target).insert("history", null, values);
    }

    /** Kind 13: the recognizer listens; the mic pulses until a result, an error or the timeout. */
    public void onListening() {
        BrowserTabFragment fragment = (BrowserTabFragment) target;
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFFD93025, 0xFF5F6368);
        animator.setDuration(600);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new TintAnimationListener((ImageButton) item, 1));
        animator.start();
        fragment.micAnimator = animator;
        fragment.timeoutTask = new TimeoutTask(fragment);
        fragment.handler.postDelayed(fragment.timeoutTask, 10000);
    }

    /** Kind 13: the recognizer ended; a recognised phrase is searched for in this tab. */
    public void onVoiceResult(String phrase) {
        BrowserTabFragment fragment = (BrowserTabFragment) target;
        fragment.stopVoiceFeedback();
        if (phrase == null || phrase.isEmpty() || !(fragment.getActivity() instanceof BrowserActivity)) return;
        BrowserActivity activity = (BrowserActivity) fragment.getActivity();
        activity.setSearchText(phrase);
        new BrowserUiCallbacks(activity, 0).onSearchSubmitted(phrase);
    }
}
