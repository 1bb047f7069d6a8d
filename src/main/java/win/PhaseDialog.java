/*
 * Modal dialog for entering one phase pick as three codes: a phase (P, S, F, X), a polarity (U, D,
 * -) and a quality (1 to 5, -, A). Each code is the action command of the button chosen in its
 * radio group. OK accepts only a complete entry: a phase is always needed, P also needs a
 * polarity, and P or S also need a quality. Missing optional parts become "-". The caller reads
 * result, set to 1 on an accepted OK and reset to -1 whenever the dialog is shown or cancelled,
 * along with the phase, polality and quality fields. Separate adapter classes forward button,
 * mouse and component events to the package-level handlers here.
 */
package win;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PhaseDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * The content pane, cast so it can take a null layout and absolute child bounds.
	 */
	JComponent panel1;
    JPanel jPanel1 = new JPanel();
    JRadioButton jRadioButtonP = new JRadioButton();
    JRadioButton jRadioButtonS = new JRadioButton();
    JRadioButton jRadioButtonF = new JRadioButton();
    JRadioButton jRadioButtonX = new JRadioButton();
    ButtonGroup buttonGroupPhase = new ButtonGroup();
    JPanel jPanel2 = new JPanel();
    JRadioButton jRadioButtonU = new JRadioButton();
    JRadioButton jRadioButtonD = new JRadioButton();
    JRadioButton jRadioButtonNoPol = new JRadioButton();
    ButtonGroup buttonGroupPol = new ButtonGroup();
    JPanel jPanel3 = new JPanel();
    JRadioButton jRadioButtonQ1 = new JRadioButton();
    JRadioButton jRadioButtonQ2 = new JRadioButton();
    JRadioButton jRadioButtonQ3 = new JRadioButton();
    JRadioButton jRadioButtonQ4 = new JRadioButton();
    JRadioButton jRadioButtonQ5 = new JRadioButton();
    JRadioButton jRadioButtonQnull = new JRadioButton();
    JRadioButton jRadioButtonAuto = new JRadioButton();
    ButtonGroup buttonGroupQuality = new ButtonGroup();
    JButton jButton1 = new JButton();
    JButton jButton2 = new JButton();
    /**
     * Button selections are never cleared, so the groups keep their last choices between showings;
     * only result is reset on each show.
     */
    int result;
    String phase;
    String polality;
    String quality;

    /**
     * validate rather than pack, because jbInit fixes the window size and every child's bounds by
     * hand.
     */
    public PhaseDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try
        {
            jbInit();
            validate();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public PhaseDialog()
    {
        this(null, "Phase Information", false);
    }
    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(170, 260));
        panel1 = (JComponent)this.getContentPane();
        // With no layout manager, each child added to the content pane needs its own setBounds;
        // the three panels and two buttons get one.
        panel1.setLayout(null);
        jPanel1.setBorder(BorderFactory.createEtchedBorder());
        jPanel1.setBounds(new Rectangle(10, 10, 40, 118));
        jRadioButtonP.setText("P");
        // The mouse handlers reached through these adapters have empty bodies.
        jRadioButtonP.addMouseListener(new PhaseDialog_jRadioButtonP_mouseAdapter(this));
        jRadioButtonP.setActionCommand("P");
        jRadioButtonS.setText("S");
        // Choosing S by mouse or keyboard fires this action, which preselects the "-" polarity.
        jRadioButtonS.addActionListener(new PhaseDialog_jRadioButtonS_actionAdapter(this));
        jRadioButtonS.addMouseListener(new PhaseDialog_jRadioButtonS_mouseAdapter(this));
        jRadioButtonS.setActionCommand("S");
        jRadioButtonF.setText("F");
        jRadioButtonF.addMouseListener(new PhaseDialog_jRadioButtonF_mouseAdapter(this));
