/*
 * Modal dialog for the kind, name and heuristic of both players. Confirmed settings live in arrays
 * that survive between openings and become Player objects only when getPlayer1 or getPlayer2 is
 * called. setToVisible loads the widgets from those arrays, and actionPerformed copies the widgets
 * back only when the input is valid, so a cancelled or rejected dialog keeps the previous
 * settings. Index 0 is always the white player and index 1 the black one.
 */
package obrira.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import obrira.logic.Heuristic;
import obrira.logic.Playground;
import obrira.player.ComputerPlayer;
import obrira.player.HumanPlayer;
import obrira.player.NetClientPlayer;
import obrira.player.NetPlayer;
import obrira.player.Player;

/**
* Art, Name und Heuristik der beiden Spieler.
*/
public class OptionDialog extends JDialog implements ActionListener {
	private static final String[] KINDS={"Mensch","Computer","Netzwerk"};
	/**
	 * Index i of each array belongs to player i.
	 */
	private JComboBox[] kindBox=new JComboBox[2], heuristicBox=new JComboBox[2];
	private JTextField[] nameField=new JTextField[2];

	//einstellungen: 0 Mensch, 1 Computer, 2 Netzwerk
	private int[] kinds={0,1};
	private String[] names={"Spieler","Computer"}, heuristics={"Standard","Standard"};
	private int choice;

	public OptionDialog(JFrame owner){
		super(owner,"Spieler",true);
		// Two rows of four cells each: label, kind, name and heuristic.
		JPanel grid=new JPanel(new GridLayout(2,4,5,5));
		for (int i=0;i<2;i++){
			grid.add(new JLabel("Spieler "+(i+1)+(i==0 ? " (wei\u00df)" : " (schwarz)")));
			grid.add(kindBox[i]=new JComboBox(KINDS));
			grid.add(nameField[i]=new JTextField(10));
			grid.add(heuristicBox[i]=new JComboBox());
		}
		layout(this,grid,this);
	}

	/**
	* Legt das Raster und darunter OK und Abbrechen in den Dialog (auch für HeuristikCreationDialog).
	*/
	static void layout(JDialog dialog, JPanel grid, ActionListener listener){
		// OK and Abbrechen both go to the same listener, which tells them apart by the action
		// command, the button text.
		JPanel buttons=new JPanel();
		JButton ok=new JButton("OK"), cancel=new JButton("Abbrechen");
		ok.addActionListener(listener);
		cancel.addActionListener(listener);
		buttons.add(ok);
		buttons.add(cancel);
		dialog.getContentPane().add(grid,BorderLayout.CENTER);
		dialog.getContentPane().add(buttons,BorderLayout.SOUTH);
	}

	public void setToVisible(boolean visible){
		if (visible){
			choice=0;
			for (int i=0;i<2;i++){
				kindBox[i].setSelectedIndex(kinds[i]);
				nameField[i].setText(names[i]);
				// The model is rebuilt on every opening, so heuristics saved since the last
				// opening, for example by the creation dialog, are offered too.
				heuristicBox[i].setModel(new DefaultComboBoxModel(Heuristic.getNames()));
				heuristicBox[i].setSelectedItem(heuristics[i]);
			}
			pack();
			setLocationRelativeTo(getOwner());
		}
		setVisible(visible);
	}

	public void actionPerformed(ActionEvent e){
		if ("OK".equals(e.getActionCommand())){
			choice=-2;
			// Valid only if both names are non-blank and at most one player is a network player;
			// for example, kinds 2 and 2 leave the code at -2.
			if ((nameField[0].getText().trim().length()>0) && (nameField[1].getText().trim().length()>0)
					&& ((kindBox[0].getSelectedIndex()!=2) || (kindBox[1].getSelectedIndex()!=2))){
				for (int i=0;i<2;i++){
					kinds[i]=kindBox[i].getSelectedIndex();
					names[i]=nameField[i].getText().trim();
					heuristics[i]=(String)heuristicBox[i].getSelectedItem();
				}
				choice=1;
			}
		}
		setVisible(false);
	}

	/**
	* @return 1 bestätigt, 0 abgebrochen, -2 fehlerhafte Eingabe
	*/
	public int getChoice(){ return choice; }

	private Player getPlayer(int i){
		// Player 0 gets white and player 1 gets black.
		int stone=(i==0) ? Playground.WHITE : Playground.BLACK;
		// A computer player loads its heuristic by name; without a readable file it gets the
		// built-in weights under that name.
		if (kinds[i]==1) return new ComputerPlayer(names[i],stone,Heuristic.load(heuristics[i]));
		// A network player on the white side is the connecting client, and one on the black side
		// waits as the server.
		if (kinds[i]==2) return (i==0) ? new NetClientPlayer(names[i],stone) : new NetPlayer(names[i],stone);
		return new HumanPlayer(names[i],stone);
	}

	/**
	 * Every call builds a new Player from the stored settings.
	 */
	public Player getPlayer1(){ return getPlayer(0); }
	public Player getPlayer2(){ return getPlayer(1); }

	/**
	* @return true, wenn ein Spieler im Netzwerk spielt.
	*/
	public boolean getGameStatus(){
		return (kinds[0]==2) || (kinds[1]==2);
	}
}
