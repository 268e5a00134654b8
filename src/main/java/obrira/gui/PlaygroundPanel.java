/*
 * Draws the Mühle board of a Playground, scaled to the largest square that fits, both on screen
 * and on a printer page together with the list of moves. A mouse press is compared with all 24
 * points and forwarded as a point index only when the current player is a HumanPlayer. The two
 * flags switched from outside change only the drawing and take effect on the next paint.
 */
package obrira.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

import obrira.logic.Action;
import obrira.logic.Playground;
import obrira.player.HumanPlayer;
import obrira.player.Player;

/**
* Das Spielfeld auf dem Bildschirm und dem Drucker; Klicks gehen an den Menschen am Zug.
*/
public class PlaygroundPanel extends JPanel {
	private Playground p;
	private Player player;
	private boolean showCoordinates=true, markLastAction=true;

	public PlaygroundPanel(Playground p){
		this.p=p;
		addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e){
				// The board spans 8 units of c across the shorter side, and a hit needs the press
				// within c/3 of a point in both x and y; a 400-pixel panel gives c=50 and a
				// tolerance of 16 pixels.
				int c=Math.min(getWidth(),getHeight())/8;
				for (int i=0;i<24;i++)
					if ((player instanceof HumanPlayer) && (Math.abs(e.getX()-x(i,0,c))<c/3) && (Math.abs(e.getY()-y(i,0,c))<c/3))
						((HumanPlayer)player).click(i);
			}
		});
	}

	public void setPlayer(Player player){
		this.player=player;
		repaint();
	}

	public void flipShowCoordinates(){ showCoordinates=!showCoordinates; }
	public void flipMarkLastAction(){ markLastAction=!markLastAction; }

	//bildschirmkoordinaten eines punkts, a1 unten links
	private static int x(int point, int x0, int c){ return x0+(Playground.NAMES[point].charAt(0)-'a'+1)*c; }
	/**
	 * Files a to g map to columns 1 to 7, and ranks 1 to 7 map to rows 7 down to 1; for example,
	 * d5 lies at (4c, 3c).
	 */
	private static int y(int point, int y0, int c){ return y0+(7-(Playground.NAMES[point].charAt(1)-'1'))*c; }

	static void drawStone(Graphics g, int stone, int x, int y, int r){
		g.setColor(stone==Playground.WHITE ? Color.WHITE : Color.BLACK);
		g.fillOval(x-r,y-r,2*r,2*r);
		g.setColor(Color.BLACK);
		g.drawOval(x-r,y-r,2*r,2*r);
	}

	//zeichnet das spielfeld in das quadrat der seitenlänge s
	private void draw(Graphics g, int x0, int y0, int s){
		int c=s/8;
		g.setColor(Color.BLACK);
		// Three nested squares at offsets c, 2c and 3c, with sides 6c, 4c and 2c.
		for (int i=1;i<4;i++) g.drawRect(x0+i*c,y0+i*c,(8-2*i)*c,(8-2*i)*c);
		// The four middle lines join the squares at the midpoints of their sides.
		g.drawLine(x0+c,y0+4*c,x0+3*c,y0+4*c);
		g.drawLine(x0+5*c,y0+4*c,x0+7*c,y0+4*c);
		g.drawLine(x0+4*c,y0+c,x0+4*c,y0+3*c);
		g.drawLine(x0+4*c,y0+5*c,x0+4*c,y0+7*c);
		if (showCoordinates)
			for (int i=0;i<7;i++){
				g.drawString(""+(char)('a'+i),x0+(i+1)*c-3,y0+8*c-c/3);
				// Row i+1 is labelled 7-i, matching the rank mapping in y.
				g.drawString(""+(7-i),x0+c/3,y0+(i+1)*c+5);
			}
		for (int i=0;i<24;i++) if (p.getStone(i)!=Playground.EMPTY) drawStone(g,p.getStone(i),x(i,x0,c),y(i,y0,c),c/3);
		ArrayList actions=p.getActions();
		// Red frames mark the target point of the latest action and, for a move, also its origin;
		// placements and deletions carry from = -1.
		if (markLastAction && !actions.isEmpty()){
			Action a=(Action)actions.get(actions.size()-1);
			g.setColor(Color.RED);
			g.drawRect(x(a.getTo(),x0,c)-c/2,y(a.getTo(),y0,c)-c/2,c,c);
			if (a.getFrom()!=-1) g.drawRect(x(a.getFrom(),x0,c)-c/2,y(a.getFrom(),y0,c)-c/2,c,c);
		}
	}

	protected void paintComponent(Graphics g){
		super.paintComponent(g);
		int s=Math.min(getWidth(),getHeight());
		draw(g,0,0,s);
		//stein, der gespielt wird
		if (player!=null) drawStone(g,player.getStone(),s/16,s/16,s/24);
	}

	/**
	* Spielfeld und die Liste der Züge auf die Druckseite.
	*/
	public void toPrinter(Graphics g, Dimension page, int resolution){
		// The margin is half an inch at the given resolution, and the board takes at most half the
		// page height; for 595x842 at 72 dpi, m=36 and s=min(523,421)=421.
		int m=resolution/2, s=Math.min(page.width-2*m,page.height/2);
		draw(g,m,m,s);
		g.setColor(Color.BLACK);
		g.setFont(new Font("SansSerif",Font.PLAIN,8));
		ArrayList actions=p.getActions();
		// Moves fill columns from top to bottom, each column a quarter of the printable width
		// wide; rows is at least 1 so the division and remainder below always work.
		int lh=g.getFontMetrics().getHeight(), top=m+s+lh, rows=Math.max(1,(page.height-top-m)/lh);
		for (int i=0;i<actions.size();i++)
			g.drawString((i+1)+". "+actions.get(i),m+(i/rows)*(page.width-2*m)/4,top+(i%rows)*lh);
	}
}
