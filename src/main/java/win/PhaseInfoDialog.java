package win;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.DecimalFormat;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ixmeDex.StInfo;

/**
 * dialog to indicate phase info, such P wave, S wave and other info like amp
 * 
 **/
public class PhaseInfoDialog extends JDialog {

  private static final long serialVersionUID = 1L;

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea jTextArea1 = new JTextArea();

  StInfo currentSt;

  /**
   * Constructor
   * 
   * @param frame
   *          Frame
   * @param title
   *          String
   * @param modal
   *          boolean
   */
  public PhaseInfoDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    // Layout failures are only printed; the dialog is still built.
    try {
      jbInit();
      pack();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * constructor
   */
  public PhaseInfoDialog() {
    this(null, "", false);
  }

  /**
   * initiate the whole layout
   * 
   * @throws Exception
   */
  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    panel1.setMinimumSize(new Dimension(200, 90));
    panel1.setPreferredSize(new Dimension(200, 90));
    this.getContentPane().add(panel1);
    panel1.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(jTextArea1, null);
  }

  
  /**
   * Scientific notation with two decimals, e.g. 12345.0 prints as "1.23E4".
   */
  DecimalFormat f1=new DecimalFormat("0.00E0");
  /**
   * show the phase infomation
   * @param stInfo Station information
   */
  public void showInfo(StInfo stInfo) {
           // revise and changePhaseInfo read this station, so it must not be null.
           currentSt=stInfo;
       
    if (revise()) setVisible(true);
  }

  /**
   * refresh the text with the current station's phase info
   * 
   * @return boolean false if none of P, S or amplitude is valid
   */
  public boolean revise() { 
    
	  
	  // With nothing valid the text is left as it was, and neither caller shows the dialog.
	  if (!currentSt.pValid && !currentSt.sValid && !currentSt.aValid) return false;
    
	 
    jTextArea1.setText(currentSt.stName + "\n");
    // Invalid entries still print their label, so the text always has four lines.
    if (currentSt.pValid) jTextArea1.append("  P   " + currentSt.pol + " " + currentSt.qualP + "\n"); else jTextArea1.append("  P\n");
    if (currentSt.sValid) jTextArea1.append("  S     " + currentSt.qualS + "\n"); else jTextArea1.append("  S\n");
    if (currentSt.aValid) jTextArea1.append("  Max  "+f1.format(currentSt.maxAmp)+"\n"); else jTextArea1.append("  Max\n");
    return true;
  }

  /**
   * change the phase information
   */
  public void changePhaseInfo() {
    // The text is refreshed even when already visible; setVisible runs only when hidden.
    if (revise()&&(!this.isVisible())) {
      setVisible(true);
      
    }
   
  }

  
}
