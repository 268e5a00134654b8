package obrira.player;

import java.applet.AudioClip;
import java.util.ArrayList;
import java.util.LinkedList;

import obrira.gui.StatusPanel;
import obrira.logic.Action;
import obrira.logic.DeleteAction;
import obrira.logic.Playground;

/**
* Ein Spieler mit Farbe, Steinen und seinen Zügen.
*/
public abstract class Player {
	private static AudioClip[] audio;
	private static boolean sound=true;

	private String name;
	protected int stone;
	protected Player opponent;
	protected boolean verbose;
	protected int numberOfStones=0, numberOfInitStones=9;
	protected ArrayList actions=new ArrayList();//eigene aktionen
	protected Thread thread;
	protected StatusPanel statuspanel;
	//klicks bzw. empfangene aktionen, auf die der spiel-thread wartet
	private LinkedList inbox=new LinkedList();

	public Player(String name, int stone){
		this.name=name;
		this.stone=stone;
	}

	public String getName(){ return name; }
	public int getStone(){ return stone; }
	public void setOpponent(Player opponent){ this.opponent=opponent; }
	public Player getOpponent(){ return opponent; }
	public void setVerbose(boolean verbose){ this.verbose=verbose; }
	public int getNumberOfStones(){ return numberOfStones; }
	public int getNumberOfInitStones(){ return numberOfInitStones; }
	public void setThread(Thread thread){ this.thread=thread; }
	public void setStatusPanel(StatusPanel statuspanel){ this.statuspanel=statuspanel; }

	public Action getLastAction(){
		return actions.isEmpty() ? null : (Action)actions.get(actions.size()-1);
	}

	/**
	* Nimmt die Aktion auf und führt die Steinzahlen nach.
	*/
	public void appendLastAction(Action a){
		actions.add(a);
		if (a instanceof DeleteAction) opponent.numberOfStones--;
		else if (a.getFrom()==-1){
			numberOfInitStones--;
			numberOfStones++;
		}
	}

	/**
	* Führt eine Aktion nach den Regeln aus, mit Ton.
	* @return false, wenn sie nicht erlaubt ist.
	*/
	protected boolean execute(Playground p, Action a){
		if (!p.executeProofed(a)){
			soundPlayback(0);
			return false;
		}
		appendLastAction(a);
		soundPlayback(1);
		return true;
	}

	protected void put(Object o){
		synchronized(inbox){
			inbox.add(o);
			inbox.notify();
		}
	}

	/**
	* Wartet im Spiel-Thread auf einen Klick oder eine Aktion.
	* @return null, wenn der Thread unterbrochen wurde (das Flag bleibt gesetzt).
	*/
	protected Object take(){
		synchronized(inbox){
			try{
				while (inbox.isEmpty()) inbox.wait();
				return inbox.removeFirst();
			}
			catch(InterruptedException e){
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	public static void setAudio(AudioClip[] ac){ audio=ac; }
	public static void flipSound(){ sound=!sound; }

	/**
	* @param i 0 abgelehnt, 1 Stein gesetzt/gezogen/entfernt, 2 Spielende
	*/
	public void soundPlayback(int i){
		if (sound && (audio!=null) && (audio[i]!=null)) audio[i].play();
	}

	public abstract void makeMove(Playground p);
	public abstract void deleteStone(Playground p);
	public abstract boolean acceptDraw(Playground p);

	public void connect(){}
	public void disconnect(){}
	public void notice(String msg){}
	public void saveFeatures(Playground p, Player aktPlayer){}
	public void learningPhase(double outcome, boolean save){}
}
