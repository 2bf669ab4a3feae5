/*
 * Handles clicks for several screens through one listener class and picks the behavior by kind.
 * Kind 0 opens a most-visited URL, 1 expands a tapped tab card from the switcher into the full
 * page, 2 restarts voice search, 3 undoes a pending download delete, and 4 opens a speed-dial
 * entry. Any other kind runs a wrapped listener and then dismisses a Snackbar. The target and data
 * fields hold the objects each case casts to, so the kind passed to the constructor must match
 * their types or onClick throws ClassCastException. PopupMenuClickHandler builds kind 3 listeners
 * and wraps them in kind 5 listeners for a Snackbar's UNDO button.
 */
package app.menu;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.browser.callbacks.BrowserServices;
import app.browser.callbacks.HolderCallback;
import androidx.fragment.app.Fragment;

import com.evvivel.statussaver.R;
import com.evvivel.statussaver.activity.BrowserActivity;

import app.browser.callbacks.RevealPageTask;
import download.DownloadItem;
import app.browser.callbacks.TabAnimationHelpers;
import app.browser.fragments.BrowserTabFragment;
import fragment.DownloadsFragment;
import fragment.TabFragmentCallback;
import app.grid.GridAdapter;
import app.grid.WebsiteEntry;
import helper.RecognizerTask;
import model.ImageSnapshot;
import model.MostVisitedItem;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import tasks.PagerTask;
import timers.TimeoutTask;

public final class ActionClickListener implements View.OnClickListener {
    public final Object data;
    public final Object target;
    /**
     * Chooses the branch in onClick: 0 to 4 each have a case, and every other value is treated as
     * the Snackbar wrapper, with target a Snackbar and data another ActionClickListener.
     */
    public final int kind;

