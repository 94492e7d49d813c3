/*
 * Shows the outcome of a translation request: either the source word with its translation and a
 * transliteration ticker, or a failure message with an image. Both constructors call the
 * no-argument one first, which adds the commands and makes this form current, so items are added
 * to a screen already shown. Field initializers read Translator.strings, so strings must be loaded
 * before any instance is made.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;

public class ResultScreen extends Form implements CommandListener {

    private Command nextCommand =
            new Command(Translator.strings.get("next"), Command.STOP, 1);

    private Command backCommand =
            new Command(Translator.strings.get("back"), Command.SCREEN, 10);

    private Command aboutCommand =
            new Command(Translator.strings.get("about"), Command.SCREEN, 20);

    private Command exitCommand =
            new Command(Translator.strings.get("exit"), Command.SCREEN, 30);

    private Image errorImage = null;

    public ResultScreen() {
        super(Translator.strings.get("result"));

        addCommand(nextCommand);
        addCommand(backCommand);
        addCommand(aboutCommand);
        addCommand(exitCommand);

        setCommandListener(this);

        Translator.getDisplay().setCurrent(this);
    }

    public ResultScreen(String error) {
        this();

        // The detail is added only when error is non-empty; for null or "" the message ends with
        // the error label and '!'.
        String result = "\n" + Translator.strings.get("can'tTranslate") + "\n" + Translator.strings.get("tryAgain");

        if (!"".equals(error) && null != error) {
            result +=
                    "\n" +
                    Translator.strings.get("error") + ": " +
                    error;
        } else {
            result +=
                    "\n" +
                    Translator.strings.get("error") + "!";
        }

        append(result);

        // Colour and mono displays get different images, and a failed load leaves errorImage null.
        if (Translator.getDisplay().isColor()) {
            try {
                errorImage = Image.createImage("/error_color.png");
            } catch (Exception e) {
            }
        } else {
            try {
                errorImage = Image.createImage("/error_mono.png");
            } catch (Exception e) {
            }
        }

        append(errorImage);
    }

    public ResultScreen(
            String srcWord,
            String destWord,
            String transliteration ) {

        this();

        // The transliteration scrolls as a ticker above the result.
        setTicker(new Ticker(transliteration));

        append(new StringItem(Translator.strings.get("word") + ": ", srcWord));
        // The translated word is labelled with the "translate" string.
        append(new StringItem(Translator.strings.get("translate") + ": ", destWord));
    }

    public void commandAction(Command c, Displayable d) {
        if (c == nextCommand) {
            // Next clears the input before returning, while Back returns with the text kept.
            MainScreen.getInstance().clearInput();
            Translator.getDisplay().setCurrent(MainScreen.getInstance());
        } else if (c == backCommand) {
            Translator.getDisplay().setCurrent(MainScreen.getInstance());
        } else if (c == aboutCommand) {
            // The about text comes from MainScreen, which builds it in rebuild.
            Alert info = new Alert(Translator.strings.get("about"), MainScreen.getInstance().aboutText, null, AlertType.INFO);
            info.setTimeout(Alert.FOREVER);
            Translator.getDisplay().setCurrent(info, this);
        } else if (c == exitCommand) {
            Translator.getInstance().quit();
        }
    }
}
