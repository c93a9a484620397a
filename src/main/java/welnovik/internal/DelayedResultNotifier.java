/*
 * Background task that waits 300 ms, then passes any stored CardInfo to
 * KingCardManager.handleCardInfo, which rebuilds the result and broadcasts it.
 */
package welnovik.internal;

class DelayedResultNotifier implements Runnable {

    final KingCardManager manager;

    DelayedResultNotifier(KingCardManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            Thread.sleep(300L);
        } catch (Throwable e) {
            ;
        }

        // Nothing is broadcast when no card has been stored yet.
        CardInfo info = CardStateStore.getInstance().getCardInfo();
        if (info != null) {
            this.manager.handleCardInfo(info);
        }

    }
}
