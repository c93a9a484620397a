/*
 * Contract only: the host hands in a Callback whose loadUrl the implementation can call, and
 * clearCallback takes it back.
 */
package dualsim.common;

/**
 * Activation page logic for a host's own WebView: the URL to open and the JS bridge.
 */
public interface IKcActivationInterface {
    void clearCallback();

    String getActivationUrl();

    boolean onJsConfirm(String url, String message);

    void setCallback(Callback callback);

    interface Callback {
        void loadUrl(String url);
    }
}
