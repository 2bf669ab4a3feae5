/*
 * Handles popup menu choices for three lists, chosen by kind. Kind 0 acts on a history entry by
 * menu item id: 1 opens it, 2 shares it, 3 copies it and 4 deletes it. Kind 1 removes a
 * most-visited entry when Delete is chosen. Any other kind acts on a download by menu title:
 * Delete, Share or Rename. A download delete is staged in the fragment's pendingDeletes and
 * announced with a Snackbar whose UNDO button wraps an ActionClickListener of kind 3, with a
 * DeleteSnackbarCallback attached to the bar.
 */
package app.menu;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import app.browser.callbacks.BrowserServices;
import app.browser.callbacks.HolderCallback;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.evvivel.statussaver.R;
import com.evvivel.statussaver.activity.BrowserActivity;

import app.browser.callbacks.AffinityDataLoader;
import compat.TimeoutCompat;
import download.DownloadItem;
import app.browser.fragments.BrowserTabFragment;
import app.database.SearchHistory;
import fragment.DeleteSnackbarCallback;
import fragment.DownloadsFragment;
import fragment.HistoryFragment;
import fragment.RenameDialogListener;
import fragment.TabFragmentCallback;
import helper.UrlPredicate;
import model.HistoryItem;
import model.MostVisitedItem;
import com.google.android.material.snackbar.SnackbarManager;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

public final class PopupMenuClickHandler implements PopupMenu.OnMenuItemClickListener {
    public final Object item;
    public final Object target;
    public final int kind;

