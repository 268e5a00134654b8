/*
 * JUnit tests that drive the program's main window through its menus and dialogs, starting each
 * test with a fresh window where a human plays against the computer and disposing it afterwards.
 * Menu items that open a modal dialog are clicked on a separate thread, because showing such a
 * dialog blocks the calling thread until it closes. The test finds the showing dialog, fills it in
 * and confirms it, then joins that thread. Progress is checked by polling the status text and the
 * players' stone counts.
 */
package obrira;

import static org.junit.Assert.*;

import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obrira.gui.PlaygroundPanel;
import obrira.logic.Heuristic;
import obrira.player.ComputerPlayer;
import obrira.player.HumanPlayer;
import obrira.player.Player;

/**
* Die Aufgaben des Programms, über seine Menüs gesteuert (Mensch gegen Computer zu Beginn).
*/
public class ObriraLightTest {
	private ObriraLight w;
	/**
	 * Static so that ok and choose can join the thread started by the last dialog call.
	 */
	private static Thread menuThread;

	@Before public void start(){
		w=new ObriraLight(false);
		w.setVisible(true);
	}

	@After public void stop(){
		w.dispose();
	}

	private static void await(BooleanSupplier b) throws Exception{
		// Polls every 50 ms, at most 600 times or about 30 seconds, then asserts once more so a
		// timeout fails the test.
		for (int i=0;(i<600) && !b.getAsBoolean();i++) Thread.sleep(50);
		assertTrue(b.getAsBoolean());
	}

	private static ArrayList all(Container c, Class k){
		ArrayList l=new ArrayList();
		for (Component x: c.getComponents()){
			if (k.isInstance(x)) l.add(x);
			// Recurses into every container in component order, so a dialog's first text field is
			// the first one added to it.
			if (x instanceof Container) l.addAll(all((Container)x,k));
		}
		return l;
	}

	private static JMenuItem item(MenuElement m, String text){
		for (MenuElement e: m.getSubElements()){
			if ((e instanceof JMenuItem) && text.equals(((JMenuItem)e).getText())) return (JMenuItem)e;
			// Depth-first search through nested menus and submenus.
			if (item(e,text)!=null) return item(e,text);
		}
		return null;
	}

	private static void menu(ObriraLight o, String text){
		// doClick(0) fires the item's action on the calling thread without a pressed-state pause.
		item(o.getJMenuBar(),text).doClick(0);
	}

	private static String text(ObriraLight o){
		// The first text area inside the status panel holds the message log.
		return ((JTextArea)all(o.statuspanel,JTextArea.class).get(0)).getText();
	}

	//menüpunkt, der einen modalen dialog öffnet
	private static JDialog dialog(ObriraLight o, String text) throws Exception{
		menuThread=new Thread(() -> menu(o,text));
		menuThread.start();
		JDialog[] d={null};
		await(() -> {
			// Keeps the last showing JDialog in the window list.
			for (Window x: Window.getWindows()) if ((x instanceof JDialog) && x.isShowing()) d[0]=(JDialog)x;
			return d[0]!=null;
		});
		return d[0];
	}

	private static void ok(JDialog d) throws Exception{
		// After pressing OK, the join waits until the menu action blocked by the modal dialog has
		// finished.
		for (Object b: all(d,JButton.class)) if ("OK".equals(((JButton)b).getText())) ((JButton)b).doClick(0);
		menuThread.join();
	}

	private static void choose(JDialog d, File f) throws Exception{
		JFileChooser fc=(JFileChooser)all(d,JFileChooser.class).get(0);
		fc.setSelectedFile(f);
		// approveSelection confirms the chooser like its approve button, which closes the file
		// dialog.
		fc.approveSelection();
		menuThread.join();
	}

