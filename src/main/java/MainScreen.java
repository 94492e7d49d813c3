/*
 * Holds the translation form: a text field, a single-choice list of the user's chosen directions,
 * and commands that start a request or move to other screens. Translate shows a WaitScreen, starts
 * a timeout task, attaches a listener to the client from Translator, and queues the request with
 * the direction code and device locale; the listener cancels the task and builds a ResultScreen.
 * The direction list is kept in settings as one '!'-joined string, read back by rebuild and
 * written by setLanguages, which DirectionScreen calls after Set. The selected direction is stored
 * as the pair and preselected on rebuild.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * UI to perform a translation.
 *
 */
public class MainScreen extends Form implements CommandListener {

    private static MainScreen instance = null;

    private final int timeout = 120000;//wait for response for 2 mins

    private Command translateCommand = null;
    private Command changeDirCommand = null;
    private Command changeLangCommand = null;
    public Command aboutCommand = null;
    public Command exitCommand = null;

    private String langCode = "";

    public TextField input = null;
    public ChoiceGroup languageChoice = null;
    /**
     * Holds the stored direction name; it stays empty until rebuild reads a stored list.
     */
    private String currentLang = "";

    /**
     * Display names offered by DirectionScreen; index i pairs with langCodes[i], so both arrays
     * must keep the same length and order (32 entries each).
     */
    public static final String[] languageNames = {
        "Chn_simp -> Eng",
        "Chn_trad -> Eng",
        "Eng -> Chn_simp",
        "Eng -> Chn_trad",
        "Eng -> Dutch",
        "Eng -> Fr",
        "Eng -> Ger",
        "Eng -> Grk",
        "Eng -> It",
        "Eng -> Jpn",
        "Eng -> Kor",
        "Eng -> Prt",
        "Eng -> Rus",
        "Eng -> Span",
        "Dutch -> Eng",
        "Dutch -> Fr",
        "Fr -> Eng",
        "Fr -> Ger",
        "Fr -> It",
        "Fr -> Dutch",
        "Fr -> Span",
        "Ger -> Eng",
        "Ger -> Fr",
        "Grk -> Eng",
        "It -> Eng",
        "It -> Fr",
        "Jpn -> Eng",
        "Kor -> Eng",
        "Prt -> Eng",
        "Rus -> Eng",
        "Span -> Eng",
        "Span -> Fr"
    };

    /**
     * Codes sent with each request, looked up by the index of the matching name in languageNames.
     */
    private static final String[] langCodes = {
        "zh_en",
        "zt_en",
        "en_zh",
        "en_zt",
        "en_nl",
        "en_fr",
        "en_de",
        "en_el",
        "en_it",
        "en_ja",
        "en_ko",
        "en_pt",
        "en_ru",
        "en_es",
        "nl_en",
        "nl_fr",
        "fr_en",
        "fr_de",
        "fr_it",
        "fr_nl",
        "fr_es",
        "de_en",
        "de_fr",
        "el_en",
        "it_en",
        "it_fr",
        "ja_en",
        "ko_en",
        "pt_en",
        "ru_en",
        "es_en",
        "es_fr"
    };

    public String aboutText = "";

    /**
     * One timer serves every request, and each Translate schedules a fresh TimeoutTask on it.
     */
    private Timer timer = new Timer();
    private TimeoutTask timeoutTask = null;

    /**
     * instance is set before rebuild because rebuild reads instance.size() and registers instance
     * as listener.
     */
    public MainScreen() {
        super("");

        setTitle("Ms Polyglot");

        instance = this;
        rebuild();
    }

