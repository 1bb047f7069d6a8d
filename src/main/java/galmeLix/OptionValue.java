package galmeLix;

public class OptionValue {
    private String name;
    private String value;
    private OptionType type;
    private boolean hidden;
    private String comment;

    /**
     * FILE and DIRE options get a chooser button in the dialog; NOTF is plain text only.
     */
    public static enum OptionType {
        FILE, DIRE, NOTF
    }

    /**
     * Constructor of optionValue
     * @param defname - default option name
     * @param inivalue - default option value
     * @param deffile - FILE, DIRE, NOTF
     * @param hide - if true, it is not visible from Dialog
     * @param comment - tooltip comment for the item
     */
    public OptionValue(String defname, String inivalue, OptionType deffile, boolean hide, String comment) {
        // A null name or value throws NullPointerException here.
        name = new String(defname);
        value = new String(inivalue);
        type = deffile;
        hidden = hide;
        this.comment = comment;
    }

    /**
     * Exact, case-sensitive comparison of the option name.
     */
    public boolean isEntry(String temp) {
        if (name.compareTo(temp) == 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setValue(String temp) {
        value = new String(temp);
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public OptionType getType() {
        return type;
    }

    /**
     * True for both files and directories. The chooser picks its selection mode from getType.
     */
    public boolean isFile() {
        if (type == OptionType.FILE || type == OptionType.DIRE) {
            return true;
        } else {
            return false;
        }
    }

    public String getComment() {
        return comment;
    }

    public boolean isHidden() {
        return hidden;
    }
}
