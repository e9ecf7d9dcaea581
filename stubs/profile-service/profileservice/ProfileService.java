// Stand-in for the profile service: a small HTTP server on 127.0.0.1 that answers ProfileLoader's
// look-ups for the user names it is given, and serves their small and big photos.
package profileservice;

import com.google.gson.Gson;
import com.quarivio.instabigprofile.ApiConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;

public class ProfileService {

    private static final int BIG_WIDTH = 300;
    private static final int BIG_HEIGHT = 200;
    private static final int SMALL_SIZE = 150;

    private final HttpServer server;
    private final List<String> users;

    private ProfileService(List<String> users) throws IOException {
        this.users = users;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port that knows the given user names. */
    public static ProfileService start(String... users) throws IOException {
        return new ProfileService(Arrays.asList(users));
    }

    /** The address to use as ApiConstants.urlPrefix. */
    public String urlPrefix() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private String photoPrefix() {
        return urlPrefix() + "photo/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String target = exchange.getRequestURI().getRawPath();
        if (exchange.getRequestURI().getRawQuery() != null) {
            target += "?" + exchange.getRequestURI().getRawQuery();
        }
        for (String user : users) {
            if (target.equals(requestTarget(urlPrefix() + user + ApiConstants.urlSuffix))) {
                String smallPhoto = photoPrefix() + ApiConstants.partToStrip + user + ".jpg";
                String body = new Gson().toJson(Collections.singletonMap(ApiConstants.objectKey,
                        Collections.singletonMap(ApiConstants.valueKey, smallPhoto)));
                send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (target.equals(requestTarget(photoPrefix() + ApiConstants.partToStrip + user + ".jpg"))) {
                send(exchange, 200, "image/jpeg", jpeg(user, SMALL_SIZE, SMALL_SIZE));
                return;
            }
            if (target.equals(requestTarget(photoPrefix() + user + ".jpg"))) {
                send(exchange, 200, "image/jpeg", jpeg(user, BIG_WIDTH, BIG_HEIGHT));
                return;
            }
        }
        send(exchange, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    /** The path and query that a client sends for the given address. */
    private static String requestTarget(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String query = httpUrl.encodedQuery();
        return httpUrl.encodedPath() + (query == null ? "" : "?" + query);
    }

    /** A photo of one solid colour, taken from the user name. */
    private static byte[] jpeg(String user, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(Color.HSBtoRGB((user.hashCode() & 0xFF) / 255f, 0.7f, 0.8f)));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
