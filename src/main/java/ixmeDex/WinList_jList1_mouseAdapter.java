/*
 * Passes every click on the file list to WinList.jList1_mouseClicked, which accepts a row on its
 * second click.
 */
package ixmeDex;

import java.awt.event.MouseEvent;

class WinList_jList1_mouseAdapter extends java.awt.event.MouseAdapter
{
	WinList adaptee;

	WinList_jList1_mouseAdapter(WinList adaptee)
	{
		this.adaptee = adaptee;
	}

	public void mouseClicked(MouseEvent e)
	{
		adaptee.jList1_mouseClicked(e);
	}
}
