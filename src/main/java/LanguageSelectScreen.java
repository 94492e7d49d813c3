/*
 * Shows a list of languages to pick the interface language from. Choosing one saves it in the
 * settings, reloads the shared string table for that language, rebuilds the main and direction
 * screens and returns to the main screen. Back returns without changing anything.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class LanguageSelectScreen extends List implements CommandListener {

	/**
	 * Labels shown in the list, in the current interface language; index i here must match index i
	 * in languageNames.
	 */
	private final String[] localizedLanguages = {
			Translator.strings.get("english"),
			Translator.strings.get("german"),
			Translator.strings.get("russian") };

	/**
	 * Names passed to the settings and to PropertyLoader, in the same order as the visible labels.
	 */
	private final String[] languageNames = { "English", "German", "Russian" };

	private Command selectCommand = new Command(
			Translator.strings.get("select"), Command.STOP, 1);
	private Command backCommand = new Command(Translator.strings.get("back"),
			Command.SCREEN, 20);

	public LanguageSelectScreen() {
		super(Translator.strings.get("selectLanguage"), List.IMPLICIT);
		for (int i = 0; i < localizedLanguages.length; i++) {
			append(localizedLanguages[i], null);
		}

		addCommand(selectCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == selectCommand) {
			int selected = getSelectedIndex();
			// getSelectedIndex returns -1 when nothing is selected, so the first entry (English)
			// is used instead.
			if (selected == -1) {
				selected = 0;
			}
			Translator.settings.setUiLanguage(languageNames[selected]);
			// The strings are replaced before the screens below rebuild, so those screens pick up
			// labels in the new language.
			Translator.strings=new PropertyLoader(languageNames[selected],true);
			MainScreen.getInstance().rebuild();
			DirectionScreen.getInstance().refresh();
			Translator.getDisplay().setCurrent(MainScreen.getInstance());

		} else if (command == backCommand) {
			Translator.getDisplay().setCurrent(MainScreen.getInstance());
		}

	}
}
