/*
 * Lets the user tick which translation directions appear on the main screen, in a multiple-choice
 * list built from MainScreen.languageNames. MainScreen calls setSelected to tick the directions it
 * already lists and bring this form up. The Set command collects the ticked names in list order
 * and hands them to MainScreen.setLanguages, which stores and shows them. Each constructor call
 * sets the static instance, so the last form built is the one getInstance returns and the one
 * registered as command listener.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class DirectionScreen extends Form implements CommandListener {

    private static DirectionScreen instance = null;

    private Command setCommand = null;
    private Command setAllCommand = null;
    private Command clearAllCommand = null;
    private Command backCommand = null;

    private Vector selected = new Vector();

    private ChoiceGroup choices = null;

    public DirectionScreen() {
        super("");
        instance = this;

        // Each entry's string is languageNames at the same index, so choices.getString(i) can be
        // compared directly with stored direction names.
        choices = new ChoiceGroup(
                "",
                Choice.MULTIPLE,
                MainScreen.languageNames,
                null
                );

        this.append(choices);

        refresh();
    }

    /**
     * Rebuilds the title and commands from Translator.strings; old commands are removed first so
     * repeated calls replace the commands rather than add a second set.
     */
    public void refresh() {
        setTitle(Translator.strings.get("selectDirection") + ": ");

        if (null != setCommand) {
            removeCommand(setCommand);
        }

        if (null != setAllCommand) {
            removeCommand(setAllCommand);
        }

        if (null != clearAllCommand) {
            removeCommand(clearAllCommand);
        }

        if (null != backCommand) {
            removeCommand(backCommand);
        }

        setCommand = new Command(Translator.strings.get("set"), Command.STOP, 1);
        setAllCommand = new Command(Translator.strings.get("setAll"), Command.SCREEN, 20);
        clearAllCommand = new Command(Translator.strings.get("clearAll"), Command.SCREEN, 30);
        backCommand = new Command(Translator.strings.get("back"), Command.SCREEN, 50);

        this.addCommand(setCommand);
        this.addCommand(setAllCommand);
        this.addCommand(clearAllCommand);

        // When no direction list is stored, Back is left off, so Set is the only way forward.
        if (!Translator.settings.isLanguageUnset()) {
            this.addCommand(backCommand);
        }

        this.setCommandListener(this.instance);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == setCommand) {
            int selectedCount = 0;
            // Reset on each Set so names from an earlier press or from setSelected are not carried
            // over.
            selected = new Vector();

            for (int i = 0; i < MainScreen.languageNames.length; i++) {
                if (choices.isSelected(i)) {
                    selectedCount++;
                }
            }

            // With nothing ticked, an alert with no timeout is shown and this form returns after
            // it is dismissed; MainScreen is left unchanged.
            if (selectedCount < 1) {
                Alert mustSelect = new Alert(Translator.strings.get("error"),
                        Translator.strings.get("mustSelect"),
                        null,
                        AlertType.INFO
                        );

                mustSelect.setTimeout(Alert.FOREVER);
                Translator.getDisplay().setCurrent(mustSelect, this.instance);
            } else {
                // Names are collected in list order, so the stored and shown directions keep
                // languageNames order.
                for (int i = 0; i < MainScreen.languageNames.length; i++) {
                    if (choices.isSelected(i)) {
                        selected.addElement(choices.getString(i));
                    }
                }

                MainScreen.getInstance().setLanguages(selected);                
            }
        } else if (c == setAllCommand) {
            for (int i = 0; i < choices.size(); i++) {
                choices.setSelectedIndex(i, true);
            }
        } else if (c == clearAllCommand) {
            for (int i = 0; i < choices.size(); i++) {
                choices.setSelectedIndex(i, false);
            }
        } else if (c == backCommand) {
            Translator.getDisplay().setCurrent(MainScreen.getInstance());
        }
    }

    /**
     * Ticks the given names, re-adds Back according to the current stored state, and shows this
     * form.
     */
    public void setSelected(Vector languages) {
        selected = languages;

        if (null != backCommand) {
            removeCommand(backCommand);
        }

        if (!Translator.settings.isLanguageUnset()) {
            this.addCommand(backCommand);
        }

        this.setCommandListener(this.instance);

        int selectedIndex = 0;

        // Choices and the given names are walked together, advancing in names only on a match, so
        // names must come in languageNames order; with names [Eng -> Fr, Fr -> Eng], index 5 ticks
        // the first and index 16 the second, while a name given out of order is never ticked.
        // Every box is cleared first, so earlier ticks do not survive.
        for (int i = 0; i < MainScreen.languageNames.length; i++) {
            choices.setSelectedIndex(i, false);

            // Once every requested entry has been matched, the remaining boxes are only cleared.
            if (selected.size() < (selectedIndex + 1)) {
                continue;
            }

            if (choices.getString(i).equals(selected.elementAt(selectedIndex))) {
                choices.setSelectedIndex(i, true);
                selectedIndex++;
            }
        }

        Translator.getDisplay().setCurrent(this.instance);
    }

    public static DirectionScreen getInstance() {
        if (instance == null) {
            instance = new DirectionScreen();
        }
        return instance;
    }
}
