/*
 * Thread-safe event counters, where increments are synchronized and the getters read the fields
 * without locking.
 */
package dordalix;

public class Stats {
	private long httpOK=0;
	private long httpER=0;
	private long ftp_upload=0;
	private long file_save=0;
	public synchronized void httpOKI() { httpOK+=1; }
	public synchronized void httpERI() { httpER+=1; }
	public synchronized void file_saveI() { file_save+=1; }
	
	public long gHttpOK() { return httpOK; }
	public long gHttpER() { return httpER; }
	public long gFtp_upload() { return ftp_upload; }
	public long gFile_save() { return  file_save; }
}
