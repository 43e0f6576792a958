/*
 * Finds a translated string by id, taking the first value of the first match. A miss retries in a
 * freshly parsed lang/default.xml, and a miss there returns null.
 */
package dordalix;

public class LangXMLParser extends XMLParser {

	public LangXMLParser(String xmlfile, Main main) {
		super(xmlfile, main);
	}
	
	public String getStr(String id) {
		for (int i=0; i<items.size(); i++) {
			if (((XMLGeneralItem)items.elementAt(i)).getID().equals(id)) {
				return ((TypeTuple)((XMLGeneralItem)items.elementAt(i)).getVec().elementAt(0)).getStr(); 
			}
		}
		if (!"lang/default.xml".equals(xmlfile)) {
			LangXMLParser defLang = new LangXMLParser("lang/default.xml", main);
			return defLang.getStr(id);
		}
		else {
			return null;
		}
	}

}
