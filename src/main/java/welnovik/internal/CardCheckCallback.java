/*
 * Contract through which a finished order check hands over its CardInfo.
 */
package welnovik.internal;

/**
 * Receives the result of an asynchronous order check.
 */
public interface CardCheckCallback {
    void onChecked(CardInfo info);
}
