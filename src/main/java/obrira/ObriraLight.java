/*
 * Runs a Nine Men's Morris game in a Swing window. The constructor builds the menus and calls
 * newGame, which takes both players from the option dialog, rebuilds the board and panels, and
 * starts a thread on run. That loop alternates the two players' moves on the shared Playground
 * until isGameOver finds a winner or a draw rule interrupts it. actionPerformed runs on the event
 * thread and acts on the same board, players and thread: it interrupts and wakes the game thread
 * before restarting. Save writes the move list with XMLEncoder; load checks every element against
 * a fixed list before XMLDecoder replays the moves onto a fresh board.
 */
package obrira;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import obrira.gui.AboutDialog;
import obrira.gui.HeuristikCreationDialog;
import obrira.gui.OptionDialog;
import obrira.gui.PlayerPanel;
import obrira.gui.PlaygroundPanel;
import obrira.gui.StatusPanel;
import obrira.logic.Action;
import obrira.logic.DeleteAction;
import obrira.logic.Playground;
import obrira.player.ComputerPlayer;
import obrira.player.HumanPlayer;
import obrira.player.NetClientPlayer;
import obrira.player.NetPlayer;
import obrira.player.Player;

/**
 * The frame is both the listener for every menu item and the Runnable of the game thread, so
 * actionPerformed on the event thread and run on play both read and change p, aktPlayer and
 * gameWon.
 */
public class ObriraLight extends JFrame implements Runnable, ActionListener {
	/**
	 * Shown only in the window title.
	 */
	private String VERSION_NUMBER="2.45";
	/**
	 * Replaced by every newGame call; run, isGameOver, the draw offer, the move proposal and
	 * save/load all read the current instance.
	 */
	private Playground p;
	StatusPanel statuspanel;
	PlayerPanel playerpanel;
	private PlaygroundPanel playgroundpanel;


	/**
	 * Both are taken again from optionDialog on every newGame, so their concrete types can change
	 * between games.
	 */
	Player player1, player2; //spieler 1 erhält weiße Steine, spieler 2 schwarze Steine!
	/**
	 * aktPlayer swaps after every full turn in run; gameWon stays null until isGameOver or giving
	 * up sets it.
	 */
	private Player aktPlayer, gameWon; //spieler, der aktuell einen zug machen kann //gewinner nach dem spiel

	//Menü Komponenten
	private JCheckBoxMenuItem m_power_1;
	/**
	 * The three strength items are plain check boxes with no group; actionPerformed clears the
	 * other two by hand, and newGame applies the first one found set.
	 */
	private JCheckBoxMenuItem m_power_2;
	private JCheckBoxMenuItem m_power_3;
	/**
	 * These four items are switched on and off by newGame, according to the player types, and by
	 * gameEndConfig.
	 */
	private JMenuItem m_neu;
	private JMenuItem m_moveProposal;
	private JMenuItem m_offerDraw;
	private JMenuItem m_giveUp;
	
	//icon
	private Image img=getToolkit().createImage("Resources/icon.jpg");
	
	//OptionDialog
	private OptionDialog optionDialog;
	
	//AboutDialog
	private AboutDialog aboutDialog;
	
	//HeuristikDialog
	private HeuristikCreationDialog heuristicDialog;
	
	//netowrkgame true, wenn spiel im Netzwerk läuft
	private boolean netGame=false;
	//spielstand wird gespeichert
	private boolean savedGame=false;
	//verbose modus
	private boolean verbose=false;
	//flag für thread ende
	private volatile boolean threadEnd=true;
	
	//threads
	private Thread play;
	
	//random radius
	private final double POWER_1=0.4;	
	/**
	 * Handed to setRandomRadius on computer players: Anfänger passes 0.4, Fortgeschrittener 0.2
	 * and Profi 0.0.
	 */
	private final double POWER_2=0.2;	
	private final double POWER_3=0.0;
	
	//erlaubter inhalt eines spielstands: elemente und attribute, die XMLEncoder für die zugliste schreibt
	private static final List SAVE_CONTENT=Arrays.asList(new String[]{"java","object","void","int",
			"class=java.beans.XMLDecoder","class=java.util.ArrayList","class=obrira.logic.Action",
			"class=obrira.logic.DeleteAction","method=add","property=from","property=to"});

