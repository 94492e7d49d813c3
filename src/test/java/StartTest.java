/*
 * Starts the MIDlet with a Russian locale. The splash must show first, and the directions screen
 * must follow at least three seconds after start, titled in Russian and with no back command. The
 * detected language stays saved after a locale change, and once a list is saved the splash leads
 * to the main screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Emulator {

    @Test
    public void splashThenDirectionsInThePhonesLanguageThenMainOnceAListIsSaved() throws Exception {
        long started = System.currentTimeMillis();
        start("ru-RU");
        waitFor(SplashCanvas.class);
        DirectionScreen directions = waitFor(DirectionScreen.class);
        assertTrue(System.currentTimeMillis() - started >= 3000);
        assertEquals(new PropertyLoader("Russian", true).get("selectDirection") + ": ", directions.getTitle());
        assertNull(command(directions, "back"));
        System.setProperty("microedition.locale", "en-US");
        assertEquals("Russian", Translator.settings.getUiLanguage());

        setDirections("Eng -> Fr");
        Translator.getDisplay().setCurrent(new SplashCanvas());
        waitFor(SplashCanvas.class);
        waitFor(MainScreen.class);
    }
}
