package dordalix.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextArea;
import javax.swing.JToolTip;

/**
 * Tool tip that wraps its text at word boundaries into several lines of a fixed pixel width. The
 * text is shown by a read-only JTextArea inside the tip; the tip itself only paints its background
 * and border.
 */
public class JMultiLineToolTip extends JToolTip {
	private static final long serialVersionUID = -2718135227366497137L;

	JTextArea area = new JTextArea();
	int fixedWidth = 0;

	public JMultiLineToolTip() {
		setLayout(new BorderLayout());
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(false);
		area.setOpaque(false);
		add(area, BorderLayout.CENTER);
	}

	/**
	 * Width in pixels the text is wrapped to; 0 keeps the usual one-line tip.
	 */
	public void setFixedWidth(int width) {
		fixedWidth = width;
	}

	public void setTipText(String tipText) {
		super.setTipText(tipText);
		area.setText(tipText);
		// Font and colours are copied each time the text is set, so the area follows the tip's
		// current look.
		area.setFont(getFont());
		area.setForeground(getForeground());
	}

	public Dimension getPreferredSize() {
		if (fixedWidth <= 0)
			return super.getPreferredSize();
		Insets in = getInsets();
		// With line wrap, the text area's preferred height follows its current width.
		area.setSize(fixedWidth, Short.MAX_VALUE);
		return new Dimension(fixedWidth + in.left + in.right, area.getPreferredSize().height + in.top + in.bottom);
	}

	protected void paintComponent(Graphics g) {
		// Fills only the background. super is not called, so the tip's own text is not drawn over
		// the area.
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
