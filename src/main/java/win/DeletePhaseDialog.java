/*
 * A modal dialog that offers checkboxes labelled P, S, F, A, X and ALL, a spinner, and OK and
 * CANCEL buttons. A caller calls deletePhase, which clears the six checkboxes, moves the dialog to
 * the given point, sets ret to -1 and shows it. Because jbInit forces modality, that call blocks
 * until a button or the window close hides the dialog. OK sets ret to 1 first, so afterwards the
 * caller reads ret and then the checkbox states. Ticking or unticking ALL sets the other five
 * boxes to match.
 */
package win;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

public class DeletePhaseDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    JPanel panel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    JLabel jLabel1 = new JLabel();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel1 = new JPanel();
    JCheckBox checkS = new JCheckBox();
    JCheckBox checkP = new JCheckBox();
    JCheckBox checkF = new JCheckBox();
    JCheckBox checkA = new JCheckBox();
    JCheckBox checkX = new JCheckBox();
    JSpinner jSpinnerX = new JSpinner();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

    /**
     * Result read by the caller after deletePhase returns: 1 after OK, and -1 after CANCEL or
     * closing the window, since a JDialog hides on close by default.
     */
    public int ret;
    private FlowLayout flowLayout1 = new FlowLayout();
    private FlowLayout flowLayout2 = new FlowLayout();
    private JPanel jPanel4 = new JPanel();
    JCheckBox checkAll = new JCheckBox();
    private VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
    private BorderLayout borderLayout1 = new BorderLayout();

    /**
     * If jbInit throws, the trace is printed and the dialog keeps whatever was built before the
     * failure.
     */
    public DeletePhaseDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No owner frame is given, but jbInit still switches modality on.
     */
    public DeletePhaseDialog() {
        this(null, "DeletePhase", false);
    }
    /**
     * Builds the layout: P, S, F and A stacked in one column, and ALL, X and the spinner in a
     * second column beside it. Both columns sit above the OK/CANCEL row.
     */
    private void jbInit() throws Exception {
        jButton1.addActionListener(new DeletePhaseDialog_jButton1_actionAdapter(this));
        jButton2.addActionListener(new DeletePhaseDialog_jButton2_actionAdapter(this));
        jPanel2.setRequestFocusEnabled(true);
        jPanel2.setLayout(flowLayout1);
        // This overrides the modal argument given to the constructor, so deletePhase always blocks
        // until the dialog is hidden.
        this.setModal(true);
        panel1.setLayout(borderLayout1);
        jPanel1.setLayout(verticalFlowLayout1);
        jPanel1.setMinimumSize(new Dimension(60, 117));
        jPanel1.setPreferredSize(new Dimension(60, 117));
        checkS.setText("S");
        checkP.setText("P");
        checkF.setText("F");
        checkA.setText("A");
        jPanel3.setLayout(flowLayout2);
        verticalFlowLayout1.setHorizontalFill(false);
        verticalFlowLayout1.setVerticalFill(false);
        checkAll.setText("ALL");
        checkAll.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                checkAll_itemStateChanged(e);
            }
        });
        jPanel4.setLayout(verticalFlowLayout3);
        checkX.setText("X");
        verticalFlowLayout3.setAlignment(0);
        verticalFlowLayout3.setHorizontalFill(false);
        verticalFlowLayout3.setVerticalFill(true);
        jSpinnerX.setMinimumSize(new Dimension(40, 23));
        jSpinnerX.setPreferredSize(new Dimension(40, 23));
        jSpinnerX.setRequestFocusEnabled(true);
        jPanel1.add(checkP, null);
        jPanel1.add(checkS, null);
        jPanel1.add(checkF, null);
        jPanel1.add(checkA, null);
        jPanel3.add(jPanel1, null);
        jPanel3.add(jPanel4,  null);
        jPanel2.setMinimumSize(new Dimension(150, 40));
        jPanel2.setPreferredSize(new Dimension(150, 40));
        jButton1.setToolTipText("");
        jButton1.setText("OK");
        jButton2.setMargin(new Insets(2, 2, 2, 2));
        jButton2.setText("CANCEL");
        // Blank label that only spaces the two buttons apart.
        jLabel1.setText("     ");
        jPanel2.add(jButton1, null);
        jPanel2.add(jLabel1, null);
        jPanel2.add(jButton2, null);
        panel1.add(jPanel3, BorderLayout.NORTH);
        jPanel4.add(checkAll,  null);
        jPanel4.add(checkX,  null);
        jPanel4.add(jSpinnerX,  null);
        panel1.add(jPanel2, BorderLayout.CENTER);
        getContentPane().add(panel1, BorderLayout.CENTER);
    }

    /**
     * The spinner value is not reset here, so it keeps whatever it held from the previous use.
     */
    public void deletePhase(Point location){
        checkP.setSelected(false);
        checkS.setSelected(false);
        checkF.setSelected(false);
        checkA.setSelected(false);
        // If ALL was ticked, unticking it fires its listener, which clears the five boxes again,
        // with the same outcome.
        checkAll.setSelected(false);
        checkX.setSelected(false);
        this.setLocation(location);
        // Reset before showing, so any exit other than OK leaves -1.
        ret = -1;
        // Blocks here until the dialog is hidden, then control returns to the caller.
        setVisible(true);
    }

    void jButton1_actionPerformed(ActionEvent e) {
        ret = 1;
        setVisible(false);
    }

    /**
     * ret is left at the -1 set by deletePhase.
     */
    void jButton2_actionPerformed(ActionEvent e) {
        setVisible(false);
    }

    /**
     * Only ALL drives the others: unticking a single box afterwards does not untick ALL.
     */
    void checkAll_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            checkP.setSelected(true);
            checkS.setSelected(true);
            checkF.setSelected(true);
            checkA.setSelected(true);
            checkX.setSelected(true);
        } else {
            checkP.setSelected(false);
            checkS.setSelected(false);
            checkF.setSelected(false);
            checkA.setSelected(false);
            checkX.setSelected(false);
        }
    }
}
