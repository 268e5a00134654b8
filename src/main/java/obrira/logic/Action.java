package obrira.logic;

import obrira.player.Player;

/**
* Ein Zug: Setzen (from = -1) oder Ziehen/Springen von from nach to.
* JavaBean, damit Spielstände mit XMLEncoder gespeichert werden können.
*/
public class Action {
	private Player player;
	private int from=-1, to;

	public Action(){}

	public Action(Player player, int from, int to){
		this.player=player;
		this.from=from;
		this.to=to;
	}

	public Player getPlayer(){ return player; }
	public void setPlayer(Player player){ this.player=player; }
	public int getFrom(){ return from; }
	public void setFrom(int from){ this.from=from; }
	public int getTo(){ return to; }
	public void setTo(int to){ this.to=to; }

	public String toString(){
		if (from==-1) return "setzt auf "+Playground.NAMES[to];
		return "zieht von "+Playground.NAMES[from]+" nach "+Playground.NAMES[to];
	}
}
