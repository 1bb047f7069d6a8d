/*
 * Modal dialog that edits three integers: the number of traces to draw, a maximum distance and a
 * reduce velocity. showDialog stores its three arguments and loads them into the spinners. It then
 * blocks on setVisible until OK or Cancel hides the dialog, and returns 1 for OK and -1 otherwise.
 * Only OK copies the spinner values back into the fields that the getters read.
 */
package win;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NoDrawDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JPanel panel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private JPanel jPanel5 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    /**
     * Limits the trace count to 0..1000 in steps of 10; the other two spinners use the default
     * unbounded integer model, so all three values can be cast to Integer.
     */
    private JSpinner jSpinner1 = new JSpinner(new SpinnerNumberModel(0,0,1000,10));
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JButton jButton1 = new JButton();
    private JButton jButton2 = new JButton();
    private JLabel jLabel4 = new JLabel();
    private FlowLayout flowLayout2 = new FlowLayout();
    /**
     * Hold the caller's values from showDialog, overwritten by the spinner values only when OK is
     * pressed.
     */
    private int drawNumber;
    private int maxDistance;
    private int reduceV;
    /**
     * 1 after OK, -1 otherwise; showDialog returns it once the modal dialog is hidden.
     */
    private int returnvalue;
    private JPanel jPanel6=new JPanel();
    private JLabel jLabel5=new JLabel();
    private JSpinner jSpinner2=new JSpinner();
    private JPanel jPanel7=new JPanel();
    private JLabel jLabel6=new JLabel();
    private JSpinner jSpinner3=new JSpinner();

    public NoDrawDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        // If jbInit throws, the stack trace is printed, pack is skipped and the dialog is left
        // partly built.
        try {
            jbInit();
            pack();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    public NoDrawDialog() {
        // No owner frame; the false modal flag has no effect because jbInit forces the dialog
        // modal.
        this(null, "Number of traces to display", false);
    }
    private void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        jPanel1.setLayout(verticalFlowLayout1);
        jLabel1.setText("Number of traces to display (Estimate)");
        jSpinner1.setAlignmentX((float) 0.5);
        jSpinner1.setMinimumSize(new Dimension(60, 24));
        jSpinner1.setOpaque(false);
        jSpinner1.setPreferredSize(new Dimension(60, 24));
        jSpinner1.setRequestFocusEnabled(true);
        jLabel2.setText("Configration for paste-up drawing");
        jLabel3.setText("0:Show all stations");
        jPanel5.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        jButton1.setText("OK");
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jButton2.setText("Cancel");
        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jButton2_actionPerformed(e);
            }
        });
        // A label holding only blank characters, placed between OK and Cancel to push the two
        // buttons apart.
        jLabel4.setToolTipText("");
        jLabel4.setText("　　　　");
        jPanel2.setPreferredSize(new Dimension(180, 50));
        jPanel2.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.CENTER);
        flowLayout2.setHgap(5);
        flowLayout2.setVgap(10);
        jPanel1.setBorder(null);
        // Overrides whatever modal flag the constructor received, so setVisible(true) in
        // showDialog blocks until a button handler hides the dialog.
        this.setModal(true);
        this.setResizable(false);
        jLabel5.setToolTipText("");
        jLabel5.setText("Maximum Distance ( 0 means all )");
        jSpinner2.setMinimumSize(new Dimension(60, 24));
        jSpinner2.setPreferredSize(new Dimension(60, 24));
        jLabel6.setToolTipText("");
        jLabel6.setText("Reduce Velocity");
        jSpinner3.setMinimumSize(new Dimension(60, 24));
        jSpinner3.setPreferredSize(new Dimension(60, 24));
        jSpinner3.setRequestFocusEnabled(true);
        this.getContentPane().add(panel1);
        panel1.add(jPanel1,  BorderLayout.CENTER);
        jPanel1.add(jPanel3, null);
        jPanel3.add(jLabel2, null);
        jPanel1.add(jPanel4, null);
        jPanel4.add(jLabel1, null);
        jPanel4.add(jSpinner1, null);
        jPanel1.add(jPanel5, null);
        jPanel5.add(jLabel3, null);
        jPanel1.add(jPanel6, null);
        jPanel6.add(jLabel5, null);
        jPanel6.add(jSpinner2, null);
        jPanel1.add(jPanel7, null);
        jPanel7.add(jLabel6, null);
        jPanel7.add(jSpinner3, null);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(jButton1, null);
        jPanel2.add(jLabel4, null);
        jPanel2.add(jButton2, null);

    }

    /**
     * Arguments are stored before the dialog opens, so after Cancel or a window close the getters
     * return them unchanged; e.g. showDialog(100, 0, 6) then Cancel returns -1 and getNoTrace()
     * gives 100.
     */
    public int showDialog(int no,int maxD,int redV) {
        drawNumber = no;
        jSpinner1.setValue(new Integer(drawNumber));
        maxDistance=maxD;
        jSpinner2.setValue(new Integer(maxDistance));
        reduceV=redV;
        jSpinner3.setValue(new Integer(reduceV));
        // Reset before showing, so closing by the window frame, which runs neither handler, still
        // yields -1.
        returnvalue = -1;
        setVisible(true);
        return returnvalue;
    }

    /**
     * The trace count from the last accepted OK, or the value passed to showDialog if it was
     * cancelled.
     */
    public int getNoTrace() {

        return drawNumber;
    }
    public int getMaxDistance(){
        return maxDistance;
    }
    public int getReduceVelocity(){
        return reduceV;
    }


    /**
     * Reads all three spinners before setting the return value. The casts rely on each spinner
     * model holding Integer values.
     */
    void jButton1_actionPerformed(ActionEvent e) {
        drawNumber = ( (Integer) jSpinner1.getValue()).intValue();
        maxDistance=((Integer)jSpinner2.getValue()).intValue();
        reduceV=( (Integer) jSpinner3.getValue()).intValue();

        returnvalue = 1;
        // Hiding the dialog releases the blocked setVisible call in showDialog, which then returns
        // 1.
        setVisible(false);
    }

    /**
     * Leaves the three fields as showDialog stored them.
     */
    void jButton2_actionPerformed(ActionEvent e) {
        returnvalue = -1;
        setVisible(false);
    }
}
