// Stand-in for the recipe server, which can't be had: a POST to /getrecipe with the form field
// post_id answers a JSON array holding the recipe <post_id>.json of the data folder, or [] for an
// id it doesn't hold; GET /banner/<name> serves that folder's banner images as
// application/octet-stream. Run: java -cp target/classes recipeserver.RecipeServer [folder]
package recipeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RecipeServer {

    /** The port that the string getrecipe names. */
    public static final int PORT = 8089;

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/recipes"));
    }

    public static HttpServer start(Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/getrecipe", exchange -> {
            String id = "";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("post_id=")) {
                    id = URLDecoder.decode(field.substring("post_id=".length()), StandardCharsets.UTF_8);
                }
            }
            Path recipe = folder.resolve(id + ".json");
            String body = Files.isRegularFile(recipe) ? "[" + Files.readString(recipe) + "]" : "[]";
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/banner/", exchange -> {
            Path image = folder.resolve(exchange.getRequestURI().getPath().substring("/banner/".length()));
            if (Files.isRegularFile(image)) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(image));
            } else {
                send(exchange, 404, "text/plain", "no such banner".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
