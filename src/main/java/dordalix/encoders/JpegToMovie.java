package dordalix.encoders;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.media.Buffer;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataSink;
import javax.media.EndOfMediaEvent;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Processor;
import javax.media.Time;
import javax.media.control.TrackControl;
import javax.media.datasink.DataSinkErrorEvent;
import javax.media.datasink.DataSinkEvent;
import javax.media.datasink.DataSinkListener;
import javax.media.datasink.EndOfStreamEvent;
import javax.media.format.VideoFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.FileTypeDescriptor;
import javax.media.protocol.PullBufferDataSource;
import javax.media.protocol.PullBufferStream;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import dordalix.Main;
import dordalix.gui.ImgToMovieDialog;

/* Makes a QuickTime movie from a list of JPEG files with JMF. The JPEG data of each file is
 * passed to the QuickTime multiplexer unchanged, one file per frame. */

public class JpegToMovie implements ControllerListener, DataSinkListener {

	/**
	 * Shown in error dialogs, and owns the progress bar that step() advances.
	 */
	private final ImgToMovieDialog dialog;
	private final Main main;

	// Set by the JMF listeners, guarded by this
	private boolean failed = false;
	/**
	 * fileDone is set by the sink's end of stream or its error. doIt waits on it.
	 */
	private boolean fileDone = false;

	public JpegToMovie(ImgToMovieDialog dialog, Main main) {
		this.dialog = dialog;
		this.main = main;
	}

	/* Writes the movie and returns when the file is complete; returns false on failure */
	public boolean doIt(int width, int height, int fps, Vector<String> files, MediaLocator out) {
		Processor p = null;
		DataSink sink = null;
		try {
			p = Manager.createProcessor(new JpegDataSource(width, height, fps, files));
			p.addControllerListener(this);
			p.configure();
			// configure() is asynchronous. This waits for the Configured state or an error event.
			waitForState(p, Processor.Configured);
			step();

			// The output descriptor has to be set while Configured, before realize().
			p.setContentDescriptor(new ContentDescriptor(FileTypeDescriptor.QUICKTIME));
			TrackControl[] tracks = p.getTrackControls();
			// Only track 0 is used, as JpegDataSource has exactly one stream. The first supported
			// format is taken.
			Format[] formats = tracks[0].getSupportedFormats();
			if (formats == null || formats.length == 0) throw new Exception("The movie format is not supported");
			tracks[0].setFormat(formats[0]);
			p.realize();
			waitForState(p, Processor.Realized);
			step();

			// The processor's data output exists only once it is Realized.
			sink = Manager.createDataSink(p.getDataOutput(), out);
			sink.addDataSinkListener(this);
			sink.open();
			step();
			p.start();
			sink.start();
			step();

			// This ends when the sink reports end of stream (after controllerUpdate closes the
			// processor) or an error.
			synchronized (this) {
				while (!fileDone && !failed) wait();
			}
			if (failed) throw new Exception("Writing the movie file failed");
			step();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			main.cslPr(main.lang.getStr("|.IMGTM17|") + " " + e, Color.RED, "Lucida Console", false);
			JOptionPane.showMessageDialog(dialog, main.lang.getStr("|.IMGTM17|") + "\n" + e.getMessage(),
					main.lang.getStr("|.POPER0|"), JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			// Both are closed on every path. The listener is removed before close so that late
			// events cannot touch the flags.
			if (sink != null) sink.close();
			if (p != null) {
				p.removeControllerListener(this);
				p.close();
			}
		}
	}

	private synchronized void waitForState(Processor p, int state) throws Exception {
		while (p.getState() < state && !failed) wait();
		if (failed) throw new Exception("The movie processor could not be prepared");
	}

	/* Advances the progress bar of the dialog by one */
	private void step() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Does nothing if the dialog has no bar.
				if (dialog.bar != null && dialog.bar.bar != null) dialog.bar.bar.setValue(dialog.bar.bar.getValue() + 1);
			}
		});
	}

	public synchronized void controllerUpdate(ControllerEvent evt) {
		if (evt instanceof ControllerErrorEvent) {
			failed = true;
		} else if (evt instanceof EndOfMediaEvent) {
			// Closing the processor makes the multiplexer finish the file, then the sink ends the stream.
			evt.getSourceController().stop();
			evt.getSourceController().close();
		}
		// Every controller event wakes waitForState so that it rechecks the state.
		notifyAll();
	}

	public synchronized void dataSinkUpdate(DataSinkEvent evt) {
		// An error also sets fileDone, so that doIt's wait ends and it then sees failed.
		if (evt instanceof DataSinkErrorEvent) failed = true;
		if (evt instanceof EndOfStreamEvent || evt instanceof DataSinkErrorEvent) {
			fileDone = true;
			notifyAll();
		}
	}

	/* A data source with one video track whose frames are the JPEG files */
	class JpegDataSource extends PullBufferDataSource {

		private final JpegStream[] streams;

		JpegDataSource(int width, int height, int fps, Vector<String> files) {
			// One stream, matching the single track that doIt configures.
			streams = new JpegStream[] { new JpegStream(width, height, fps, files) };
		}

		public PullBufferStream[] getStreams() {
			return streams;
		}

		public String getContentType() {
			// RAW content lets the processor take the stream's frames as they are.
			return ContentDescriptor.RAW;
		}

		public void connect() {
		}

		public void disconnect() {
		}

		public void start() {
		}

		public void stop() {
		}

		public Time getDuration() {
			return DURATION_UNKNOWN;
		}

		public Object[] getControls() {
			return new Object[0];
		}

		public Object getControl(String type) {
			return null;
		}
	}

	/* Reads the JPEG files one by one as frames */
	class JpegStream implements PullBufferStream {

		private final VideoFormat format;
		private final Vector<String> files;
		private int next = 0;
		private boolean ended = false;

		JpegStream(int width, int height, int fps, Vector<String> files) {
			this.files = files;
			// Every file is declared as a JPEG frame of this size at fps frames per second. The
			// maximum data length is left unspecified.
			format = new VideoFormat(VideoFormat.JPEG, new Dimension(width, height),
					Format.NOT_SPECIFIED, Format.byteArray, fps);
		}

		/**
		 * The frames come from local files, so a read is reported as not blocking.
		 */
		public boolean willReadBlock() {
			return false;
		}

		public void read(Buffer buf) throws IOException {
			// An empty buffer marked end of media ends the track, and endOfStream then returns
			// true.
			if (next >= files.size()) {
				buf.setEOM(true);
				buf.setOffset(0);
				buf.setLength(0);
				ended = true;
				return;
			}
			File f = new File(files.elementAt(next++));
			// Each file is read whole into memory as one frame.
			byte[] data = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			try {
				int n = 0;
				while (n < data.length) {
					int r = in.read(data, n, data.length - n);
					if (r < 0) break;
					n += r;
				}
			} finally {
				in.close();
			}
			buf.setData(data);
			buf.setOffset(0);
			buf.setLength(data.length);
			buf.setFormat(format);
			// Every frame is a key frame, because each JPEG stands alone.
			buf.setFlags(buf.getFlags() | Buffer.FLAG_KEY_FRAME);
			step();
		}

		public Format getFormat() {
			return format;
		}

		public ContentDescriptor getContentDescriptor() {
			return new ContentDescriptor(ContentDescriptor.RAW);
		}

		public long getContentLength() {
			return LENGTH_UNKNOWN;
		}

		public boolean endOfStream() {
			return ended;
		}

		public Object[] getControls() {
			return new Object[0];
		}

		public Object getControl(String type) {
			return null;
		}
	}
}
