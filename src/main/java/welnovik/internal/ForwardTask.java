/*
 * Defers one call to owner.sendSignature with the stored action name, phone number, session id and
 * callback id, so it runs on whichever thread executes this Runnable.
 */
package welnovik.internal;

class ForwardTask implements Runnable {
    final String actionName;
    final String sessionId;
    final int callbackId;
    final JsBridge owner;
    final String phoneNumber;

    ForwardTask(JsBridge jsBridge, String actionName, String phoneNumber, String sessionId, int callbackId) {
        this.owner = jsBridge;
        this.actionName = actionName;
        this.phoneNumber = phoneNumber;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    public void run() {
        this.owner.sendSignature(this.actionName, this.phoneNumber, this.sessionId, this.callbackId);
    }
}
