/*
 * Keeps one client's link to the shark server. init registers the most recently built core on its
 * own thread and stores the guid from the answer. sendShark only builds a Request and puts it on a
 * FIFO queue, which the single sender thread drains in order. Every exchange, whether registration
 * or a queued request, opens a new socket, writes one length-prefixed frame carrying the current
 * guid, reads one answer frame and closes the socket. A core must be constructed before init, and
 * startQueue must run before queued requests leave; requests sent before registration finishes
 * carry an empty guid.
 */
package welnovik.internal;

import android.net.Network;

import dualsim.common.InitCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import tmsdk.common.sharknetwork.ISharkCallBack;
import tmsdk.common.sharknetwork.ISharkCallBackPro;
import welnovik.common.gourd.utils.Log;
import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * The SDK's shark client. init registers the device (CMD_REGISTER) and keeps the guid the server
 * hands out; sendShark queues a request and one sender thread, started by startQueue, sends the
 * queue in order over one TCP connection per request.
 * A frame is a 4-byte big-endian length, then a wup record: request tag0 seq, tag1 cmdId,
 * tag2 guid, tag3 body; answer tag0 seq, tag1 cmdId, tag2 dataRetCode, tag3 body.
 */
public class SharkCore {
    public static final int CMD_REGISTER = 1;
    private static final String TAG = "SharkCore";
    /**
     * Upper bound on an answer frame, 16 MiB, checked before the buffer is allocated, so a corrupt
     * length such as 2,000,000,000 ends in an IOException rather than a huge allocation.
     */
    private static final int MAX_FRAME = 16 * 1024 * 1024;

    /**
     * Read on every exchange, so a configure call takes effect from the next connection, including
     * connections for requests already queued.
     */
    private static volatile SharkSettings settings = SharkSettings.defaults();
    // The core built last; init registers this one.
    private static volatile SharkCore current;

    private final long ident;
    /**
     * Written by register on the init thread and read by the sender thread, hence volatile. It is
     * null until a registration succeeds and is sent as an empty string meanwhile.
     */
    private volatile String guid;
    /**
     * Shared by register and sendShark, so every frame from this core gets a distinct sequence
     * number starting at 1; exchange rejects an answer whose tag 0 differs.
     */
    private final AtomicInteger seqGen = new AtomicInteger();
    private final LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<Request>();
    /**
     * Guarded by the instance lock through startQueue; it stays non-null once the thread exists,
     * even after that thread has ended.
     */
    private Thread sender;

    public SharkCore(long ident) {
        this.ident = ident;
        // Each construction replaces the core that a later init registers.
        current = this;
    }

    public static void configure(SharkSettings sharkSettings) {
        // A null argument keeps the current settings instead of clearing them.
        if (sharkSettings != null) {
            settings = sharkSettings;
        }
    }

