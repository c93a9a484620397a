/*
 * Each accepted shark connection runs on a pooled daemon thread. It reads a single length-prefixed
 * frame, rejects lengths below 0 or above 16 MiB, answers once and closes the socket. handle()
 * decodes the body with parse() and logs it through record() as a "cmd:<n> <text>" line, which
 * requests() copies out. For an unknown command or an undecodable body it sets dataRetCode to -1,
 * for a 3515 sign mismatch to 1, and in both cases sends no body. Registration (cmd 1) keeps one
 * guid for each imeiHash|androidIdHash pair.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import tmsdk.common.dual.tcc.TccCryptor;
import welnovik.common.gourd.config.GourdItem;
import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;
import welnovik.internal.CloudPuller;
import welnovik.internal.CodeRecord;
import welnovik.internal.ConchData;
import welnovik.internal.ConchRequest;
import welnovik.internal.ConchUploadRequest;
import welnovik.internal.HeaderInfo;
import welnovik.internal.ItemListRecord;
import welnovik.internal.ItemListStruct;
import welnovik.internal.ListResponse;
import welnovik.internal.LoginRequest;
import welnovik.internal.PhoneVerifyRequest;
import welnovik.internal.RecordBatch;
import welnovik.internal.ReportRequest;
import welnovik.internal.ResponseData;
import welnovik.internal.SignParams;
import welnovik.internal.SignRequest;
import welnovik.internal.SignResponse;
import welnovik.internal.StatRequest;
import welnovik.internal.StatusRecord;
import welnovik.internal.StringListRecord;
import welnovik.internal.ValidateResponse;

/**
 * Stands in for the SDK vendor's server, which can't be had here. Loopback only.
 * Shark side (TCP): frames of a 4-byte big-endian length and a wup record (request tag0 seq,
 * tag1 cmdId, tag2 guid, tag3 body; answer tag0 seq, tag1 cmdId, tag2 dataRetCode, tag3 body).
 * Each request is decoded with the SDK's own wire structs, printed as one line and answered from
 * the Properties given at start:
 *   card.<imsi or phone>=<1|0>,<productId>,<phone>      order check table (cmd 1156)
 *   conch.<n>=<code>|v1,v2,...                         command list handed out by cmd 11, seq n
 *   gourd.<id>=status,runType,operateType,expiredTime,priority   items for cmd 2001
 *   secret=<HMAC secret for 1157/3515> (random if absent)
 *   ip.key=<key the SDK encrypts IP reports with>
 *   files.dir=<directory served as GET /files/<name>>
 * HTTP(S) side: GET /files/<name>; POST {"data": hex} of an IP report, decrypted and kept.
 * Run: main(properties file, shark port).
 */
public class StandInServer {
    private static final int MAX_FRAME = 16 * 1024 * 1024;
    private static final Pattern DATA = Pattern.compile("\"data\"\\s*:\\s*\"([0-9A-Fa-f]*)\"");