    public PopupMenuClickHandler(Object target, int kind, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    /**
     * Returns false for history ids outside 1 to 4 and for most-visited titles other than Delete.
     * Every other case returns true, including download titles that match no action.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.kind) {
            case 0:
                HistoryAdapter adapter = (HistoryAdapter) this.target;
                HistoryItem historyItem = (HistoryItem) this.item;
                Context context = (Context) adapter.context;
                int itemId = menuItem.getItemId();
                // Opening works only when the history fragment sits in a BrowserActivity. It pops
                // the history fragment, shows R.id.main, hides the fragment container, and then
                // loads the address.
                if (itemId == 1) {
                    SearchHistory listener = (SearchHistory) adapter.listener;
                    if (listener != null) {
                        HistoryFragment historyFragment = (HistoryFragment) listener.fragment;
                        if (historyFragment.getActivity() instanceof BrowserActivity) {
                            BrowserActivity browserActivity = (BrowserActivity) historyFragment.getActivity();
                            String url = historyItem.url;
                            browserActivity.getSupportFragmentManager().popBackStack();
                            browserActivity.findViewById(R.id.main).setVisibility(View.VISIBLE);
                            browserActivity.findViewById(R.id.fragment_container).setVisibility(View.GONE);
                            String address = (url == null || url.trim().isEmpty()) ? "about:blank" : url.trim();
                            if (!address.startsWith("http://") && !address.startsWith("https://") && !address.startsWith("file://") && !address.startsWith("about:")) {
                                address = "https://" + address;
                            }
                            // popBackStack is asynchronous, so the load is posted to the main
                            // looper with a 100 ms delay instead of running inside this callback.
                            new Handler(Looper.getMainLooper()).postDelayed(new AffinityDataLoader(browserActivity, address, 2), 100L);
                        }
                    }
                } else if (itemId == 2) {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", historyItem.url);
                    intent.putExtra("android.intent.extra.SUBJECT", historyItem.title);
                    Intent chooser = Intent.createChooser(intent, "Share link");
                    // NEW_TASK lets startActivity work even when the adapter's context is not an
                    // Activity.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(chooser);
                } else if (itemId == 3) {
                    ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("URL", historyItem.url));
                    Toast.makeText(context, "Link copied to clipboard", Toast.LENGTH_SHORT).show();
                } else if (itemId != 4) {
                    return false;
                } else {
                    // Without a listener, the delete is silently treated as handled.
                    SearchHistory listener2 = (SearchHistory) adapter.listener;
                    if (listener2 == null) {
                        return true;
                    }
                    HistoryFragment historyFragment2 = (HistoryFragment) listener2.fragment;
                    HolderCallback historyStore = historyFragment2.historyStore;
                    if (historyStore != null) {
                        long id = historyItem.id;
                        // The row is deleted by id from the database held in historyStore.target.
                        // A failed delete is only printed, and the item is still removed from the
                        // lists.
                        SQLiteDatabase historyDb = (SQLiteDatabase) historyStore.target;
                        if (historyDb != null) {
                            try {
                                historyDb.delete("history", "id = ?", new String[]{String.valueOf(id)});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The item is removed from both the full list and the filtered list, so a
                        // search filter that is active cannot bring it back. Removal uses the
                        // item's equality.
                        historyFragment2.items.remove(historyItem);
                        historyFragment2.filteredItems.remove(historyItem);
                        historyFragment2.refreshList();
                    }
                }
                return true;
            case 1:
                MostVisitedAdapter mostVisitedAdapter = (MostVisitedAdapter) this.target;
                MostVisitedItem mostVisitedItem = (MostVisitedItem) this.item;
                if (menuItem.getTitle().equals("Delete")) {
                    TabFragmentCallback menuCallback = mostVisitedAdapter.menuCallback;
                    if (menuCallback != null) {
                        BrowserTabFragment browserTabFragment = menuCallback.fragment;
                        BrowserServices mostVisitedStore = browserTabFragment.mostVisitedStore;
                        if (mostVisitedStore != null) {
                            String mostVisitedUrl = mostVisitedItem.url;
                            // A null or empty URL skips both the database delete and the in-memory
                            // removal, but the list is still refreshed and the toast still shows.
                            if (mostVisitedUrl != null && !mostVisitedUrl.isEmpty()) {
                                // Rows are deleted by URL from the database in
                                // mostVisitedStore.a's target. Matching entries are then dropped
                                // from list b, so memory and storage agree before the refresh.
                                SQLiteDatabase mostVisitedDb = (SQLiteDatabase) ((HolderCallback) mostVisitedStore.a).target;
                                if (mostVisitedDb != null) {
                                    mostVisitedDb.delete("most_visited", "url = ?", new String[]{mostVisitedUrl});
                                }
                                ((ArrayList) mostVisitedStore.b).removeIf(new UrlPredicate(mostVisitedUrl));
                            }
                            browserTabFragment.refreshMostVisited();
                            // The toast is skipped when the fragment has no context.
                            if (browserTabFragment.getContext() != null) {
                                Toast.makeText(browserTabFragment.getContext(), "Removed from most visited", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    return true;
                }
                return false;
            default:
                DownloadsFragment downloadsFragment = (DownloadsFragment) this.target;
                DownloadItem download = (DownloadItem) this.item;
                String title = menuItem.getTitle().toString();
                int action = -1;
                // An unmatched title leaves action at -1, so no branch runs and the method still
                // returns true.
                switch (title) {
                    case "Delete":
                        action = 0;
                        break;
                    case "Share":
                        action = 1;
                        break;
                    case "Rename":
                        action = 2;
                        break;
                }
                switch (action) {
                    case 0:
                        // The download is staged under its id, which the UNDO path later removes,
                        // and the refreshed list reflects the staged state.
                        downloadsFragment.pendingDeletes.put(download.id, download);
                        downloadsFragment.refreshList();
                        View view = downloadsFragment.mView;
                        if (view != null) {
                            ViewGroup parentGroup = null;
                            // Walk up to a CoordinatorLayout or the window's content frame
                            do {
                                if (view instanceof CoordinatorLayout) {
                                    parentGroup = (ViewGroup) view;
                                    break;
                                }
                                // A FrameLayout that is not the content frame is remembered as a
                                // fallback while the walk continues upward. A CoordinatorLayout,
                                // or the content frame itself, ends the search at once.
                                if (view instanceof FrameLayout) {
                                    if (view.getId() == android.R.id.content) {
                                        parentGroup = (ViewGroup) view;
                                        break;
                                    }
                                    parentGroup = (ViewGroup) view;
                                }
                                ViewParent parent = view.getParent();
                                if (parent instanceof View) {
                                    view = (View) parent;
                                } else {
                                    view = null;
                                }
                            } while (view != null);
                            // Reached only when the path up from the fragment view contains no
                            // FrameLayout and no CoordinatorLayout.
                            if (parentGroup == null) {
                                throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
                            }
                            Context barContext = parentGroup.getContext();
                            LayoutInflater layoutInflater = LayoutInflater.from(barContext);
                            TypedArray attrs = barContext.obtainStyledAttributes(Snackbar.SNACKBAR_CONTENT_STYLE_ATTRS);
                            int backgroundRes = attrs.getResourceId(0, -1);
                            int textRes = attrs.getResourceId(1, -1);
                            attrs.recycle();
                            // The Material snackbar layout is used when the theme supplies both
                            // style attributes; otherwise the design layout is used.
                            SnackbarContentLayout contentLayout = (SnackbarContentLayout) layoutInflater.inflate(backgroundRes != -1 && textRes != -1 ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, parentGroup, false);
                            Snackbar bar = new Snackbar(barContext, parentGroup, contentLayout, contentLayout);
                            ((SnackbarContentLayout) bar.barView.getChildAt(0)).getMessageView().setText("Download deleted");
                            // The undo listener is wrapped in a kind 5 listener, so tapping UNDO
                            // first removes the pending delete and then dismisses this bar.
                            ActionClickListener undoListener = new ActionClickListener(downloadsFragment, 3, download);
                            Button actionView = ((SnackbarContentLayout) bar.barView.getChildAt(0)).getActionView();
                            if (!TextUtils.isEmpty("UNDO")) {
                                bar.hasAction = true;
                                actionView.setVisibility(View.VISIBLE);
                                actionView.setText("UNDO");
                                actionView.setOnClickListener(new ActionClickListener(bar, 5, undoListener));
                            } else {
                                actionView.setVisibility(View.GONE);
                                actionView.setOnClickListener(null);
                                bar.hasAction = false;
                            }
                            DeleteSnackbarCallback deleteCallback = new DeleteSnackbarCallback(downloadsFragment, download);
                            // The callback list is created lazily, so the delete callback is
                            // attached even to a bar that has no callbacks yet.
                            if (bar.callbacks == null) {
                                bar.callbacks = new ArrayList<>();
                            }
                            bar.callbacks.add(deleteCallback);
                            BrowserServices barManager = BrowserServices.getInstance();
                            AccessibilityManager accessibilityManager = bar.accessibilityManager;
                            int duration;
                            // On Android Q and later, the duration comes from the accessibility
                            // manager's recommended timeout, with flag 4 added when the bar has an
                            // action. Below Q, it is -2 for an action bar while touch exploration
                            // is on, and 0 otherwise.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                duration = TimeoutCompat.getRecommendedTimeout(accessibilityManager, (bar.hasAction ? 4 : 0) | 3);
                            } else if (bar.hasAction && accessibilityManager.isTouchExplorationEnabled()) {
                                duration = -2;
                            } else {
                                duration = 0;
                            }
                            SnackbarManager.Callback managerCallback = bar.managerCallback;
                            // While holding barManager.a: if this bar is already current, its
                            // record gets the new duration and its timeout is rescheduled.
                            // Otherwise it becomes or updates the next record d. The next record
                            // is shown at once when there is no current record or the current one
                            // cannot be cancelled.
                            synchronized (barManager.a) {
                                if (barManager.isCurrent(managerCallback)) {
                                    SnackbarManager.SnackbarRecord current = (SnackbarManager.SnackbarRecord) barManager.c;
                                    current.duration = duration;
                                    ((Handler) barManager.b).removeCallbacksAndMessages(current);
                                    barManager.scheduleTimeout((SnackbarManager.SnackbarRecord) barManager.c);
                                } else {
                                    SnackbarManager.SnackbarRecord next = (SnackbarManager.SnackbarRecord) barManager.d;
                                    if (next != null && next.callbackRef.get() == managerCallback) {
                                        ((SnackbarManager.SnackbarRecord) barManager.d).duration = duration;
                                    } else {
                                        barManager.d = new SnackbarManager.SnackbarRecord(duration, managerCallback);
                                    }
                                    SnackbarManager.SnackbarRecord current = (SnackbarManager.SnackbarRecord) barManager.c;
                                    if (current == null || !barManager.cancel(current, 4)) {
                                        barManager.c = null;
                                        barManager.showNext();
                                    }
                                }
                            }
                            // When the fragment has a view, the case ends here. The file and row
                            // deletions below run only when mView is null.
                            break;
                        }
                        // The file is removed only if its path is set and it exists, and the
                        // result of delete is not checked. The database row is removed by id in
                        // either case.
                        if (download.filePath != null) {
                            File file = new File(download.filePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        downloadsFragment.dbHelper.getWritableDatabase().delete("downloads", "id=?", new String[]{String.valueOf(download.id)});
                        break;
                    case 1:
                        // A null file path does nothing, and a missing file shows "File not
                        // found".
                        if (download.filePath != null) {
                            File shareFile = new File(download.filePath);
                            if (shareFile.exists()) {
                                try {
                                    // The authority is the package name plus ".fileprovider".
                                    // getUriForFile throws for a file outside the provider's
                                    // configured paths, and that failure is shown as "Unable to
                                    // share file".
                                    Uri uri = FileProvider.getUriForFile(downloadsFragment.getContext(), downloadsFragment.getContext().getPackageName() + ".fileprovider", shareFile);
                                    Intent shareIntent = new Intent("android.intent.action.SEND");
                                    String mimeType = download.mimeType;
                                    if (mimeType == null) {
                                        mimeType = "*/*";
                                    }
                                    shareIntent.setType(mimeType);
                                    shareIntent.putExtra("android.intent.extra.STREAM", uri);
                                    // Read permission is granted so the receiving app can open the
                                    // content URI.
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    downloadsFragment.startActivity(Intent.createChooser(shareIntent, "Share file"));
                                    break;
                                } catch (Exception e) {
                                    Toast.makeText(downloadsFragment.getContext(), "Unable to share file", Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            } else {
                                Toast.makeText(downloadsFragment.getContext(), "File not found", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                        break;
                    case 2:
                        AlertDialog.Builder builder = new AlertDialog.Builder(downloadsFragment.getContext());
                        builder.setTitle("Rename file");
                        EditText editText = new EditText(downloadsFragment.getContext());
                        // The field starts with the current file name fully selected.
                        // RenameDialogListener of kind 0 receives the field and the download, and
                        // Cancel only closes the dialog.
                        editText.setText(download.fileName);
                        editText.setSelectAllOnFocus(true);
                        editText.setPadding(50, 30, 50, 30);
                        builder.setView(editText);
                        builder.setPositiveButton("Rename", new RenameDialogListener(downloadsFragment, editText, download, 0));
                        builder.setNegativeButton("Cancel", null);
                        builder.show();
                        break;
                }
                return true;
        }
    }
}
