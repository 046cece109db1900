/*
 * Stand-in for the wallpapers content server (not available here): a small working replacement on
 * the JDK's HTTP server. It builds everything it serves from a folder:
 *
 *   photos/<category>/<name>[.<tier>].png    photo wallpapers (tier: free, secret, premium_rewarded,
 *                                             premium_subscription; free when absent)
 *   lotties/<category>/<name>[.<tier>][.parallax].json  lottie wallpapers, each with <name>.png as
 *                                             thumbnail; .parallax marks one whose paralax_N
 *                                             layers follow the device's tilt
 *   photos/new.txt, photos/top.txt,          names of the new and top wallpapers, one a line, in
 *   lotties/new.txt, lotties/top.txt          their order
 *
 * and answers /wallpapers_android/api/simple?format=json (photos), /wallpapers_android/api/lotties
 * (lotties) and the files. An empty or missing folder first gets a small sample of generated
 * images and lotties. Run: java ContentServer.java [port] [folder] (defaults 8081, ./content).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ContentServer {
    private static final String ROOT = "/wallpapers_android/";
    private static final List<String> TIERS =
            Arrays.asList("free", "secret", "premium_rewarded", "premium_subscription");

    private final Path folder;

    ContentServer(Path folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        Path folder = Path.of(args.length > 1 ? args[1] : "content").toAbsolutePath();
        if (!Files.isDirectory(folder) || isEmpty(folder)) {
            writeSample(folder);
        }
        ContentServer contentServer = new ContentServer(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", contentServer::handle);
        server.start();
        System.out.println("Content server listening on http://localhost:" + server.getAddress().getPort()
                + "/ serving " + folder);
    }

    private static boolean isEmpty(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            return files.findAny().isEmpty();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + ROOT;
        try {
            if (path.equals(ROOT + "api/simple")) {
                send(exchange, 200, "application/json", listing("photos", base + "photos/", ".png").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(ROOT + "api/lotties")) {
                send(exchange, 200, "application/json", listing("lotties", base + "lotties/", ".json").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(ROOT + "photos/") || path.startsWith(ROOT + "lotties/")) {
                String[] parts = path.substring(ROOT.length()).split("/");
                Path file = find(parts[0], parts[parts.length - 1]);
                if (file == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.toString().endsWith(".png") ? "image/png" : "application/json", Files.readAllBytes(file));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The file served under a wallpaper's name and extension, in any category. */
    private Path find(String kind, String fileName) throws IOException {
        String name = nameOf(Path.of(fileName));
        String extension = fileName.substring(fileName.lastIndexOf('.'));
        for (Path category : sorted(folder.resolve(kind))) {
            for (Path file : sorted(category)) {
                if (nameOf(file).equals(name) && file.toString().endsWith(extension)) {
                    return file;
                }
            }
        }
        return null;
    }

    /** The listing in the app's ObnenorServerContent shape. */
    String listing(String kind, String fileBase, String extension) throws IOException {
        Path root = folder.resolve(kind);
        List<String> newNames = lines(root.resolve("new.txt"));
        List<String> topNames = lines(root.resolve("top.txt"));
        List<String> categories = new ArrayList<>();
        List<Long> newIds = new ArrayList<>();
        List<Long> topIds = new ArrayList<>();
        long id = 0;
        // The app sorts by order, highest first: the first category and file get the highest.
        List<Path> categoryDirs = sorted(root).stream().filter(Files::isDirectory).collect(Collectors.toList());
        int categoryOrder = categoryDirs.size() + 1;
        for (Path category : categoryDirs) {
            List<String> wallpapers = new ArrayList<>();
            List<Path> files = sorted(category).stream()
                    .filter(file -> file.toString().endsWith(extension)).collect(Collectors.toList());
            int order = files.size() + 1;
            for (Path file : files) {
                String name = nameOf(file);
                id++;
                order--;
                if (newNames.contains(name)) newIds.add(id);
                if (topNames.contains(name)) topIds.add(id);
                String thumbnail = fileBase + name + ".png";
                wallpapers.add("{\"id\":" + id + ",\"order\":" + order
                        + ",\"order_new\":" + orderIn(newNames, name)
                        + ",\"order_top\":" + orderIn(topNames, name)
                        + ",\"name\":" + quote(name)
                        + ",\"premium\":" + quote(tierOf(file).toUpperCase(Locale.ROOT))
                        + ",\"parallax\":" + (Arrays.asList(file.getFileName().toString().split("\\.")).indexOf("parallax") > 0)
                        + ",\"cdn_thumbnail_url\":" + quote(thumbnail)
                        + ",\"cdn_img_url\":" + quote(fileBase + name + extension) + "}");
            }
            categoryOrder--;
            String categoryName = category.getFileName().toString();
            categories.add("{\"id\":" + categoryOrder + ",\"order\":" + categoryOrder
                    + ",\"name\":" + quote(categoryName) + ",\"localization_id\":" + quote(categoryName)
                    + ",\"wallpapers\":[" + String.join(",", wallpapers) + "]}");
        }
        return "{\"categories\":[" + String.join(",", categories) + "],\"new\":" + newIds + ",\"top\":" + topIds + "}";
    }

    private static int orderIn(List<String> names, String name) {
        return names.contains(name) ? names.size() - names.indexOf(name) : 0;
    }

    private static String nameOf(Path file) {
        String[] parts = file.getFileName().toString().split("\\.");
        return parts[0];
    }

    private static String tierOf(Path file) {
        String[] parts = file.getFileName().toString().split("\\.");
        return parts.length > 2 && TIERS.contains(parts[1]) ? parts[1] : "free";
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static List<String> lines(Path file) throws IOException {
        return Files.exists(file)
                ? Files.readAllLines(file).stream().map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList())
                : new ArrayList<>();
    }

    private static List<Path> sorted(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> files = Files.list(dir)) {
            return files.sorted().collect(Collectors.toList());
        }
    }

    /** A small sample: plain images and lotties of one solid shape each. */
    static void writeSample(Path folder) throws IOException {
        String[][] photos = {
                {"nature", "forest", "free", "2e7d32"}, {"nature", "sea", "premium_rewarded", "1565c0"},
                {"nature", "desert", "secret", "f9a825"}, {"city", "night", "free", "283593"},
                {"city", "bricks", "premium_subscription", "bf360c"}, {"city", "fog", "free", "90a4ae"}};
        for (String[] photo : photos) {
            Path dir = Files.createDirectories(folder.resolve("photos").resolve(photo[0]));
            writeImage(dir.resolve(photo[1] + "." + photo[2] + ".png"), 540, 960, photo[3]);
        }
        Files.writeString(folder.resolve("photos/new.txt"), "sea\nnight\n");
        Files.writeString(folder.resolve("photos/top.txt"), "forest\nbricks\n");
        String[][] lotties = {{"shapes", "pulse", "free", "e91e63"}, {"shapes", "spin", "premium_rewarded", "00897b"}};
        for (String[] lottie : lotties) {
            Path dir = Files.createDirectories(folder.resolve("lotties").resolve(lottie[0]));
            Files.writeString(dir.resolve(lottie[1] + "." + lottie[2] + ".json"), lottieJson(lottie[1], lottie[3]));
            writeImage(dir.resolve(lottie[1] + ".png"), 90, 160, lottie[3]);
        }
        Files.writeString(folder.resolve("lotties/new.txt"), "spin\n");
        Files.writeString(folder.resolve("lotties/top.txt"), "pulse\n");
    }

    /** A plain background with one solid circle. */
    private static void writeImage(Path file, int width, int height, String rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = new Color(Integer.parseInt(rgb, 16));
        g.setColor(color.darker().darker());
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        g.fillOval(width / 6, height / 2 - width / 3, width * 2 / 3, width * 2 / 3);
        g.dispose();
        ImageIO.write(image, "png", file.toFile());
    }

    /** A 2-second lottie: one solid square turning once. */
    static String lottieJson(String name, String rgb) {
        Color c = new Color(Integer.parseInt(rgb, 16));
        String fill = String.format(Locale.ROOT, "[%.3f,%.3f,%.3f,1]", c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f);
        return "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":60,\"w\":540,\"h\":960,\"nm\":" + quote(name) + ",\"ddd\":0,\"assets\":[],"
                + "\"layers\":[{\"ddd\":0,\"ind\":1,\"ty\":4,\"nm\":\"shape\",\"sr\":1,\"ao\":0,\"ip\":0,\"op\":60,\"st\":0,\"bm\":0,"
                + "\"ks\":{\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":1,\"k\":[{\"t\":0,\"s\":[0],\"e\":[360],"
                + "\"i\":{\"x\":[0.5],\"y\":[0.5]},\"o\":{\"x\":[0.5],\"y\":[0.5]}},{\"t\":60,\"s\":[360]}]},"
                + "\"p\":{\"a\":0,\"k\":[270,480,0]},\"a\":{\"a\":0,\"k\":[0,0,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}},"
                + "\"shapes\":[{\"ty\":\"gr\",\"it\":[{\"ty\":\"rc\",\"d\":1,\"s\":{\"a\":0,\"k\":[300,300]},\"p\":{\"a\":0,\"k\":[0,0]},\"r\":{\"a\":0,\"k\":0}},"
                + "{\"ty\":\"fl\",\"c\":{\"a\":0,\"k\":" + fill + "},\"o\":{\"a\":0,\"k\":100}},"
                + "{\"ty\":\"tr\",\"p\":{\"a\":0,\"k\":[0,0]},\"a\":{\"a\":0,\"k\":[0,0]},\"s\":{\"a\":0,\"k\":[100,100]},\"r\":{\"a\":0,\"k\":0},\"o\":{\"a\":0,\"k\":100}}]}]}]}";
    }
}
