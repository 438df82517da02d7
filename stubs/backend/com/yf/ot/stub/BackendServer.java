// Stand-in for the app's backend (used by tests and local runs); it is not part of the app.
package com.yf.ot.stub;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The backend stand-in: a small HTTP/1.1 server on 127.0.0.1 that the app reaches through the JVM's
 * proxy setting. It routes on the path only: {@code /v1/api/...} goes to {@link Backend} (a JSON
 * envelope, always HTTP 200), {@code POST /} takes Qiniu-style multipart uploads, and {@code GET /<key>}
 * on an image/page/download host serves uploaded files and the images, pages and APK the seed names.
 *
 * <p>It reads requests itself instead of using {@code com.sun.net.httpserver}: that server answers 400
 * to the app's request lines, whose query carries literal braces ({@code network_type={type}}).
 *
 * <p>State is in memory. The objects returned by {@link #state()}, {@link #servant} and {@link #order}
 * are live: lock {@code state()} while changing them.
 */
public final class BackendServer {

    /** Hosts that answer only API calls; every other host serves files. */
    static final Set<String> API_HOSTS = new HashSet<String>(Arrays.asList(
            "api.servicehub.example", "tomahawk.api.servicehub.example", "api.service.example", "orders.service.example"));
    private static final int MAX_BODY = 32 * 1024 * 1024;

    private final Backend backend = new Backend();
    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private final Map<String, byte[]> generated = new ConcurrentHashMap<String, byte[]>();
    private volatile boolean stopped;

    private BackendServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        pool.execute(this::acceptLoop);
    }

    // ------------------------------------------------------------------ public API for tests

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port), with the state loaded from seed.json. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        pool.shutdownNow();
    }

    /** The last SMS/voice code issued for this mobile, or null. */
    public String lastCode(String mobile) {
        synchronized (backend.db) {
            return backend.lastCodes.get(mobile);
        }
    }

    /** Whether the Zhima certification query answers passed (default false). */
    public void setCertificationPassed(boolean passed) {
        backend.certificationPassed = passed;
    }

    /** Payment stand-in: the order's pending charges become paid. False if there was none. */
    public boolean markPaid(String orderId) {
        synchronized (backend.db) {
            return backend.markPaid(orderId);
        }
    }

    /** The servant record (live; the same keys as UserInfo), or null. */
    public JSONObject servant(String mobile) {
        synchronized (backend.db) {
            return backend.servantByMobile(mobile);
        }
    }

    /** The stored order (live), or null. getOrder renders it with derived fields. */
    public JSONObject order(String orderId) {
        synchronized (backend.db) {
            try {
                return backend.order(orderId);
            } catch (Backend.Refusal e) {
                return null;
            }
        }
    }

    /** The whole state (live): servants, orders, flows, notifies, uploads, positions, cids, feedback… */
    public JSONObject state() {
        return backend.db;
    }

    /** Starts on the port given (default 8089) and prints it. */
    public static void main(String[] args) {
        System.setProperty("java.awt.headless", "true");
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("[backend] listening on 127.0.0.1:" + server.port() + " (" + server.backend.routeCount()
                + " API paths); use it as the HTTP proxy");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        try {
            Thread.currentThread().join(); // serve until the process is stopped
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static final class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(int status, JSONObject body) {
            return new Response(status, "application/json;charset=UTF-8",
                    com.alibaba.fastjson.JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect)
                            .getBytes(StandardCharsets.UTF_8));
        }
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket socket = serverSocket.accept();
                open.add(socket);
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!stopped) {
                    e.printStackTrace();
                }
            } catch (RuntimeException e) {
                return; // pool shut down
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            while (!stopped) {
                String line = readLine(in);
                if (line == null) {
                    return;
                }
                if (line.isEmpty()) {
                    continue;
                }
                String[] parts = line.split(" ");
                Map<String, String> headers = new HashMap<String, String>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                    }
                }
                if (parts.length == 3 && "CONNECT".equals(parts[0])) {
                    // An https URL: answer the tunnel, then speak TLS with the certificate of TLS_STORE.
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket tls = (SSLSocket) tls().getSocketFactory().createSocket(socket, null, socket.getPort(), true);
                    tls.setUseClientMode(false);
                    serve(tls);
                    return;
                }
                if (parts.length != 3) {
                    write(out, new Response(400, "text/plain", new byte[0]), false, true);
                    return;
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                Response response;
                try {
                    response = respond(parts[0], parts[1], headers, body);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    response = new Response(500, "text/plain", "internal error".getBytes(StandardCharsets.UTF_8));
                }
                String connection = headers.containsKey("connection") ? headers.get("connection") : headers.get("proxy-connection");
                boolean close = "close".equalsIgnoreCase(connection)
                        || ("HTTP/1.0".equals(parts[2]) && !"keep-alive".equalsIgnoreCase(connection));
                write(out, response, "HEAD".equals(parts[0]), close);
                if (close) {
                    return;
                }
            }
        } catch (SocketException ignored) {
            // closed by the peer or by stop()
        } catch (IOException e) {
            // a broken or idle connection
        } finally {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Keystore beside seed.json (on the classpath) whose certificate names the https hosts (upload, two API hosts); tests trust it. */
    public static final String TLS_STORE = "stub-tls.p12";
    public static final String TLS_PASSWORD = "stubtls";
    private static SSLContext tlsContext;

    private static synchronized SSLContext tls() throws IOException {
        if (tlsContext == null) {
            try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(TLS_STORE)) {
                if (in == null) {
                    throw new IOException(TLS_STORE + " is not on the classpath");
                }
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(in, TLS_PASSWORD.toCharArray());
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(store, TLS_PASSWORD.toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keys.getKeyManagers(), null, null);
                tlsContext = context;
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return tlsContext;
    }

    private static void write(OutputStream out, Response r, boolean head, boolean close) throws IOException {
        StringBuilder h = new StringBuilder();
        h.append("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
        h.append("Content-Type: ").append(r.type).append("\r\n");
        h.append("Content-Length: ").append(r.body.length).append("\r\n");
        h.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(h.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            out.write(r.body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 501: return "Not Implemented";
            default: return "Error";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (line.size() > 65536) {
                throw new IOException("line too long");
            }
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        String s = new String(line.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    throw new IOException("truncated chunk");
                }
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
                if (size == 0) {
                    for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                        // trailers are ignored
                    }
                    return body.toByteArray();
                }
                if (body.size() + size > MAX_BODY) {
                    throw new IOException("body too large");
                }
                body.write(readFully(in, size));
                readLine(in);
            }
        }
        String length = headers.get("content-length");
        if (length == null) {
            return new byte[0];
        }
        int n = Integer.parseInt(length.trim());
        if (n < 0 || n > MAX_BODY) {
            throw new IOException("bad content length");
        }
        return readFully(in, n);
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                throw new IOException("truncated body");
            }
            off += r;
        }
        return buf;
    }

    static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int r = in.read(buf); r >= 0; r = in.read(buf)) {
                out.write(buf, 0, r);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ------------------------------------------------------------------ routing

    private Response respond(String method, String target, Map<String, String> headers, byte[] body) {
        String host = headers.get("host");
        String path = target;
        int scheme = target.indexOf("://");
        if (scheme > 0 && !target.startsWith("/")) {
            String rest = target.substring(scheme + 3);
            int slash = rest.indexOf('/');
            if (host == null) {
                host = slash < 0 ? rest : rest.substring(0, slash);
            }
            path = slash < 0 ? "/" : rest.substring(slash);
        }
        for (char cut : new char[]{'#', '?'}) {
            int i = path.indexOf(cut);
            if (i >= 0) {
                path = path.substring(0, i);
            }
        }
        path = percentDecode(path);
        host = host == null ? "" : host.toLowerCase(Locale.ROOT).replaceAll(":\\d+$", "");

        if (path.startsWith("/v1/api/")) {
            if (!backend.hasRoute(path)) {
                System.err.println("[backend] no such API path: " + path);
                JSONObject missing = new JSONObject(true);
                missing.put("code", 0);
                missing.put("msg", "接口不存在：" + path);
                return Response.json(200, missing);
            }
            return Response.json(200, backend.call(path, new String(body, StandardCharsets.UTF_8)));
        }
        if ("POST".equals(method) && "/".equals(path)) {
            return upload(headers.get("content-type"), body);
        }
        if (("GET".equals(method) || "HEAD".equals(method)) && !API_HOSTS.contains(host)) {
            Response file = file(path.substring(1));
            if (file != null) {
                return file;
            }
        }
        return new Response("GET".equals(method) || "HEAD".equals(method) ? 404 : 405, "text/plain",
                "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String percentDecode(String s) {
        if (s.indexOf('%') < 0) {
            return s;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                try {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException ignored) {
                    // not an escape
                }
            }
            byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ uploads and files

    /** Qiniu-style form upload: parts key, token and file; answers {"hash","key"} or an error. */
    private Response upload(String contentType, byte[] body) {
        Map<String, String> fields = new HashMap<String, String>();
        byte[][] file = new byte[1][];
        String[] fileType = new String[1];
        if (!parseMultipart(contentType, body, fields, file, fileType)) {
            return error(400, "multipart/form-data expected");
        }
        String key = fields.get("key");
        // The hash here is the plain SHA-1 of the file as lowercase hex, unlike Qiniu, whose
        // upload response gives its own etag: a prefix byte plus the SHA-1, in URL-safe Base64,
        // with a different scheme for large files.
        String hash = file[0] == null ? null : sha1(file[0]);
        String problem;
        synchronized (backend.db) {
            problem = backend.acceptUpload(key, fields.get("token"), file[0], mediaType(fileType[0], file[0]), hash);
        }
        if (problem != null) {
            return error("bad token".equals(problem) ? 401 : 400, problem);
        }
        JSONObject ok = new JSONObject(true);
        ok.put("hash", hash);
        ok.put("key", key);
        return Response.json(200, ok);
    }

    private static Response error(int status, String message) {
        JSONObject e = new JSONObject(true);
        e.put("error", message);
        return Response.json(status, e);
    }

    private static boolean parseMultipart(String contentType, byte[] body, Map<String, String> fields,
                                          byte[][] file, String[] fileType) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            return false;
        }
        String boundary = null;
        for (String param : contentType.split(";")) {
            param = param.trim();
            if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = param.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return false;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            return false;
        }
        pos += delimiter.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            pos += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headersEnd < 0) {
                return false;
            }
            String partHeaders = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int dataEnd = indexOf(body, next, dataStart);
            if (dataEnd < 0) {
                return false;
            }
            String name = null;
            String type = null;
            boolean isFile = false;
            for (String h : partHeaders.split("\r\n")) {
                String lower = h.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = param(h, "name");
                    isFile = param(h, "filename") != null;
                } else if (lower.startsWith("content-type:")) {
                    type = h.substring(h.indexOf(':') + 1).trim();
                }
            }
            byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);
            if ("file".equals(name) || (isFile && file[0] == null)) {
                file[0] = data;
                fileType[0] = type;
            } else if (name != null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = dataEnd + next.length;
        }
        return true;
    }

    private static String param(String header, String name) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String mediaType(String declared, byte[] data) {
        if (data != null && data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data != null && data.length > 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xD8) {
            return "image/jpeg";
        }
        if (declared == null || declared.isEmpty() || declared.contains("*")) {
            return "application/octet-stream";
        }
        return declared;
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An uploaded file, or a file the data names (generated on first use), or null. */
    private Response file(String key) {
        String kind;
        synchronized (backend.db) {
            byte[] uploaded = backend.files.get(key);
            if (uploaded != null) {
                return new Response(200, backend.fileTypes.get(key), uploaded);
            }
            kind = backend.named.get(key);
        }
        if (kind == null) {
            return null;
        }
        if ("png".equals(kind)) {
            return new Response(200, "image/png", generated.computeIfAbsent(key, BackendServer::png));
        }
        if ("apk".equals(kind)) {
            return new Response(200, "application/vnd.android.package-archive", apk());
        }
        String title = kind.substring("html:".length());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + key + "</p></body></html>";
        return new Response(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A small PNG whose colour depends on the key. */
    static byte[] png(String key) {
        System.setProperty("java.awt.headless", "true");
        int rgb = 0x404040 | (key.hashCode() & 0xbfbfbf);
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 48, 48);
        g.setColor(Color.WHITE);
        g.drawRect(4, 4, 39, 39);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static volatile byte[] apk;

    /** The bytes served for the APK the version entry names: a small zip, not an installable app. */
    static byte[] apk() {
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write("Stand-in download for com.yf.ot 1.0.0\n".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            apk = out.toByteArray();
        }
        return apk;
    }
}
