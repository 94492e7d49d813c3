/*
 * Form shown while a request is pending, with wait text, a colour or mono image, and a ticker with
 * the given text. It adds no commands, so it stays until another screen is made current.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;

public class WaitScreen extends Form {

    public WaitScreen(String transliteration) {
        super(Translator.strings.get("connect"));

        append(
                Translator.strings.get("wait") + "\n" + 
                Translator.strings.get("think") + "\n");

        Image image = null;

        // Scrolls the last stored transliteration.
        setTicker(new Ticker(transliteration));

        if (Translator.getDisplay().isColor()) {
            try {
                image = Image.createImage("/think_color.png");
            } catch (Exception e) {
            }
        } else {
            try {
                image = Image.createImage("/think_mono.png");
            } catch (Exception e) {
            }
        }

        append(image);
    }
}
