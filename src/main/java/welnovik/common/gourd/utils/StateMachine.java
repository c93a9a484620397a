/*
 * Runs a single-level state machine on its own HandlerThread. Events are posted to the handler as
 * Message objects, and the looper thread passes each one to whichever State is current.
 * transitionTo calls exit on the old state and enter on the new one, then reposts any messages
 * that were deferred, so the new state sees them. A subclass can override eventToString to label
 * events in the logs. destroy quits the looper, so queued events are no longer delivered.
 */
package welnovik.common.gourd.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class StateMachine {
    State currentState;
    private State lastState;
    private List<Message> deferredMessages;
    private Handler handler;

    public StateMachine() {
        HandlerThread thread = new HandlerThread("RoachStateMachine");
        thread.start();
        // handleMessage runs on the background thread. A message that arrives while no state is
        // set is dropped.
        handler = new Handler(thread.getLooper()) {
            public void handleMessage(Message msg) {
                Log.i("StateMachine", "handleMessage:" + msg.what);
                if (StateMachine.this.currentState != null) {
                    StateMachine.this.currentState.processEvent(msg);
                }
            }
        };
        this.deferredMessages = new ArrayList<Message>();
    }

    public State getLastState() {
        return this.lastState;
    }

    public void sendMessageDelay(Message msg, long delay) {
        this.handler.sendMessageDelayed(msg, delay);
    }

    public void sendEvent(int msg) {
        sendEvent(msg, null);
    }

    public void sendEvent(int msg, Object obj) {
        Message message = Message.obtain();
        message.what = msg;
        if (obj != null) {
            message.obj = obj;
        }
        sendMessageDelay(message, 0);
    }

    /**
     * Removes only messages with this what code that are still pending. A message already being
     * handled is not affected.
     */
    public void removeEvent(int msg) {
        this.handler.removeMessages(msg);
    }

    public void sendEventDelay(int msg, long delay) {
        sendEventDelay(msg, null, delay);
    }

    public void sendEventDelay(int msg, Object obj, long delay) {
        Message message = Message.obtain();
        message.what = msg;
        if (obj != null) {
            message.obj = obj;
        }
        sendMessageDelay(message, delay);
    }

    /**
     * state must not be null, because enter is called on it directly. lastState keeps the state
     * that was current before the switch, which is null on the first transition.
     */
    public void transitionTo(State state) {
        if (this.currentState != null) {
            this.currentState.exit();
        }
        this.lastState = this.currentState;
        this.currentState = state;
        this.currentState.enter();
        moveDeferMessages();
    }

    /**
     * Stores a copy because the Looper recycles the original Message once handleMessage returns.
     */
    public void deferMessage(Message msg) {
        Message deferredMsg = Message.obtain();
        deferredMsg.copyFrom(msg);
        this.deferredMessages.add(deferredMsg);
    }

    /**
     * Reposts each deferred message with zero delay, so it goes behind messages already queued,
     * then empties the list so nothing is sent twice.
     */
    public void moveDeferMessages() {
        Log.i("StateMachine", "Cache message size:" + this.deferredMessages.size());
        for (Message msg : this.deferredMessages) {
            Log.i("StateMachine", "Cache message:" + eventToString(msg.what));
            sendMessageDelay(msg, 0);
        }
        this.deferredMessages.clear();
    }

    /**
     * Needs a current state, because exit is called on it without a null check. Quitting the
     * looper throws away any pending messages.
     */
    public void destroy() {
        this.currentState.exit();
        this.currentState = null;
        this.lastState = null;
        this.handler.getLooper().quit();
    }

    public String eventToString(int eventType) {
        return "";
    }

    public Handler getHandler() {
        return this.handler;
    }

    public State getCurrentState() {
        return this.currentState;
    }

    /**
     * An inner class, so each state is tied to one machine. Subclasses override processEvent to
     * react and can call deferMessage or transitionTo on the outer machine.
     */
    public class State {
        private String name;

        public State(String name) {
            this.name = name;
        }

        public void enter() {
            Log.i("StateMachine", "Enter State:" + this.name);
        }

        public void exit() {
            Log.i("StateMachine", "Exit State:" + this.name);
        }

        public void processEvent(Message msg) {
            Log.i("StateMachine", "[" + this.name + "]:Event type:" + StateMachine.this.eventToString(msg.what));
        }
    }
}
