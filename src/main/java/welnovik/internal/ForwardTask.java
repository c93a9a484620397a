package welnovik.internal;

class ForwardTask implements Runnable {
    final String actionName;
    final String args;
    final int callbackId;
    final JsBridge owner;
    final String sessionId;

    ForwardTask(JsBridge jsBridge, String actionName, String sessionId, String args, int cmdCode) {
        this.owner = jsBridge;
        this.actionName = actionName;
        this.sessionId = sessionId;
        this.args = args;
        this.callbackId = cmdCode;
    }

    public void run() {
        this.owner.sendSignature(this.actionName, this.sessionId, this.args, this.callbackId);
    }
}
