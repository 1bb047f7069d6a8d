/*
 * Keeps a fixed array of OptionValue entries in step with a text file of lines, each a name and a
 * quoted value. initialize must run first: it copies the option references and loads the file at
 * once, so values found there replace the defaults. Lookups go by index or by exact name, and
 * writeIni rewrites the whole file from the current values. Read and write failures show an error
 * dialog instead of being thrown.
 */
package galmeLix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.StreamTokenizer;

import javax.swing.JOptionPane;

public class IniFile {
    private File iniFile = null;
    private int noEntry = 1;
    private OptionValue[] options;

    public IniFile(String filename) {
        iniFile = new File(filename);
    }

    public void initialize(OptionValue[] options) {
        // The array is new, but the OptionValue objects are shared with the caller.
        this.options = new OptionValue[options.length];
        noEntry = this.options.length;

        for (int i = 0; i < noEntry; i++) {
            this.options[i] = options[i];
        }

        readIni();
    }

    /**
     * Read ini file
     */
    private void readIni() {
        // A missing or unreadable file is skipped, leaving the defaults in place.
        if (iniFile.canRead()) {
            try (FileReader r = new FileReader(iniFile)) {
                StreamTokenizer st = new StreamTokenizer(r);

                st.eolIsSignificant(true);     // Line separator character is significant
                st.commentChar('#');           // text from '#' to the end of the line is a comment

                while (st.nextToken() != StreamTokenizer.TT_EOF) {
                    if (st.ttype == StreamTokenizer.TT_WORD) {   // If the token is a word
                        for (int i = 0; i < noEntry; i++) {
                            // The first option with this name takes the next token as its value;
                            // for the line Width, a tab and "800", the quoted token gives 800.
                            if (options[i].isEntry(st.sval)) {
                                st.nextToken();
                                // A line holding only the name, or an empty quoted value, keeps
                                // the current value.
                                if (st.sval != null && st.sval.length() > 0) {
                                    options[i].setValue(st.sval);
                                }
                                break;
                            }
                        }
                    }
                    // Discards the rest of the line, so each line sets at most one option, unknown
                    // names are ignored, and a later line for the same name wins.
                    while (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF) {
                        st.nextToken();
                    }
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "ini file cannot be read" + "\n" +
                                                    "Reason:" + e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void writeIni() {
        try {
            // FileWriter truncates the file, so lines not produced from the options are lost.
            FileWriter fpout = new FileWriter(iniFile);
            BufferedWriter fb = new BufferedWriter(fpout);

            for (int i = 0; i < noEntry; i++) {
                // Writing stops at the first entry that fails; entries before it stay written.
                if (writeElement(options[i], fb) != 0) {
                    break;
                }
            }

            fb.close();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "ini file cannot be write" + "\n" +
                                                "Reason:" + e.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    int writeElement(OptionValue option, BufferedWriter fb) {
        String name = option.getName();
        String value = option.getValue();

        try {
            fb.write(name, 0, name.length());
            fb.write('\t');
            fb.write('\"');
            for (int i = 0; i < value.length(); i++) {
                char c;

                fb.write(c = value.charAt(i));
                // Backslashes are doubled because StreamTokenizer reads a backslash in a quoted
                // token as an escape; C:\dir is written as C:\\dir and reads back as C:\dir.
                if (c == '\\') {
                    fb.write(c);
                }

            }
            fb.write('\"');
            fb.newLine();
            return 0;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Write Error at ini file", "Error", JOptionPane.WARNING_MESSAGE);
            return -1;
        }
    }

    /**
     * Returns the first exact match, or an empty string for an unknown name.
     */
    public String getOption(String name) {
        for (int i = 0; i < noEntry; i++) {
            if (options[i].isEntry(name)) {
                return options[i].getValue();
            }
        }
        return new String("");
    }

    public String getOption(int i) {
        return options[i].getValue();
    }

    public String getOptionName(int i) {
        return options[i].getName();
    }

    public String getComment(int i) {
        return options[i].getComment();
    }

    /**
     * Unlike getOption, every option with this name is updated; an unknown name changes nothing.
     */
    public void setOption(String name, String value) {
        for (int i = 0; i < noEntry; i++) {
            if (options[i].isEntry(name)) {
                options[i].setValue(value);
            }
        }
    }

    public void setOption(int i, String value) {
        options[i].setValue(value);
    }

    public int getNoEntry() {
        return noEntry;
    }

    public OptionValue.OptionType getOptionType(int i) {
        return (options[i].getType());
    }

    public boolean optionIsHidden(int i) {
        return (options[i].isHidden());
    }

    public boolean optionIsFile(int i) {
        return (options[i].isFile());
    }
}
