package dordalix;

/**
 * Paths are relative to the base directory and use "/" separators.
 */
public class Constants {
	// Path i filesystemet relativt i huvuddirektoriet
	public static final String PATH_SETTINGS_FILE = "dordalix_settings.xml";
	public final static String PATH_BAN_LIST_FILE = "banlist.dat";
	/**
	 * Contains a {logNR} placeholder in the file name.
	 */
	public final static String PATH_LOG_FILE = "logs/log{logNR}.txt";
	public final static String PATH_VERSION_FILE = "ver.dat";
	public final static String PATH_VERSION_FILE_TMP = "tmp/ver.dat";
	public final static String PATH_PASS_FILE = "pass.dat";
	public final static String PATH_MOTION_DIR = "motion";
	public final static String PATH_MOTION_EVENT_LIST_FILE = PATH_MOTION_DIR
			+ "/EventList.xml";
	public final static String PATH_DSJ_DLL_X64 = "dsj_x64.dll";
}
