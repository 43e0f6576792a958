/*
 * Copies a file through NIO channels. It returns false if opening, copying or closing throws an
 * IOException, or if fewer bytes than the source's size were transferred.
 */
package dordalix;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class UtilFile {

	public static boolean copyFile(String srcFile, String destFile) {
		boolean retVal = true;
		long copiedBytes = 0;

		try (FileChannel srcChannel = new FileInputStream(srcFile).getChannel();
			FileChannel dstChannel = new
			FileOutputStream(destFile).getChannel()) {
			// transferFrom may move fewer bytes than requested; the check that follows turns a
			// short copy into a false result rather than a silent truncation.
			copiedBytes = dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            if (copiedBytes != srcChannel.size()){
            	retVal = false;
            }
        } catch (IOException e) {
                retVal = false;
        }
		return retVal;
	}

}
