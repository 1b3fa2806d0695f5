// Stand-in for the outside web (Discord's CDN, GitHub releases, video pages): a static file server over a folder.
// HTTPS serves <root>/<Host header>/<path> with the certificate made at build time; plain HTTP serves <root>/<path>.
package stubweb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class WebServer implements AutoCloseable {
    private static final Map<String, String> TYPES = Map.of("wav", "audio/wav", "mp3", "audio/mpeg", "json", "application/json",
            "rss", "application/rss+xml", "xml", "application/rss+xml", "zip", "application/zip", "html", "text/html");

    private final Path root;
    private final HttpsServer https;
    private final HttpServer http;

    private WebServer(Path root, int httpsPort, int httpPort) throws Exception {
        this.root = root.toAbsolutePath().normalize();
        // Binds to loopback only, so it is reachable from this machine alone.
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        // The Host header, with its port stripped, picks the subfolder, so one server stands in
        // for every host.
        https.createContext("/", ex -> serve(ex, ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "")));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", ex -> serve(ex, ""));
        for (HttpServer server : new HttpServer[] {https, http}) {
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /** Port 0 takes any free port. */
    public static WebServer start(Path root, int httpsPort, int httpPort) throws IOException {
        try {
            return new WebServer(root, httpsPort, httpPort);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    @Override
    public void close() {
        https.stop(0);
        http.stop(0);
    }

    private static SSLContext sslContext() throws Exception {
        // Unlike a real host's certificate, this one comes from a local PKCS12 keystore, set by
        // the stubweb.keystore property or found beside the code as server.p12.
        String store = System.getProperty("stubweb.keystore");
        Path path = store != null ? Path.of(store)
                : Path.of(WebServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().resolve("server.p12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(path)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void serve(HttpExchange ex, String host) throws IOException {
        Path file = root.resolve(host).resolve(ex.getRequestURI().getPath().substring(1)).normalize();
        boolean found = file.startsWith(root) && Files.isRegularFile(file);
        System.out.println("[web] " + ex.getRequestMethod() + " " + host + ex.getRequestURI() + " -> " + (found ? 200 : 404));
        if (!found) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String name = file.getFileName().toString();
        ex.getResponseHeaders().set("Content-Type", TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1), "application/octet-stream"));
        ex.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(Files.getLastModifiedTime(file).toInstant().atZone(ZoneOffset.UTC)));
        boolean head = ex.getRequestMethod().equals("HEAD");
        // Any found file gets a full 200 with its whole length: Range headers are ignored, and
        // every method but HEAD gets the body.
        ex.sendResponseHeaders(200, head ? -1 : Files.size(file));
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                Files.copy(file, out);
            } catch (IOException e) {
                // The client hung up before the end (FFmpeg stopped, a download cancelled).
            }
        }
        ex.close();
    }

    /** Arguments: the folder to serve, then the plain-HTTP port (8080 when left out). HTTPS is on 443. */
    public static void main(String[] args) throws IOException {
        WebServer server = start(Path.of(args[0]), 443, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("[web] serving " + server.root + ": https on " + server.httpsPort() + ", http on " + server.httpPort());
    }
}
