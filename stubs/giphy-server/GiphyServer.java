/*
 * Stand-in for the Giphy API server (a server this machine cannot reach): a small working
 * replacement that the app's Giphy SDK client talks to. It serves trending and search
 * (q, limit, offset) in the JSON shape the SDK parses, built from the GIF files in a folder
 * (a search matches file names), and the files themselves: original, fixed width (200 px) and
 * still (first frame at fixed width). An empty or missing folder is filled with a few small
 * generated sample GIFs at start.
 *
 * Run: java GiphyServer.java [port=8082] [folder=gifs]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class GiphyServer {

    static final int FIXED_WIDTH = 200;
    static File folder;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        folder = new File(args.length > 1 ? args[1] : "gifs");
        if (gifs().isEmpty()) makeSamples();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/gifs/", GiphyServer::api);
        server.createContext("/media/", GiphyServer::media);
        server.start();
        System.out.println("Giphy server stand-in on http://localhost:" + server.getAddress().getPort() + "/ serving " + gifs().size() + " GIFs from " + folder.getAbsolutePath());
    }

    /** The folder's GIF files, by name. */
    static List<File> gifs() {
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".gif"));
        List<File> list = new ArrayList<>(files == null ? List.of() : Arrays.asList(files));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    static String id(File file) {
        return file.getName().substring(0, file.getName().length() - 4).replaceAll("[^A-Za-z0-9]+", "-");
    }

    static void api(HttpExchange exchange) throws IOException {
        // Any api_key parameter is ignored and every request is answered, whereas the Giphy API
        // rejects requests that carry no valid key.
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        List<File> found = new ArrayList<>();
        if (path.endsWith("/search")) {
            // A GIF matches when any query word occurs in its file name, whereas Giphy searches
            // its own catalogue; an empty or blank q gives no matches here.
            String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
            for (File file : gifs()) {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (Arrays.stream(words).anyMatch(w -> !w.isEmpty() && name.contains(w))) found.add(file);
            }
        } else if (path.endsWith("/trending")) {
            found = gifs();
        } else {
            send(exchange, 404, "application/json", "{\"meta\":{\"status\":404,\"msg\":\"Not Found\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int limit = Integer.parseInt(query.getOrDefault("limit", "25"));
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        // Media URLs point back to this server through the request's Host header, not to Giphy's
        // own media hosts.
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/media/";
        StringBuilder data = new StringBuilder();
        int count = 0;
        for (int i = offset; i < found.size() && count < limit; i++, count++) {
            if (count > 0) data.append(',');
            data.append(mediaJson(found.get(i), base));
        }
        String json = "{\"data\":[" + data + "],\"pagination\":{\"total_count\":" + found.size() + ",\"count\":" + count
                + ",\"offset\":" + offset + "},\"meta\":{\"status\":200,\"msg\":\"OK\",\"response_id\":\"" + UUID.randomUUID() + "\"}}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    static String mediaJson(File file, String base) throws IOException {
        String id = id(file);
        BufferedImage first = frames(file).get(0);
        int height = Math.max(1, first.getHeight() * FIXED_WIDTH / first.getWidth());
        String title = file.getName().substring(0, file.getName().length() - 4).replace("\"", "'");
        // Every entry is rated g whatever it shows, and no rating parameter filters the results as
        // it does on Giphy.
        return "{\"type\":\"gif\",\"id\":\"" + id + "\",\"slug\":\"" + id + "\",\"url\":\"" + base + id + "\",\"title\":\"" + title
                + "\",\"rating\":\"g\",\"images\":{"
                + "\"original\":" + imageJson(base + id + "/giphy.gif", first.getWidth(), first.getHeight(), file.length()) + ","
                + "\"fixed_width\":" + imageJson(base + id + "/200w.gif", FIXED_WIDTH, height, rendition(file, false).length) + ","
                + "\"fixed_width_still\":" + imageJson(base + id + "/200w_s.gif", FIXED_WIDTH, height, rendition(file, true).length) + "}}";
    }

    static String imageJson(String url, int width, int height, long size) {
        return "{\"url\":\"" + url + "\",\"width\":\"" + width + "\",\"height\":\"" + height + "\",\"size\":\"" + size + "\"}";
    }

    /** /media/{id}/giphy.gif, /media/{id}/200w.gif or /media/{id}/200w_s.gif */
    static void media(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = parts.length == 4 ? gifs().stream().filter(f -> id(f).equals(parts[2])).findFirst().orElse(null) : null;
        if (file == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        switch (parts[3]) {
            case "giphy.gif": send(exchange, 200, "image/gif", Files.readAllBytes(file.toPath())); break;
            case "200w.gif": send(exchange, 200, "image/gif", rendition(file, false)); break;
            case "200w_s.gif": send(exchange, 200, "image/gif", rendition(file, true)); break;
            default: send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Map<String, byte[]> renditions = new HashMap<>();

    /** The GIF scaled to the fixed width: every frame, or the first one only for the still. */
    static synchronized byte[] rendition(File file, boolean still) throws IOException {
        String key = file.getName() + file.lastModified() + still;
        byte[] cached = renditions.get(key);
        if (cached != null) return cached;
        List<BufferedImage> scaled = new ArrayList<>();
        for (BufferedImage frame : frames(file)) {
            int height = Math.max(1, frame.getHeight() * FIXED_WIDTH / frame.getWidth());
            BufferedImage out = new BufferedImage(FIXED_WIDTH, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(frame, 0, 0, FIXED_WIDTH, height, null);
            g.dispose();
            scaled.add(out);
            if (still) break;
        }
        // Renditions are re-encoded as opaque RGB frames 100 ms apart, so the source's own frame
        // timing and transparency are lost, unlike Giphy's renditions, which keep the source
        // animation.
        byte[] bytes = encode(scaled, 100);
        renditions.put(key, bytes);
        return bytes;
    }

    static List<BufferedImage> frames(File file) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            List<BufferedImage> frames = new ArrayList<>();
            for (int i = 0; i < reader.getNumImages(true); i++) frames.add(reader.read(i));
            reader.dispose();
            return frames;
        }
    }

    /** An animated GIF of the frames, delayMs apart, looping forever. */
    static byte[] encode(List<BufferedImage> frames, int delayMs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (BufferedImage frame : frames) {
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("delayTime", Integer.toString(delayMs / 10));
                control.setAttribute("transparentColorIndex", "0");
                root.appendChild(control);
                IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
                IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                loop.setAttribute("applicationID", "NETSCAPE");
                loop.setAttribute("authenticationCode", "2.0");
                loop.setUserObject(new byte[]{1, 0, 0});
                extensions.appendChild(loop);
                root.appendChild(extensions);
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(frame, null, metadata), null);
            }
            writer.endWriteSequence();
        }
        writer.dispose();
        return bytes.toByteArray();
    }

    /** A few small GIFs: a colour band moving across a background, named after their colours. */
    static void makeSamples() throws IOException {
        folder.mkdirs();
        String[] names = {"blue ocean waves", "green forest", "orange sunset", "purple night sky", "red fire", "yellow sun"};
        Color[] colors = {new Color(0x1565C0), new Color(0x2E7D32), new Color(0xEF6C00), new Color(0x6A1B9A), new Color(0xC62828), new Color(0xF9A825)};
        for (int n = 0; n < names.length; n++) {
            List<BufferedImage> frames = new ArrayList<>();
            for (int f = 0; f < 6; f++) {
                BufferedImage frame = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = frame.createGraphics();
                g.setColor(colors[n]);
                g.fillRect(0, 0, 240, 320);
                g.setColor(colors[n].brighter().brighter());
                g.fillRect(0, f * 320 / 6, 240, 320 / 6);
                g.dispose();
                frames.add(frame);
            }
            Files.write(new File(folder, names[n] + ".gif").toPath(), encode(frames, 150));
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
