// Stand-in for the app's book server, which can't be had here: a small working replacement on the
// JDK's HTTPS server, with the test certificate of books.p12 (for books.example). It answers the
// two calls that SplashScreen posts (action=sc_new for the key and the pages folder, action=
// check_bytes for the page list) and serves the page files of its pages folder. stubs/hosts
// points the server's host name at this machine.
// Start: java stubs/bookserver/BookServer.java [pages folder] [port]
// Its clients trust the certificate with -Djavax.net.ssl.trustStore=stubs/bookserver/books.p12.
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BookServer {
    public static final String PROCESS_PATH = "/admin/urdu_graphical_books/urdu_gaphic_books_process.php";
    public static final String PAGES_PATH = "/pages/";
    private static final String KEY_STORE = "stubs/bookserver/books.p12";
    private static final char[] KEY_STORE_PASSWORD = "bookserver".toCharArray();

    private final HttpsServer server;
    private final File pagesFolder;
    private final String key;

    public BookServer(File pagesFolder, int port) throws IOException {
        this.pagesFolder = pagesFolder;
        key = UUID.randomUUID().toString();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext(PROCESS_PATH, this::process);
        server.createContext(PAGES_PATH, this::page);
        server.start();
    }

    /** TLS with the key and certificate of KEY_STORE. */
    private static SSLContext tls() throws IOException {
        try (FileInputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, KEY_STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The page files, in name order: page 1 first. */
    private File[] pageFiles() {
        File[] files = pagesFolder.listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private void process(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "method not allowed");
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        String action = form.getOrDefault("action", "");
        if (action.equals("sc_new")) {
            String folder = "https://" + exchange.getRequestHeaders().getFirst("Host") + PAGES_PATH;
            send(exchange, 200, "[{\"enkey\":\"" + key + "\",\"bpf\":\"" + folder + "\"}]");
        } else if (action.equals("check_bytes")) {
            StringBuilder json = new StringBuilder("[");
            File[] files = pageFiles();
            for (int i = 0; i < files.length; i++) {
                json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1)
                        .append("\",\"fileName\":\"").append(files[i].getName())
                        .append("\",\"fileSize\":\"").append(files[i].length()).append("\"}");
            }
            send(exchange, 200, json.append("]").toString());
        } else {
            send(exchange, 400, "unknown action");
        }
    }

    private void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PAGES_PATH.length());
        for (File file : pageFiles()) {
            if (file.getName().equals(name)) {
                byte[] bytes = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
        }
        send(exchange, 404, "no such page");
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        File pages = new File(args.length > 0 ? args[0] : "stubs/bookserver/pages");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        new BookServer(pages, port);
        System.out.println("Book server stand-in on 127.0.0.1:" + port + ", pages from " + pages);
    }
}
