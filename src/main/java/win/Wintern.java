package win;

/**
 * <p>Title: WINTERN</p>
 * <p>Description: Wave form reviewer</p>
 * the application class: opens the main frame
 */
public class Wintern {

  public Wintern() {
    MainFrame frame = new MainFrame();
    frame.setSizePosition();
    frame.setVisible(true);
  }

  public static void main(String[] args) {
    new Wintern();
  }
}
