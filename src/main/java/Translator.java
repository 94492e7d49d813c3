import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Shows the splash on first start and gives every screen access to the display, the settings and
 * the loaded UI strings.
 */
public class Translator extends MIDlet {

    private static Translator instance = null;
    private Display display = null;

    /**
     * Created when the class loads, before the constructor runs, so the constructor can already
     * read the UI language from it.
     */
    public static SettingsStore settings = SettingsStore.getInstance();
    public static PropertyLoader strings = null;

    private TranslationClient client = null;

    /**
     * The constructor. In J2ME, startApp can be called many times and there for
     * this constructor will be executed only once.
     */
    public Translator() {
        super();
        instance = this;
        // Strings must be loaded before any screen is built, because every screen reads its labels
        // from them.
        strings = new PropertyLoader(settings.getUiLanguage(), true);
        display = Display.getDisplay(this.instance);
    }

    /**
     * Starts the application. Displays Splash canvas needed to navigate to main screen.
     */
    public void startApp() {
        // On resume after a pause the current screen is kept; the splash appears only when nothing
        // is current yet.
        Displayable restoredScreen = Display.getDisplay(this.instance).getCurrent();
        if (restoredScreen == null) {
            Display.getDisplay(this.instance).setCurrent(new SplashCanvas());
        } else {
            Display.getDisplay(this.instance).setCurrent(restoredScreen);
        }
    }

    /**
     * Does nothing.
     */
    public void pauseApp() {
    }

    /**
     * Does nothing.
     */
    public void destroyApp(boolean unconditional) {
    }

    public static Display getDisplay() {
        return instance.display;
    }

    public static Translator getInstance() {
        if (instance == null) {
            instance = new Translator();
        }

        return instance;
    }

    public void quit() {
        // The client is stopped before the MIDlet reports itself destroyed.
        if (client != null) {
            client.stop();
        }
        destroyApp(false);
        notifyDestroyed();
    }

    /**
     * Returns an instance of TranslationClient. If there's none or the old one
     * is stopped - creates a new one
     * @return TranslationClient
     */
    public TranslationClient getClient() {
        // A stopped client is never reused; a fresh one replaces it.
        if (client == null || client.isStopped()) {
            client = new TranslationClient();
        }
        return client;
    }

}
