/*
 * Two fakes for tests: an in-process executor that appends each command to the caller's list and
 * answers success with a chrome session, and an HTTP server on a free local port that records each
 * request as method, URI and body. The caller reads its list afterwards and must stop the server.
 */
package com.browserstack;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.openqa.selenium.remote.Command;
import org.openqa.selenium.remote.CommandExecutor;
import org.openqa.selenium.remote.Response;

/** Remote ends that record what they get. */
public class TestEndpoints {

    public static CommandExecutor executor(List<Command> commands) {
        return command -> {
            commands.add(command);
            Response response = new Response();
            // Ids follow the list size: the first command gets session-1.
            response.setSessionId("session-" + commands.size());
            response.setState("success");
            response.setValue(Map.of("browserName", "chrome"));
            return response;
        };
    }

    public static HttpServer serve(List<String> requests) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes()));
            // Every request, DELETE included, gets the same new-session answer.
            byte[] answer = "{\"value\":{\"sessionId\":\"hub-session\",\"capabilities\":{}}}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }
}
