// Stand-in for dsj (DirectShow for Java): a network video source that builds a graph showing its
// stream.
package de.humatic.dsj.src;

import de.humatic.dsj.DSFiltergraph;

public abstract class NetworkSource {
	public abstract DSFiltergraph createGraph(int flags) throws Exception;
}
