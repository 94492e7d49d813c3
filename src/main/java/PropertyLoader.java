import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class PropertyLoader {

    /**
     * The resource must fit in 12000 bytes after carriage returns are dropped; a longer one makes
     * the buffer write throw ArrayIndexOutOfBoundsException.
     */
    private final int bufferSize = 12000;

    private String content;
    private String path;

    private int position = 0;
    private boolean loaded = false;
    private Hashtable table = new Hashtable();

    public PropertyLoader(String uiLanguage, boolean loadProperties) {
        this.path = "/" + uiLanguage + ".properties";
        if (loadProperties) {
            this.load();
            this.parse();
        }
    }     

    private void load() {
        int size = 0;
        byte[] buf = new byte[bufferSize];
        InputStream stream = null;

        try {

            stream = this.getClass().getResourceAsStream(this.path);

            // None of the catch clauses below take IllegalArgumentException, so a missing resource
            // reaches the caller.
            if (null == stream) {
                throw new IllegalArgumentException("Can't find file \"" + this.path + "\"");
            }

            int next = -1;            

            while ((next = stream.read()) != -1) {
                if (next == 0xD) { //skip MS line separator char
                    continue;
                }

                buf[size++] = (byte) next;
            }            

            this.content = new String(buf, 0, size, "ISO-8859-1");
            this.loaded = true;

        } catch (UnsupportedEncodingException e) {
            // Without ISO-8859-1 the platform default charset is used and loaded stays false, so
            // parse reads the resource once more.
            this.content = new String(buf, 0, size);
        } catch (IOException e) {
        } finally {
            try {
                if (null != stream) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private void parse() {
        if (!this.loaded) {
            this.load();
        }

        StringBuffer data = new StringBuffer(this.content);
        char current = '\n';
        StringBuffer line = new StringBuffer();

        for (int i = 0; i < this.content.length(); i++) {
            current = data.charAt(i);

            if (current == '\n') {
            } else {
                if (current == '\\' && data.charAt(i + 1) == 'u') {
                    char[] octets = new char[4];
                    data.getChars(i + 2, i + 6, octets, 0);
                    current = (char) Integer.parseInt(new String(octets), 16);                    
                    i += 5;
                }

                line.append(current);
            }

            // A line is handed on at each newline and at the last character, so a file without a
            // final newline still yields its last line; empty lines are skipped.
            if (current == '\n' || i == this.content.length() - 1) {
                if (line.length() > 0) {
                    this.parseLine(line.toString());
                    line.delete(0, line.length());
                }
            }
        }
    }

    private void parseLine(String line) {
        int eqSign = 0;

        // A line containing '#' anywhere is skipped, even when the '#' is in the value.
        if (line.indexOf('#') != -1) {
            return;
        }

        if ((eqSign = line.indexOf('=')) == -1) {
            throw new IllegalArgumentException("Can't find '='");
        }

        // Key and value split at the first '=' with no trimming, so "a = b" stores key "a " and
        // value " b"; a later duplicate key replaces the earlier one.
        this.table.put(line.substring(0, eqSign), line.substring(eqSign + 1, line.length()));
    }

    public String get(String key) {
        String value = (String) this.table.get(key);

        if (null == value) {
            throw new IllegalArgumentException("Unknown key \"" + key + "\"");
        }

        return value;
    }
}
