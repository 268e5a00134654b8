/*
 * JUnit tests for the Playground rule checks: placing, moving, jumping, mills, removal, blocked
 * players, position equality and action history, plus the Heuristic's choice. JUnit builds a new
 * instance for each test, so each test gets an empty board and two new players who are opponents
 * of each other.
 */
package obrira.logic;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

import obrira.player.HumanPlayer;
import obrira.player.Player;

public class PlaygroundTest {
	private Playground p=new Playground();
	private HumanPlayer white=new HumanPlayer("W",Playground.WHITE), black=new HumanPlayer("B",Playground.BLACK);
	{
		white.setOpponent(black);
		black.setOpponent(white);
	}

	//setzt steine, ohne die steinzahlen des spielers zu ändern
	private void set(Player pl, int... points){
		// A from-point of -1 means placing a stone from the hand, and the test fails at once if
		// any placement is rejected.
		for (int t: points) assertTrue(p.executeProofed(new Action(pl,-1,t)));
	}

	//alle steine gesetzt, 9 auf dem brett
	private void emptyHand(Player pl){
		for (int i=0;i<9;i++) pl.appendLastAction(new Action(pl,-1,0));
	}

	@Test public void settingMovingJumping(){
		set(white,0);
		assertFalse("besetzt",p.executeProofed(new Action(black,-1,0)));
		assertFalse("ziehen erst nach dem setzen",p.executeProofed(new Action(white,0,1)));
		emptyHand(white);
		assertFalse("nichts mehr zu setzen",p.executeProofed(new Action(white,-1,1)));
		assertFalse("kein nachbar",p.executeProofed(new Action(white,0,2)));
		assertFalse("fremder stein",p.executeProofed(new Action(black,0,1)));
		assertTrue(p.executeProofed(new Action(white,0,1)));
		assertEquals(Playground.WHITE,p.getStone(1));
		// Six removals logged in black's history take white from nine stones to three, so the next
		// move may jump to a point that is not a neighbour.
		for (int i=0;i<6;i++) black.appendLastAction(new DeleteAction(black,0));
		assertEquals(3,white.getNumberOfStones());
		assertTrue("springen mit drei steinen",p.executeProofed(new Action(white,1,23)));
	}

	@Test public void millAndFreeStones(){
		set(white,0,1,2,9);
		assertTrue(p.isObrira(new Action(white,-1,2)));
		assertFalse(p.isObrira(new Action(white,-1,9)));
		// Stones 0, 1 and 2 form a mill, so only 9 counts as free and only 9 may be taken.
		ArrayList free=p.getPlayersFreeStones(Playground.WHITE);
		assertEquals(1,free.size());
		assertEquals(9,((Integer)free.get(0)).intValue());
		assertFalse("stein in der m\u00fchle",p.executeProofed(new DeleteAction(black,0)));
		assertTrue(p.executeProofed(new DeleteAction(black,9)));
		assertEquals(Playground.EMPTY,p.getStone(9));
	}

	@Test public void noMoveLeft(){
		set(black,0,1,2,3);
		set(white,9,4,14,10);
		// With black's hand empty, its four stones have no legal move, while white still has one.
		emptyHand(black);
		assertFalse(p.hasActions(black));
		assertTrue(p.hasActions(white));
	}

	@Test public void repeatedPositionAndHistory(){
		Playground q=new Playground();
		set(white,5);
		assertTrue(q.executeProofed(new Action(white,-1,5)));
		// The same placement on two boards must give equal boards with equal hash codes.
		assertEquals(p,q);
		assertEquals(p.hashCode(),q.hashCode());
		Action a=new Action(white,-1,5);
		p.appendAction(a);
		p.appendAction(a);
		p.appendAction(null);
		// A repeated action and a null one are not added to the list.
		assertEquals(1,p.getActions().size());
	}

	@Test public void strengthRadius(){
		set(white,0,1);
		Heuristic h=new Heuristic();
		ArrayList choices=new ArrayList();
		for (int i=0;i<20;i++){
			// Strength 0.0 must pick the mill point every time, while 2.0 must give more than one
			// distinct target over 20 tries.
			assertEquals("Profi w\u00e4hlt die M\u00fchle",2,h.choose(p,p.getPossibleActions(white),white,0.0,false).getTo());
			choices.add(h.choose(p,p.getPossibleActions(white),white,2.0,false).getTo());
		}
		assertNotEquals(1,new java.util.HashSet(choices).size());
	}
}
