package obrira.logic;

import java.util.ArrayList;
import java.util.Arrays;

import obrira.player.Player;

/**
* Das Spielfeld: 24 Punkte, 16 Mühlen und die Historie der Züge.
*/
public class Playground {
	public static final int EMPTY=0, WHITE=1, BLACK=2;
	public static final String[] NAMES="a1 d1 g1 b2 d2 f2 c3 d3 e3 a4 b4 c4 e4 f4 g4 c5 d5 e5 b6 d6 f6 a7 d7 g7".split(" ");
	//waagerechte, dann senkrechte mühlen; benachbarte punkte stehen nebeneinander
	public static final int[][] MILLS={{0,1,2},{3,4,5},{6,7,8},{9,10,11},{12,13,14},{15,16,17},{18,19,20},{21,22,23},
		{0,9,21},{3,10,18},{6,11,15},{1,4,7},{16,19,22},{8,12,17},{5,13,20},{2,14,23}};

	private int[] board=new int[24];
	private ArrayList actions=new ArrayList();

	/**
	* Führt die Aktion nur aus, wenn sie nach den Regeln erlaubt ist.
	* @return true, wenn die Aktion ausgeführt wurde.
	*/
	public boolean executeProofed(Action a){
		Player pl=a.getPlayer();
		int s=pl.getStone(), f=a.getFrom(), t=a.getTo();
		if (a instanceof DeleteAction){
			if (!getPlayersFreeStones(3-s).contains(t)) return false;
			board[t]=EMPTY;
			return true;
		}
		//setzen genau dann, wenn noch steine zu setzen sind
		if ((board[t]!=EMPTY) || ((f==-1)!=(pl.getNumberOfInitStones()>0))) return false;
		if (f!=-1){
			//mit drei steinen darf gesprungen werden
			if ((board[f]!=s) || ((pl.getNumberOfStones()!=3) && !isNeighbour(f,t))) return false;
			board[f]=EMPTY;
		}
		board[t]=s;
		return true;
	}

	private boolean isNeighbour(int f, int t){
		for (int[] m: MILLS)
			for (int j=0;j<2;j++) if (((m[j]==f) && (m[j+1]==t)) || ((m[j]==t) && (m[j+1]==f))) return true;
		return false;
	}

	/**
	* @return true, wenn der Stein auf dem Zielpunkt der Aktion in einer geschlossenen Mühle steht.
	*/
	public boolean isObrira(Action a){
		int t=a.getTo();
		for (int[] m: MILLS)
			if (((m[0]==t) || (m[1]==t) || (m[2]==t)) && (board[t]!=EMPTY) && (board[m[0]]==board[m[1]]) && (board[m[1]]==board[m[2]])) return true;
		return false;
	}

	/**
	* @return Die Punkte der Steine dieser Farbe, die in keiner geschlossenen Mühle stehen.
	*/
	public ArrayList getPlayersFreeStones(int stone){
		ArrayList l=new ArrayList();
		for (int i=0;i<24;i++) if ((board[i]==stone) && !isObrira(new Action(null,-1,i))) l.add(i);
		return l;
	}

	/**
	* @return Alle erlaubten Züge (ohne Entfernen) des Spielers.
	*/
	public ArrayList getPossibleActions(Player pl){
		ArrayList l=new ArrayList();
		for (int f=-1;f<24;f++)
			for (int t=0;t<24;t++){
				Action a=new Action(pl,f,t);
				if (copy().executeProofed(a)) l.add(a);
			}
		return l;
	}

	public boolean hasActions(Player pl){
		return !getPossibleActions(pl).isEmpty();
	}

	/**
	* Nimmt eine Aktion einmal in die Historie auf.
	*/
	public void appendAction(Action a){
		if ((a!=null) && (actions.isEmpty() || (actions.get(actions.size()-1)!=a))) actions.add(a);
	}

	public ArrayList getActions(){
		return actions;
	}

	public int getStone(int point){
		return board[point];
	}

	/**
	* @return Eine Kopie des Spielfelds (ohne Historie) zum Vorausschauen.
	*/
	public Playground copy(){
		Playground c=new Playground();
		c.board=board.clone();
		return c;
	}

	public boolean equals(Object o){
		return (o instanceof Playground) && Arrays.equals(board,((Playground)o).board);
	}

	public int hashCode(){
		return Arrays.hashCode(board);
	}
}
