/*
 * Drives the translator's screens in one emulator, started once for the class with an en-US
 * locale. The screens, saved settings and Emulator queues are therefore shared, and each test
 * first resets to the main screen and empties the queues. Tests save direction lists through
 * setDirections, fill the main screen's fields directly and queue server replies before pressing
 * translate. They then read the result screen's text, its ticker and the saved settings.
 */
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Screen;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the main, directions, wait, result and UI language screens do, driven through their
 * commands; each test starts on the main screen or, before any list is saved, the directions screen.
 */
public class ScreensTest extends Emulator {

    /**
     * Runs once, so every test shares this MIDlet, its in-memory record store and whatever earlier
     * tests saved.
     */
    @BeforeClass
    public static void startApp() throws Exception {
        start("en-US");
    }

    @Before
    public void showMainScreen() throws Exception {
        // Waits until some Screen is shown. A directions screen is left in place, since the main
        // screen cannot be reached yet. Any other screen, such as a result or an alert left by the
        // previous test, is replaced by the main screen.
        if (!(waitFor(Screen.class) instanceof DirectionScreen)) {
            Translator.getDisplay().setCurrent(MainScreen.getInstance());
            waitFor(MainScreen.class);
        }
        // Cleared after the screen change, so unused replies or requests from an earlier test
        // cannot be matched against this test's traffic.
        replies.clear();
        requests.clear();
    }

    private static String string(String key) {
        return Translator.strings.get(key);
    }

    /** Translates "hello" with the main screen's entry at this index; the server answers these. */
    private static ResultScreen translate(MainScreen main, int index, String... answers) throws Exception {
        // Sets the fields directly rather than by key input; the index must be inside the
        // direction list saved by the caller.
        main.input.setString("hello");
        main.languageChoice.setSelectedIndex(index, true);
        // Queued before pressing because the server hands out one reply per request in order; a
        // caller expecting retries queues one reply per try.
        replies.addAll(Arrays.asList(answers));
        press("translate");
        return waitFor(ResultScreen.class);
    }

    @Test
    public void directionsAreSavedInScreenOrderAndReopenAsTheMainList() throws Exception {
        // Names are given out of list order to show that the saved string follows the choice
        // group's order, each name ending in "!".
        MainScreen main = setDirections("Fr -> Eng", "Eng -> Fr");
        assertEquals("Eng -> Fr!Fr -> Eng!", Translator.settings.getLanguage());
        assertEquals(2, main.languageChoice.size());
        assertEquals("Fr -> Eng", main.languageChoice.getString(1));

        press("changeDirection");
        DirectionScreen directions = waitFor(DirectionScreen.class);
        // setAll then back must not save: on reopening, only the two saved entries, at indexes 5
        // and 16 of the full list, are checked.
        press("setAll");
        press("back");
        waitFor(MainScreen.class);
        press("changeDirection");
        waitFor(DirectionScreen.class);
        // Uses the reference fetched before back, which works only because reopening shows the
        // same directions screen object.
        ChoiceGroup choices = (ChoiceGroup) directions.get(0);
        boolean[] checked = new boolean[choices.size()];
        choices.getSelectedFlags(checked);
        boolean[] expected = new boolean[choices.size()];
        expected[5] = expected[16] = true;
        assertTrue(Arrays.equals(expected, checked));

        // Saving an empty selection shows the mustSelect alert and leaves the stored list as it
        // was.
        press("clearAll");
        press("set");
        assertEquals(string("mustSelect"), waitFor(Alert.class).getString());
        assertEquals("Eng -> Fr!Fr -> Eng!", Translator.settings.getLanguage());
    }

    @Test
    public void translateSendsTheRequestAndShowsTheResult() throws Exception {
        MainScreen main = setDirections("Eng -> Fr", "Fr -> Eng");
        // Held from an earlier translation; the wait screen shows it as its ticker while the
        // request is pending.
        String lastTransliteration = Translator.settings.getTranslation();
        main.input.setString("bonjour");
        main.languageChoice.setSelectedIndex(1, true);
        press("translate");

        assertEquals(lastTransliteration, waitFor(WaitScreen.class).getTicker().getString());
        // The body names pair fr_en for "Fr -> Eng", branch main and the JVM locale. The server
        // holds its answer until the reply is queued next, which is what keeps the wait screen up
        // for the check above.
        assertEquals("Text=bonjour&Language=fr_en&Branch=main&Locale=en-US", requests.poll(10, SECONDS));
        // Translate gives the result line and Tr the ticker; both the chosen pair and Tr are then
        // saved in settings.
        replies.add("Translate=hello&Tr=Bonne journee");
        ResultScreen result = waitFor(ResultScreen.class);
        assertEquals(string("word") + ": bonjour\n" + string("translate") + ": hello\n", text(result));
        assertEquals("Bonne journee", result.getTicker().getString());
        assertEquals("Fr -> Eng", Translator.settings.getPair());
        assertEquals("Bonne journee", Translator.settings.getTranslation());
    }

    @Test
    public void emptyTextWarnsAndSendsNothing() throws Exception {
        // With empty input, translate shows the typeWord alert, and a one-second poll finds that
        // no request reached the server.
        setDirections("Eng -> Fr").input.setString("");
        press("translate");
        assertEquals(string("typeWord"), waitFor(Alert.class).getString());
        assertNull(requests.poll(1, SECONDS));
    }

