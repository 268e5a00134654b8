package obrira.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import obrira.player.Player;

/**
* Die Meldungen des Spiels und die Eingabe der Serveradresse.
*/
public class StatusPanel extends JPanel implements ActionListener {
	private JTextArea area=new JTextArea();
	private JTextField msgField=new JTextField();
	private String msg;

	public StatusPanel(Player player1, Player player2){
		super(new BorderLayout());
		area.setEditable(false);
		add(new JScrollPane(area),BorderLayout.CENTER);
		add(msgField,BorderLayout.SOUTH);
		msgField.setVisible(false);
		msgField.addActionListener(this);
		area.setText(player1.getName()+" (wei\u00df) gegen "+player2.getName()+" (schwarz)");
	}

	/**
	* Hängt die Meldung als neueste Zeile an.
	*/
	public void setText(String text){
		area.append("\n"+text);
		area.setCaretPosition(area.getDocument().getLength());
	}

	public void showMsgArea(){
		msgField.setVisible(true);
		revalidate();
	}

	/**
	* Wartet auf eine Eingabe mit Enter.
	* @return Die Eingabe, null, wenn der Thread unterbrochen wurde.
	*/
	public synchronized String getMsg(){
		msg=null;
		try{
			while (msg==null) wait();
		}
		catch(InterruptedException e){}
		return msg;
	}

	public synchronized void actionPerformed(ActionEvent e){
		msg=msgField.getText();
		notifyAll();
	}
}
