/*
 * Forwards CANCEL clicks to WinList.cancelButton_actionPerformed, which hides the dialog with no
 * file chosen.
 */
package ixmeDex;

import java.awt.event.ActionEvent;

//
// Listener Adapters
//

class WinList_cancelButton_actionAdapter implements java.awt.event.ActionListener
{
	WinList adaptee;

	WinList_cancelButton_actionAdapter(WinList adaptee)
	{
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		adaptee.cancelButton_actionPerformed(e);
	}
}
