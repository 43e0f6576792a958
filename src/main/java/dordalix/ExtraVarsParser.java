/*
 * Every five seconds, rebuilds a list of text-substitution variables under the object's lock. Each
 * "{name}.txt" file in the extravars directory gives one variable, valued by its first line. Each
 * "{file:path}" token in the text settings also gives one, valued by the first line of that path.
 * Names are stored as regular expressions with escaped braces. getVariables copies the list under
 * the same lock, so readers never see it half rebuilt. Each cycle also reloads the image overlay
 * while forceoverlayimageupdate.txt exists.
 */
package dordalix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ExtraVarsParser extends Thread {
	
	private boolean alive = true;
	
	private File extParse;
	private FilenameFilter filter;
	
	private ArrayList<Variable> variables = new ArrayList<Variable>();
	
	private File forceImageUpdate = null;
	
	private Main main;
	
	public ExtraVarsParser(Main main) {
		this.main = main;
		setName("ExtraVarsParser Thread");
		forceImageUpdate = new File(main.base_path+"forceoverlayimageupdate.txt"); 
		
		extParse = new File(main.base_path+"extravars");
		
		filter = new FilenameFilter() { 
		    public boolean accept(File dir, String name) { 
		        // This accepts names such as "{temp}.txt": an opening brace, at least one
		        // character, a closing brace, then ".txt".
		        return name.matches("[{].+[}][.]txt"); 
		    } 
		}; 
	}
	
	public void run() {
		while(alive) {
			
			synchronized(this) {
				variables.clear();
				
				File[] extFiles = extParse.listFiles(filter);
				
				if(extFiles!=null) {
					for(int i=0; i<extFiles.length; i++) {
						String name = extFiles[i].getName();
						// For "{temp}.txt", cutting at the last "}" leaves "{temp"; the added
						// backslashes give the pattern \{temp\}, which matches the literal
						// "{temp}".
						name = name.substring(0, name.lastIndexOf("}"));
						name = "\\" + name + "\\}";
						
						//Parse all files and add variable
						if(extFiles[i].exists()) {
							try {
								BufferedReader reader = new BufferedReader(new FileReader(extFiles[i]));
								// readLine returns null for an empty file, so the stored value can
								// be null.
								variables.add(new Variable(name, reader.readLine()));
								reader.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							variables.add(new Variable(name, "No File"));
						}
					}
				}
				
				//The textsettings
				for(String entry : main.setHldr.text) {
					
					// Each pass cuts entry down to the text from the current closing brace onward.
					// For "a {file:x.txt} b {file:y.txt}" the loop reads x.txt, then y.txt, then
					// stops when only "}" is left.
					while(entry.matches(".*[{]file:[^}]*[}].*")) {
						int index = entry.indexOf("{file:");
						entry = entry.substring(index);
						index = entry.indexOf("}");
						String strFile = entry.substring(6, index);
						entry = entry.substring(index);
						
						if(new File(strFile).exists()) {
							try {
								BufferedReader reader = new BufferedReader(new FileReader(strFile));
								String line = reader.readLine();
								
								if(line==null)
									line = "";
								
								// This trial replaceAll uses line as the replacement. A value
								// ending in a lone backslash, or with a $ not followed by a group
								// number, throws IllegalArgumentException and is stored as "Bad
								// content" instead.
								try {
									"test".replaceAll("test", line);
								} catch(IllegalArgumentException e) {
									line = "Bad content";
								}
								
								// The braces are escaped the same way as the extravars names, so
								// the pattern matches the literal {file:...} token.
								variables.add(new Variable("\\{file:" + StrTool.addSlash(strFile) + "\\}", line));
								reader.close();
							} catch(Exception e) {
								e.printStackTrace();
							}
						} else {
							variables.add(new Variable("\\{file:" + StrTool.addSlash(strFile) + "\\}", "No File"));
						}
					}
				}
			}//End sync
			
			// The overlay is reloaded on every cycle for as long as the file exists.
			if(forceImageUpdate.exists()) { 
				main.loadImgOverlay();
			}
			
			try {
				Thread.sleep(5000);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public synchronized ArrayList<Variable> getVariables() {
		return new ArrayList<Variable>(variables);
	}
	
	public void kill() {
		alive = false;
	}
	
	public class Variable {
		private String varName;
		private String varValue;
		
		public Variable(String varName, String varValue) {
			this.varName = varName;
			this.varValue = varValue;
		}
		
		public String getVarName() {
			return varName;
		}
		
		public String getVarValue() {
			return varValue;
		}
	}
	
	
	
}
