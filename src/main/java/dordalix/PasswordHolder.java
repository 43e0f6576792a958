/*
 * Keeps user logins in pass.dat under base_path as tab-separated lines of user name, hashed
 * password and salt, loaded into memory at construction. Checks and deletions hash the given
 * password with the row's salt through Md5 and compare the result with the stored hash. Every
 * change rewrites the whole file from the in-memory list.
 */
package dordalix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Vector;

public class PasswordHolder {

	File file = null;
	FileReader fileReader = null;
	BufferedReader passFile = null;
	/**
	 * One row of three strings per login: user, hash and salt. rowVec is only scratch space for
	 * building a row.
	 */
	Vector<Vector> list = new Vector<Vector>();
	Vector<String> rowVec;

	// ------------------------------------------------------------------------------------
	public PasswordHolder(String base_path) {
		file = new File(base_path + "pass.dat");
		getFromFile();
		printDebug();
	} // PasswordHolder

	// ------------------------------------------------------------------------------------
	public void getFromFile() {
		// Clears first, so a reload replaces the list rather than appending to it.
		list.clear();
		try {
			
			// A missing file is created empty, so loading then yields no users.
			if(!file.exists()) {
				System.out.println("Creating empty passwords file...");
				new PrintWriter(file).close();
			} // if
			
			fileReader = new FileReader(file);
			passFile = new BufferedReader(fileReader);
			String line;
			String[] part;

			while (passFile.ready()) {

				line = passFile.readLine();

				// Lines with fewer than three tab-separated fields are skipped; fields after the
				// third are dropped and lost at the next save.
				if (line != null && (part = line.split("\t")).length >= 3) {
					rowVec = new Vector<String>();
					rowVec.add(part[0]); // user
					rowVec.add(part[1]); // pass
					rowVec.add(part[2]); // salt
					list.add(rowVec);
				} // if
			} // w

			fileReader.close();
			passFile.close();

		} catch (Exception e) {
			e.printStackTrace();
		} // try
	} // getFromFile

	// ------------------------------------------------------------------------------------
	public void printDebug() {
		System.out.println("Passwords:");
		System.out.println("---------------------------------");
		String str;
		for (int i = 0; i < list.size(); i++) {
			System.out.print(i + ": ");
			// only the user name; hash and salt stay out of the log
			str = (String) list.elementAt(i).elementAt(0);
			System.out.print(str + "     ");
			System.out.print("\n");
		} // for i
		System.out.println("---------------------------------");
	} // printDebug

	// ------------------------------------------------------------------------------------
	public void saveToFile() {
		try {
			// Truncates and rewrites the file; a write failure only prints an error and leaves the
			// in-memory list as changed.
			PrintWriter outfile = new PrintWriter(file);
			String usr, pas, salt;
			for (int i = 0; i < list.size(); i++) {

				usr = (String) list.elementAt(i).elementAt(0);
				pas = (String) list.elementAt(i).elementAt(1);
				salt = (String) list.elementAt(i).elementAt(2);

				outfile.println(usr + "\t" + pas + "\t" + salt);
			} // for i

			outfile.close();

		} catch (Exception e) {
			System.err.println("Error: Could not write to passwordfile!");
		} // try
	} // saveToFile

	// ------------------------------------------------------------------------------------
	public boolean passOK(String user, String pass) {
		String list_user;
		String list_pass, salt;
		for (int i = 0; i < list.size(); i++) {

			list_user = (String) list.elementAt(i).elementAt(0);
			list_pass = (String) list.elementAt(i).elementAt(1);
			salt = (String) list.elementAt(i).elementAt(2);

			// The salt is appended to the password before hashing, the same way addPass builds the
			// hash. The first row with a matching user and hash wins, and duplicate user names are
			// allowed.
			if (list_user.equals(user) && list_pass.equals(getMd5(pass + salt) )) {
				System.out.println("========== ACCESS =========");
				return true;
			} // if

		} // for i

		return false;
	} // passOK

	// ------------------------------------------------------------------------------------
	public void addPass(String user, String pass, String salt) {
		rowVec = new Vector<String>();
		rowVec.add(user);
		// Only the hash and salt are stored; an existing row for the same user is not checked for.
		rowVec.add(getMd5(pass + salt));
		rowVec.add(salt);
		list.add(rowVec);
		saveToFile();
	} // addPass

	// ------------------------------------------------------------------------------------
	public void delPass(String user, String pass) {
		String list_user;
		String list_pass,salt;
		
		// Walks backwards and removes only the last matching row; the file is rewritten even when
		// nothing matched.
		for (int i = list.size() - 1; i >= 0; i--) {

			list_user = (String) list.elementAt(i).elementAt(0);
			list_pass = (String) list.elementAt(i).elementAt(1);
			salt = (String) list.elementAt(i).elementAt(2);

			if (list_user.equals(user) && list_pass.equals(getMd5(pass + salt))) {
				System.out.println("========== Deleting user/pass =========");
				list.removeElementAt(i);
				break;
			} // if

		} // for i

		saveToFile();

	} // delPass

	// ------------------------------------------------------------------------------------
	public void delPass(int index) {

		// An index outside the list throws from Vector before the file is touched.
		list.removeElementAt(index);

		saveToFile();

	} // delPass

	// ------------------------------------------------------------------------------------
	public void clearAll() {
		list.clear();
		saveToFile();
	} // clearAll

	// ------------------------------------------------------------------------------------
	public String getUser(int index) {
		return (String) list.elementAt(index).elementAt(0);
	} // getUser

	// ------------------------------------------------------------------------------------
	public String getMd5(String str) {
		// Returns whatever Md5's toString gives after calc; stored hashes can only match if they
		// came from this same method.
		Md5 md5 = new Md5(str);
		md5.calc();
		String hash = md5.toString();
		return hash;
	} // getMd5

} // EOF
