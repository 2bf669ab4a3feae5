/*
 * Handles three unrelated clicks, picked by the action code given at construction. The untyped
 * target, payload and extra are cast by each branch to the types it expects. Action 0 reports the
 * first int of an array to an IntListener and closes a dialog. Action 1 closes a confirm dialog
 * and builds a dustbin over the activity's decor view, then drops eight coloured pieces into it
 * and schedules cleanup two seconds later. Any other action stores the chosen search engine in
 * preferences, shows it, and closes a popup.
 */
package app.browser.callbacks;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import dialogs.ConfirmDialog;
import app.browser.fragments.BrowserTabFragment;
import fragments.ConfettiFinishRunnable;
import fragments.ConfettiParticle;
import fragments.SearchEngineFragment;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Chooses the branch in onClick: 0 and 1 are handled explicitly, and every other value,
     * negatives included, falls to the search engine branch.
     */
    public final int action;
    /**
     * Untyped: each branch casts these three to its own types, so a listener built with the wrong
     * objects for its action fails with ClassCastException only when clicked.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;

    public ActionClickListener(Object target, Object payload, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object extra = this.extra;
        Object payload = this.payload;
        Object target = this.target;

        switch (action) {
            case 0: {
                IntListener listener = (IntListener) target;
                int[] data = (int[]) payload;
                Dialog dialog = (Dialog) extra;
                // The array is read at click time, so a value written into it after construction
                // is what gets reported; an empty array throws ArrayIndexOutOfBoundsException.
                int selection = data[0];
                listener.onResult(selection);
                dialog.dismiss();
                return;
            }

            case 1: {
                BrowserTabFragment fragment = (BrowserTabFragment) target;
                ConfirmDialog dialog = (ConfirmDialog) payload;
                View button = (View) extra;
                // The dialog is dismissed before the checks, so it closes even when the animation
                // is skipped because the button is null or the fragment is detached.
                dialog.dismiss();
                if (button == null || fragment.getActivity() == null || fragment.getContext() == null) return;
                // The button is disabled here and handed to the finish runnable scheduled at the
                // end of this branch.
                button.setEnabled(false);

                // Views are added straight to the window's decor view, so they draw over the whole
                // activity layout.
                ViewGroup rootView = (ViewGroup) fragment.getActivity().getWindow().getDecorView();
                int screenHeight = fragment.getResources().getDisplayMetrics().heightPixels;
                int screenWidth = fragment.getResources().getDisplayMetrics().widthPixels;

                FrameLayout dustbinContainer = new FrameLayout(fragment.getContext());
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                        (int) (screenWidth * 0.3f),
                        (int) (screenHeight * 0.20f)
                );
                containerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                // Sizes are fractions of the screen. For a 1000 x 2000 pixel screen the container
                // is 300 x 400 with a 100-pixel bottom margin, so it spans y 1500 to 1900.
                containerParams.bottomMargin = (int) (screenHeight * 0.05f);
                dustbinContainer.setLayoutParams(containerParams);
                dustbinContainer.setAlpha(0f);

                View dustbin = new View(fragment.getContext());
                FrameLayout.LayoutParams binParams = new FrameLayout.LayoutParams(
                        (int) (screenWidth * 0.25f),
                        (int) (screenHeight * 0.15f)
                );
                binParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                dustbin.setLayoutParams(binParams);

                GradientDrawable mouthPaint = new GradientDrawable();
                mouthPaint.setShape(GradientDrawable.RECTANGLE);
                mouthPaint.setColor(Color.parseColor("#555555"));
                mouthPaint.setCornerRadius(20);
                mouthPaint.setStroke(8, Color.parseColor("#333333"));
                dustbin.setBackground(mouthPaint);

                View dustbinLid = new View(fragment.getContext());
                FrameLayout.LayoutParams lidParams = new FrameLayout.LayoutParams(
                        (int) (screenWidth * 0.28f),
                        (int) (screenHeight * 0.03f)
                );
                lidParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // The lid is wider than the bin (28% against 25% of screen width) but fits in the
                // 30% container. Its 5% top margin lines its top up with the top of the 15%-tall
                // bin sitting at the container's bottom.
                lidParams.topMargin = (int) (screenHeight * 0.05f);
                dustbinLid.setLayoutParams(lidParams);

                GradientDrawable lidPaint = new GradientDrawable();
                lidPaint.setShape(GradientDrawable.RECTANGLE);
                lidPaint.setColor(Color.parseColor("#666666"));
                lidPaint.setCornerRadius(15);
                dustbinLid.setBackground(lidPaint);

                dustbinContainer.addView(dustbin);
                dustbinContainer.addView(dustbinLid);
                rootView.addView(dustbinContainer);

                // The container fades in over 300 ms, before the first piece starts falling at 400
                // ms.
                dustbinContainer
                        .animate()
                        .alpha(1f)
                        .setDuration(300)
                        .start();

                ArrayList<View> items = new ArrayList<>();
                // One colour per piece; the loop below indexes this array, so the piece count must
                // not exceed its length.
                int[] colors = {
                        Color.parseColor("#FF6B6B"),
                        Color.parseColor("#4ECDC4"),
                        Color.parseColor("#FFE66D"),
                        Color.parseColor("#95E1D3"),
                        Color.parseColor("#F38181"),
                        Color.parseColor("#AA96DA"),
                        Color.parseColor("#FCBAD3"),
                        Color.parseColor("#A8E6CF")
                };

                // Drop coloured pieces from above the screen into the dustbin, one after another
                for (int i = 0; i < 8; i++) {
                    View item = new View(fragment.getContext());
                    ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(
                            (int) (screenWidth * 0.15f),
                            (int) (screenHeight * 0.08f)
                    );
                    item.setLayoutParams(itemParams);

                    GradientDrawable itemPaint = new GradientDrawable();
                    itemPaint.setShape(GradientDrawable.RECTANGLE);
                    itemPaint.setColor(colors[i]);
                    itemPaint.setCornerRadius(12);
                    itemPaint.setStroke(4, Color.parseColor("#FFFFFF"));
                    item.setBackground(itemPaint);

                    // X is random between 0 and the screen width minus the piece width, so each
                    // piece starts fully on screen horizontally. Y puts it wholly above the top
                    // edge, e.g. -260 for a 160-pixel piece.
                    item.setX((float) (Math.random() * (screenWidth - itemParams.width)));
                    item.setY(-(itemParams.height + 100));
                    item.setAlpha(0f);
                    // Rotation is random in the range -15 to just under 15 degrees.
                    item.setRotation((float) (Math.random() * 30 - 15));

                    rootView.addView(item);
                    items.add(item);

                    Handler handler = new Handler(Looper.getMainLooper());
                    // Pieces start 100 ms apart: the first after 400 ms and the eighth after 1100
                    // ms.
                    final int delay = i * 100;
                    // The target Y is the container's top plus half its height; for a 2000-pixel
                    // screen that is 2000 - 100 - 400 + 200 = 1700. The target X centres the piece
                    // horizontally.
                    handler.postDelayed(new ConfettiParticle(
                            item,
                            (screenWidth / 2f) - (itemParams.width / 2f),
                            screenHeight - (int) (screenHeight * 0.05f) - (int) (screenHeight * 0.20f) + (int) (screenHeight * 0.10f)
                    ), 400 + delay);
                }

                Handler handler = new Handler(Looper.getMainLooper());
                // Runs 2000 ms after the click, later than the last piece's start at 1100 ms, and
                // receives the container, every piece and the button.
                handler.postDelayed(new ConfettiFinishRunnable(fragment, dustbinContainer, items, button, 0), 2000);
                return;
            }

            default: {
                SearchEngineFragment fragment = (SearchEngineFragment) target;
                String engine = (String) payload;
                PopupWindow popup = (PopupWindow) extra;
                // apply writes asynchronously, so the new engine is readable from the same
                // preferences at once but may not be on disk yet.
                fragment.settings.preferences.edit().putString("search_engine", engine).apply();
                TextView label = fragment.searchEngineLabel;
                // The label may be null; then only the preference, toast and popup are handled.
                if (label != null) label.setText(engine);
                Toast.makeText(fragment.getContext(), "Search engine: ".concat(engine), Toast.LENGTH_SHORT).show();
                popup.dismiss();
                return;
            }
        }
    }
}
