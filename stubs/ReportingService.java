// Stand-in for the test reporting service: answers every POST with 200 and prints each body on one line.
// Run: java stubs/ReportingService.java <port>
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

public class ReportingService {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            System.out.println(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }
}
