/*
 * Handles clicks for two unrelated screens, chosen by kind, with the five captured objects cast to
 * different types in each branch. Kind 0 applies a picked search engine: it saves the choice,
 * reloads the current tab, shows a gray letter tile for the engine, requests its real icon, then
 * shrinks the menu item and dismisses the popup. Any other kind saves an edited website entry: it
 * validates the name and URL, adds a scheme to the URL, draws a circular initials icon stored as a
 * Base64 PNG, starts a favicon fetch for the URL and closes the dialog.
 */
package app.browser.callbacks;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.fragments.BrowserTabFragment;
import app.browser.util.FaviconIconManager;
import app.browser.util.LetterIconFactory;
import app.browser.util.LetterTile;
import app.browser.util.SitePermissions;
import app.favicon.FaviconLoader;
import app.grid.GridAdapter;
import app.grid.WebsiteIconCallback;
import app.grid.WebsiteEntry;

import com.evvivel.statussaver.R;
import com.evvivel.statussaver.activity.BrowserActivity;

import java.io.ByteArrayOutputStream;

public final class BrowserClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Untyped captured values whose meaning depends on kind; each onClick branch casts them, so
     * passing them in the wrong order or with the wrong types fails with a ClassCastException only
     * when the click happens.
     */
    public final Object captured1, captured2, captured3, captured4, captured5;


    public BrowserClickListener(Object c1, Object c2, Object c3, Object c4, Object c5, int kind) {
        this.kind = kind;
        this.captured1 = c1;
        this.captured2 = c2;
        this.captured3 = c3;
        this.captured4 = c4;
        this.captured5 = c5;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0 -> {
                BrowserActivity activity= (BrowserActivity) captured1;
                SitePermissions store= (SitePermissions) captured2;
                String engine= (String) captured3;
                LinearLayout menuItem= (LinearLayout) captured4;
                PopupWindow popup= (PopupWindow) captured5;


                // Saved with apply, which writes the preference asynchronously; the toast and UI
                // refresh below do not wait for the write.
                store.prefs.edit().putString("search_engine", engine).apply();
                android.widget.Toast.makeText(activity, "Search engine: " + engine, android.widget.Toast.LENGTH_SHORT).show();
                activity.refreshSearchEngine();

                // The page is reloaded only when the visible fragment is a browser tab; any other
                // fragment is left as it is.
                androidx.fragment.app.Fragment f = activity.getCurrentFragment();
                if (f instanceof BrowserTabFragment) {
                    ((BrowserTabFragment) f).reloadPage(null);
                }

                // A gray 96 px letter tile is shown at once, then loadIcon reports through
                // BrowserUiCallbacks of kind 2, whose onIconLoaded takes its default branch and
                // sets the same engineIcon.
                if (activity.iconManager != null && activity.engineIcon != null) {
                    // For example, an engine named "abc" gives the letter "A".
                    String firstLetter = engine.substring(0, 1).toUpperCase();
                    int bgColor = 0xFF888888; // gray

                    Bitmap faviconBitmap = LetterIconFactory.create(bgColor, 96, firstLetter);
                    activity.engineIcon.setImageBitmap(faviconBitmap);

                    FaviconIconManager iconManager = activity.iconManager;
                    iconManager.loadIcon(engine, new BrowserUiCallbacks(activity,2));
                }

                // Animate selection then dismiss popup
                android.view.animation.Animation scaleDown = new android.view.animation.ScaleAnimation(
                        1.0f, 0.0f, 1.0f, 0.0f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f,
                        android.view.animation.Animation.RELATIVE_TO_SELF, 0.0f);
                // Shrinks the item from full size to zero toward its own top-left corner, since
                // both pivots are 0 relative to the view.
                scaleDown.setDuration(200);
                scaleDown.setInterpolator(new android.view.animation.AccelerateInterpolator());
                menuItem.startAnimation(scaleDown);

                // The 200 ms delay matches the animation duration, so the popup closes just as the
                // item finishes shrinking.
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(popup::dismiss, 200);

            }
            default -> {
                GridAdapter adapter = (GridAdapter) captured1;
                EditText etName = (EditText) captured2;
                EditText etUrl = (EditText) captured3;
                WebsiteEntry item = (WebsiteEntry) captured4;
                AlertDialog dialog = (AlertDialog) captured5;
                // Both fields are trimmed, so input made only of spaces counts as empty below.
                String name = etName.getText().toString().trim();
                String url = etUrl.getText().toString().trim();

                // The name is checked before the URL, so only the first empty field gets an error
                // and focus, and the dialog stays open for correction.
                if (TextUtils.isEmpty(name)) {
                    etName.setError("Please enter website name");
                    etName.requestFocus();
                } else if (TextUtils.isEmpty(url)) {
                    etUrl.setError("Please enter website URL");
                    etUrl.requestFocus();
                } else {
                    // Clears errors left from an earlier failed attempt.
                    etName.setError(null);
                    etUrl.setError(null);

                    // Ensure URL starts with http:// or https://
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "https://" + url;
                    }

                    // Update the item
                    item.title = name;
                    item.url = url;


                    // Create icon bitmap for the text
                    String savedIcon;
                    try {
                        int size = 150;
                        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);

                        // Background color derived from the name
                        int backgroundColor = LetterTile.colorFor(name);

                        // Draw rounded background
                        Paint backgroundPaint = new Paint();
                        backgroundPaint.setColor(backgroundColor);
                        backgroundPaint.setAntiAlias(true);
                        // A circle filling the whole 150 px square, centered at 75,75 with radius
                        // 75.
                        canvas.drawCircle(size / 2f, size / 2f, size / 2f, backgroundPaint);

                            // Draw the initials
                            Paint textPaint = new Paint();
                            textPaint.setColor(Color.WHITE);
                            // Text size is 40% of the tile, 60 px for 150 px.
                            textPaint.setTextSize(size * 0.4f);
                            textPaint.setAntiAlias(true);
                            textPaint.setTextAlign(Paint.Align.CENTER);
                            textPaint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);

                        // Initials derived from the name
                        String initials = LetterTile.initials(name);

                            // Calculate text position to center it vertically
                            Rect textBounds = new Rect();
                            textPaint.getTextBounds(initials, 0, initials.length(), textBounds);
                            float x = size / 2f;
                            // The baseline is moved by the bounds' vertical center so the glyphs'
                            // middle sits at 75; for bounds from -42 to 0, exactCenterY is -21 and
                            // y becomes 96.
                            float y = size / 2f - textBounds.exactCenterY();

                        canvas.drawText(initials, x, y, textPaint);

                        // Convert bitmap to base64 string
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // The PNG bytes are stored as Base64 text so the icon fits in the entry's
                        // string field.
                        savedIcon = android.util.Base64.encodeToString(byteArray, android.util.Base64.DEFAULT);

                        // The bitmap is recycled only after its bytes are encoded, since it cannot
                        // be used once recycled.
                        bitmap.recycle();
                        byteArrayOutputStream.close();
                    } catch (Exception e) {
                        android.util.Log.e("GridAdapter", "Error creating icon from text: " + e.getMessage());
                        // On failure item.icon holds a drawable resource id as decimal text
                        // instead of Base64, so the same field can carry either form.
                        savedIcon = String.valueOf(R.drawable.no_image);
                    }

                    item.icon = savedIcon;

                    FaviconLoader faviconLoader = new FaviconLoader(2);
                    // Receives the favicon outcome for this item on both the success and the
                    // failure path below.
                    HolderCallback iconCallback = new HolderCallback(adapter, item, 26, false);
                    Context context = adapter.context;

                    try {
                        String faviconUrl = FaviconLoader.faviconUrlFor(url);
                        if (faviconUrl != null) {
                            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(context);
                            // Builds a Glide request by hand that decodes to a Bitmap, loads the
                            // favicon address and resizes it to 100 by 100.
                            com.bumptech.glide.RequestBuilder request = (com.bumptech.glide.RequestBuilder) new com.bumptech.glide.RequestBuilder(requestManager.glide,
                                    requestManager, Bitmap.class, requestManager.context).apply(com.bumptech.glide.RequestManager.DECODE_TYPE_BITMAP).load(faviconUrl).override(100, 100);
                            request.into(new WebsiteIconCallback(faviconLoader, iconCallback), request);
                        } else {
                            // A null favicon URL is reported through the same onFaviconFailed path
                            // as a thrown exception.
                            iconCallback.onFaviconFailed("Invalid favicon URL");
                        }
                    } catch (Exception e) {
                        Log.e("GridAdapter", "Error fetching favicon: " + e.getMessage());
                        // Failures during the request build are reported the same way as a missing
                        // favicon address.
                        iconCallback.onFaviconFailed(e.getMessage());
                    }

                    // Reached only after both fields pass validation; the favicon request may
                    // still be running when the dialog closes.
                    dialog.dismiss();
                }
            }
        }
    }
}
