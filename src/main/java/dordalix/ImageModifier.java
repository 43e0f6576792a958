/*
 * Draws captions and overlay images onto a private copy of a camera frame, through one Graphics2D
 * that the constructor opens and every drawing method reuses. setText fills placeholders via
 * strXtraParse, measures and places the text via getPos, and may paint a background box before the
 * string. The drawing methods are synchronized because they share g2, its composite and the
 * measured-size fields. getBufImage returns the result, and makeNull must be the last call.
 */
package dordalix;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageModifier {
	
	BufferedImage bimg;
	Font fnt = new Font("Monospaced", Font.PLAIN, 16);
	Main main;
	int marg = 5;
	FontMetrics fm;
	/**
	 * Width and height of the string last measured by getPos. setText reads them to size its
	 * background box, so they only hold for the text just passed to getPos.
	 */
	int text_w;
	int text_h;
	AlphaComposite ac;

	Graphics2D g2;
	
	int imgW, imgH;
	
	String apm = null;
	String apm_ = null;

	String[] extraVarsName;
	String[] extraVarsContent;
	
	String[] days_local;
	String[] months_local;
	
	GregorianCalendar cal = null;
	
    public ImageModifier(BufferedImage bimg, Main main) {
    	this(bimg, main, (new GregorianCalendar()));
    }

    public ImageModifier(BufferedImage bimg, Main main, GregorianCalendar cal) {
    	this.main = main;
    	this.cal = cal;
		// Drawing the source into a new image of main.biType gives this object its own pixels, so
		// captions do not touch the caller's frame.
		this.bimg = new BufferedImage(bimg.getWidth(), bimg.getHeight(), main.biType);
		this.bimg.getGraphics().drawImage(bimg, 0, 0, null);
		imgW = this.bimg.getWidth(null);
		imgH = this.bimg.getHeight(null);
		days_local = main.gui.days_local;
		months_local = main.gui.months_local;
		g2 = this.bimg.createGraphics();
	}
    
    
    /**
     * Returns the origin as a Dimension whose width is x and height is the text baseline y. For a
     * 640-wide image and text 100 wide, 'c' gives x = 320 - 50 = 270 and 'r' gives 640 - 105 =
     * 535; an unknown letter leaves 0.
     */
    private Dimension getPos(String text, char just_hor, char just_ver) {
    	fm = g2.getFontMetrics(g2.getFont());
		text_w = fm.stringWidth(text);
		text_h = fm.getHeight();
    	int x = 0;
    	int y = 0;
    	switch (just_hor) {
		case 'c':
			x = bimg.getWidth()/2-text_w/2;
			break;
		case 'l':
			x = marg;
			break;
		case 'r':
			x = bimg.getWidth()-(text_w+marg);
			if (x <= 0) x = 0; 
			break;
		default:
			break;
		}
		switch (just_ver) {
		case 'c':
			y = bimg.getHeight()/2-text_h/2;
			break;
		case 'd':
			y = bimg.getHeight()-marg;
			break;
		case 'u':
			// drawString puts the baseline at y, so a baseline one line height down keeps the text
			// just inside the top edge.
			y = text_h;
			if (y > bimg.getHeight()) y = bimg.getHeight();
			break;
		default:
			break;
		}
		return new Dimension(x, y);
	}
    
    public synchronized void addImgOver() {
    	int len = main.imgOverlay.length;
    	for (int i=0; i<len; i++) {
        	// Transparency is a percentage per overlay: 30 gives alpha 1.0 - 0.30 = 0.7. The
        	// position and transparency arrays are read at the same index as main.imgOverlay.
        	ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f - (float)main.setHldr.getImgOvrTransp()[i]/100.0f);
            g2.setComposite(ac);
            g2.drawImage(main.imgOverlay[i], main.setHldr.getImgOvrPosX()[i], main.setHldr.getImgOvrPosY()[i], null);
		}
    	ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
    	g2.setComposite(ac);
    }
    
	public synchronized void setText(String text, char just_hor, char just_ver, Color col, Color bcol, boolean back, float transp) {
		if (text.equals("")) return;
		text = strXtraParse(text);
		// Runs after placeholder expansion so the final text is measured, and before the boxes,
		// which read the text_w and text_h set here.
		Dimension dim = getPos(text, just_hor, just_ver);
		if (back) {
			ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transp);
        	g2.setComposite(ac);
			g2.setColor(bcol);
			// Each box is text_w+2*marg wide and text_h+marg tall, reaching marg past either side
			// of the text; with 'd' it ends exactly at imgH. Any other letter pair draws no box.
			if (just_ver == 'u') {
				if (just_hor == 'l') g2.fillRect(0, 0, text_w+2*marg, text_h+marg);
				if (just_hor == 'c') g2.fillRect(dim.width-marg, 0, text_w+2*marg, text_h+marg);
				if (just_hor == 'r') g2.fillRect(imgW-text_w-2*marg, 0, text_w+2*marg, text_h+marg);
			}
			else if (just_ver == 'c') {
				if (just_hor == 'l') g2.fillRect(0, dim.height-text_h, text_w+2*marg, text_h+marg);
				if (just_hor == 'c') g2.fillRect(dim.width-marg, dim.height-text_h, text_w+2*marg, text_h+marg);
				if (just_hor == 'r') g2.fillRect(imgW-text_w-2*marg, dim.height-text_h, text_w+2*marg, text_h+marg);
			}
			else if (just_ver == 'd') {
				if (just_hor == 'l') g2.fillRect(0, imgH-text_h-marg, text_w+2*marg, text_h+marg);
				if (just_hor == 'c') g2.fillRect(dim.width-marg, imgH-text_h-marg, text_w+2*marg, text_h+marg);
				if (just_hor == 'r') g2.fillRect(imgW-text_w-2*marg, imgH-text_h-marg, text_w+2*marg, text_h+marg);
			}
			ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
        	g2.setComposite(ac);
		}
		g2.setColor(col);
		g2.drawString(text, dim.width, dim.height);
	}

	public synchronized void setFont(Font fnt) {
		this.fnt = fnt;
		g2.setFont(fnt);
	}

	
	private String strXtraParse(String str) {
		if (cal.get(GregorianCalendar.HOUR_OF_DAY) < 12) {
			apm = "am";
			apm_ = "AM";
		}
		else  {
			apm = "pm";
			apm_ = "PM";
		}

		for (ExtraVarsParser.Variable var : main.extraVarsParser.getVariables()) {
			// Names go to replaceAll as a regex; values are quoted, so '$' or '\' in them are literal.
			str = str.replaceAll(var.getVarName(), Matcher.quoteReplacement(var.getVarValue()));
		}
		
		// Longer tokens go before the shorter ones they contain (%YYYY before %YY, %monthLang
		// before %month, %dayLang before %day, %mdCNTRnoReset before %mdCNTR), or the short token
		// would consume part of the long one. Matching is case-sensitive, so %MM is month and %mm
		// minutes.
		str = Pattern.compile("%YYYY").matcher(str).replaceAll(Integer.toString(cal.get(GregorianCalendar.YEAR)));
		str = Pattern.compile("%YY").matcher(str).replaceAll(StrTool.fixZero(Integer.toString(cal.get(GregorianCalendar.YEAR)%1000)));
		str = Pattern.compile("%MM").matcher(str).replaceAll(StrTool.fixZero(Integer.toString(cal.get(GregorianCalendar.MONTH)+1)));
		str = Pattern.compile("%DD").matcher(str).replaceAll(StrTool.fixZero(Integer.toString(cal.get(GregorianCalendar.DATE))));
		str = Pattern.compile("%hh").matcher(str).replaceAll(StrTool.fixZero(Integer.toString(cal.get(GregorianCalendar.HOUR_OF_DAY))));
		str = Pattern.compile("%mm").matcher(str).replaceAll(StrTool.fixZero(Integer.toString(cal.get(GregorianCalendar.MINUTE))));
		str = Pattern.compile("%ss").matcher(str).replaceAll(StrTool.fixZero(Integer.toString(cal.get(GregorianCalendar.SECOND))));
		str = Pattern.compile("%vv").matcher(str).replaceAll(Integer.toString(main.viewers.size()));
		str = Pattern.compile("%w").matcher(str).replaceAll(Integer.toString(main.viewers.size()));
		
		// HOUR runs 0 to 11 and 0 is shown as 12, so 00:30 gives 12 with am and 13:05 gives 1 with
		// pm.
		str = Pattern.compile("%HH").matcher(str).replaceAll(StrTool.fixZero(Integer.toString((cal.get(GregorianCalendar.HOUR) == 0) ? 12 : cal.get(GregorianCalendar.HOUR))));
		str = Pattern.compile("%apm").matcher(str).replaceAll(apm);
		str = Pattern.compile("%APM").matcher(str).replaceAll(apm_);
		
		// MONTH counts from 0 and indexes the name arrays directly. DAY_OF_WEEK runs from 1 for
		// Sunday to 7, so subtracting 1 gives index 0 to 6.
		str = Pattern.compile("%monthLang").matcher(str).replaceAll(months_local[cal.get(GregorianCalendar.MONTH)]);
		str = Pattern.compile("%dayLang").matcher(str).replaceAll(days_local[cal.get(GregorianCalendar.DAY_OF_WEEK)-1]);
		
		str = Pattern.compile("%month").matcher(str).replaceAll(StrTool.months[cal.get(GregorianCalendar.MONTH)]);
		str = Pattern.compile("%day").matcher(str).replaceAll(StrTool.days[cal.get(GregorianCalendar.DAY_OF_WEEK)-1]);

		str = Pattern.compile("%pubip").matcher(str).replaceAll(main.setHldr.conPublicIP);

		str = Pattern.compile("%mdinfM").matcher(str).replaceAll(Integer.toString(main.setHldr.getMotionEventInfMotion()));
		str = Pattern.compile("%mdinfT").matcher(str).replaceAll(Integer.toString(main.setHldr.getMotionTol()));
		str = Pattern.compile("%mdinfS").matcher(str).replaceAll(Integer.toString(main.setHldr.getMotionSens()));
		str = Pattern.compile("%mdCNTRnoReset").matcher(str).replaceAll(Long.toString(main.setHldr.getMotionEventCountNoReset()));
		str = Pattern.compile("%mdCNTR").matcher(str).replaceAll(Long.toString(main.setHldr.getMotionEventCount()));
		
		return str;
	}
	
	public BufferedImage getBufImage() {
		return bimg;
	}
	
	/**
	 * Afterwards getBufImage returns null and the drawing methods cannot run, so this must come
	 * last.
	 */
	public synchronized void makeNull() {
		bimg.flush();
		bimg = null;
		g2.dispose();
		g2 = null;
		fnt = null;
		fm = null;
	}

}