jRadioButtonF.setActionCommand("F");
        jRadioButtonX.setText("X");
        jRadioButtonX.setActionCommand("X");
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        jPanel2.setBounds(new Rectangle(60, 10, 40, 91));
        jRadioButtonU.setText("U");
        jRadioButtonU.setActionCommand("U");
        jRadioButtonD.setText("D");
        jRadioButtonD.setActionCommand("D");
        jRadioButtonNoPol.setText("-");
        jRadioButtonNoPol.setActionCommand("-");
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setBounds(new Rectangle(110, 10, 50, 200));
        jRadioButtonQ1.setText("1");
        jRadioButtonQ1.setActionCommand("1");
        jRadioButtonQ2.setText("2");
        jRadioButtonQ2.setActionCommand("2");
        jRadioButtonQ3.setText("3");
        jRadioButtonQ3.setActionCommand("3");
        jRadioButtonQ4.setText("4");
        jRadioButtonQ4.setActionCommand("4");
        jRadioButtonQ5.setText("5");
        jRadioButtonQ5.setActionCommand("5");
        jRadioButtonQnull.setText("-");
        jRadioButtonQnull.setActionCommand("-");
        jRadioButtonAuto.setText("A");
        jRadioButtonAuto.setActionCommand("A");
        jButton1.setBounds(new Rectangle(25, 137, 60, 28));
        jButton1.setText("OK");
        jButton1.addActionListener(new PhaseDialog_jButton1_actionAdapter(this));
        jButton2.setBounds(new Rectangle(25, 175, 60, 28));
        jButton2.setMargin(new Insets(2, 2, 2, 2));
        jButton2.setText("Cancel");
        jButton2.addActionListener(new PhaseDialog_jButton2_actionAdapter(this));
        // Forces modality regardless of the constructor argument, so the caller's setVisible(true)
        // blocks until OK or Cancel hides the dialog.
        this.setModal(true);
        this.setResizable(false);
        // Resets result to -1 each time the dialog becomes visible, so a stale 1 from an earlier
        // OK cannot leak into a later showing.
        this.addComponentListener(new PhaseDialog_this_componentAdapter(this));
        panel1.add(jPanel1, null);
        jPanel1.add(jRadioButtonP, null);
        jPanel1.add(jRadioButtonS, null);
        jPanel1.add(jRadioButtonF, null);
        jPanel1.add(jRadioButtonX, null);
        buttonGroupPhase.add(jRadioButtonP);
        buttonGroupPhase.add(jRadioButtonS);
        buttonGroupPhase.add(jRadioButtonF);
        buttonGroupPhase.add(jRadioButtonX);
        panel1.add(jPanel2, null);
        jPanel2.add(jRadioButtonU, null);
        jPanel2.add(jRadioButtonD, null);
        jPanel2.add(jRadioButtonNoPol, null);
        buttonGroupPol.add(jRadioButtonU);
        buttonGroupPol.add(jRadioButtonD);
        buttonGroupPol.add(jRadioButtonNoPol);
        panel1.add(jPanel3, null);
        jPanel3.add(jRadioButtonQ1, null);
        jPanel3.add(jRadioButtonQ2, null);
        jPanel3.add(jRadioButtonQ3, null);
        jPanel3.add(jRadioButtonQ4, null);
        jPanel3.add(jRadioButtonQ5, null);
        jPanel3.add(jRadioButtonQnull, null);
        jPanel3.add(jRadioButtonAuto, null);
        buttonGroupQuality.add(jRadioButtonQ1);
        buttonGroupQuality.add(jRadioButtonQ2);
        buttonGroupQuality.add(jRadioButtonQ3);
        buttonGroupQuality.add(jRadioButtonQ4);
        buttonGroupQuality.add(jRadioButtonQ5);
        buttonGroupQuality.add(jRadioButtonQnull);
buttonGroupQuality.add(jRadioButtonAuto);
        panel1.add(jButton2, null);
        panel1.add(jButton1, null);
    }

    void this_componentShown(ComponentEvent e)
    {
        result = -1;
    }

    /**
     * Each group is checked in turn, and any failed check beeps and returns with the dialog still
     * open. phase is stored before the polarity and quality checks, so a rejected OK can still
     * have changed it. For example, S with no quality beeps, while F with nothing else selected
     * gives polarity "-" and quality "-".
     */
    void jButton1_actionPerformed(ActionEvent e)
    {
        int i, nb;
        Enumeration<AbstractButton>  tb = buttonGroupPhase.getElements();
        nb = buttonGroupPhase.getButtonCount();
        // The loop has an empty body and only advances the enumeration. It stops at the first
        // selected button, so i reaches nb only when nothing in the group is selected.
        for(i=0; i< nb  && !tb.nextElement().isSelected(); i++) ;
        if(i == nb) { Toolkit.getDefaultToolkit().beep(); return; }    //... select one of them
        // The selection cannot be null here because the loop above found a selected button.
        phase = new String(buttonGroupPhase.getSelection().getActionCommand());

        tb = buttonGroupPol.getElements();
        nb = buttonGroupPol.getButtonCount();
        for(i=0; i< nb && ! tb.nextElement().isSelected(); i++) ;
        if(i==nb)                                             //... no select
        {
            if(phase.equals("P"))           //... for P-phase
            {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            else                            //... for other phases
                polality = new String("-");
        }
        else                                //... a select button
            polality = new String(buttonGroupPol.getSelection().getActionCommand());

        tb = buttonGroupQuality.getElements();
        nb = buttonGroupQuality.getButtonCount();
        for(i=0; i<nb && !tb.nextElement().isSelected(); i++) ;
        if(i==nb)                                             //... no select
        {
            if(phase.equals("P") || phase.equals("S"))
            {                               //... for P or S-phase
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            else                            //... for F or X-phase
                quality = new String("-");
        }
        else                                //... a select button
            quality = new String(buttonGroupQuality.getSelection().getActionCommand());

        // Set only after every group has passed, just before hiding the dialog releases the
        // caller.
        result = 1;
        setVisible(false);
    }

    void jButton2_actionPerformed(ActionEvent e)
    {

        // The codes stored by an earlier accepted OK are left as they were.
        result = -1;
        setVisible(false);
    }

    /**
     * Does nothing; it is the target of the P mouse adapter registered in jbInit.
     */
    void jRadioButtonP_mouseClicked(MouseEvent e)
    {
    }

    /**
     * Does nothing; it is the target of the S mouse adapter registered in jbInit.
     */
    void jRadioButtonS_mouseClicked(MouseEvent e)
    {
    }

    /**
     * Does nothing; it is the target of the F mouse adapter registered in jbInit.
     */
    void jRadioButtonF_mouseClicked(MouseEvent e)
    {
    }

    /**
     * Lets an S pick pass the polarity check by default, while the user can still pick U or D
     * afterwards.
     */
    void jRadioButtonS_actionPerformed(ActionEvent e)
    {
        jRadioButtonNoPol.setSelected(true);
    }
}