	//spieler einstellen: art 0 Mensch, 1 Computer, 2 Netzwerk
	private static void players(ObriraLight o, int kind1, int kind2, String name1) throws Exception{
		JDialog d=dialog(o,"Spieler");
		// Each row of the player dialog holds a kind box then a heuristic box, so index 0 is
		// player 1's kind and index 2 player 2's kind.
		ArrayList boxes=all(d,JComboBox.class);
		((JComboBox)boxes.get(0)).setSelectedIndex(kind1);
		((JComboBox)boxes.get(2)).setSelectedIndex(kind2);
		((JTextField)all(d,JTextField.class).get(0)).setText(name1);
		// Choosing kind 0 for player 1 and kind 1 for player 2 with an empty name makes this call
		// end with an error code instead of new players.
		ok(d);
	}

	private void click(int point) throws Exception{
		// After the human click the computer answers with a placement; its count of stones to
		// place dropping by one shows both moves are done.
		int before=w.player2.getNumberOfInitStones();
		((HumanPlayer)w.player1).click(point);
		await(() -> w.player2.getNumberOfInitStones()==before-1);
	}

	private PlaygroundPanel panel(){
		return (PlaygroundPanel)all(w.getContentPane(),PlaygroundPanel.class).get(0);
	}

	private int[] picture(){
		PlaygroundPanel panel=panel();
		BufferedImage img=new BufferedImage(panel.getWidth(),panel.getHeight(),BufferedImage.TYPE_INT_RGB);
		// Paints the panel into an off-screen image so two states can be compared pixel by pixel.
		panel.paint(img.getGraphics());
		return img.getRGB(0,0,img.getWidth(),img.getHeight(),null,0,img.getWidth());
	}

	@Test public void startAndPlay() throws Exception{
		assertEquals("M\u00fchle V. 2.45",w.getTitle());
		assertEquals(3,w.getJMenuBar().getMenuCount());
		await(() -> text(w).contains("Das Spiel beginnt!"));
		click(0);
		// The status log names each placement, here point 0 as a1.
		assertTrue(text(w).contains("Zug von Spieler: setzt auf a1"));
		assertTrue(text(w).contains("Zug von Computer: setzt auf"));
	}

	@Test public void newGame() throws Exception{
		click(0);
		menu(w,"Neues Spiel");
		// A new game gives player 1 all nine stones to place again.
		assertEquals(9,w.player1.getNumberOfInitStones());
		click(1);
	}

	@Test public void saveAndLoad() throws Exception{
		click(0);
		File f=new File("target/test.mhl");
		f.delete();
		choose(dialog(w,"Spiel speichern"),f);
		assertTrue(f.exists() && text(w).contains("gespeichert"));
		choose(dialog(w,"Spiel laden"),f);
		assertTrue(text(w).contains("erfolgreich geladen"));
		// The loaded game restores one placement by player 1, so 9-1=8 stones remain to place.
		assertEquals(8,w.player1.getNumberOfInitStones());
		// Player 1 holds point 0, so this clicks 1 unless the computer took 1, and then 2.
		click(w.player2.getLastAction().getTo()==1 ? 2 : 1);
		// Two placements each give four stones on the board.
		assertEquals(4,w.player1.getNumberOfStones()+w.player2.getNumberOfStones());
		// An empty file must make loading fail.
		java.nio.file.Files.write(f.toPath(),new byte[0]);
		choose(dialog(w,"Spiel laden"),f);
		assertTrue(text(w).contains("Das Laden ist fehlgeschlagen!"));
	}

	@Test public void drawGiveUpProposal() throws Exception{
		await(() -> text(w).contains("Das Spiel beginnt!"));
		menu(w,"Zugvorschlag");
		assertTrue(text(w).contains("Zugvorschlag: setzt auf"));
		menu(w,"Aufgeben");
		// Giving up ends the game with the computer as winner.
		assertTrue(text(w).endsWith("Spielende: Computer hat gewonnen!"));
		menu(w,"Neues Spiel");
		menu(w,"Remis anbieten");
		// At the start of a new game every feature difference is 0, so the computer's rating is
		// tanh(0)=0 and it accepts.
		assertTrue(text(w).contains("Computer akzeptiert Remis!"));
	}

