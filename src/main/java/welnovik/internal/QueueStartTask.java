/*
 * Runnable that starts the queue on SharkManager's static core when one is set, ignoring a null
 * core and any exception.
 */
package welnovik.internal;

class QueueStartTask implements Runnable {

    QueueStartTask(SharkManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (SharkManager.sharkCore != null) {
                SharkManager.sharkCore.startQueue();
            }
        } catch (Throwable ex) {
        }
    }

    final SharkManager owner;
}
