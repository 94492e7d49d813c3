/*
 * Starts the MIDlet, saves one direction so the main screen shows, presses exit, then checks that
 * the client taken beforehand reports stopped and that the emulator's current MIDlet is no longer
 * this Translator.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends Emulator {

    @Test
    public void exitStopsTheClientAndEndsTheMidlet() throws Exception {
        start("en-US");
        setDirections("Eng -> Fr");
        TranslationClient client = Translator.getInstance().getClient();
        press("exit");
        assertTrue(client.isStopped());
        assertNotSame(Translator.getInstance(), MIDletBridge.getCurrentMIDlet());
    }
}
