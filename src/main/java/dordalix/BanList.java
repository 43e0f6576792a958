/*
 * Keeps banned IP strings in memory and mirrors them in a text file under the base path, one entry
 * per line. The constructor loads the file, creating an empty one if it is missing. Each add,
 * remove or clear updates the list and then rewrites the whole file.
 */
package dordalix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Vector;

public class BanList {

	File file = null;
	FileReader fileReader = null;
	BufferedReader banFile = null;

	Vector<String> list = new Vector<String>();

	public BanList(String base_path) {
		file = new File(base_path + Constants.PATH_BAN_LIST_FILE);

		getFromFile();
		printDebug();
	}

	public void getFromFile() {
		list.clear();
		try {
			if(!file.exists()) {
				System.out.println("Creating empty passwords file...");
				PrintWriter outfile = new PrintWriter(file);
				outfile.close();
			}
			
			fileReader = new FileReader(file);
			banFile = new BufferedReader(fileReader);

			// Reading continues while ready() reports more input, and every line, blank ones
			// included, becomes one entry.
			while (banFile.ready()) {
				String line = banFile.readLine();
				list.add(line);
			}

			fileReader.close();
			banFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void printDebug() {
		System.out.println("Banned ip:");
		System.out.println("---------------------------------");
		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.elementAt(i));
		}
		System.out.println("---------------------------------");
	}

	public void saveToFile() {
		try {
			PrintWriter outfile = new PrintWriter(file);

			for (int i = 0; i < list.size(); i++) {
				outfile.println(list.elementAt(i));
			}

			outfile.close();
		} catch (Exception e) {
			System.err.println("Error: Could not write to banlist!");
		}
	}

	public boolean isIpBanned(String ip) {

		for (int i = 0; i < list.size(); i++) {
			if (list.elementAt(i).equals(ip)) {
				return true;
			}
		}

		return false;
	}

	public void addBannedIP(String ip) {
		// Duplicates are allowed here, and removeBannedIP takes out only the first matching entry.
		list.add(ip);
		saveToFile();
	}

	public void removeBannedIP(String ip) {
		list.remove(ip);
		saveToFile();
	}

	public Vector getList() {
		return list;
	}

	public void clearAll() {
		list.clear();
		saveToFile();
	}

}
