/*
 * The interface declares no methods of its own; it only nests the abstract receiver type, whose
 * onReceive gets the action string next to the Intent.
 */
package welnovik.common.gourd.vine;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcast messages by action; receivers extend AbsMessageReceiver.
 */
public interface IMessageCenter {

    /**
     * Hears the broadcasts of the actions it was registered for.
     */
    public static abstract class AbsMessageReceiver {
        public abstract void onReceive(Context context, String action, Intent intent);
    }
}
