package galmeLix;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Window that collects debug text; it is shown only while the debug level is 1 or more.
 */
public class DebugFrame extends JFrame {
    private static final long serialVersionUID = 1L;
    private ExScrollPane jScrollPane1 = new ExScrollPane();
    private JTextArea jTextArea1 = new JTextArea();
    private int debugLevel = 0;

    /**
     * constructor
     */
    public DebugFrame() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initializer
     * @throws Exception
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(400, 400));
        this.setTitle("Debug");
        this.getContentPane().add(jScrollPane1, "Center");
        jScrollPane1.getViewport().add(jTextArea1, null);
    }

    /**
     * set debug level; the frame is shown when the level is 1 or more
     * @param level debug level
     */
    public void setDebugLevel(int level) {
        debugLevel = level;
        // A level of 0 or below hides the frame, so messages sent with append(1, ...) or higher
        // are also dropped.
        if (isLevelHigher(1)) {
            this.setVisible(true);
        } else {
            this.setVisible(false);
        }
    }

    /**
     * check whether the debug level is higher than or equal to the requested level
     * @param level requested level
     * @return true if the debug level is at least the requested level
     */
    public boolean isLevelHigher(int level) {
        if (debugLevel >= level) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds no line break, so callers must include their own.
     */
    public void append(String s) {
        jTextArea1.append(s);
    }

    /**
     * The text is kept only when the current level is at least l. For example, at level 2,
     * messages tagged 1 and 2 appear and those tagged 3 do not.
     */
    public void append(int l, String s) {
        if (this.isLevelHigher(l)) {
            append(s);
        }
    }

    public void clear() {
        jTextArea1.setText("");
    }

    public int getDebugLevel() {
        return debugLevel;
    }

}
