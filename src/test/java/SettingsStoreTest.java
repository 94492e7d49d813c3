/*
 * Exercises the running MIDlet's SettingsStore. The first test deletes the Translator record
 * store, writes one slot and checks that the other slots read as empty or unset. The second checks
 * that detectLanguage maps the microedition.locale property to a UI language.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsStoreTest extends Emulator {

    @BeforeClass
    public static void startApp() throws Exception {
        start("en-US");
        waitFor(DirectionScreen.class);
    }

    @Test
    public void aSlotWrittenOnAnEmptyStoreReadsBackAndTheOthersReadUnset() throws Exception {
        // Removes every saved slot, so the write below must work on an empty store.
        RecordStore.deleteRecordStore("Translator");
        SettingsStore settings = Translator.settings;
        settings.setTranslation("Hello there");
        assertEquals("Hello there", settings.getTranslation());
        assertEquals("", settings.getPair());
        assertTrue(settings.isLanguageUnset());
    }

    @Test
    public void uiLanguageIsDetectedFromTheLocaleAndSaved() throws Exception {
        SettingsStore settings = Translator.settings;
        System.setProperty("microedition.locale", "de-DE");
        assertEquals("German", settings.detectLanguage());
        // After German was detected and saved, a locale change leaves getUiLanguage at German,
        // while detecting again gives English for fr-FR.
        System.setProperty("microedition.locale", "fr-FR");
        assertEquals("German", settings.getUiLanguage());
        assertEquals("English", settings.detectLanguage());
    }
}
