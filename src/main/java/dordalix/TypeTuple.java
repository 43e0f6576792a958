package dordalix;

/**
 * One typed value of an XML item: the type ("string", "int", "float" or "bool") and the parsed
 * value.
 */
public class TypeTuple {

	String type;
	Object value;

	public TypeTuple(String type, Object value) {
		this.type = type;
		this.value = value;
	}

	public String getStr() {
		// A null value gives null, not the string "null".
		return value == null ? null : value.toString();
	}
}
