/*
 * Checks that PropertyLoader reads a named set of key=value lines. The value keeps any equals sign
 * after the first one and a last line without a newline. Lines with a hash give no key. Unknown
 * keys and lines without an equals sign throw IllegalArgumentException. Each of the three UI
 * language sets holds every key the screens read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PropertyLoaderTest {

    @Test
    public void escapesFirstEqualsSignAndALastLineWithoutNewline() {
        PropertyLoader strings = new PropertyLoader("Sample", true);
        // The expected value mixes accented Latin and Cyrillic letters, so the loader must read
        // the Sample set in an encoding that keeps them.
        assertEquals("Gr\u00fc\u00dfe \u043f\u0440\u0438\u0432\u0435\u0442", strings.get("greeting"));
        assertEquals("a=b", strings.get("sum"));
        assertEquals("end", strings.get("last"));
    }

    @Test
    public void linesWithHashAreSkippedAndUnknownKeysThrow() {
        PropertyLoader strings = new PropertyLoader("Sample", true);
        // Each key must throw; fail is reached only if get returns, and its message then names the
        // key that did not throw.
        for (String key : new String[] {"comment", "missing"}) {
            try {
                strings.get(key);
                fail(key);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void aLineWithoutEqualsSignThrows() {
        new PropertyLoader("Broken", true);
    }

    @Test
    public void everyUiLanguageHasEveryKeyTheScreensRead() {
        String[] keys = {"text", "selectLanguage", "translate", "changeDirection", "changeLanguage",
            "about", "exit", "version", "warning", "typeWord", "incompleteData", "impossibleTranslate",
            "unknownError", "default", "selectDirection", "set", "setAll", "clearAll", "back", "error",
            "mustSelect", "english", "german", "russian", "select", "next", "result", "can'tTranslate",
            "tryAgain", "word", "connect", "wait", "think"};
        for (String language : new String[] {"English", "German", "Russian"}) {
            PropertyLoader strings = new PropertyLoader(language, true);
            for (String key : keys) {
                // get throws on a missing key, so this call alone fails the test for any language
                // lacking one; the values themselves are not checked.
                strings.get(key);
            }
        }
    }
}
