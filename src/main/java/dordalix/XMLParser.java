package dordalix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This is the XMLParser class.
 */
public class XMLParser {

	Vector items;
	File file = null;
	FileReader xmlReader = null;
	BufferedReader xml = null;
	Main main;
	String xmlfile;
	
	/**
	 * Creates a XMLParser instance with a pointer to an XML-File.
	 * @param xmlfile pointer to XML-File
	 * @param main pointer to Main object
	 */
	public XMLParser(String xmlfile, Main main) {
		this.main = main;
		this.xmlfile = xmlfile;
		items = new Vector();
		if(xmlfile == null || xmlfile.equals("")) {
			System.err.println("Not a valid file!");
			JOptionPane.showMessageDialog(null, "Not a valid file!", "Error...", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
		
		file = new File(xmlfile);
		
		if(!file.exists()) {
			System.err.println("Could not find file: "+xmlfile);
			JOptionPane.showMessageDialog(null, "Could not find file: "+xmlfile, "Error...", JOptionPane.ERROR_MESSAGE);
			// The chosen file is written back as the language setting, so later runs use it.
			file = getFile();
			main.setHldr.lang = file.getAbsolutePath();
			System.out.println(main.setHldr.lang);
		}
		
		try{
			xmlReader = new FileReader(file);
			xml = new BufferedReader(xmlReader);
		} catch (FileNotFoundException e){
			e.printStackTrace();
			System.exit(1);
		}
		items = parse(xml);
	}
	
	private Vector parse(BufferedReader xml) {
		Vector vec = new Vector();
		String line = "";
		try{
			// Because the loop stops on ready(), it assumes the whole file can be read without
			// blocking, which holds for a local file reader.
			while(xml.ready()) {
				line = xml.readLine();
				if(line != null && (line.trim()).startsWith("<item")) {
					String[] val = line.split("\"");
					Vector v = new Vector();
					// The line is split on double quotes. Index 1 is the item id, and each later
					// attribute takes four slots: its type value, filler, its data value, filler.
					// So i starts at 3 and grows by 4, reading the type at i and the data at i+2.
					for(int i=3; i+2<val.length; i+=3, i++){
						v.add(new TypeTuple(val[i], getRealObj(val[i], val[i+2])));
					}
					// The parser only looks at lines whose trimmed text starts with "<item". An
					// item must fit on one line, and its id is the first quoted value.
					vec.add(new XMLGeneralItem(""+val[1],  v));
				}
			}
			return vec;
		} catch(IOException e) {
			e.printStackTrace();
		}
		return vec;
	}
	
	/**
	 * Get a complete set in a vector from the XML-File.
	 * @param id the item identifier
	 * @return a vector of data
	 */
	public Vector getInf(String id) {
		for(int i=0; i<items.size(); i++){
			if(((XMLGeneralItem) items.elementAt(i)).getID().equals(id)){
				return ((XMLGeneralItem) items.elementAt(i)).getVec();
			}
		}
		// Returns null when no item has this id. Callers must check for it.
		return null;
	}
	
	private Object getRealObj(String type, String data) {
		// An unknown type gives null. A badly formed int or float throws NumberFormatException,
		// which the IOException catch does not handle.
		if(type.equals("string"))
			return data;
		else if(type.equals("int"))
			return new Integer(data);
		else if(type.equals("float"))
			return new Float(data);
		else if(type.equals("bool"))
			return Boolean.valueOf(data);
		else return null;
	}
	
	/**
	 * Sometimes the default XML-File can not be found, so the user has to choose a XML-File 
	 * where the program can find important values.
	 * @return a File
	 */
	private File getFile(){
		JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle("Choose file...");
        int returnVal = chooser.showOpenDialog(null);
        
        if(returnVal == JFileChooser.APPROVE_OPTION) {
        	String f = chooser.getSelectedFile().getAbsolutePath();
        	File ff = new File(f);
        	if(ff.exists()) {
        		return ff;
        	} else {
        		System.err.println("Could not find file: "+f);
        		JOptionPane.showMessageDialog(null, "Could not find file: "+f, "Error...", JOptionPane.ERROR_MESSAGE);
        		// Calls itself again until the user picks an existing file or cancels, and
        		// cancelling ends the program.
        		return getFile();
        	}
        } else{
        	System.exit(1);
        }
        return null;
	}
	
	/**
	 * Closes the file.
	 */
	public void closeFile(){
		try{
			if(xmlReader!=null)
				xmlReader.close();
			if(xml!=null)
				xml.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
}