	/**
		@param verbose verbose modus der spieler
	**/
	public ObriraLight(boolean verbose){
		// The window title, size, position and icon are set before the menus and panels are built.
		super();
		
		setTitle("M\u00fchle V. "+VERSION_NUMBER);
		setSize(650,650);
		
		setIconImage(img);
		setLocation(550,50);
		
		this.verbose=verbose;
		
		// Loads the three clips and registers them with Player through setAudio; the returned
		// array is not kept here.
		getAudioClips();
		
		// Must exist before newGame at the end of the constructor, which reads both players and
		// the network flag from this dialog.
		optionDialog=new OptionDialog(this);
		
		aboutDialog=new AboutDialog(this);
		
		heuristicDialog=new HeuristikCreationDialog(this);
		
		//BorderLayout
		getContentPane().setLayout(new BorderLayout());
		
		// Three top-level menus; every item added below is dispatched in actionPerformed by its
		// visible text.
		JMenuBar menuBar=new JMenuBar();
		JMenu gameMenu=new JMenu("Spiel");
		JMenu settingsMenu=new JMenu("Einstellungen");
		JMenu helpMenu=new JMenu("Hilfe");
		gameMenu.setMnemonic('S');
		settingsMenu.setMnemonic('E');
		helpMenu.setMnemonic('H');
		
		//Spiel menü
		m_neu=new JMenuItem("Neues Spiel", KeyEvent.VK_N);
		m_offerDraw=new JMenuItem("Remis anbieten", KeyEvent.VK_R);
		m_giveUp=new JMenuItem("Aufgeben",KeyEvent.VK_A);
		m_moveProposal=new JMenuItem("Zugvorschlag",KeyEvent.VK_Z);
		JMenuItem m_saveGame=new JMenuItem("Spiel speichern", KeyEvent.VK_S);
		JMenuItem m_loadGame=new JMenuItem("Spiel laden", KeyEvent.VK_L);
		JMenuItem m_print=new JMenuItem("Drucken ...", KeyEvent.VK_D);
		JMenuItem m_ende=new JMenuItem("Beenden", KeyEvent.VK_B);
		
		//Einstellungen Menü
		JMenuItem m_player=new JMenuItem("Spieler", KeyEvent.VK_S);
		JMenuItem m_newHeuristik=new JMenuItem("Heuristik anlegen", KeyEvent.VK_H);
		
		JMenuItem m_help=new JMenuItem("Hilfe", KeyEvent.VK_H);
		
		JMenuItem m_about=new JMenuItem("\u00dcber M\u00fchle", KeyEvent.VK_M);
		
		//Einstellungen Menü
		JCheckBoxMenuItem m_sound= new JCheckBoxMenuItem("Soundeffekte");
		JCheckBoxMenuItem m_markLastAction= new JCheckBoxMenuItem("letzten Zug markieren");
		JCheckBoxMenuItem m_coordinates= new JCheckBoxMenuItem("Koordinaten anzeigen");
		
		//spielstärke
		JMenu m_power=new JMenu("Spielst\u00e4rke");
		// The strength submenu sits inside the settings menu; its three items are exclusive only
		// through actionPerformed.
		m_power.setMnemonic('k');
		m_power_1=new JCheckBoxMenuItem("Anf\u00e4nger");
		m_power_2=new JCheckBoxMenuItem("Fortgeschrittener");
		m_power_3=new JCheckBoxMenuItem("Profi");
		
		m_power.add(m_power_1);
		m_power.add(m_power_2);
		m_power.add(m_power_3);
		
		//Vorbelegungen
		m_power_3.setState(true);
		// Sound, last-move marking and coordinates start checked; their handlers only flip the
		// matching flag, so each box reflects the flag only while both started in the same state.
		m_sound.setState(true);
		m_markLastAction.setState(true);
		m_coordinates.setState(true);
		
		//Shortcuts
		m_neu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
		// Each shortcut uses Ctrl and the same letter as the item's mnemonic.
		m_ende.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
		m_player.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		m_offerDraw.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
		m_giveUp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
		m_moveProposal.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));     
		
		//spiel menü füllen
		gameMenu.add(m_neu);
		gameMenu.add(m_loadGame);
		gameMenu.add(m_saveGame);
		gameMenu.add(m_print);
		gameMenu.addSeparator();
		gameMenu.add(m_offerDraw);
		gameMenu.add(m_giveUp);
		gameMenu.add(m_moveProposal);
		gameMenu.addSeparator();			
		gameMenu.add(m_ende);
		//einstellungen menü füllen
		settingsMenu.add(m_player);
		settingsMenu.add(m_newHeuristik);
		settingsMenu.add(m_power);
		settingsMenu.addSeparator();
		settingsMenu.add(m_sound);
		settingsMenu.add(m_markLastAction);
		settingsMenu.add(m_coordinates);
		//hilfe menü
		helpMenu.add(m_help);
		helpMenu.add(m_about);
		//gesamte menü-bar
		menuBar.add(gameMenu);
		menuBar.add(settingsMenu);
		menuBar.add(helpMenu);
					
		setJMenuBar(menuBar);
						
		//Actionevents für Menü
		m_neu.addActionListener(this);
		// actionPerformed picks the handler by comparing item text, so changing a label here
		// without changing the string there disables that item.
		m_ende.addActionListener(this);					
		m_help.addActionListener(this);
		m_offerDraw.addActionListener(this);
		m_giveUp.addActionListener(this);
		m_saveGame.addActionListener(this);
		m_loadGame.addActionListener(this);
		m_print.addActionListener(this);
		m_player.addActionListener(this);
		m_newHeuristik.addActionListener(this);
		m_power.addActionListener(this);
		m_about.addActionListener(this);
		m_power_1.addActionListener(this);
		m_power_2.addActionListener(this);
		m_power_3.addActionListener(this);
		m_sound.addActionListener(this);
		m_markLastAction.addActionListener(this);
		m_coordinates.addActionListener(this);
		m_moveProposal.addActionListener(this);
		
		//Fensterlistener: roger and out!:<
		addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent	evt) {
			// Both players are told QUIT and disconnected before the process exits, so a network
			// opponent learns the game is over.
			player1.notice("QUIT");
			player2.notice("QUIT");
			player1.disconnect();
			player2.disconnect();
			dispose();
			System.exit(0);
																}
												}
		);
		
		// Keeps the player panel at 24% of the window width and the status panel at 15% of its
		// height; a 650 by 650 window gives 156 and 97 pixels.
		addComponentListener(new ComponentAdapter(){
		public void componentResized(ComponentEvent evt){
					playerpanel.setPreferredSize(new Dimension((int)(getWidth()*0.24),0));			
					statuspanel.setPreferredSize(new Dimension(0,(int)(getHeight()*0.15)));	
								}
								});
		
		
		// Called last, because newGame enables and disables menu items that only now exist.
		newGame();//init spiel
	}
	
	/**
	* Vorbereitungen für neues Netwerk- oder Computerspiel. 
	* Initialisiert die entsprechenden Komponenten.
	*/
	public void newGame(){
		//neues Spielfeld
		p=new Playground();
		// Cleared so a finished game's winner does not remain set for the new one.
		gameWon=null;
		
		//initialisiere 2 spieler 
		player1=optionDialog.getPlayer1();//nur für uns!
		// These are the dialog's own player objects, so settings made on them here, such as
		// opponent, verbose mode and random radius, persist in the dialog.
		player2=optionDialog.getPlayer2();
		
		//handelt es sich um ein netwerkgame?
		netGame=optionDialog.getGameStatus();
		
		//standart= heuristik ohne db
		if (player1 instanceof ComputerPlayer) ((ComputerPlayer)player1).getHeuristic().setUseDatabase(false);
		// Every new game starts computer players with the database use of their heuristic switched
		// off.
		if (player2 instanceof ComputerPlayer) ((ComputerPlayer)player2).getHeuristic().setUseDatabase(false);
		
		//spieler zieht vom technischen aspekt nie doppelt hintereinander
		//player 1 erhält weiße steine
		aktPlayer=player1;

		//spieler brauchen ihre gegner, um ihnen Steine wegnehmen zu können
		//spieler selber, um lernphase zu starten
		player1.setOpponent(player2);
		// Each player needs its opponent: run finds the next side with getOpponent, and
		// deleteStone removes stones from it.
		player2.setOpponent(player1);
		
		//verbose modus?
		player1.setVerbose(verbose);
		// The verbose flag comes from the -v command-line argument via the constructor.
		player2.setVerbose(verbose);
		
		//init gui
		statuspanel=new StatusPanel(player1,player2);
		// New panels are created for every game because they are bound to the current two players.
		playerpanel=new PlayerPanel(player1,player2);
		
		// The board panel draws this game's Playground and colors the movable stone after the
		// player to move.
		playgroundpanel = new PlaygroundPanel(p);
		playgroundpanel.setPlayer(aktPlayer);//zeichnet bewegbaren stein weiß oder schwarz

		//layout
		//Größenvorgabe nur für Vorgänge beim Erstaufruf
		playerpanel.setPreferredSize(new Dimension((int)(getWidth()*0.24),0));
		// Set here for the first layout, since componentResized only fires when the window size
		// changes.
		statuspanel.setPreferredSize(new Dimension(0,(int)(getHeight()*0.15)));
				
		// Drops the previous game's panels before the new ones are added; validate lays them out
		// again.
		getContentPane().removeAll();//reset
		getContentPane().add(playgroundpanel,BorderLayout.CENTER);	
		getContentPane().add(playerpanel,BorderLayout.EAST);	
		getContentPane().add(statuspanel,BorderLayout.SOUTH);
		getContentPane().validate();
		
		//thread ende anstoßen
		while(!threadEnd) {System.gc();}
		
		//game loaded during 'menu-run'?
		if (savedGame) {
			// By now the wait above has ended, so the old thread no longer runs; the saved moves
			// are replayed onto the fresh board and leave aktPlayer on the side to move before the
			// new thread starts.
			loadFromFile();
			repaint();
		}
		// Reset so that later calls of newGame start an empty board instead of asking for a file.
		savedGame=false;
		
		//menüanpassung
		if (player1 instanceof ComputerPlayer){
			// Enables the game items by pairing, for example computer against computer allows only
			// Neues Spiel, human against network disallows the move proposal and a new game;
			// pairings not listed keep their previous states.
			if (player2 instanceof ComputerPlayer){
				m_offerDraw.setEnabled(false);
				m_giveUp.setEnabled(false);
				m_moveProposal.setEnabled(false);
				m_neu.setEnabled(true);
			}
			else if (player2 instanceof NetPlayer){
				m_offerDraw.setEnabled(false);
				m_giveUp.setEnabled(true);
				m_moveProposal.setEnabled(false);
				m_neu.setEnabled(false);
			}
			else if (player2 instanceof HumanPlayer){
				m_offerDraw.setEnabled(true);
				m_giveUp.setEnabled(true);
				m_moveProposal.setEnabled(true);
				m_neu.setEnabled(true);
			}
		}
		if (player1 instanceof HumanPlayer){
			if (player2 instanceof ComputerPlayer){
				m_offerDraw.setEnabled(true);
				m_giveUp.setEnabled(true);
				m_moveProposal.setEnabled(true);
				m_neu.setEnabled(true);
			}
			else if (player2 instanceof NetPlayer){
				m_offerDraw.setEnabled(true);
				m_giveUp.setEnabled(true);
				m_moveProposal.setEnabled(false);
				m_neu.setEnabled(false);
			}
			else if (player2 instanceof HumanPlayer){
				m_offerDraw.setEnabled(false);
				m_giveUp.setEnabled(false);
				m_moveProposal.setEnabled(false);
				m_neu.setEnabled(true);
			}
		}
		if (player1 instanceof NetPlayer){
			if (player2 instanceof ComputerPlayer){
				m_offerDraw.setEnabled(false);
				m_giveUp.setEnabled(true);
				m_moveProposal.setEnabled(false);
				m_neu.setEnabled(false);
			}
			else if (player2 instanceof HumanPlayer){
				m_offerDraw.setEnabled(true);
				m_giveUp.setEnabled(true);
				m_moveProposal.setEnabled(false);
				m_neu.setEnabled(false);
			}
		}
		
		//einsetzen der spielstärke
		if (m_power_1.getState()==true){
			// Applies the strength of the first checked box to each computer player; with no box
			// checked no radius is set here.
			if (player1 instanceof ComputerPlayer) ((ComputerPlayer)player1).setRandomRadius(POWER_1);
			if (player2 instanceof ComputerPlayer) ((ComputerPlayer)player2).setRandomRadius(POWER_1);
		}
		else if (m_power_2.getState()==true){
			if (player1 instanceof ComputerPlayer) ((ComputerPlayer)player1).setRandomRadius(POWER_2);
			if (player2 instanceof ComputerPlayer) ((ComputerPlayer)player2).setRandomRadius(POWER_2);
		}
		else if (m_power_3.getState()==true){
			if (player1 instanceof ComputerPlayer) ((ComputerPlayer)player1).setRandomRadius(POWER_3);
			if (player2 instanceof ComputerPlayer) ((ComputerPlayer)player2).setRandomRadius(POWER_3);
		}
		
		// threadEnd is cleared before the start so a following newGame waits until this thread
		// reports its end.
		play=new Thread(this);
		threadEnd=false;
		play.start();						
	}

	/**
	* Spiel-Schleife.
	*/	
	public void run(){
		//netWork game
		if (netGame){
			// In a network game the message area is shown, each player gets the status panel and
			// the thread, and connect is called for player1 before player2.
			statuspanel.showMsgArea();//aktiviere eingabemöglichkeit für serveradresse etc
			
			player1.setStatusPanel(statuspanel);
			player2.setStatusPanel(statuspanel);
			
			player1.setThread(play);
			player2.setThread(play);
			//spieler mit echten spieler verbinden		
			player1.connect();
			player2.connect();				
		}

		// The draw rules below use moveCounter for the 100-move rule and remisHash for repeated
		// positions.
		statuspanel.setText("Das Spiel beginnt!");

		//wiederholungstabelle
		Hashtable remisHash=new Hashtable(); 
		int moveCounter=0; //100 Züge-Regel

		// Checked before each turn; the two draw rules do not change the condition but leave
		// through the interrupt check below.
		while(!isGameOver()){// solange game end in act nicht returned true				
			//emliniere spielstein, der aktueller spieler nutzen darf
			playerpanel.setAktPlayer(aktPlayer);
			playerpanel.repaint();
			playgroundpanel.setPlayer(aktPlayer);
		
			//spieler speichert das aktuelle spielfeld
			player1.saveFeatures(p,aktPlayer);
			// Both players record the board together with the side to move before that side moves.
			player2.saveFeatures(p,aktPlayer);
			
			//aktivieren und einloggen ders threads			
      aktPlayer.setThread(play);
			// After this call getLastAction supplies the move, which is appended to the board
			// history just below.
			aktPlayer.makeMove(p);
			
			// Counts only regular moves, not stone removals, so the limit of 100 is 50 moves per
			// player.
			moveCounter++;		
			
			p.appendAction(aktPlayer.getLastAction()); 
			
			if (moveCounter==100){			
				player1.soundPlayback(2);
				statuspanel.setText ("Remis durch 100 Z\u00fcge-Regel! Das Spiel endet unentschieden!");
				player1.learningPhase(0.0,true);
				player2.learningPhase(0.0,true);
				//lernphase, thread soll enden
		 		play.interrupt();				
			}			
			// The key is p itself, the one board that changes every move, so matching relies on
			// Playground's equals and hashCode; the first sighting stores 1, the second raises it
			// to 2 and the third finds 2 and declares the draw.
			if (remisHash.containsKey(p)){ 
				int val=((Integer)remisHash.get(p)).intValue();			
				 
				if (val==2){
					//Spielende
					aktPlayer.soundPlayback(2);
					statuspanel.setText("Remis durch Zugwiederholung! Das Spiel endet unentschieden!");
					player1.learningPhase(0.0,true);
					player2.learningPhase(0.0,true);
					//lernphase, thread soll enden
			 		play.interrupt();	
				}
				remisHash.put(p,new Integer(val+1));
			}
			else	remisHash.put(p,new Integer(1));
			
			
			playgroundpanel.repaint();
			
			//thread zerstören
			if (play.isInterrupted()){
				gameEndConfig();
				threadEnd=true;
				return;
			}

			// Each completed move is reported in the status panel before a possible stone removal.
			statuspanel.setText(("Zug von "+aktPlayer.getName()+": "+aktPlayer.getLastAction().toString()));

			//mühle geschlossen: gegnerischen stein entfernen
			if ((p.isObrira(aktPlayer.getLastAction())) && 
					(!p.getPlayersFreeStones(aktPlayer.getOpponent().getStone()).isEmpty()) ){	
				// Only when the last move closed a mill and the opponent's list of free stones is
				// not empty; the removal becomes its own action in the history, which loadFromFile
				// detects as a DeleteAction.
				aktPlayer.deleteStone(p);
				//lösch-spielstein-aktion in historie
				p.appendAction(aktPlayer.getLastAction()); 
				
				playgroundpanel.repaint();
				statuspanel.setText(aktPlayer.getLastAction().toString());
					
				
			}		
			// The turn passes only after a possible removal, so a mill and its removal are one
			// turn of the same player.
			aktPlayer=aktPlayer.getOpponent(); //spielerwechsel 
		}		
		
		//ausgang des spiels darstellen
		statuspanel.setText("Spielende: "+gameWon.getName()+" hat gewonnen!");
		gameWon.soundPlayback(2);
		
		playerpanel.repaint();
		
		gameEndConfig();
				
		//lernphase		
		double outcomeValue=0.0;
		// Player1 gets 1.0 for a win and -1.0 for a loss, and player2 gets the negated value, so
		// each learns from its own side.
		if (gameWon==player1) outcomeValue=1.0;
		if (gameWon==player2) outcomeValue=-1.0;
		player1.learningPhase(outcomeValue, true);
		player2.learningPhase(-outcomeValue, true);
				
		// Lets a waiting newGame proceed after the learning phase has finished.
		threadEnd=true;
	}
	
	/**
	 * After any game end only a new game remains possible.
	 */
	private void gameEndConfig(){
		//spielende-> nur neues spiel 
		m_neu.setEnabled(true);
		m_giveUp.setEnabled(false);
		m_offerDraw.setEnabled(false);
		m_moveProposal.setEnabled(false);
	}
	
	/**
	* Prüft, ob das Spiel beendet ist.
	*/
	public boolean isGameOver(){
		//kein stein mehr, teste zug (geschlossene felder)?
		//Wenn player nicht vierspringen "darf"
		if ((((aktPlayer.getNumberOfStones()<3)&&(aktPlayer.getNumberOfInitStones()==0)) 
				|| (!p.hasActions(aktPlayer)))) {gameWon=aktPlayer.getOpponent(); return true;}
		
		//Wenn opponent nicht vierspringen "darf"
		if ((((aktPlayer.getOpponent().getNumberOfStones()<3) &&(aktPlayer.getOpponent().getNumberOfInitStones()==0)) 
				|| (!p.hasActions(aktPlayer.getOpponent()))) ) {gameWon=aktPlayer; return true;}
			
		// Reached only when both players either have at least three stones or still have stones to
		// place and both have a legal action; the side to move is tested first, so if both fail
		// the opponent wins.
		return false;
	}

	/**
	* Auf alle Events des Spielmenüs wird reagiert.
	*/
	public void actionPerformed(ActionEvent e){
		// Every registered source is a JMenuItem or a JMenu, which extends it, so the cast holds.
		JMenuItem source = (JMenuItem)e.getSource();
		// The tests below are separate ifs, not a chain, and compare the item text with fixed
		// labels.
		String item=source.getText();
		if ("Neues Spiel".equals(item)){
			// Only a running game thread is interrupted; notifyThread wakes anything waiting on
			// the monitor of play.
			if (!threadEnd){
				play.interrupt();
				notifyThread();
			}
			// Both players hear NG and disconnect before newGame takes the players from the
			// dialog.
			player1.notice("NG");
			player2.notice("NG");
			player1.disconnect();
			player2.disconnect();			
			newGame(); 
		}
		if ("Spiel speichern".equals(item)) saveToFile();			
		if ("Drucken ...".equals(item)){  			
			// getPrintJob returns null when the print dialog is cancelled, and then nothing is
			// printed.
			PrintJob printJob=getToolkit().getPrintJob(this,"M\u00fchle - Spielfeld und Z\u00fcge ausdrucken",null);
			if (printJob!=null){
	             Graphics printg = printJob.getGraphics();
   	          	 Dimension page = printJob.getPageDimension();
             	 int resolution = printJob.getPageResolution();
	             playgroundpanel.toPrinter(printg, page, resolution);
	             printg.dispose();
    	         printJob.end();
        	     }
               }
		if ("letzten Zug markieren".equals(item)){
			// The panel setting is flipped, not set from the check box, and repaint shows the
			// change.
			playgroundpanel.flipMarkLastAction();
			repaint();
		} 
		if ("Koordinaten anzeigen".equals(item)){
			playgroundpanel.flipShowCoordinates();
			repaint();
		}
		if ("Soundeffekte".equals(item)){
			// flipSound is static, so it switches sound for every player at once.
			Player.flipSound();
			repaint();
		}
		//moveproposal
		if ("Zugvorschlag".equals(item)){
			//nehme nur an, wenn spieler zieht und opponent computer ist
			//da für erfragung eine heuristic benötigt, should be good imho
			if ((aktPlayer instanceof HumanPlayer) && ((aktPlayer.getOpponent() instanceof ComputerPlayer))){
				// Only when a human is to move against a computer, because the proposal borrows
				// the computer's heuristic to evaluate moves.
				statuspanel.setText("Berechne Zugvorschlag...");
				repaint();
				((HumanPlayer)aktPlayer).moveProposal(p,
						statuspanel,((ComputerPlayer)aktPlayer.getOpponent()).getHeuristic());
				repaint();
				}
			}
		
		if ("Spiel laden".equals(item)){
			// Unlike Neues Spiel, the thread is interrupted here without checking threadEnd, and
			// both players get QUIT instead of NG.
			play.interrupt();
			notifyThread();
			
			player1.notice("QUIT");
			player2.notice("QUIT");
			player1.disconnect();
			player2.disconnect();
			
			//neues spiel startet mit dem laden des spielstands
			savedGame=true;
			// savedGame makes this newGame call loadFromFile once the old thread has ended.
			newGame();
		}

		if ("Remis anbieten".equals(item)){
			boolean remis; 
			String remisAswerName;
			// Decides which player answers: if player1 is a network client or player2 is human,
			// player1 is asked; human player1 against computer player2 asks player2.
			if ((player1 instanceof NetClientPlayer) || (player2 instanceof HumanPlayer)){
				statuspanel.setText(player2.getName()+" bietet Remis an!");
				remis=player1.acceptDraw(p);
				remisAswerName=player1.getName();
			}
			else{
				statuspanel.setText(player1.getName()+" bietet Remis an!");
				remis=player2.acceptDraw(p);
				remisAswerName=player2.getName();
			}
			
			// With a network player involved the handler stops after acceptDraw and neither ends
			// the game nor reports the answer here.
			if ((player1 instanceof NetPlayer) || (player2 instanceof NetPlayer)) 
				return; //remisangebot geht nur mit HumanPlayer oder Computerplayer, muss nach remis ENDE aktivieren
			if (remis){
				player1.soundPlayback(2);
				//thread stoppen
				play.interrupt();
				notifyThread();				

				statuspanel.setText(remisAswerName+" akzeptiert Remis!");
				statuspanel.setText("Das Spiel endet unentschieden!");			
			}
			else{
				statuspanel.setText(remisAswerName+" lehnt Remis ab!");
				player1.soundPlayback(0);
			}
		}		
		
		if ("Aufgeben".equals(item)){
			//thread stoppen
			play.interrupt();
			notifyThread();
			
			//welche richtung?
			String giveUpAnswerName;
			// Same side test as the draw offer: player1 wins when it is a network client or
			// player2 is human, otherwise player2 wins.
			if ((player1 instanceof NetClientPlayer) || (player2 instanceof HumanPlayer)){
				//bin auf jeden fall player1								
				gameWon=player1;
				player1.notice("GU");
				giveUpAnswerName=player2.getName();
				
				statuspanel.setText(giveUpAnswerName+" gibt auf!");
			}
			else{
				gameWon=player2;
				player2.notice("GU");
				giveUpAnswerName=player1.getName();
				
				statuspanel.setText(giveUpAnswerName+" gibt auf!");
			}	

			// The game thread was interrupted above, so its own end text is not shown; the winner
			// is reported here.
			gameEndConfig();
			
			//sound			
			player1.soundPlayback(2);
			statuspanel.setText("Spielende: "+gameWon.getName()+" hat gewonnen!");
		}
		
		// Same shutdown order as closing the window: QUIT, disconnect, dispose, exit.
		if ("Beenden".equals(item)){
			player1.notice("QUIT");
			player2.notice("QUIT");
			player1.disconnect();
			player2.disconnect();
			dispose();
			System.exit(0);
		}
			
		
		
		if ("Spieler".equals(item)) {
			optionDialog.setToVisible(true);
			// A choice of 1 means the dialog was confirmed and restarts the game with the new
			// players; -2 reports bad input and keeps the game.
			if (optionDialog.getChoice()==1) {
				//option bestätigt -> neues spiel
				play.interrupt();	
				notifyThread();
				
				player1.notice("QUIT");
				player2.notice("QUIT");
				player1.disconnect();
				player2.disconnect();
		
				newGame();//ändere optionen der spieler
			}
			if (optionDialog.getChoice()==-2) statuspanel.setText("Fehlerhafte Eingabe im Dialog!");
		}
		
		if ("Heuristik anlegen".equals(item)) {
			// Creating a heuristic does not touch the running game; only -2 produces a message.
			heuristicDialog.setToVisible(true);
			if (heuristicDialog.getChoice()==-2) statuspanel.setText("Fehlerhafte Eingabe im Dialog!");
		}
		
		// The three strength handlers uncheck the other two boxes and set the radius on the
		// current computer players at once, without restarting.
		if ("Anf\u00e4nger".equals(item)){
			//nur anfänger wählbar
			m_power_2.setState(false);
			m_power_3.setState(false);
			
			//setze radius in player
			if (player1 instanceof ComputerPlayer) ((ComputerPlayer)player1).setRandomRadius(POWER_1);
			if (player2 instanceof ComputerPlayer) ((ComputerPlayer)player2).setRandomRadius(POWER_1);
			}
			
		if ("Fortgeschrittener".equals(item)){
			//nur fortgeschrittener wählbar
			m_power_1.setState(false);
			m_power_3.setState(false);
			
			//setze radius in player
			if (player1 instanceof ComputerPlayer) ((ComputerPlayer)player1).setRandomRadius(POWER_2);
			if (player2 instanceof ComputerPlayer) ((ComputerPlayer)player2).setRandomRadius(POWER_2);
			}
			
		if ("Profi".equals(item)){
			//nur profi wählbar
			m_power_1.setState(false);
			m_power_2.setState(false);
			
			//setze radius in player
			if (player1 instanceof ComputerPlayer) ((ComputerPlayer)player1).setRandomRadius(POWER_3);
			if (player2 instanceof ComputerPlayer) ((ComputerPlayer)player2).setRandomRadius(POWER_3);
			}
		
		if ("\u00dcber M\u00fchle".equals(item)){
			aboutDialog.setToVisible(true);
		}
		
		if ("Hilfe".equals(item)){
			// Opens the manual with two external commands in turn; a command that cannot be run is
			// ignored.
			try{Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler anleitung.html");} 
			catch (IOException ioe){}
			
			try{Runtime.getRuntime().exec("netscape anleitung.html");} 
			catch (IOException ioe){}
			
		}
	}
	
	/**
	 * notify requires holding the monitor of play, hence the synchronized block.
	 */
	private void notifyThread(){
		synchronized(play){
			play.notify();
		}
	}

	/**
	* Laden der Sound-Clips.
	*/	
	public static AudioClip[] getAudioClips(){
		// The clips are loaded from the Resources folder under the canonical working directory as
		// file URLs, in the order ding, set, win.
		try{
			AudioClip[] ac = new AudioClip[3];
			
			String url_header = "file:"+new File(".").getCanonicalPath();
			
			ac[0]=Applet.newAudioClip(new URL(url_header+"/"+"Resources/ding.wav"));
			ac[1]=Applet.newAudioClip(new URL(url_header+"/"+"Resources/set.wav"));
			ac[2]=Applet.newAudioClip(new URL(url_header+"/"+"Resources/win.wav"));
			
			Player.setAudio(ac);
			// On success the same array is both registered with Player and returned; on failure
			// null is returned and setAudio is not called.
			return ac;
		}
		catch(MalformedURLException e){ e.printStackTrace();}
		catch(IOException e){ e.printStackTrace();}
		
		return null;
	}
	
	//save/load
	private void saveToFile(){
		
		// The live action list of the board; the loop below changes these objects before encoding
		// them.
		ArrayList gameActions=p.getActions();
		
		// The chooser opens in the Saves folder, relative to the working directory.
		JFileChooser fc=new JFileChooser("Saves");
		// Directories are accepted so the user can move between folders; other files must end in
		// .mhl.
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.toString().endsWith(".mhl")) return true;
				if (pathname.isDirectory()) return true;
				return false;
			}
			public String getDescription() { return "M\u00fchle Saving File (*.mhl)";}
		});
		
		int auswahl=fc.showSaveDialog(this);
		if (auswahl==JFileChooser.APPROVE_OPTION)
		{
			String filename=fc.getSelectedFile().getAbsolutePath();				
			// A missing suffix is added, so a file named partie is saved as partie.mhl.
			if ( !filename.endsWith(".mhl") ) filename+=".mhl";	
				
			try{
				XMLEncoder e=new XMLEncoder(new BufferedOutputStream(new FileOutputStream(filename)));
				
				// The player of each action is set to null so the XML holds only the moves; the
				// actions in p keep no player afterwards, and loadFromFile sets players again.
				for (int i=0;i<gameActions.size();i++) ((Action)gameActions.get(i)).setPlayer(null);
				// XMLEncoder writes the list as java, object, void and int elements, matching
				// SAVE_CONTENT.
				e.writeObject(gameActions);
				e.close();
				statuspanel.setText("Das Spiel wurde unter dem Namen "+filename+" gespeichert!");
			}
			catch(IOException ioe){
				System.out.println(ioe);
				statuspanel.setText("Das Speichern ist fehlgeschlagen!");
			}
		}						
	}	
	
	//load from file
	
	private void loadFromFile(){
		// Same chooser and filter as saving, but an open dialog.
		JFileChooser fc=new JFileChooser("Saves");
		fc.setFileFilter(new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.toString().endsWith(".mhl")) return true;
				if (pathname.isDirectory()) return true;
				return false;
			}
			public String getDescription() { return "M\u00fchle Saving File (*.mhl)";}
		});
		
		int auswahl=fc.showOpenDialog(this);
		if (auswahl==JFileChooser.APPROVE_OPTION)
		{
			String filename=fc.getSelectedFile().getAbsolutePath();							
			
			try{
				//einmal lesen: geprüft wird, was der decoder bekommt
				byte[] data=Files.readAllBytes(new File(filename).toPath());
				//nur eine liste von zügen zulassen, der decoder erzeugt sonst beliebige objekte
				//ohne doctype: externe entities könnten beim decoder anders ausfallen, der encoder schreibt keinen
				DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
				// With this feature set, a file that contains a DOCTYPE fails to parse and ends in
				// the catch below.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl",true);
				// The wildcard returns every element of the document in document order, including
				// the root.
				NodeList nodes=factory.newDocumentBuilder().parse(new ByteArrayInputStream(data)).getElementsByTagName("*");
				for (int i=0;i<nodes.getLength();i++){
					NamedNodeMap attributes=nodes.item(i).getAttributes();
					ArrayList content=new ArrayList();
					// Each element becomes its name plus name=value for every attribute except
					// version; void with property from gives void and property=from, while a class
					// attribute naming any type outside the list fails and stops the load.
					content.add(nodes.item(i).getNodeName());
					for (int j=0;j<attributes.getLength();j++)
						if (!attributes.item(j).getNodeName().equals("version")) content.add(attributes.item(j).getNodeName()+"="+attributes.item(j).getNodeValue());
					if (!SAVE_CONTENT.containsAll(content)) throw new IOException("Kein Spielstand: "+content);
				}
				
				XMLDecoder d=new XMLDecoder(new ByteArrayInputStream(data));
				
				// A root object that is not an ArrayList throws ClassCastException, which the
				// catch below also handles.
				ArrayList actions=(ArrayList)d.readObject();
				d.close();
			
				for (int i=0;i<actions.size();i++){
					Action aktAction=(Action)actions.get(i);
					// Each action gets the player whose turn it is, since the saved file holds no
					// players.
					aktAction.setPlayer(aktPlayer);
					// The move is applied to the board, then added to its history and to the
					// player's last action, as run does.
					p.executeProofed(aktAction);
					p.appendAction(aktAction);
					aktPlayer.appendLastAction(aktAction);
					// Each replayed move is reported as in run; only the final success text
					// remains visible.
					statuspanel.setText(("Zug von "+aktPlayer.getName()+": "+aktPlayer.getLastAction().toString()));
					
					//spieler macht weiter, wenn aktions
					//1. nicht die letzte aktion für den akt player war und
					//2. der nächste stein kein löschstein ist (spieler zieht dann weiter)
					if ((i<actions.size()-1) && (!(actions.get(i+1) instanceof DeleteAction))) {
						// The turn passes as in run, except before a DeleteAction, which belongs
						// to the same player; with actions A, B, C and a removal, A goes to
						// player1, B to player2, and C and the removal to player1, leaving player2
						// to move.
						aktPlayer=aktPlayer.getOpponent();	
					}
					
					//nach der letzten aktion ist der gegner am zug
					if (i==actions.size()-1) aktPlayer=aktPlayer.getOpponent();
				}
				statuspanel.setText("Das Spiel wurde erfolgreich geladen!");
			}
			catch(Exception ioe){
				System.out.println(ioe);
				statuspanel.setText("Das Laden ist fehlgeschlagen!");
			}
		}		
	}
	
	/**
	* @return Das StatusPanel des Spiels.
	*/	
	public StatusPanel getStatusPanel(){
		// Returns the panel of the current game, which newGame replaces each time.
		return statuspanel;
	}
	
	/**
	 * Only -v as the first argument turns on verbose mode for the players.
	 */
	public static void main(String args[]){
		boolean verbose=false;
		
		// Any other or missing argument leaves verbose off.
		if ((args.length!=0) && (args[0].equals("-v"))) verbose=true;
		
		ObriraLight m=new ObriraLight(verbose); 
		m.setVisible(true);
	}
}