    public ActionClickListener(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * Each case ends in its own return, so no branch falls through into the next one.
     */
    @Override
    public final void onClick(View view) {
        // Used only by case 1, where it carries the color painted behind the expanding tab.
        int argb;
        boolean isStartPage;
        switch (this.kind) {
            case 0:
                MostVisitedAdapter mostVisitedAdapter = (MostVisitedAdapter) this.target;
                MostVisitedItem mostVisitedItem = (MostVisitedItem) this.data;
                // If the adapter has no click callback the click is dropped. Otherwise the
                // callback's fragment loads the item's URL.
                TabFragmentCallback clickCallback = mostVisitedAdapter.clickCallback;
                if (clickCallback != null) {
                    BrowserTabFragment browserTabFragment = clickCallback.fragment;
                    browserTabFragment.loadUrl(mostVisitedItem.url);
                    return;
                }
                return;
            case 1:
                TabViewHolder tabViewHolder = (TabViewHolder) this.target;
                View cardView = (View) this.data;
                SessionStore sessionStore = tabViewHolder.tabAdapter;
                // A bound position of -1 or a missing tab listener ends the click with only a
                // warning log.
                int position = tabViewHolder.getBoundPosition();
                // The listener is cast to BrowserActivity, so a listener of any other type throws
                // here.
                BrowserActivity browserActivity = (BrowserActivity) sessionStore.tabListener;
                if (position == -1 || browserActivity == null) {
                    Log.w("TabCardAdapter", "Tab click ignored: pos=" + position + ", listener=" + (browserActivity != null));
                    return;
                }
                TabAnimationHelpers.logValue(position, "Tab clicked at position: ", "TabCardAdapter");
                Log.d("BrowserActivity", "onTabSelected: position=" + position + ", cardView=" + (cardView != null ? "valid" : "null"));
                // A second range check against the active tab list guards against a position that
                // is stale after tabs were closed, for example position 3 with a tabCount of 3.
                if (position < 0 || position >= browserActivity.getActiveTabList().tabs.size()) {
                    Log.e("BrowserActivity", "onTabSelected: invalid position " + position + ", tabCount=" + browserActivity.getActiveTabList().tabs.size());
                    return;
                }
                // Without a card view there is nothing to animate from, so the pager jumps
                // straight to the tab and the switcher closes.
                if (cardView == null) {
                    Log.w("BrowserActivity", "onTabSelected: cardView is null, using fallback");
                    browserActivity.tabPager.setCurrentItem(position);
                    browserActivity.closeTabSwitcher();
                    return;
                }
                // The tapped tab decides, not the one on screen.
                Fragment tappedFragment = browserActivity.getActiveTabList().fragments.get(position);
                if (tappedFragment instanceof BrowserTabFragment) {
                    isStartPage = ((BrowserTabFragment) tappedFragment).isStartPage();
                } else {
                    TabList pagerAdapter = browserActivity.getActiveTabList();
                    ImageSnapshot selectedTab;
                    // Yields null when the tab list is missing, the position is out of range or no
                    // tab is stored there, and null then counts as a start page.
                    String tabUrl = (pagerAdapter == null || position < 0 || position >= pagerAdapter.tabs.size() || (selectedTab = pagerAdapter.getTab(position)) == null) ? null : selectedTab.getUrl();
                    // When the tapped fragment is not a BrowserTabFragment, a null, empty or
                    // about:blank tab URL counts as a start page.
                    isStartPage = tabUrl == null || tabUrl.isEmpty() || tabUrl.equals("about:blank");
                }
                Log.d("ExpandTab", "Initial detection: isStartPage=" + isStartPage);
                View urlBarContainer = browserActivity.urlBarContainer;
                // The URL bar container is forced invisible for start pages, or when its
                // visibility is 0. It is also forced when the container is missing, but the inner
                // null check then skips the change. Only a non-start page whose bar has a nonzero
                // visibility keeps it as it is.
                if (isStartPage || urlBarContainer == null || urlBarContainer.getVisibility() == 0) {
                    View container = browserActivity.urlBarContainer;
                    if (container != null) {
                        container.setVisibility(View.INVISIBLE);
                        Log.d("BrowserActivity", "forceInvisibleUrlBarContainer: URL bar forced INVISIBLE");
                    }
                }
                // The content frame background, the status bar color and the decor background are
                // read before they are repainted below, and all three are handed to
                // RevealPageTask.
                FrameLayout frameLayout = (FrameLayout) browserActivity.findViewById(android.R.id.content);
                Drawable background = frameLayout.getBackground();
                int statusBarColor = browserActivity.getWindow().getStatusBarColor();
                Drawable background2 = browserActivity.getWindow().getDecorView().getBackground();
                HolderCallback themeColors = browserActivity.themeColors;
                // The theme helper's current color takes priority; without it, the status bar's
                // present color is reused.
                if (themeColors != null) {
                    argb = themeColors.currentColor();
                } else {
                    argb = browserActivity.getWindow().getStatusBarColor();
                }
                // Window flags are changed first, and then the status bar, the window background
                // and the content frame are all painted argb, so the expansion plays over one
                // uniform color.
                browserActivity.getWindow().addFlags(Integer.MIN_VALUE);
                browserActivity.getWindow().clearFlags(67108864);
                browserActivity.getWindow().setStatusBarColor(argb);
                browserActivity.getWindow().setBackgroundDrawable(new ColorDrawable(argb));
                frameLayout.setBackgroundColor(argb);
                // The tab_preview child is used as the animation source only when it exists and
                // its visibility is 0; otherwise the whole card is used.
                View previewView = cardView.findViewById(R.id.tab_preview);
                if (previewView == null || previewView.getVisibility() != 0) {
                    previewView = cardView;
                }
                // MATRIX scale type draws the bitmap at its own pixel size from the top-left, with
                // no fitting, unless a matrix is applied later.
                ImageView imageView = new ImageView(browserActivity);
                imageView.setBackgroundColor(argb);
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                TabList tabAdapter = browserActivity.getActiveTabList();
                ImageSnapshot tab = tabAdapter != null ? tabAdapter.getTab(position) : null;
                Bitmap bitmap = tab != null ? tab.thumbnail : null;
                // Live capture of the pager happens only for a start page that has no usable
                // thumbnail. A normal page without a thumbnail falls through to drawing the card
                // preview instead.
                boolean captureContent = isStartPage && (bitmap == null || bitmap.isRecycled());
                if (captureContent) {
                    Log.d("ExpandTab", "New tab or start page detected - will capture ViewPager content");
                }
                boolean hasSnapshot = false;
                // The thumbnail is copied as an immutable bitmap, so the animation does not share
                // the tab's own bitmap. If copy throws, bitmap still points to the original
                // thumbnail, which is then used directly with hasSnapshot left false.
                if (bitmap != null && !bitmap.isRecycled() && !captureContent) {
                    try {
                        bitmap = bitmap.copy(bitmap.getConfig(), false);
                        hasSnapshot = true;
                    } catch (Exception ignored) {
                    }
                } else if (!captureContent) {
                    bitmap = null;
                } else {
                    try {
                        // The pager is switched without animation and PagerTask is queued, then
                        // the pager is drawn as it is now into a bitmap of its size. Each
                        // dimension is clamped to at least 1 because createBitmap rejects a zero
                        // width or height, so a pager not yet laid out gives a 1x1 bitmap.
                        browserActivity.tabPager.setCurrentItem(position, false);
                        browserActivity.tabPager.post(new PagerTask(browserActivity, 3, tab));
                        int pagerWidth = Math.max(1, browserActivity.tabPager.getWidth());
                        int pagerHeight = Math.max(1, browserActivity.tabPager.getHeight());
                        bitmap = Bitmap.createBitmap(pagerWidth, pagerHeight, Bitmap.Config.ARGB_8888);
                        browserActivity.tabPager.draw(new Canvas(bitmap));
                        hasSnapshot = true;
                    } catch (Exception e) {
                        Log.e("ExpandTab", "Error capturing ViewPager: " + e.getMessage());
                        bitmap = null;
                    }
                }
                // The fallback draws the chosen preview view into a bitmap of its own size. If
                // that throws, a blank bitmap sized to the pager is created instead, so
                // hasSnapshot can be true with empty pixels.
                if (bitmap == null || bitmap.isRecycled()) {
                    int viewWidth = Math.max(1, previewView.getWidth());
                    int viewHeight = Math.max(1, previewView.getHeight());
                    try {
                        bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                        previewView.draw(new Canvas(bitmap));
                        hasSnapshot = true;
                    } catch (Exception drawError) {
                        int fallbackWidth = Math.max(1, browserActivity.tabPager.getWidth());
                        int fallbackHeight = Math.max(1, browserActivity.tabPager.getHeight());
                        try {
                            bitmap = Bitmap.createBitmap(fallbackWidth, fallbackHeight, Bitmap.Config.ARGB_8888);
                            hasSnapshot = true;
                        } catch (Exception createError) {
                        }
                    }
                }
                // The snapshot is null only when every attempt failed. The ImageView then shows
                // just its argb background.
                Bitmap snapshot = (bitmap == null || bitmap.isRecycled()) ? null : bitmap;
                if (snapshot != null) {
                    imageView.setImageBitmap(snapshot);
                }
                int[] rootLocation = new int[2];
                frameLayout.getLocationOnScreen(rootLocation);
                int[] viewLocation = new int[2];
                previewView.getLocationOnScreen(viewLocation);
                // The offsets are the preview's position relative to the content frame. For
                // example, a card at screen (40, 300) with the frame at (0, 80) gives offsetX 40
                // and offsetY 220.
                int offsetX = viewLocation[0] - rootLocation[0];
                int offsetY = viewLocation[1] - rootLocation[1];
                int targetWidth = Math.max(1, previewView.getWidth());
                int targetHeight = Math.max(1, previewView.getHeight());
                // The tapped page is made current again before the reveal, because every earlier
                // setCurrentItem call sits on a branch that may not have run.
                browserActivity.tabPager.setCurrentItem(position, false);
                // Posting to the frame defers the reveal until after this click handler returns,
                // so the window color changes above are in place when it starts.
                frameLayout.post(new RevealPageTask(browserActivity, isStartPage, argb, frameLayout, tab, rootLocation, imageView, snapshot, targetWidth, offsetX, offsetY, targetHeight, hasSnapshot, background, statusBarColor, background2));
                return;
            case 2:
                BrowserTabFragment tabFragment = (BrowserTabFragment) this.target;
                View micButton = (View) this.data;
                // Any earlier recognizer session is ended first by posting a RecognizerTask of
                // kind 0 to voiceSearch.d cast to a Handler.
                BrowserServices voiceSearch = tabFragment.voiceSearch;
                if (voiceSearch != null) {
                    ((Handler) voiceSearch.d).post(new RecognizerTask(voiceSearch, 0));
                }
                // A pending timeout from the previous session is removed, so it cannot fire
                // against the new one.
                TimeoutTask timeoutTask = tabFragment.timeoutTask;
                if (timeoutTask != null) {
                    tabFragment.handler.removeCallbacks(timeoutTask);
                }
                ValueAnimator micAnimator = tabFragment.micAnimator;
                // A running mic animation is cancelled and the button tint is cleared. The tint is
                // cleared only when the button is an ImageButton.
                if (micAnimator != null) {
                    micAnimator.cancel();
                    if (micButton instanceof ImageButton) {
                        ((ImageButton) micButton).setImageTintList(null);
                    }
                }
                // A fresh BrowserServices is created on every click, with a HolderCallback of kind
                // 13 bound to the mic button, and it starts listening at once.
                tabFragment.voiceSearch = new BrowserServices(tabFragment.getContext(), new HolderCallback(tabFragment, micButton, 13, false));
                tabFragment.voiceSearch.startListening();
                return;
            case 3:
                DownloadsFragment downloadsFragment = (DownloadsFragment) this.target;
                DownloadItem download = (DownloadItem) this.data;
                // Undo for a staged download delete: the download's id is removed from
                // pendingDeletes and the list is refreshed. The key is boxed to Long to match the
                // map's keys.
                downloadsFragment.pendingDeletes.remove(Long.valueOf(download.id));
                downloadsFragment.refreshList();
                return;
            case 4:
                GridAdapter gridAdapter = (GridAdapter) this.target;
                WebsiteEntry websiteEntry = (WebsiteEntry) this.data;
                TabFragmentCallback gridCallback = gridAdapter.extraSource;
                String entryUrl = websiteEntry.url;
                // The entry is loaded only when its URL is non-null and non-empty and the adapter
                // has an extraSource callback; otherwise the click does nothing.
                if (entryUrl != null && gridCallback != null) {
                    BrowserTabFragment targetFragment = gridCallback.fragment;
                    if (!entryUrl.isEmpty()) {
                        targetFragment.loadUrl(entryUrl);
                        return;
                    }
                    return;
                }
                return;
            default:
                // The wrapped listener runs before the bar is dismissed with event 1, so the undo
                // action happens even though the bar goes away in the same click.
                BaseTransientBottomBar bar = (Snackbar) this.target;
                ((ActionClickListener) this.data).onClick(view);
                bar.dispatchDismiss(1);
                return;
        }
    }
}
