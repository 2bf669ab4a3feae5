/*
 * Writes a fixed tab index into slot 0 of a shared array on click, so any code holding the same
 * array sees the last tapped index.
 */
package app.browser.callbacks;

import android.view.View;

public final class TabIndexClickListener implements View.OnClickListener {
    public final int[] selection;
    public final int index;

    public TabIndexClickListener(int[] selection, int index) {
        super();
        this.selection = selection;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        this.selection[0] = this.index;
    }
}
