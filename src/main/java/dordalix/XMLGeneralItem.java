package dordalix;

import java.util.Vector;

/**
 * This is the XMLGeneralItem class. It holds one vector of data.
 */
class XMLGeneralItem {

	String id;
	/**
	 * Holds the TypeTuple entries parsed from one item line, in attribute order.
	 */
	Vector vec;
	
	/**
	 * Creates a new instance of XMLGeneralItem, with one vector of data.
	 * @param id is the identifier of the item
	 * @param vec is a vector of data
	 */
	public XMLGeneralItem(String id, Vector vec) {
		this.id = id;
		this.vec = vec;
	}
	
	/**
	 * Simple get-method
	 * @return Returns the identifier
	 */
	public String getID() {
		return id;
	}
	
	/**
	 * Simple get-method
	 * @return Returns the vector
	 */
	public Vector getVec() {
		return vec;
	}
	
}
