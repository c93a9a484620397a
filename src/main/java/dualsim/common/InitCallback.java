/*
 * A one-method completion callback that carries only whether the start succeeded.
 */
package dualsim.common;

/**
 * Told once when the SDK has started.
 */
public interface InitCallback {
    void onInitFinished(boolean success);
}
