/*
 * Modal dialog showing the owner window's title as a heading and one line about the game. Its only
 * button hides it again, so the same instance can be reopened through setToVisible.
 */
package obrira.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
* Programmname, Version und eine Zeile zum Programm.
*/
public class AboutDialog extends JDialog implements ActionListener {
	public AboutDialog(JFrame owner){
		super(owner,"\u00dcber M\u00fchle",true);
		// The heading is taken from the owner's title once, at construction.
		JLabel text=new JLabel("<html><h2>"+owner.getTitle()+"</h2>Das Brettspiel M\u00fchle gegen Menschen, Computer oder \u00fcber das Netzwerk.</html>");
		text.setBorder(javax.swing.BorderFactory.createEmptyBorder(10,10,10,10));
		JButton ok=new JButton("OK");
		ok.addActionListener(this);
		getContentPane().add(text,BorderLayout.CENTER);
		getContentPane().add(ok,BorderLayout.SOUTH);
	}

	/**
	 * The dialog is packed and centred on the owner before every showing, so its size always fits
	 * the label.
	 */
	public void setToVisible(boolean visible){
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(visible);
	}

	public void actionPerformed(ActionEvent e){
		setVisible(false);
	}
}
