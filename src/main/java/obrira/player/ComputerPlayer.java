/*
 * Computer player that leaves every decision to its Heuristic. Moves and deletions are picked
 * through choose with the random radius, and a draw offer is accepted when its own rating is not
 * positive. Feature vectors gathered by saveFeatures during a game feed learningPhase, which
 * updates the weights, clears the list and can save the result.
 */
package obrira.player;

import java.util.ArrayList;

import obrira.logic.DeleteAction;
import obrira.logic.Heuristic;
import obrira.logic.Playground;

/**
* Ein Computerspieler, der nach seiner Heuristik zieht und nach jedem Spiel lernt.
*/
public class ComputerPlayer extends Player {
	private Heuristic heuristic;
	/**
	 * With 0, only the actions rated best can be chosen.
	 */
	private double randomRadius=0.0;
	private ArrayList features=new ArrayList();//merkmale der stellungen dieses spiels

	public ComputerPlayer(String name, int stone, Heuristic heuristic){
		super(name,stone);
		this.heuristic=heuristic;
	}

	public Heuristic getHeuristic(){ return heuristic; }
	public void setRandomRadius(double r){ randomRadius=r; }

	public void makeMove(Playground p){
		execute(p,heuristic.choose(p,p.getPossibleActions(this),this,randomRadius,verbose));
	}

	public void deleteStone(Playground p){
		// Only opponent stones outside closed mills are offered for removal.
		ArrayList l=new ArrayList(), free=p.getPlayersFreeStones(opponent.getStone());
		for (int i=0;i<free.size();i++) l.add(new DeleteAction(this,((Integer)free.get(i)).intValue()));
		execute(p,heuristic.choose(p,l,this,randomRadius,verbose));
	}

	public boolean acceptDraw(Playground p){
		// Accepts a draw when the position is rated even or worse for itself.
		return heuristic.value(p,this)<=0;
	}

	public void saveFeatures(Playground p, Player aktPlayer){
		// The vector is always taken from this player's side, whoever is to move.
		features.add(heuristic.getFeatures(p,this));
	}

	public void learningPhase(double outcome, boolean save){
		heuristic.learn(features,outcome);
		// Cleared so the next game learns only from its own positions.
		features.clear();
		if (save) heuristic.save();
		if (verbose) System.out.println(getName()+": neue Gewichte "+java.util.Arrays.toString(heuristic.getWeights()));
	}
}
