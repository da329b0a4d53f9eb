/*
 * Binds to port 0, so the system picks a free port that only url() reveals. requests() counts
 * every request reaching PATH before its body is read, failed sign-ins included. An account line
 * needs exactly four whitespace-separated fields, and a later line for the same user replaces an
 * earlier one.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import dalmetec.zaren.nassportcontroller.MCrypt;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the configuration server, a sign-in service that this machine cannot reach. It
 * listens on 127.0.0.1, takes httpHandler's POST (form fields user and password), checks them
 * against the accounts file stubs/accounts.txt and answers the account's configuration
 * "id%user%mac%" encrypted with the app's MCrypt, in hex. An unknown user or a wrong password gets
 * "ERROR", which the app cannot decrypt.
 */
public class ConfigurationServer {

    public static final String PATH = "/Projects/Nas-Sport-Controller/index.php/Nassport/getConfig";

    private final HttpServer server;
    private final Map<String, String[]> accounts = new HashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    public ConfigurationServer(Path accountsFile) throws IOException {
        for (String line : Files.readAllLines(accountsFile, StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 4 && !fields[0].startsWith("#")) {
                accounts.put(fields[0], fields);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, exchange -> {
            requests.incrementAndGet();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = answer(form(body)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private String answer(Map<String, String> values) {
        String[] account = accounts.get(values.get("user"));
        if (account == null || !account[1].equals(values.get("password"))) {
            return "ERROR";
        }
        try {
            return MCrypt.bytesToHex(new MCrypt().encrypt(account[2] + "%" + account[0] + "%" + account[3] + "%"));
        } catch (Exception e) {
            return "ERROR";
        }
    }

    /** The address to store under the app's "webConfiguracion" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }
}
