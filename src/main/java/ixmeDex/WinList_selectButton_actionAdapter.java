/*
 * Forwards SELECT presses to WinList.selectButton_actionPerformed, which accepts the highlighted
 * row and hides the dialog.
 */
package ixmeDex;

import java.awt.event.ActionEvent;

class WinList_selectButton_actionAdapter implements java.awt.event.ActionListener
{
	WinList adaptee;

	WinList_selectButton_actionAdapter(WinList adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.selectButton_actionPerformed(e);
	}
}
