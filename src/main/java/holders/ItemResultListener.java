package holders;

/**
 * Receives a tab count and a payload.
 */
public interface ItemResultListener {
    void onResult(int value, Object payload);
}
