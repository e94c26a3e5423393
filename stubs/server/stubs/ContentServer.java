package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's content servers (feed, notice, session token, schedule pages, streams
 * and thumbnails), which are not part of the app: one small HTTP server on 127.0.0.1 serving the
 * folder stubs/data. "{base}" in a text file becomes this server's address. The feed
 * /g2_v1.json is sent as the app reads it: Base64 of AES/CBC/NoPadding ciphertext (padded with
 * spaces) under the key and IV handed to the constructor. /reg answers with a fresh X-TOKEN
 * header, its name sent as written.
 */
public final class ContentServer {
    public static final String FEED = "/g2_v1.json";
    public static final String NOTICE = "/ntf/tv_g6/v1.txt";

    private final File dataDir;
    private final byte[] key;
    private final byte[] iv;
    private final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final ExecutorService workers = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "content-server");
        thread.setDaemon(true);
        return thread;
    });
    private ServerSocket socket;
    private String base;

    public ContentServer(File dataDir, String key, String iv) {
        this.dataDir = dataDir;
        this.key = key.getBytes(StandardCharsets.UTF_8);
        this.iv = iv.getBytes(StandardCharsets.UTF_8);
    }

    /** Starts on a free port of 127.0.0.1 and returns the base address, "http://127.0.0.1:port". */
    public String start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + socket.getLocalPort();
        workers.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    workers.execute(() -> answer(connection));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return base;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        workers.shutdownNow();
    }

    /** Serves body (before "{base}" and the feed encoding) at path instead of the data file. */
    public void put(String path, String body) {
        bodies.put(path, body);
    }

    /** Paths with query of the requests answered so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    private void answer(Socket connection) {
        try (Socket open = connection) {
            BufferedReader in = new BufferedReader(new InputStreamReader(open.getInputStream(), StandardCharsets.UTF_8));
            String[] requestLine = in.readLine().split(" ");
            while (!in.readLine().isEmpty()) {
                // request headers are not read
            }
            requests.add(requestLine[1]);
            String path = requestLine[1].split("\\?")[0];
            String headers = "";
            byte[] body;
            int status = 200;
            String text = bodies.get(path);
            File file = new File(dataDir, path);
            if (path.equals("/reg")) {
                headers = "X-TOKEN: " + UUID.randomUUID() + "\r\n";
                body = "OK".getBytes(StandardCharsets.UTF_8);
            } else if (text == null && (path.contains("..") || !file.isFile())) {
                status = 404;
                body = "Not found".getBytes(StandardCharsets.UTF_8);
            } else if (text == null && path.endsWith(".png")) {
                headers = "Content-Type: image/png\r\n";
                body = Files.readAllBytes(file.toPath());
            } else {
                if (text == null) {
                    text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
                text = text.replace("{base}", base);
                body = path.equals(FEED) ? encode(text) : text.getBytes(StandardCharsets.UTF_8);
                headers = "Content-Type: " + (path.endsWith(".html") ? "text/html" : "text/plain")
                        + "; charset=utf-8\r\n";
            }
            OutputStream out = open.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n" + headers
                    + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // a broken connection ends that request only
        }
    }

    private byte[] encode(String text) throws IOException {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        java.util.Arrays.fill(padded, (byte) ' ');
        System.arraycopy(plain, 0, padded, 0, plain.length);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return Base64.getEncoder().encode(cipher.doFinal(padded));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
