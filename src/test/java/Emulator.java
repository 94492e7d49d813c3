import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's Headless inside the test JVM, pointed at a small translation
 * server on 127.0.0.1 that speaks the client's protocol, and drives its screens by their commands.
 */
public class Emulator {

    /** The replies the server gives, one a request, in order; "500" answers with that status. */
    static final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
    /** The request strings the server received. */
    static final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();

    static void start(String locale) throws Exception {
        System.setProperty("microedition.locale", locale);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/service/translate", exchange -> {
            requests.add(new DataInputStream(exchange.getRequestBody()).readUTF());
            String reply = null;
            try {
                reply = replies.poll(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            if (reply == null || reply.equals("500")) {
                exchange.sendResponseHeaders(500, -1);
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                new DataOutputStream(body).writeUTF(reply);
                exchange.sendResponseHeaders(200, body.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    body.writeTo(out);
                }
            }
            exchange.close();
        });
        server.start();
        File jad = File.createTempFile("translator", ".jad");
        jad.deleteOnExit();
        Files.write(jad.toPath(), ("Server-URL: http://127.0.0.1:" + server.getAddress().getPort()
                + "/service/translate\n").getBytes());
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", jad.getPath(), "Translator"});
    }

    static Displayable current() {
        return Translator.getDisplay().getCurrent();
    }

    /** Waits up to 10 seconds for a screen of this type to be shown. */
    static <T> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 1000 && !type.isInstance(current()); i++) {
            Thread.sleep(10);
        }
        assertTrue("expected " + type.getName() + ", shown: " + current(), type.isInstance(current()));
        return type.cast(current());
    }

    /** Presses the shown screen's command whose label is this UI string's value. */
    static void press(String key) throws Exception {
        Displayable screen = current();
        Command command = command(screen, key);
        assertTrue("no command " + key + " on " + screen, command != null);
        press(screen, command);
    }

    static void press(Displayable screen, Command command) throws Exception {
        ((CommandListener) call(screen, "getCommandListener")).commandAction(command, screen);
    }

    /** The screen's command whose label is this UI string's value, or null. */
    static Command command(Displayable screen, String key) throws Exception {
        for (Object command : (Vector) call(screen, "getCommands")) {
            if (((Command) command).getLabel().equals(Translator.strings.get(key))) {
                return (Command) command;
            }
        }
        return null;
    }

    private static Object call(Displayable screen, String name) throws Exception {
        Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(screen);
    }

    /** The labels and texts of a form's string items, one a line. */
    static String text(Form form) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                StringItem item = (StringItem) form.get(i);
                text.append(item.getLabel() == null ? "" : item.getLabel()).append(item.getText()).append('\n');
            }
        }
        return text.toString();
    }

    /** Saves this direction list through the directions screen, which ends on the main screen. */
    static MainScreen setDirections(String... names) throws Exception {
        if (current() instanceof MainScreen) {
            press("changeDirection");
        }
        DirectionScreen screen = waitFor(DirectionScreen.class);
        ChoiceGroup choices = (ChoiceGroup) screen.get(0);
        for (int i = 0; i < choices.size(); i++) {
            choices.setSelectedIndex(i, Arrays.asList(names).contains(choices.getString(i)));
        }
        press("set");
        return waitFor(MainScreen.class);
    }
}
