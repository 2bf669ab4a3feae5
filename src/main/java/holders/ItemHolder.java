package holders;

/**
 * Holds the listener that BrowserTaskRunnable mode 3 hands a tab count to.
 */
public final class ItemHolder {
    public ItemResultListener listener;

    public ItemHolder(ItemResultListener listener) {
        this.listener = listener;
    }
}
