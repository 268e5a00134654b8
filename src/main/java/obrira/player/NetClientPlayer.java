package obrira.player;

import java.io.IOException;
import java.net.Socket;

/**
* Der Spieler des Servers (weiß); dieses Programm verbindet sich mit ihm.
*/
public class NetClientPlayer extends NetPlayer {
	public NetClientPlayer(String name, int stone){
		super(name,stone);
	}

	protected Socket open() throws IOException{
		statuspanel.setText("Bitte die Adresse des Servers eingeben und Enter dr\u00fccken:");
		String host=statuspanel.getMsg();
		if (host==null) throw new IOException("abgebrochen");
		return new Socket(host,PORT);
	}
}