    /**
     * Clears the form and recreates its items and commands from the current strings and settings;
     * items are deleted from the last index down so the indices still to be deleted stay valid.
     */
    public void rebuild() {
        for (int i = instance.size() - 1; i >= 0; i--) {
            delete(i);
        }

        // Input is limited to 100 characters of any kind.
        input = new TextField(
                Translator.strings.get("text"),
                "",
                100,
                TextField.ANY
                );

        append(input);

        String langNames = "";

        // With no stored list both strings stay empty, so the choice group starts with no entries
        // and nothing is preselected.
        if (!Translator.settings.isLanguageUnset()) {
            langNames = Translator.settings.getLanguage();
            currentLang = Translator.settings.getPair();
        }

        // For example, a stored "Eng -> Fr!Fr -> Eng!" gives two entries, and if the stored pair
        // is "Fr -> Eng" the loop below selects index 1.
        Vector languages = parseLanguages(langNames);
        languageChoice = new ChoiceGroup(
                Translator.strings.get("selectLanguage") + ":",
                ChoiceGroup.EXCLUSIVE
                );

        for (int i = 0; i < languages.size(); i++) {
            languageChoice.append(languages.elementAt(i).toString(), null);
        }

        for (int i = 0; i < languageChoice.size(); i++) {
            if (languageChoice.getString(i).equals(currentLang)) {
                languageChoice.setSelectedIndex(i, true);
            }
        }

        append(languageChoice);

        // Old commands are removed before new ones are added, so repeated rebuilds do not pile up
        // commands.
        if (null != translateCommand) {
            removeCommand(translateCommand);
        }

        if (null != changeDirCommand) {
            removeCommand(changeDirCommand);
        }

        if (null != changeLangCommand) {
            removeCommand(changeLangCommand);
        }

        if (null != aboutCommand) {
            removeCommand(aboutCommand);
        }

        if (null != exitCommand) {
            removeCommand(exitCommand);
        }

        translateCommand = new Command(Translator.strings.get("translate"), Command.STOP, 1);
        changeDirCommand = new Command(Translator.strings.get("changeDirection"), Command.SCREEN, 10);
        changeLangCommand = new Command(Translator.strings.get("changeLanguage"), Command.SCREEN, 20);
        aboutCommand = new Command(Translator.strings.get("about"), Command.SCREEN, 30);
        exitCommand = new Command(Translator.strings.get("exit"), Command.SCREEN, 50);

        addCommand(translateCommand);
        addCommand(changeDirCommand);
        addCommand(changeLangCommand);
        addCommand(aboutCommand);
        addCommand(exitCommand);

        setCommandListener(this.instance);

        aboutText = "Ms Polyglot\n" + Translator.strings.get("version") + " 1.1.0\n(c) 2004 Acme Mobile acmemobile.example";
    }

