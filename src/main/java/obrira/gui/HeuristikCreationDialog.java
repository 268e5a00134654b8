/*
 * Modal dialog that asks for a name and one starting weight per heuristic feature, then builds a
 * Heuristic from them and saves it when OK is pressed. A caller opens it with setToVisible(true),
 * which blocks because the dialog is modal, and afterwards reads the result code from getChoice.
 */
package obrira.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import obrira.logic.Heuristic;

/**
* Legt eine neue Heuristik mit Namen und Startgewichten an.
*/
public class HeuristikCreationDialog extends JDialog implements ActionListener {
	private JTextField nameField=new JTextField(10);
	/**
	 * One field per entry of Heuristic.FEATURES, in the same order as the weights array the values
	 * are copied into.
	 */
	private JTextField[] weightFields=new JTextField[Heuristic.FEATURES.length];
	private int choice;

	public HeuristikCreationDialog(JFrame owner){
		super(owner,"Heuristik anlegen",true);
		JPanel grid=new JPanel(new GridLayout(0,2,5,5));
		grid.add(new JLabel("Name"));
		grid.add(nameField);
		for (int i=0;i<weightFields.length;i++){
			grid.add(new JLabel(Heuristic.FEATURES[i]));
			grid.add(weightFields[i]=new JTextField());
		}
		OptionDialog.layout(this,grid,this);
	}

	public void setToVisible(boolean visible){
		if (visible){
			choice=0;
			nameField.setText("");
			// On every opening the fields are refilled with the built-in default weights of a
			// fresh Heuristic.
			double[] w=new Heuristic().getWeights();
			for (int i=0;i<w.length;i++) weightFields[i].setText(""+w[i]);
			pack();
			setLocationRelativeTo(getOwner());
		}
		setVisible(visible);
	}

	public void actionPerformed(ActionEvent e){
		if ("OK".equals(e.getActionCommand())){
			// The code starts at -2, so a parse error or a blank name leaves the error code; only
			// a completed save sets 1. For example, "abc" in a weight field throws
			// NumberFormatException and skips the save.
			choice=-2;
			try{
				Heuristic h=new Heuristic();
				// Writes straight into the array that getWeights returns.
				for (int i=0;i<weightFields.length;i++) h.getWeights()[i]=Double.parseDouble(weightFields[i].getText());
				h.setName(nameField.getText().trim());
				if (h.getName().length()>0){
					h.save();
					choice=1;
				}
			}
			catch(NumberFormatException nfe){}
		}
		setVisible(false);
	}

	/**
	* @return 1 angelegt, 0 abgebrochen, -2 fehlerhafte Eingabe
	*/
	public int getChoice(){ return choice; }
}
