// Stand-in for dsj (DirectShow for Java): a filter; only its pin type is used, an output pin with
// its index and the media type it is connected with.
package de.humatic.dsj;

public class DSFilter {
	public static class DSPin {
		private int index;
		private String name;
		private DSMediaType type;

		DSPin(int index, String name, DSMediaType type) {
			this.index = index;
			this.name = name;
			this.type = type;
		}

		public int getIndex() {
			return index;
		}

		public String getName() {
			return name;
		}

		public DSMediaType getConnectionMediaType() {
			return type;
		}
	}
}
