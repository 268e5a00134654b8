/*
 * Paints, for each of the two players, the name with colour, the number of stones on the board and
 * one small stone per stone still to be placed, and marks the player whose turn it is.
 * setAktPlayer only stores the marked player; the change appears on the next repaint.
 */
package obrira.gui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

import obrira.player.Player;

/**
* Die beiden Spieler mit ihren Steinen; der Spieler am Zug ist markiert.
*/
public class PlayerPanel extends JPanel {
	private Player player1, player2, aktPlayer;

	public PlayerPanel(Player player1, Player player2){
		this.player1=player1;
		this.player2=player2;
	}

	public void setAktPlayer(Player aktPlayer){
		this.aktPlayer=aktPlayer;
	}

	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		Player[] players={player1,player2};
		for (int i=0;i<2;i++){
			Player pl=players[i];
			// Player 1 starts near the top and player 2 at half the panel height.
			int y=20+i*getHeight()/2;
			g.setColor(Color.BLACK);
			g.drawString(pl.getName()+(i==0 ? " (wei\u00df)" : " (schwarz)")+(pl==aktPlayer ? " am Zug" : ""),5,y);
			g.drawString("Steine auf dem Brett: "+pl.getNumberOfStones(),5,y+20);
			// Five stones per row, 16 pixels apart; nine stones to place give rows of five and
			// four.
			for (int j=0;j<pl.getNumberOfInitStones();j++) PlaygroundPanel.drawStone(g,pl.getStone(),12+(j%5)*16,y+42+(j/5)*16,7);
		}
	}
}
