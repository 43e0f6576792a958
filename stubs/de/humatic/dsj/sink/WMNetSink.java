// Stand-in for dsj (DirectShow for Java): the Windows Media network sink. There is no Windows
// Media encoder or server; it only keeps its settings, and DSFiltergraph.connectSink refuses it.
package de.humatic.dsj.sink;

import de.humatic.dsj.DSFilterInfo;
import de.humatic.dsj.DSFiltergraph;

public class WMNetSink {
	private int port, maxClients = 5;

	public WMNetSink(DSFiltergraph graph, int port, DSFilterInfo profile, boolean b) {
		this.port = port;
	}

	public void setMaxClients(int n) {
		maxClients = n;
	}

	public String toString() {
		return "WMNetSink port " + port + ", max. " + maxClients + " clients";
	}
}
