package welnovik.internal;

/**
 * onUpdate replays cached records on an executor. onReceive is called while the manager's lock is
 * held.
 */
public abstract class ConchListener {
    public int flag = 0;

    /**
     * call when local cache exist
     */
    public abstract void onUpdate(ConchRecord record);

    /**
     * call when server returns
     */
    public abstract void onReceive(ConchRecord record);
}