    private final Properties data;
    private final String secret;
    private final TreeMap<Integer, String> conchList = new TreeMap<Integer, String>();
    private final TreeMap<Integer, String> gourdItems = new TreeMap<Integer, String>();
    private final Map<String, String> guids = new ConcurrentHashMap<String, String>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> ipReports = Collections.synchronizedList(new ArrayList<String>());
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-conn");
        t.setDaemon(true);
        return t;
    });

    private ServerSocket sharkSocket;
    private HttpServer httpServer;
    private HttpsServer httpsServer;
    private KeyStore keyStore;
    private char[] keyPassword;

    public StandInServer(Properties data) {
        this.data = data == null ? new Properties() : data;
        String s = this.data.getProperty("secret");
        if (s == null || s.isEmpty()) {
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            s = hex(random);
        }
        secret = s;
        for (String key : this.data.stringPropertyNames()) {
            if (key.startsWith("conch.")) {
                conchList.put(Integer.valueOf(key.substring(6).trim()), this.data.getProperty(key));
            } else if (key.startsWith("gourd.")) {
                gourdItems.put(Integer.valueOf(key.substring(6).trim()), this.data.getProperty(key));
            }
        }
    }

    /** Starts the shark side on an ephemeral loopback port and returns it. */
    public int start() {
        return start(0);
    }

    public synchronized int start(int port) {
        try {
            sharkSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final ServerSocket server = sharkSocket;
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket socket = server.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "standin-shark");
        accept.setDaemon(true);
        accept.start();
        return sharkSocket.getLocalPort();
    }

    /** Starts the HTTP (or HTTPS) side on an ephemeral loopback port and returns it. */
    public synchronized int startHttp(boolean https) {
        try {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
            HttpServer server;
            if (https) {
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore(), keyPassword);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), null, null);
                httpsServer = HttpsServer.create(address, 0);
                httpsServer.setHttpsConfigurator(new HttpsConfigurator(context));
                server = httpsServer;
            } else {
                httpServer = HttpServer.create(address, 0);
                server = httpServer;
            }
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serveHttp(exchange);
                }
            });
            server.setExecutor(pool);
            server.start();
            return server.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A client SSLContext that trusts only this server's key. */
    public SSLContext clientContext() {
        try {
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            trust.setCertificateEntry("standin", keyStore().getCertificate("standin"));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void stop() {
        try {
            if (sharkSocket != null) {
                sharkSocket.close();
            }
        } catch (IOException e) {
            // already closed
        }
        if (httpServer != null) {
            httpServer.stop(0);
        }
        if (httpsServer != null) {
            httpsServer.stop(0);
        }
        pool.shutdownNow();
    }

    /** "cmd:<n> <short text>" per shark request, in arrival order (a copy). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** The guids handed out so far, one per device. */
    public Collection<String> guids() {
        return new ArrayList<String>(guids.values());
    }

    /** Decrypted texts of the IP reports received (a copy). */
    public List<String> ipReports() {
        synchronized (ipReports) {
            return new ArrayList<String>(ipReports);
        }
    }

    // ---- shark side

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            int length = in.readInt();
            if (length < 0 || length > MAX_FRAME) {
                throw new IOException("bad frame length " + length);
            }
            byte[] frame = new byte[length];
            in.readFully(frame);
            WupInputStream reader = new WupInputStream(frame);
            int seq = reader.read(0, 0, true);
            int cmd = reader.read(0, 1, true);
            reader.readString(2, false);
            byte[] body = (byte[]) reader.read(new byte[0], 3, false);

            int[] code = new int[1];
            BaseResponse answer = handle(cmd, body, code);

            WupOutputStream writer = new WupOutputStream();
            writer.write(seq, 0);
            writer.write(cmd, 1);
            writer.write(code[0], 2);
            if (answer != null) {
                writer.write(answer.toByteArray(), 3);
            }
            byte[] reply = writer.toByteArray();
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            out.writeInt(reply.length);
            out.write(reply);
            out.flush();
        } catch (Exception e) {
            System.out.println("[standin] bad shark frame: " + e);
        }
    }

    /** Answers one command; code[0] gets the dataRetCode. */
    private BaseResponse handle(int cmd, byte[] body, int[] code) throws Exception {
        BaseResponse request;
        BaseResponse answer = null;
        long now = System.currentTimeMillis();
        switch (cmd) {
            case 1: {
                HeaderInfo header = parse(body, new HeaderInfo());
                request = header;
                if (header != null) {
                    String device = header.imeiHash + "|" + header.androidIdHash;
                    String guid = guids.computeIfAbsent(device,
                            k -> UUID.randomUUID().toString().replace("-", ""));
                    StringListRecord record = new StringListRecord();
                    record.values = new ArrayList<String>();
                    record.values.add(guid);
                    answer = record;
                }
                break;
            }
            case 11: {
                request = parse(body, new ConchRequest());
                answer = conchAnswer(now);
                break;
            }
            case 13:
                request = parse(body, new RecordBatch());
                answer = new CodeRecord();
                break;
            case 21:
                request = parse(body, new ItemListStruct());
                answer = new StatusRecord();
                break;
            case 1156: {
                PhoneVerifyRequest check = parse(body, new PhoneVerifyRequest());
                request = check;
                if (check != null) {
                    answer = checkCard(check, now);
                }
                break;
            }
            case 1157: {
                SignRequest sign = parse(body, new SignRequest());
                request = sign;
                if (sign != null) {
                    SignResponse response = new SignResponse();
                    response.time = now;
                    response.sign = hmac(sign.account + "|" + now);
                    answer = response;
                }
                break;
            }
            case 3515: {
                LoginRequest login = parse(body, new LoginRequest());
                SignParams params = login == null ? null : parse(login.loginInfo, new SignParams());
                request = params != null ? params : login;
                if (params != null && params.sign != null
                        && params.sign.equals(hmac(params.account + "|" + params.time))) {
                    ValidateResponse response = new ValidateResponse();
                    response.time = now;
                    response.token = UUID.randomUUID().toString().replace("-", "");
                    answer = response;
                } else if (login != null) {
                    code[0] = 1;
                    record(cmd, request, "sign mismatch");
                    return null;
                }
                break;
            }
            case 2001: {
                request = parse(body, new CodeRecord());
                CloudPuller.ItemList list = new CloudPuller.ItemList();
                list.items = new ArrayList();
                for (Map.Entry<Integer, String> e : gourdItems.entrySet()) {
                    String[] f = e.getValue().split(",");
                    GourdItem item = new GourdItem();
                    item.id = e.getKey();
                    item.status = Integer.parseInt(f[0].trim());
                    item.runType = Integer.parseInt(f[1].trim());
                    item.operateType = Integer.parseInt(f[2].trim());
                    item.expiredTime = Long.parseLong(f[3].trim());
                    item.priority = Integer.parseInt(f[4].trim());
                    list.items.add(item);
                }
                answer = list;
                break;
            }
            case 3651: {
                // Statistics (StatRequest) and conch uploads (ConchUploadRequest) share 3651.
                request = parse(body, new StatRequest());
                if (request == null) {
                    request = parse(body, new ConchUploadRequest());
                }
                answer = new CodeRecord();
                break;
            }
            case 4060:
                request = parse(body, new ReportRequest());
                answer = new CodeRecord();
                break;
            default:
                code[0] = -1;
                record(cmd, null, "unknown command");
                return null;
        }
        if (request == null) {
            code[0] = -1;
            record(cmd, null, "undecodable body (" + (body == null ? 0 : body.length) + " bytes)");
            return null;
        }
        record(cmd, request, null);
        return answer;
    }

    private ListResponse conchAnswer(long now) {
        ItemListRecord batch = new ItemListRecord();
        batch.startTime = now;
        batch.endTime = now + 24L * 3600 * 1000;
        batch.items = new ArrayList();
        for (Map.Entry<Integer, String> e : conchList.entrySet()) {
            String entry = e.getValue();
            int bar = entry.indexOf('|');
            ConchData conch = new ConchData();
            conch.code = Integer.parseInt((bar < 0 ? entry : entry.substring(0, bar)).trim());
            conch.seq = e.getKey();
            String values = bar < 0 ? "" : entry.substring(bar + 1);
            // A command without values carries no payload.
            if (!values.isEmpty()) {
                StringListRecord list = new StringListRecord();
                list.values = new ArrayList<String>();
                for (String v : values.split(",", -1)) {
                    list.values.add(v.trim());
                }
                conch.payload = list.toByteArray();
            }
            batch.items.add(conch);
        }
        ListResponse response = new ListResponse();
        response.items = new ArrayList();
        response.items.add(batch);
        return response;
    }

    /** Card table lookup by imsi, then by phone: "<1|0>,<productId>,<phone>". */
    private ResponseData checkCard(PhoneVerifyRequest check, long now) {
        String entry = null;
        if (check.imsi != null && !check.imsi.isEmpty()) {
            entry = data.getProperty("card." + check.imsi);
        }
        if (entry == null && check.phoneNumber != null && !check.phoneNumber.isEmpty()) {
            entry = data.getProperty("card." + check.phoneNumber);
        }
        String phone = check.phoneNumber == null ? "" : check.phoneNumber;
        ResponseData response = new ResponseData();
        response.timeStamp = now;
        if (entry == null) {
            response.ret = 1;
            response.data = "";
            response.keyData = phone;
            return response;
        }
        String[] f = entry.split(",", -1);
        response.ret = 0;
        response.data = f[0].trim() + "," + (f.length > 1 ? f[1].trim() : "0");
        response.keyData = f.length > 2 && !f[2].trim().isEmpty() ? f[2].trim() : phone;
        return response;
    }

    /** Decodes body into a fresh template; an empty body gives the defaults, bad data null. */
    private static <T extends BaseResponse> T parse(byte[] body, T template) {
        try {
            T struct = (T) template.newInit();
            struct.readFrom(new WupInputStream(body == null ? new byte[0] : body));
            return struct;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void record(int cmd, Object request, String note) {
        String text = (request == null ? "" : show(request)) + (note == null ? "" : " " + note);
        String line = "cmd:" + cmd + " " + text.trim();
        requests.add(line);
        System.out.println("[standin] " + line);
    }

    /** Short text of a struct's public fields, nested structs and lists included. */
    private static String show(Object value) {
        if (value instanceof BaseResponse) {
            StringBuilder sb = new StringBuilder(value.getClass().getSimpleName()).append('{');
            boolean first = true;
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                try {
                    sb.append(f.getName()).append('=').append(show(f.get(value)));
                } catch (IllegalAccessException e) {
                    sb.append(f.getName()).append("=?");
                }
            }
            return sb.append('}').toString();
        }
        if (value instanceof byte[]) {
            return ((byte[]) value).length + " bytes";
        }
        if (value instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (Collection) value) {
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(show(o));
            }
            return sb.append(']').toString();
        }
        return String.valueOf(value);
    }

    private String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- HTTP side

    private void serveHttp(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(method) && path.startsWith("/files/")) {
                String name = path.substring(7);
                String dir = data.getProperty("files.dir");
                File file = dir == null ? null : new File(dir, name);
                if (file == null || name.isEmpty() || name.contains("/") || name.contains("..")
                        || !file.isFile()) {
                    System.out.println("[standin] GET " + path + " -> 404");
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                System.out.println("[standin] GET " + path + " -> " + file.length() + " bytes");
                exchange.sendResponseHeaders(200, file.length());
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = exchange.getResponseBody()) {
                    in.transferTo(out);
                }
            } else if ("POST".equals(method)) {
                String body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                String text = decryptReport(body);
                System.out.println("[standin] POST " + path + " ip report: " + text);
                if (text == null) {
                    exchange.sendResponseHeaders(400, -1);
                    return;
                }
                ipReports.add(text);
                byte[] ok = "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, ok.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(ok);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    /** {"data": hex} -> plain text, or null when it can't be read. */
    private String decryptReport(String body) {
        Matcher m = DATA.matcher(body);
        String key = data.getProperty("ip.key");
        if (!m.find() || key == null) {
            return null;
        }
        String hex = m.group(1);
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        byte[] plain = TccCryptor.decrypt(bytes, key.getBytes());
        return plain == null ? null : new String(plain);
    }

    /** The HTTPS key pair, made once with the JDK's keytool into a temporary keystore. */
    private synchronized KeyStore keyStore() throws Exception {
        if (keyStore != null) {
            return keyStore;
        }
        byte[] random = new byte[12];
        new SecureRandom().nextBytes(random);
        keyPassword = hex(random).toCharArray();
        File dir = Files.createTempDirectory("standin").toFile();
        File file = new File(dir, "standin.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:" + loopback,
                "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(keyPassword), "-keypass", new String(keyPassword))
                .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, keyPassword);
        }
        file.delete();
        dir.delete();
        keyStore = store;
        return store;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** args: [properties file] [shark port, 0 = ephemeral]. Runs until killed. */
    public static void main(String[] args) throws Exception {
        Properties props = new Properties();
        if (args.length > 0) {
            try (Reader reader = Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)) {
                props.load(reader);
            }
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StandInServer server = new StandInServer(props);
        System.out.println("shark port " + server.start(port));
        System.out.println("http port " + server.startHttp(false));
        System.out.println("https port " + server.startHttp(true));
        Thread.currentThread().join();
    }
}
