/*
 * Rates a position for one player as tanh of a weighted sum of four features, each the difference
 * between that player and the opponent. It chooses actions by applying each candidate to a copy of
 * the board and rating the result, and after a game it moves the weights toward the outcome by
 * gradient steps. Instances are written and read as JavaBeans with XMLEncoder and XMLDecoder under
 * Heuristics/NAME.xml. FEATURES, the weights and the vector from getFeatures must keep the same
 * length and order.
 */
package obrira.logic;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import obrira.player.Player;

/**
* Bewertung einer Stellung aus Sicht eines Spielers: tanh der gewichteten Summe der Merkmale.
* JavaBean, gespeichert als Heuristics/NAME.xml.
*/
public class Heuristic {
	public static final String[] FEATURES={"Steine","M\u00fchlen","Zugm\u00f6glichkeiten","offene Zweier"};
	/**
	 * Step size for learn.
	 */
	private static final double LEARNING_RATE=0.05;

	private String name="Standard";
	/**
	 * Default weights, also used when load finds no readable file.
	 */
	private double[] weights={1.0,0.5,0.3,0.2};
	private boolean useDatabase;

	public String getName(){ return name; }
	public void setName(String name){ this.name=name; }
	public double[] getWeights(){ return weights; }
	public void setWeights(double[] weights){ this.weights=weights; }
	public void setUseDatabase(boolean useDatabase){ this.useDatabase=useDatabase; }

	/**
	* Merkmale als Differenz zum Gegner, etwa in [-1,1].
	*/
	public double[] getFeatures(Playground p, Player me){
		Player op=me.getOpponent();
		int s=me.getStone(), o=op.getStone();
		// Each difference is scaled by a typical maximum: stones by 9, closed mills by 3, number
		// of moves by 20 and open pairs by 4. The stone count includes stones not yet placed.
		return new double[]{
			(me.getNumberOfStones()+me.getNumberOfInitStones()-op.getNumberOfStones()-op.getNumberOfInitStones())/9.0,
			(countLines(p,s,3)-countLines(p,o,3))/3.0,
			(p.getPossibleActions(me).size()-p.getPossibleActions(op).size())/20.0,
			(countLines(p,s,2)-countLines(p,o,2))/4.0};
	}

	//mühlen mit n steinen der farbe, der rest leer
	private static int countLines(Playground p, int stone, int n){
		int c=0;
		for (int[] m: Playground.MILLS){
			int k=0, e=0;
			for (int i: m){
				if (p.getStone(i)==stone) k++;
				if (p.getStone(i)==Playground.EMPTY) e++;
			}
			// A line counts only when exactly n of its points hold this colour and all the others
			// are empty, so n=3 counts closed mills, n=2 counts two stones with the third point
			// free, and a line holding an opponent stone never counts.
			if ((k==n) && (k+e==3)) c++;
		}
		return c;
	}

	private double value(double[] x){
		double sum=0;
		for (int i=0;i<weights.length;i++) sum+=weights[i]*x[i];
		// tanh keeps every value strictly between -1 and 1, the range of the outcomes learn aims
		// at.
		return Math.tanh(sum);
	}

	public double value(Playground p, Player me){
		return value(getFeatures(p,me));
	}

	/**
	* Wählt zufällig unter den Aktionen, deren Wert höchstens radius unter dem besten liegt.
	*/
	public Action choose(Playground p, ArrayList actions, Player me, double radius, boolean verbose){
		double[] v=new double[actions.size()];
		// Lies below tanh's range, so the first rated action always replaces it.
		double best=-2;
		for (int i=0;i<v.length;i++){
			Playground c=p.copy();
			// The candidate runs on a copy, so p stays unchanged; if the action is refused, the
			// unchanged copy is rated.
			c.executeProofed((Action)actions.get(i));
			v[i]=value(c,me);
			best=Math.max(best,v[i]);
			if (verbose) System.out.println(me.getName()+": "+actions.get(i)+" = "+v[i]);
		}
		ArrayList l=new ArrayList();
		// Keeps every action within radius of the best; values 0.4, 0.35 and 0.1 with radius 0.1
		// keep the first two. With radius 0 only ties remain, and an empty actions list leaves l
		// empty, so get throws IndexOutOfBoundsException.
		for (int i=0;i<v.length;i++) if (v[i]>=best-radius) l.add(actions.get(i));
		return (Action)l.get((int)(Math.random()*l.size()));
	}

	/**
	* Verschiebt die Gewichte so, dass die Werte der Stellungen sich dem Ergebnis nähern.
	*/
	public void learn(ArrayList features, double outcome){
		for (int j=0;j<features.size();j++){
			double[] x=(double[])features.get(j);
			double v=value(x);
			// Gradient step on the squared error through tanh, whose derivative is 1-v²; with
			// outcome 1, v=0.5 and x=0.2 the weight grows by 0.05*0.5*0.75*0.2=0.00375.
			for (int i=0;i<weights.length;i++) weights[i]+=LEARNING_RATE*(outcome-v)*(1-v*v)*x[i];
		}
	}

	public void save(){
		// Creates the directory when it is missing; the file name is taken from name as it stands.
		new File("Heuristics").mkdir();
		try{
			XMLEncoder e=new XMLEncoder(new BufferedOutputStream(new FileOutputStream("Heuristics/"+name+".xml")));
			e.writeObject(this);
			e.close();
		}
		catch(IOException ioe){ System.out.println(ioe); }
	}

	/**
	* @return Die gespeicherte Heuristik, ohne Datei die eingebauten Gewichte.
	*/
	public static Heuristic load(String name){
		try{
			XMLDecoder d=new XMLDecoder(new BufferedInputStream(new FileInputStream("Heuristics/"+name+".xml")));
			Heuristic h=(Heuristic)d.readObject();
			d.close();
			return h;
		}
		catch(Exception e){
			Heuristic h=new Heuristic();
			h.setName(name);
			return h;
		}
	}

	/**
	* @return "Standard" und die Namen der gespeicherten Heuristiken.
	*/
	public static Vector getNames(){
		Vector v=new Vector();
		v.add("Standard");
		String[] files=new File("Heuristics").list();
		if (files!=null)
			for (int i=0;i<files.length;i++)
				if (files[i].endsWith(".xml") && !files[i].equals("Standard.xml")) v.add(files[i].substring(0,files[i].length()-4));
		return v;
	}
}
