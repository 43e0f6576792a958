/*
 * Holds one logged motion event: its date and time, its duration in milliseconds and its peak
 * motion percentage. It also stores the tolerance and sensitivity settings, a multi-line
 * description of the actions taken and the path of the saved image. The public no-argument
 * constructor and matching getters and setters let java.beans.XMLEncoder write it as a bean inside
 * the event list.
 */
package dordalix;

public class MotionEvent {

	// ==============================================================================================
	// Data

	private String date = "";
	private String time = "";

	private int duration = 0;
	private int motion = 0;
	private int tolerance = 0;
	private int sensitivity = 0;

	private String actionString = "";
	private String image = "";
	
	// ==============================================================================================
	// Cons

	public MotionEvent() {
	} // cons
	
	// ==============================================================================================
	// Cons

	public MotionEvent(int duratoin, int motion, int tol, int sens, String actions, String image) {
		
		// Stamps the event with the current date and a time to whole seconds from StrTool; events
		// built through the no-argument constructor get these values from the setters instead.
		date = StrTool.parseVariables("{date}");
		time = StrTool.parseVariables("{tstampH}:{tstampM}:{tstampS}");
		duration = duratoin;
		this.motion = motion;
		this.tolerance = tol;
		this.sensitivity = sens;
		this.actionString = actions;
		this.image = image;

	} // cons

	// ==============================================================================================

	// ------------------------------------------------------------------------------------
	// Add row to the actionstring
	public void addActionStringRow(String row) {
		// Each row is prefixed with a newline, so a string started empty begins with a line break;
		// for example, adding A and then B to "" gives "\nA\nB".
		actionString += "\n" + row;
	} // addActionStringRow

	// ------------------------------------------------------------------------------------
	// EXPORTED!
	public String getActionString() {
		return actionString;
	} // getActionString

	public void setActionString(String actionString) {
		this.actionString = actionString;
	} // setActionString

	// ------------------------------------------------------------------------------------
	// EXPORTED!
	public String getDate() {
		return date;
	} // getDate

	public void setDate(String date) {
		this.date = date;
	} // setDate

	// ------------------------------------------------------------------------------------
	// EXPORTED!
	public int getDuration() {
		return duration;
	} // getDuration

	public void setDuration(int duration) {
		this.duration = duration;
	} // setDuration

	// ------------------------------------------------------------------------------------
	// EXPORTED!
	public int getMotion() {
		return motion;
	} // getMotion

	public void setMotion(int motion) {
		this.motion = motion;
	} // setMotion

	// ------------------------------------------------------------------------------------
	// EXPORTED!
	public int getSensitivity() {
		return sensitivity;
	} // getSensitivity

	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	} // setSensitivity

	// ------------------------------------------------------------------------------------
	// EXPORTED!
	public String getTime() {
		return time;
	} // getTime

	public void setTime(String time) {
		this.time = time;
	} // setTime

	// ------------------------------------------------------------------------------------
	// EXPORTED!
	public int getTolerance() {
		return tolerance;
	} // getTolerance

	public void setTolerance(int tolerance) {
		this.tolerance = tolerance;
	} // setTolerance

	// ------------------------------------------------------------------------------------
	// EXPORTED!
	public String getImage() {
		return image;
	} // getImage

	public void setImage(String image) {
		this.image = image;
	} // setImage

} // EOF