    @Test
    public void unreachableServerShowsTheErrorAfterThreeTries() throws Exception {
        // One 500 per try. The result shows can'tTranslate and an error line, and exactly three
        // requests arrive, so the client stops after the third failure.
        ResultScreen result = translate(setDirections("Eng -> Fr"), 0, "500", "500", "500");
        assertTrue(text(result).contains(string("can'tTranslate")));
        assertTrue(text(result).contains(string("error") + ": "));
        assertEquals(3, requests.size());
    }

    @Test
    public void noReplyInTwoMinutesShowsTheGenericError() throws Exception {
        MainScreen main = setDirections("Eng -> Fr");
        main.input.setString("hello");
        press("translate");
        waitFor(WaitScreen.class);
        // Takes the request so the server holds it, then runs the timeout task by reflection
        // instead of waiting out its delay.
        requests.poll(10, SECONDS);
        Field timeoutTask = MainScreen.class.getDeclaredField("timeoutTask");
        timeoutTask.setAccessible(true);
        ((TimeoutTask) timeoutTask.get(main)).run();
        ResultScreen result = waitFor(ResultScreen.class);
        assertTrue(text(result).contains(string("error") + "!"));

        // The held request is answered so that its result screen does not reach the next test.
        replies.add("Translate=late");
        // At most 1000 sleeps of 10 ms; the loop ends as soon as the late answer's screen replaces
        // the timed-out one.
        for (int i = 0; i < 1000 && current() == result; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void resultScreenNextClearsTheTextBackKeepsItAboutReturns() throws Exception {
        MainScreen main = setDirections("Eng -> Fr");
        // back returns to the main screen with the typed text kept.
        translate(main, 0, "Translate=bonjour");
        press("back");
        assertEquals("hello", waitFor(MainScreen.class).input.getString());

        ResultScreen result = translate(main, 0, "Translate=bonjour");
        // about shows main.aboutText over the result; dismissing it must bring back that same
        // result object, not a new one.
        press("about");
        assertEquals(main.aboutText, waitFor(Alert.class).getString());
        press(current(), Alert.DISMISS_COMMAND);
        assertSame(result, waitFor(ResultScreen.class));
        // next returns to the main screen with the input cleared.
        press("next");
        assertEquals("", waitFor(MainScreen.class).input.getString());
    }

    @Test
    public void uiLanguageSelectSavesAndRelabelsBackKeeps() throws Exception {
        MainScreen main = setDirections("Eng -> Fr");
        String before = Translator.settings.getUiLanguage();
        press("changeLanguage");
        waitFor(LanguageSelectScreen.class);
        // back from the language screen leaves the saved UI language unchanged.
        press("back");
        waitFor(MainScreen.class);
        assertEquals(before, Translator.settings.getUiLanguage());

        press("changeLanguage");
        // Index 1 is German, as the assertions below show. select saves it and relabels both the
        // main commands and the directions title. Tests run later see German labels, which
        // string() follows because it reads Translator.strings on each call.
        waitFor(LanguageSelectScreen.class).setSelectedIndex(1, true);
        press("select");
        waitFor(MainScreen.class);
        assertEquals("German", Translator.settings.getUiLanguage());
        assertEquals("\u00dcbersetzen", command(main, "translate").getLabel());
        assertEquals("Richtungen w\u00e4hlen: ", DirectionScreen.getInstance().getTitle());
    }

    @Test
    public void aboutShowsNameAndVersionThenReturns() throws Exception {
        setDirections("Eng -> Fr");
        press("about");
        Alert about = waitFor(Alert.class);
        // The alert text begins with the name, then the version label and number on the next line.
        assertTrue(about.getString().startsWith("Ms Polyglot\n" + string("version") + " 1.1.0"));
        press(about, Alert.DISMISS_COMMAND);
        waitFor(MainScreen.class);
    }

    @Test
    public void chosenPairIsReselectedOnStart() throws Exception {
        MainScreen main = setDirections("Eng -> Fr", "Fr -> Eng");
        translate(main, 1, "Translate=hello");
        main.rebuild(); // as the main screen is built on start
        // Each pass goes back and translates with entry 0, then entry 1, so Fr -> Eng is the last
        // pair used. The rebuild below must reselect it and keep the list at two entries.
        for (int index = 0; index < 2; index++) {
            press("back");
            translate(waitFor(MainScreen.class), index, "Translate=hello");
        }
        main.rebuild();
        assertEquals(2, main.languageChoice.size());
        assertEquals("Fr -> Eng", main.languageChoice.getString(main.languageChoice.getSelectedIndex()));
    }

    @Test
    public void resumeKeepsTheCurrentScreen() throws Exception {
        MainScreen main = setDirections("Eng -> Fr");
        // Pause then start, as on resume. The half-second sleep gives any screen change from
        // startApp time to show before checking that the main screen is still current.
        Translator.getInstance().pauseApp();
        Translator.getInstance().startApp();
        Thread.sleep(500);
        assertSame(main, current());
    }
}
