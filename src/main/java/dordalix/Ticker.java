package dordalix;

/**
 * Main only constructs one (Main.tic) and nothing reads it.
 */
public class Ticker {
}
