/*
 * Calls TranslationClient directly. Each call installs a listener that records what it hears,
 * queues one server reply, enqueues a request and waits for the listener. Translate with Tr gives
 * both fields, and Translate alone gives an empty second field. A missing Translate or an empty
 * reply gives incompleteData, and an empty Translate value gives impossibleTranslate.
 */
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.BeforeClass;
import org.junit.Test;

public class TranslationClientTest extends Emulator {

    @BeforeClass
    public static void startApp() throws Exception {
        start("en-US");
    }

    /** What the client's listener is told when the server answers this. */
    private static String heard(String reply) throws Exception {
        final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        TranslationClient client = Translator.getInstance().getClient();
        // A fresh listener and queue on each call keep earlier answers out. The bar joins both
        // callback fields into one comparable string.
        client.setListener(new TranslationListener() {
            public void onTranslated(String translation, String transliteration) {
                heard.add(translation + "|" + transliteration);
            }

            public void onError(String text) {
                heard.add("error: " + text);
            }
        });
        replies.add(reply);
        client.enqueue("en_fr", "hello", "en-US", "main");
        // poll gives null after ten seconds if neither callback fires, which then fails the
        // caller's equality check.
        return heard.poll(10, SECONDS);
    }

    @Test
    public void repliesGiveTheTranslationAndTheSecondField() throws Exception {
        assertEquals("bonjour|salut", heard("Translate=bonjour&Tr=salut"));
        assertEquals("bonjour|", heard("Translate=bonjour"));
    }

    @Test
    public void incompleteOrEmptyRepliesGiveTheirErrors() throws Exception {
        String incomplete = "error: " + Translator.strings.get("incompleteData");
        assertEquals(incomplete, heard("Tr=salut"));
        assertEquals(incomplete, heard(""));
        assertEquals("error: " + Translator.strings.get("impossibleTranslate"), heard("Translate=&Tr=salut"));
    }
}
