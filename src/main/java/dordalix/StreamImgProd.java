/*
 * A thread, started from its own constructor, that registers itself as a camera user and then
 * loops. On each pass it takes the newest camera image, draws the four configured text slots and
 * the image overlay onto it, and stores the result. The whole build runs while holding this
 * object's lock, as does getBufImg, so callers only ever receive a finished, overlaid image. The
 * loop pause comes from the settings. When kill clears alive, the loop ends and the camera-user
 * count is decremented if it is above zero.
 */
package dordalix;

import java.awt.Font;
import java.awt.image.BufferedImage;

//---------------------
// StreamImgProd
//---------------------
public class StreamImgProd extends Thread {
	Main main;
	BufferedImage img=null;
	public boolean alive=true;
	private SettingsHolder setHldr;
	public StreamImgProd(Main main){		
		this.main=main;
		setHldr = this.main.setHldr;
		setName("StreamImgProducer");		
		main.camUsers.inc();
		start();
	}
	public void run(){
		System.out.println("imgProd STARTED...");
		
		while (alive) {
			// The lock covers the moment img holds the raw camera frame, which keeps getBufImg
			// from returning it.
			synchronized (this) {
				img=main.camMan.getBufferedImage(); // hämta senast inlästa bild				
				ImageModifier imgMod=new ImageModifier(img, main);						
				for (int j=0;j<4;j++){
					int type=0;
					// The style match is case-insensitive: "italic" and "bold" select those
					// styles, and anything else is plain. Only the first character of each
					// position string is passed on.
					if (setHldr.type[j].toLowerCase().equals("italic")) type=Font.ITALIC;
					else if (setHldr.type[j].toLowerCase().equals("bold")) type=Font.BOLD;
					else type=Font.PLAIN;
					imgMod.setFont(new Font(setHldr.font[j], type, setHldr.fnt_size[j]));
					imgMod.setText(setHldr.text[j], setHldr.pos_h[j].charAt(0), setHldr.pos_v[j].charAt(0), setHldr.color[j], setHldr.backColor[j], setHldr.isBackColor[j], setHldr.transp[j]);
				}				
				imgMod.addImgOver();
				img = imgMod.getBufImage();
				imgMod.makeNull();
				imgMod=null;
			}				
			try { Thread.sleep(setHldr.stream_ImgProdSleep); } catch (Exception e) { e.printStackTrace(); }
		}
		
		System.out.println("imgProd DIED...");
		if (main.camUsers.getNum()>0) main.camUsers.dec();

		System.out.println("camUsers: "+main.camUsers.getNum());		
	}	
	public synchronized BufferedImage getBufImg(){
		return img;
	}	
	public void kill(){
		this.alive=false;
	}
}
