/*
 * Stand-in for Spritecraft's update server, which can't be had here. It is no part of the program:
 * it serves the version file that UpdateChecker reads at every start of the main window, as
 * text/plain on 127.0.0.1, and the program reaches it through the JVM's proxy settings.
 *
 *   java stubs/UpdateServer.java 1.2.0 8123
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8123 -jar target/SpritecraftFull.jar
 *
 * UpdateChecker drops the first three characters of the line, so the version follows "v: ".
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateServer {
    public static void main(String[] args) throws Exception {
        byte[] line = ("v: " + args[0] + "\n").getBytes(StandardCharsets.US_ASCII);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8123;

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/spritecraft/SpritecraftVersionNumber.txt", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, line.length);
            exchange.getResponseBody().write(line);
            exchange.close();
        });
        server.start();
        System.out.println("Serving version " + args[0] + " on 127.0.0.1:" + port);
    }
}