	@Test public void switches() throws Exception{
		click(0);
		int[] before=picture();
		menu(w,"Koordinaten anzeigen");
		assertFalse(java.util.Arrays.equals(before,picture()));
		before=picture();
		menu(w,"letzten Zug markieren");
		assertFalse(java.util.Arrays.equals(before,picture()));
		int[] played={0};
		AudioClip clip=new AudioClip(){
			public void play(){ played[0]++; }
			public void loop(){}
			public void stop(){}
		};
		// One counting clip fills all three sound slots.
		Player.setAudio(new AudioClip[]{clip,clip,clip});
		menu(w,"Soundeffekte");
		w.player1.soundPlayback(0);
		menu(w,"Soundeffekte");
		w.player1.soundPlayback(0);
		// Exactly one of the two playbacks sounded, so the two menu clicks switched sound off and
		// back on.
		assertEquals(1,played[0]);
	}

	@Test public void print() throws Exception{
		click(0);
		BufferedImage img=new BufferedImage(595,842,BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g=img.getGraphics();
		g.fillRect(0,0,595,842);//weißes papier
		panel().toPrinter(g,new Dimension(595,842),72);
		//die züge stehen unter dem spielfeld (36+421)
		int[] moves=img.getRGB(0,460,595,382,null,0,595);
		assertTrue(java.util.Arrays.stream(moves).anyMatch(rgb -> rgb!=-1));
	}

	@Test public void computerGameLearns() throws Exception{
		File f=new File("Heuristics/Standard.xml");
		long before=f.lastModified();
		// An empty name for player 1 must be rejected.
		players(w,0,1,"");
		assertTrue(text(w).endsWith("Fehlerhafte Eingabe im Dialog!"));
		// A computer against a computer plays on its own until a result.
		players(w,1,1,"Rechner");
		assertTrue(w.player1 instanceof ComputerPlayer);
		await(() -> text(w).contains("Spielende: ") || text(w).contains("Remis durch"));
		// The test expects the default heuristic file to be rewritten after that game.
		await(() -> f.lastModified()>before);
	}

	@Test public void heuristicDialog() throws Exception{
		JDialog d=dialog(w,"Heuristik anlegen");
		// OK with the name field empty must be reported as faulty input.
		ok(d);
		assertTrue(text(w).endsWith("Fehlerhafte Eingabe im Dialog!"));
		d=dialog(w,"Heuristik anlegen");
		ArrayList fields=all(d,JTextField.class);
		((JTextField)fields.get(0)).setText("Testheuristik");
		((JTextField)fields.get(1)).setText("2.5");
		ok(d);
		d=dialog(w,"Spieler");
		// Index 3 is player 2's heuristic box.
		JComboBox box=(JComboBox)all(d,JComboBox.class).get(3);
		box.setSelectedItem("Testheuristik");
		ok(d);
		// Player 2 is still a computer, so its heuristic comes from the saved file with the first
		// weight 2.5.
		assertEquals(2.5,((ComputerPlayer)w.player2).getHeuristic().getWeights()[0],0.0);
	}

	@Test public void about() throws Exception{
		JDialog d=dialog(w,"\u00dcber M\u00fchle");
		assertTrue(((JLabel)all(d,JLabel.class).get(0)).getText().contains("M\u00fchle V. 2.45"));
		ok(d);
		assertFalse(d.isShowing());
	}

	@Test public void networkGame() throws Exception{
		players(w,1,2,"Spieler");
		ObriraLight client=new ObriraLight(false);
		// The second window makes player 1 a network player, so it connects as client to w, whose
		// player 2 waits as server.
		players(client,2,1,"Spieler");
		await(() -> text(client).contains("Adresse"));
		((JTextField)all(client.statuspanel,JTextField.class).get(0)).setText("localhost");
		((JTextField)all(client.statuspanel,JTextField.class).get(0)).postActionEvent();
		for (ObriraLight o: new ObriraLight[]{w,client})
			await(() -> text(o).contains("Spielende: ") || text(o).contains("Remis durch"));
		String[] a=text(w).split("\n"), b=text(client).split("\n");
		// Both windows must end with the same last status line.
		assertEquals(a[a.length-1],b[b.length-1]);
		client.dispose();
	}
}
