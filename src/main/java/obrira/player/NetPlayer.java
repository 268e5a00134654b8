/*
 * Stands for the player of the other program in a network game. Actions of the local opponent are
 * sent as text lines, while a separate reader thread turns incoming lines into actions and hands
 * them to the game thread through put and take. connect must succeed before the first move so the
 * streams exist; open waits as server here and is overridden for the client side. Ending messages
 * interrupt the game thread set with setThread, which makes a waiting take return null.
 */
package obrira.player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import obrira.logic.Action;
import obrira.logic.DeleteAction;
import obrira.logic.Playground;

/**
* Der Spieler des anderen Programms; dieses Programm wartet als Server.
* Protokoll, eine Zeile je Nachricht: "M von nach", "D punkt", GU, NG, QUIT, REMIS, JA, NEIN.
*/
public class NetPlayer extends Player implements Runnable {
	public static final int PORT=4711;

	private ServerSocket server;
	private Socket socket;
	private BufferedReader in;
	private PrintWriter out;
	private Playground p;
	/**
	 * Counts how many entries of opponent.actions have gone out, so each action is sent exactly
	 * once even when sendActions runs several times.
	 */
	private int sent=0;//anzahl der schon gesendeten aktionen des lokalen gegners

	public NetPlayer(String name, int stone){
		super(name,stone);
	}

	public void connect(){
		try{
			socket=open();
			in=new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out=new PrintWriter(socket.getOutputStream(),true);
			statuspanel.setText("Verbunden mit "+socket.getInetAddress().getHostName());
			// The reader thread starts only after both streams exist.
			new Thread(this).start();
		}
		catch(IOException e){
			statuspanel.setText("Keine Verbindung: "+e.getMessage());
			// Interrupting the game thread keeps it from waiting forever for remote actions.
			thread.interrupt();
		}
	}

	protected Socket open() throws IOException{
		statuspanel.setText("Warte als Server auf Port "+PORT+" ...");
		server=new ServerSocket(PORT);
		return server.accept();
	}

	public void disconnect(){
		try{
			if (socket!=null) socket.close();
			if (server!=null) server.close();
		}
		catch(IOException e){}
	}

	public void notice(String msg){
		if (verbose) System.out.println("-> "+msg);
		if (out!=null) out.println(msg);
	}

	//sendet die noch nicht gesendeten aktionen des lokalen gegners
	private void sendActions(){
		for (;sent<opponent.actions.size();sent++){
			Action a=(Action)opponent.actions.get(sent);
			// A deletion sends only its point and any other action sends from and to, with -1 for
			// a placement, for example "M -1 5".
			notice(a instanceof DeleteAction ? "D "+a.getTo() : "M "+a.getFrom()+" "+a.getTo());
		}
	}

	public void makeMove(Playground p){
		sendActions();
		// Whatever the other side sent next is taken and executed; an action the rules refuse is
		// dropped without waiting for another.
		deleteStone(p);//nächste empfangene aktion
	}

	public void deleteStone(Playground p){
		Action a=(Action)take();
		if (a!=null) execute(p,a);
	}

	public boolean acceptDraw(Playground p){
		notice("REMIS");
		// Answers false at once; the remote reply comes later as JA or NEIN in run.
		return false;
	}

	public void saveFeatures(Playground p, Player aktPlayer){
		// Keeps the board so run can pass it to opponent.acceptDraw when a REMIS message arrives.
		this.p=p;
	}

	public void learningPhase(double outcome, boolean save){
		// Sends the local actions still unsent at game end, such as a final move.
		sendActions();
	}

	//beendet das spiel im spiel-thread
	private void end(String msg){
		statuspanel.setText(msg);
		thread.interrupt();
	}

	/**
	* Liest die Nachrichten der anderen Seite.
	*/
	public void run(){
		try{
			String line;
			while ((line=in.readLine())!=null){
				if (verbose) System.out.println("<- "+line);
				String[] w=line.split(" ");
				if (w[0].equals("M")) put(new Action(this,Integer.parseInt(w[1]),Integer.parseInt(w[2])));
				if (w[0].equals("D")) put(new DeleteAction(this,Integer.parseInt(w[1])));
				if (w[0].equals("GU")) end(getName()+" gibt auf! Spielende: "+opponent.getName()+" hat gewonnen!");
				if (w[0].equals("NG") || w[0].equals("QUIT")) end(getName()+" hat das Spiel verlassen!");
				if (w[0].equals("JA")) end(getName()+" akzeptiert Remis! Das Spiel endet unentschieden!");
				if (w[0].equals("NEIN")) statuspanel.setText(getName()+" lehnt Remis ab!");
				if (w[0].equals("REMIS")){
					statuspanel.setText(getName()+" bietet Remis an!");
					// The local decision on a draw is asked on the reader thread.
					if (opponent.acceptDraw(p)){
						notice("JA");
						end(opponent.getName()+" akzeptiert Remis! Das Spiel endet unentschieden!");
					}
					else notice("NEIN");
				}
			}
		}
		catch(IOException e){}
		// Reached when the stream ends or reading fails, and after it the game thread is
		// interrupted.
		end("Die Verbindung ist beendet!");
	}
}
