/*
 * Persists four strings in the "Translator" record store, each at a fixed record id: the selected
 * direction, the '!'-joined direction list, the UI language and the last transliteration. Every
 * read and write opens the store and closes it again. Failures are swallowed, so a failed read
 * returns "" and a failed write is silent.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore {

    private static SettingsStore instance = null;

    private static RecordStore store = null;

    /**
     * These record ids are used as slots, and each record holds one string written with writeUTF.
     */
    private final int pairSlot               = 1;
    private final int languageSlot           = 2;
    private final int uiLanguageSlot         = 3;
    private final int translationSlot        = 4;

    public SettingsStore() {
        instance = this;
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * An empty or unreadable list slot counts as unset.
     */
    public boolean isLanguageUnset() {       
        if ("".equals(this.readSlot(this.languageSlot))) {
            return true;
        }
        
        return false;
    }

    public String getUiLanguage() {
        String result = this.readSlot(this.uiLanguageSlot);

        if ("".equals(result)) {
            return this.detectLanguage();
        }

        return result;
    }

    public void setUiLanguage(String lang) {
        this.writeSlot(lang, this.uiLanguageSlot);
    }

    /**
     * Maps the first two letters of the device locale to a UI language: "de" gives German, "ru"
     * gives Russian, and anything else or no locale gives English. The result is stored so later
     * calls read the slot instead.
     */
    public String detectLanguage() {
        String result = "English";
        String platform = System.getProperty("microedition.locale");

        if (null == platform || "".equals(platform)) {
            platform = "en";
        } else {
            platform = platform.substring(0, 2);
        }

        if ("de".equals(platform)) {
            result = "German";
        } else if ("ru".equals(platform)) {
            result = "Russian";
        }

        setUiLanguage(result);

        return result;
    }

    public String getLanguage() {
        return this.readSlot(this.languageSlot);
    }

    public void setLanguage(String lang) {
        this.writeSlot(lang, this.languageSlot);
    }

    public String getPair() {
        return this.readSlot(this.pairSlot);
    }

    public void setPair(String pair) {
        this.writeSlot(pair, this.pairSlot);
    }

    public String getTranslation() {
        String result = this.readSlot(this.translationSlot);

        // With nothing stored, the "default" string from Translator.strings is returned but not
        // written.
        if ("".equals(result)) {
            result = Translator.strings.get("default");
        }

        return result;
    }

    public void setTranslation(String result) {
        this.writeSlot(result, this.translationSlot);
    }

    private void open() {
        try {
            store = RecordStore.openRecordStore("Translator", true);
        } catch (RecordStoreException ex) {
        } catch (Exception e) {
        }
    }

    private void close() {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
        } catch (Exception e) {
        }
    }

    private String readSlot(int slotNum) {
        String result = "";
        this.open();

        try {
            // A missing record, a read error or a short record all fall through, leaving result as
            // "".
            byte[] rawData = store.getRecord(slotNum);
            ByteArrayInputStream bais = new ByteArrayInputStream(rawData);
            DataInputStream dis = new DataInputStream(bais);
            result = dis.readUTF();
        } catch (RecordStoreException ex) {         
        } catch (IOException ex) {
        } catch (Exception e) {
        }

        this.close();

        return result;
    }

    private void writeSlot(String str, int slotNum) {
        ByteArrayOutputStream boutS = new ByteArrayOutputStream();
        DataOutputStream doutS = new DataOutputStream(boutS);

        this.open();

        try {
            doutS.writeUTF(str);
            store.setRecord(slotNum, boutS.toByteArray(), 0, boutS.toByteArray().length);
        } catch (InvalidRecordIDException ex) {
            // setRecord fails for an id not yet created, so one-byte records are added until
            // addRecord returns slotNum; on a fresh store, writing slot 3 adds records 1, 2 and 3
            // and then overwrites 3. These placeholders are too short for readUTF, so reading them
            // gives "".
            int id = 0;

            try {
                // add placeholder records until the slot's record id exists
                while (id != slotNum) {
                    id = store.addRecord(new byte[1], 0, 1);
                }

                store.setRecord(slotNum, boutS.toByteArray(), 0, boutS.toByteArray().length);
            } catch (Exception e) {
            }
        } catch (RecordStoreException ex) {                    
        } catch (IOException ex) {
        } catch (Exception e) {
        }

        this.close();
    }
}
