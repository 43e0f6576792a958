// Stand-in for dsj (DirectShow for Java): reads the int payload (the old value) of a graph event.
package de.humatic.dsj;

import java.beans.PropertyChangeEvent;

public class DSJUtils {
	public static int getEventValue_int(PropertyChangeEvent pe) {
		Object v = pe.getOldValue();
		return v instanceof int[] ? ((int[])v)[0] : Integer.parseInt(String.valueOf(v));
	}
}