    public void commandAction(Command c, Displayable d) {
        if (c == translateCommand) {
            // An empty field shows a warning alert with the platform's default timeout, then
            // returns to this form.
            if ("".equals(input.getString())) {
                Alert emptyError = new Alert(
                        Translator.strings.get("warning"),
                        Translator.strings.get("typeWord"),
                        null,
                        AlertType.INFO
                        );                
                Translator.getDisplay().setCurrent(emptyError, this.instance);
            } else {
                // The pair is stored only when the selection differs from the pair last read or
                // stored.
                if (!currentLang.equals(languageChoice.getString(languageChoice.getSelectedIndex()))) {
                    Translator.settings.setPair(languageChoice.getString(languageChoice.getSelectedIndex()));
                    currentLang = languageChoice.getString(languageChoice.getSelectedIndex());
                }

                // The task is held in a field that the listener reads when it is called, so a
                // reply cancels the task of the latest request.
                timeoutTask = new TimeoutTask();
                timer.schedule(timeoutTask, timeout);

                // The last stored transliteration, or the default string, scrolls on the wait
                // screen.
                String lastTranslation = Translator.settings.getTranslation();
                Translator.getDisplay().setCurrent(new WaitScreen(lastTranslation));

                TranslationListener listener = new TranslationListener() {

                    public void onTranslated(String translated, String transliteration) {
                        timeoutTask.cancel();

                        // A non-empty transliteration is stored and becomes the next wait screen's
                        // ticker.
                        if (!"".equals(transliteration)) {
                            Translator.settings.setTranslation(transliteration);
                        }

                        new ResultScreen(input.getString(), translated, transliteration);
                    }

                    public void onError(String error) {
                        timeoutTask.cancel();

                        new ResultScreen(error);
                    }
                };

                // getClient may return a new client when the last one has stopped, so the listener
                // is set again on every request.
                Translator.getInstance().getClient().setListener(listener);

                // The code is first taken at the choice index, then replaced by the code at the
                // index where the selected name appears in languageNames; for "Fr -> Eng" at
                // choice index 1, the loop finds it at index 16 and uses langCodes[16].
                langCode = langCodes[languageChoice.getSelectedIndex()];               

                for (int i = 0; i < languageNames.length; i++) {                    
                    if (languageNames[i].equals(languageChoice.getString(languageChoice.getSelectedIndex()))) {
                        langCode = langCodes[i];
                    }
                }

                // A missing locale property is sent as an empty string.
                String platform = System.getProperty("microedition.locale");                
                if (null == platform) {
                    platform = "";
                }

                Translator.getInstance().getClient().enqueue(langCode, this.input.getString(), platform, "main");
            }
        } else if (c == changeLangCommand) {
            Translator.getDisplay().setCurrent(new LanguageSelectScreen());
        } else if (c == changeDirCommand) {
            // Every listed entry, not only the selected one, is passed so DirectionScreen opens
            // with all of them ticked.
            Vector selected = new Vector();

            for (int i = 0; i < languageChoice.size(); i++) {
                selected.addElement(languageChoice.getString(i));
            }

            DirectionScreen.getInstance().setSelected(selected);
        } else if (c == aboutCommand) {
            Alert about = new Alert(Translator.strings.get("about"), aboutText, null, AlertType.INFO);
            // With no timeout, the about alert stays until dismissed, then this form returns.
            about.setTimeout(Alert.FOREVER);
            Translator.getDisplay().setCurrent(about, this.instance);
        } else if (c == exitCommand) {
            Translator.getInstance().quit();
        }
    }

    /**
     * Replaces the direction list with the given names, stores them joined with '!', and shows
     * this form; item 1 is the choice group because rebuild appends the text field first. No entry
     * is preselected and currentLang is not changed.
     */
    public void setLanguages(Vector languages) {
        if (instance.size() > 1) {
            instance.delete(1);
        }

        languageChoice = new ChoiceGroup(
                Translator.strings.get("selectLanguage") + ": ",
                ChoiceGroup.EXCLUSIVE
                );

        for (int i = 0; i < languages.size(); i++) {
            languageChoice.append(languages.elementAt(i).toString(), null);
        }

        this.append(languageChoice);
        Translator.settings.setLanguage(joinLanguages(languages));

        Translator.getDisplay().setCurrent(this.instance);
    }

    /**
     * Splits a single string by '!' character into a Vector of strings
     * @param source String
     * @return Vector
     */
    private Vector parseLanguages(String source) {
        // Text after the last '!' is dropped, which matches joinLanguages always ending with '!';
        // an empty source gives an empty Vector, and "a!!b!" gives [a, "", b].
        Vector result = new Vector();
        String accum = "";

        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) == '!') {
                result.addElement(accum);
                accum = "";
            } else {
                accum += source.charAt(i);
            }
        }

        return result;
    }

    /**
     * Joins a vector of strings into a single string delimited by '!' sign
     * @param lang Vector
     * @return String
     */
    private String joinLanguages(Vector lang) {
        String result = "";

        for (int i = 0; i < lang.size(); i++) {
            // Empty entries are skipped, so [a, "", b] becomes "a!b!" and empty names are never
            // read back.
            if (!"".equals(lang.elementAt(i))) {
                result += lang.elementAt(i) + "!";
            }
        }

        return result;
    }

    public void clearInput() {
        // Called by ResultScreen's Next so the field is empty for the next word.
        this.input.setString("");
    }

    public static MainScreen getInstance() {
        if (instance == null) {
            instance = new MainScreen();
        }

        return instance;
    }
}
