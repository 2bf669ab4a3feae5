/*
 * Callback that reports a single int result code.
 */
package app.browser.callbacks;

public interface IntListener {
    void onResult(int code);
}
