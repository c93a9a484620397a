/*
 * Fills the owner's commandCodes map from buildCommandMap only while it is still null, then sets
 * the owner's destroyed flag to true.
 */
package welnovik.internal;

class InitTask implements Runnable {
    final JsBridge owner;

    InitTask(JsBridge jsBridge) {
        this.owner = jsBridge;
    }

    public void run() {
        if (this.owner.commandCodes == null) {
            this.owner.commandCodes = this.owner.buildCommandMap();
        }
        this.owner.destroyed = true;
    }
}
