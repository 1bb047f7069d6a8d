/*
 * Drives the options dialog in two ways. The first test calls it directly, changing the system
 * directory and reading back the path fields derived from it. The second goes through the main
 * window's Options menu: a helper thread edits a field and presses SAVE / CLOSE while the modal
 * dialog blocks the menu call. The second test copies win2.ini first and writes it back before any
 * assertion, so the file is restored even when a check fails.
 */
package win;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;


import org.junit.Test;

/** Display > Options, Save Option and Restore Option */
public class OptionTest {

  /**
   * Scans the first noEntry rows for the option's name and returns that row's text, or null when
   * no row has it.
   */
  String field(OptionDialogWin2 dlg, String name) {
    for (int i = 0; i < dlg.noEntry; i++) {
      if (dlg.getOptionName(i).equals(name)) {
        return dlg.getTextField(i).getText();
      }
    }
    return null;
  }

  @Test
  public void aNewSystemDirMovesTheMapStructureAndCommandPaths() {
    OptionDialogWin2 dlg = new OptionDialogWin2(new IniFileWin2());
    dlg.systemDir_changed("/opt/win");
    // Expected paths are built with File so the separator matches the platform: the map and
    // structure files go under etc, and the command goes directly in the new directory.
    assertEquals(new File("/opt/win/etc", "JapanAll.txt").getPath(), field(dlg, "MapFile"));
    assertEquals(new File("/opt/win/etc", "structH1.dat").getPath(), field(dlg, "StructFile"));
    assertEquals(new File("/opt/win", "calhypo_hz.bat").getPath(), field(dlg, "Command"));
    dlg.dispose();
  }

  @Test
  public void optionsEditedAreSavedToWin2IniAndApplyAtOnce() throws Exception {
    File ini = new File("win2.ini");
    byte[] kept = Files.readAllBytes(ini.toPath());
    final MainFrame frame = new MainFrame();
    final OptionDialogWin2 dlg = frame.optionDialogWin2;
    Thread t = WinEventFixture.whenShowing(dlg.getTextField(0), new Runnable() {
      public void run() {
        for (int i = 0; i < dlg.noEntry; i++) {
          if (dlg.getOptionName(i).equals("NoChannelsPerPage")) {
            dlg.getTextField(i).setText("4");
          }
        }
        WinEventFixture.button(dlg.getContentPane(), "SAVE / CLOSE").doClick();
      }
    });
    frame.OptionMenu_actionPerformed(null);
    t.join();
    String written = new String(Files.readAllBytes(ini.toPath()));
    Files.write(ini.toPath(), kept);
    assertEquals(4, frame.drawingComponent1.noDrawChannel);
    assertTrue(written.contains("NoChannelsPerPage\t\"4\""));
    assertTrue(written.contains("StructFile\t\"./etc/structH1.dat\""));
    frame.dispose();
  }
}
