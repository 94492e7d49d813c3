/*
 * STAND-IN for the translation service that TranslationClient posts to; the real server can't be
 * had. Translates word by word from stubs/dictionary.txt, for local runs only.
 *
 * Start from the project root: java stubs/TranslationServer.java [port]   (default 8765)
 * Protocol: POST /service/translate, body one writeUTF string "Text=...&Language=...&Branch=...&Locale=...";
 * reply one writeUTF string "Translate=<translation>&Tr=<transliterations>".
 */
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class TranslationServer {

    /** "pair word" to {translation, transliteration or ""}. */
    private static final Map<String, String[]> DICTIONARY = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs", "dictionary.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 3 && !line.startsWith("#")) {
                DICTIONARY.put(f[0] + " " + f[1], new String[] {f[2], f.length > 3 ? f[3] : ""});
            }
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/service/translate", exchange -> {
            String request = new DataInputStream(exchange.getRequestBody()).readUTF();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            new DataOutputStream(body).writeUTF(translate(request));
            exchange.sendResponseHeaders(200, body.size());
            try (OutputStream out = exchange.getResponseBody()) {
                body.writeTo(out);
            }
        });
        server.start();
        System.out.println("Translation stand-in on http://127.0.0.1:" + port + "/service/translate");
    }

    static String translate(String request) {
        int language = request.indexOf("&Language=");
        String text = request.substring("Text=".length(), language);
        String pair = request.substring(language + "&Language=".length()).split("&")[0];
        StringBuilder translation = new StringBuilder();
        StringBuilder transliteration = new StringBuilder();
        boolean known = false;
        for (String word : text.trim().split("\\s+")) {
            String[] entry = DICTIONARY.get(pair + " " + word.toLowerCase());
            known |= entry != null;
            translation.append(translation.length() > 0 ? " " : "").append(entry != null ? entry[0] : word);
            if (entry != null && !entry[1].isEmpty()) {
                transliteration.append(transliteration.length() > 0 ? " " : "").append(entry[1]);
            }
        }
        String reply = "Translate=" + (known ? translation : "") + "&Tr=" + transliteration;
        System.out.println(request + " -> " + reply);
        return reply;
    }
}
