package obrira.logic;

import obrira.player.Player;

/**
* Entfernen eines gegnerischen Steins nach geschlossener Mühle, der Punkt steht in to.
*/
public class DeleteAction extends Action {
	public DeleteAction(){}

	public DeleteAction(Player player, int to){
		super(player,-1,to);
	}

	public String toString(){
		return "entfernt den Stein auf "+Playground.NAMES[getTo()];
	}
}