    /**
     * Registers the last built core on a background thread, then tells callback (may be null)
     * whether a guid was obtained.
     */
    public static void init(final InitCallback callback) {
        // Captured when init is called, not when the thread runs, so a core built afterwards is
        // not the one registered.
        final SharkCore core = current;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With no core built yet, the callback receives false.
                boolean ok = core != null && core.register();
                if (callback != null) {
                    try {
                        callback.onInitFinished(ok);
                    } catch (Throwable t) {
                        Log.w(TAG, t);
                    }
                }
            }
        }, "shark_init");
        // Daemon, so a registration stuck waiting on a socket timeout does not keep the process
        // alive.
        thread.setDaemon(true);
        thread.start();
    }

    public String getGuid() {
        return guid;
    }

    public long getIdent() {
        return ident;
    }

    /** Starts the sender thread once. */
    public synchronized void startQueue() {
        // A second call starts nothing, even after the first thread has ended.
        if (sender != null) {
            return;
        }
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Request request;
                    try {
                        // Blocks until a request is queued. Requests come out in the order
                        // sendShark offered them, and each is fully answered before the next is
                        // taken.
                        request = queue.take();
                    } catch (InterruptedException e) {
                        // Interrupting the thread ends the loop; requests still queued stay
                        // unsent.
                        return;
                    }
                    send(request);
                }
            }
        }, "shark_sender");
        sender.setDaemon(true);
        sender.start();
    }

    /**
     * Queues cmdId with req encoded (or reqBuff when req is null). The answer is read into resp and
     * cb hears onFinish(seq, cmdId, retCode, dataRetCode, resp). Returns a reference to the queued
     * request.
     */
    public WeakReference sendShark(int pid, int p1, int p2, long p3, long ident, int cmdId,
                                   BaseResponse req, byte[] reqBuff, BaseResponse resp, int flag,
                                   ISharkCallBack cb, ISharkCallBackPro cbPro, long timeoutMs,
                                   long protocolUniqueId) {
        Request request = new Request();
        request.seq = seqGen.incrementAndGet();
        request.cmdId = cmdId;
        // A non-null req wins and is encoded here, on the caller's thread; with both null,
        // exchange sends an empty byte array.
        request.body = req != null ? req.toByteArray() : reqBuff;
        request.resp = resp;
        request.callback = cb;
        // Non-positive means use the settings' timeouts. Larger values are clamped to int range
        // because Socket takes an int, e.g. 5,000,000,000 becomes 2,147,483,647.
        request.timeoutMs = timeoutMs > 0 ? (int) Math.min(timeoutMs, Integer.MAX_VALUE) : 0;
        // The queue is unbounded, so offer never refuses; nothing is sent until startQueue has
        // run.
        queue.offer(request);
        Log.d(TAG, "queued cmd " + cmdId + " seq " + request.seq);
        // The queue holds the request strongly until the sender takes it; after it is sent, the
        // reference can be cleared.
        return new WeakReference<Request>(request);
    }

    /**
     * Sends the header as CMD_REGISTER with the default timeouts and takes the first string of the
     * answer's list as the guid. A refusal, an empty list, an empty first value or any exception
     * returns false and leaves guid unchanged.
     */
    private boolean register() {
        try {
            HeaderInfo header = new ReqHeaderBuilder().getHeaderInfo();
            Answer answer = exchange(seqGen.incrementAndGet(), CMD_REGISTER, header.toByteArray(), 0);
            if (answer.dataRetCode != 0 || answer.body == null) {
                Log.w(TAG, "register refused: " + answer.dataRetCode);
                return false;
            }
            StringListRecord record = new StringListRecord();
            record.readFrom(new WupInputStream(answer.body));
            if (record.values == null || record.values.isEmpty()
                    || record.values.get(0) == null || record.values.get(0).length() == 0) {
                return false;
            }
            guid = record.values.get(0);
            Log.i(TAG, "registered, guid " + guid);
            return true;
        } catch (Throwable t) {
            Log.w(TAG, "register failed: " + t);
            return false;
        }
    }

    /** Sends one request; retCode 0 ok, -1 network failure or bad answer, -2 server error code. */
    private void send(Request request) {
        int retCode;
        int dataRetCode = 0;
        try {
            // Runs on the sender thread; the guid in the frame is whatever register has stored by
            // then.
            Answer answer = exchange(request.seq, request.cmdId, request.body, request.timeoutMs);
            dataRetCode = answer.dataRetCode;
            // The response is filled even when dataRetCode is nonzero, as long as the answer has a
            // body.
            if (request.resp != null && answer.body != null && answer.body.length > 0) {
                request.resp.readFrom(new WupInputStream(answer.body));
            }
            // For example, dataRetCode 5 gives retCode -2 with 5 passed along, while a socket
            // timeout gives -1 with dataRetCode 0.
            retCode = dataRetCode == 0 ? 0 : -2;
        } catch (Throwable t) {
            Log.w(TAG, "cmd " + request.cmdId + " failed: " + t);
            retCode = -1;
        }
        // Callback exceptions are caught so they cannot escape run and end the sender thread,
        // which would leave later requests unsent.
        if (request.callback != null) {
            try {
                request.callback.onFinish(request.seq, request.cmdId, retCode, dataRetCode, request.resp);
            } catch (Throwable t) {
                Log.w(TAG, t);
            }
        }
    }

    /**
     * Performs one request/answer round trip on a fresh socket, closed in finally whatever
     * happens. Throws IOException for a missing or unresolved address, connect or read failures, a
     * frame length outside 0..MAX_FRAME, or an answer carrying another seq.
     */
    private Answer exchange(int seq, int cmdId, byte[] body, int timeoutMs) throws IOException {
        InetSocketAddress address = NetworkHelper.getServerAddress(settings.defaultPort);
        if (address == null) {
            throw new IOException("no server address");
        }
        // Checked before connecting, so an unresolved host fails with an UnknownHostException that
        // names it.
        if (address.isUnresolved()) {
            throw new UnknownHostException(address.getHostString());
        }
        Network network = NetworkHelper.getBoundNetwork();
        // Sockets from a bound Network's factory send their traffic over that network; otherwise
        // the default route is used.
        Socket socket = network != null ? network.getSocketFactory().createSocket() : new Socket();
        try {
            // A per-request timeout overrides both the connect and the read timeout. Zero falls
            // back to the settings, 15000 ms each by default.
            socket.connect(address, timeoutMs > 0 ? timeoutMs : settings.connectTimeoutMs);
            socket.setSoTimeout(timeoutMs > 0 ? timeoutMs : settings.readTimeoutMs);

            WupOutputStream head = new WupOutputStream();
            head.write(seq, 0);
            head.write(cmdId, 1);
            // These are tags 0-3 of the request record. A null guid or null body is written as an
            // empty value, so the record layout never changes.
            head.write(guid == null ? "" : guid, 2);
            head.write(body == null ? new byte[0] : body, 3);
            byte[] frame = head.toByteArray();
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // The length prefix counts only the wup record, not these 4 bytes.
            out.writeInt(frame.length);
            out.write(frame);
            out.flush();

            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            int length = in.readInt();
            if (length < 0 || length > MAX_FRAME) {
                throw new IOException("bad frame length " + length);
            }
            byte[] data = new byte[length];
            in.readFully(data);
            WupInputStream reader = new WupInputStream(data);
            // Matching seq keeps an answer from being taken as another request's.
            if (reader.read(0, 0, true) != seq) {
                throw new IOException("answer to another request");
            }
            reader.read(0, 1, true);
            Answer answer = new Answer();
            answer.dataRetCode = reader.read(0, 2, true);
            // Tag 3 is read as optional, so an answer without a body yields whatever the read
            // returns for an absent tag.
            answer.body = (byte[]) reader.read(new byte[0], 3, false);
            return answer;
        } catch (RuntimeException e) {
            throw new IOException("bad frame", e);
        } finally {
            socket.close();
        }
    }

    /** One queued request. */
    private static class Request {
        int seq;
        int cmdId;
        byte[] body;
        BaseResponse resp;
        ISharkCallBack callback;
        int timeoutMs;
    }

    /**
     * Decoded answer: the server's dataRetCode from tag 2 and its body from tag 3, which may be
     * null or empty.
     */
    private static class Answer {
        int dataRetCode;
        byte[] body;
    }
}
