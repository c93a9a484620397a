/*
 * Each event only becomes a text line in one static list, which events() copies out.
 */
package com.tencent.tmsdual;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native traffic monitor the SDK's network hooks report to, which can't be had
 * here. It records what it is told, one line an event, for whoever wants to read it.
 */
public class NativeNetwork {
    private static final List<String> EVENTS = new ArrayList<String>();

    private static synchronized void record(String event) {
        EVENTS.add(event);
    }

    /** state 0 is a connect, 1 a disconnect. */
    public static void notifyConnectiontState(String host, int state) {
        record("state " + host + " " + state);
    }

    public static void notifyUrl(String spec, String host) {
        record("url " + spec + " " + host);
    }

    public static void parseSocket(Socket socket) {
        record("socket " + socket.getInetAddress() + ":" + socket.getPort());
    }

    /** A copy of the events recorded so far. */
    public static synchronized List<String> events() {
        return new ArrayList<String>(EVENTS);
    }
}
