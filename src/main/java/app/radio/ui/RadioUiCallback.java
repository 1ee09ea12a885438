package app.radio.ui;

/**
 * What RadioService reports to the screen bound to it.
 */
public interface RadioUiCallback {
    void onServiceError(int errorCode);
}
