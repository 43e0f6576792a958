/*
 * Wraps a Vector of MotionEvent so the event log can be listed, edited and stored as one XML file.
 * The getList and setList pair exposes the vector as a bean property, which XMLEncoder writes
 * along with each event's own properties.
 */
package dordalix;

import java.beans.XMLEncoder;
import java.io.FileOutputStream;
import java.util.Vector;

public class MotionEventList {

	private Vector<MotionEvent> list = new Vector<MotionEvent>();

	// ------------------------------------------------------------------------------------
	public MotionEvent elementAt(int i) {
		return list.elementAt(i);
	} // elementAt

	// ------------------------------------------------------------------------------------
	public void removeElementAt(int i) {
		list.removeElementAt(i);
	} // removeElementAt

	// ------------------------------------------------------------------------------------
	public void clear() {
		list.clear();
	} // clear

	// ------------------------------------------------------------------------------------
	public void add(MotionEvent me) {
		list.add(me);
	} // add

	// ------------------------------------------------------------------------------------
	public int size() {
		return list.size();
	} // size

	// ------------------------------------------------------------------------------------
	// EXPORTED!
	public Vector getList() {
		return list;
	} // getList

	// ------------------------------------------------------------------------------------
	public void setList(Vector<MotionEvent> list) {
		// Replaces the backing vector itself rather than its contents.
		this.list = list;
	} // setList

	// ------------------------------------------------------------------------------------
	public int savetoXML(String base_path) {

		try {

			// Overwrites motion/EventList.xml on each call; base_path needs a trailing separator,
			// and the motion folder must already exist or the stream cannot be opened.
			XMLEncoder e = new XMLEncoder(new FileOutputStream(base_path + "motion/EventList.xml"));

			e.setPersistenceDelegate(SettingsHolder.class, e
					.getPersistenceDelegate(SettingsHolder.class));

			e.writeObject(MotionEventList.this);
			e.close();

			System.out.println("Saved MotionEventList " + base_path + "motion/EventList.xml");

		} catch (Exception ee) {
			ee.printStackTrace();
			// Failures are printed and reported as -1; success returns 0.
			return -1;
		} // try

		return 0;
	} // savetoXML

} // EOF
