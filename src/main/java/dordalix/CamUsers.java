/*
 * Counts camera users under the object's lock. The first inc starts the camera manager if it is
 * not running. The dec that brings the count to zero pauses it, and also stops it if
 * releasecamera.txt exists in the base path.
 */
package dordalix;

import java.io.File;

public class CamUsers {

	private int camUsers;
	Main main;

	public CamUsers(Main main) {
		this.main = main;
		camUsers = 0;
	}

	public synchronized void inc() {
		camUsers++;
		System.out.println("CU: " + camUsers);

		if (!main.camMan.isRunning())
			main.camMan.start();
	}

	public synchronized void dec() {
		camUsers--;
		System.out.println("CU: " + camUsers);

		if (camUsers == 0) {
			main.camMan.pause();
			if(new File(main.base_path + "releasecamera.txt").exists())
			main.camMan.stop();
		}
	}

	public synchronized int getNum() {
		return camUsers;
	}
}
