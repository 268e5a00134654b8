package obrira.player;

import javax.swing.JOptionPane;

import obrira.gui.StatusPanel;
import obrira.logic.Action;
import obrira.logic.DeleteAction;
import obrira.logic.Heuristic;
import obrira.logic.Playground;

/**
* Ein Mensch, der durch Klicks auf das Spielfeld zieht.
*/
public class HumanPlayer extends Player {
	public HumanPlayer(String name, int stone){
		super(name,stone);
	}

	/**
	* Klick auf einen Punkt, während der Spieler am Zug ist.
	*/
	public void click(int point){
		put(point);
	}

	public void makeMove(Playground p){
		while (true){
			Integer from=-1, to;
			if (numberOfInitStones==0){
				//erst eigener stein, dann ziel
				if ((from=(Integer)take())==null) return;
				if (p.getStone(from)!=stone){
					soundPlayback(0);
					continue;
				}
			}
			if (((to=(Integer)take())==null) || execute(p,new Action(this,from,to))) return;
		}
	}

	public void deleteStone(Playground p){
		Integer point;
		while (((point=(Integer)take())!=null) && !execute(p,new DeleteAction(this,point)));
	}

	public boolean acceptDraw(Playground p){
		return JOptionPane.showConfirmDialog(null,opponent.getName()+" bietet Remis an. Annehmen?","Remis",
				JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION;
	}

	/**
	* Zeigt den besten Zug nach der Heuristik im StatusPanel.
	*/
	public void moveProposal(Playground p, StatusPanel statuspanel, Heuristic heuristic){
		statuspanel.setText("Zugvorschlag: "+heuristic.choose(p,p.getPossibleActions(this),this,0.0,false));
	}
}
