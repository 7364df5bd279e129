/*
 * Full-screen prompt canvas with two modes. The constructor sets showing, which draws the title as
 * wrapped, scrollable lines with soft-key labels. In that mode the soft keys hand a choice to
 * GameCore and the two scroll keys move the text. show() clears showing, so the text is drawn as a
 * single line in a centered box and keys are ignored; it also starts a one-second Timer that runs
 * Refresh. paint() builds the background images and the text layout once, on the first paint.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageCanvas extends Canvas {

	public String title;

	private GameCore core;
	private String rightText = null;
	private String leftText = null;
	private int textX;
	private int textY;
	private int scrollBarHeight;
	private Vector lines;
	private int scrollOffset = 0;
	private int lineCount;
	private int visibleLines;
	private int lineSpacing = 3;
	private int scrollStep;
	private int totalLineCount;
	private Font font;
	private int canvasWidth = 0;
	private int canvasHeight = 0;
	private Image headerImage = null;

	private Image bodyImage = null;

	private int headerHeight = 0;

	private int bodyWidth = 0;

	private int bodyHeight = 0;

	private Font titleFont = null;

	private boolean showing = false;

	private Timer ticker;

	private int tickCount;

	private boolean needsRefresh = true;
	
	public MessageCanvas(GameCore ui, String title, String left, String right) {
		this.setFullScreenMode(true);
		showing = true;
		core = ui;
		this.title = title;
		this.leftText = left;
		this.rightText = right;
		// Font.getFont(0, 1, …) selects FACE_SYSTEM with STYLE_BOLD.
		this.font = Font.getFont(0, 1, Font.SIZE_MEDIUM);
		this.titleFont = Font.getFont(0, 1, Font.SIZE_LARGE);
	}

	public void show(String title) {
		this.setFullScreenMode(true);
		showing = false;
		this.title = title;
		this.font = Font.getFont(0, 1, Font.SIZE_MEDIUM);
		// tickCount starts at 30000 and is read back through getTimeout. Refresh is first
		// scheduled after 1 s and then runs every 1 s.
		tickCount = 30000;

		ticker = new Timer();
		Refresh refresh = new Refresh(this);
		ticker.schedule(refresh, 1000L, 1000L);
	}

	protected void paint(Graphics g) {
		int lineOffset;
		if (canvasWidth == 0)
			canvasWidth = getWidth();
		if (canvasHeight == 0)
			canvasHeight = getHeight();

		if (headerImage == null) {
			// The header is scaled from 40 px on a 320 px screen, for example 50 px on a 400 px
			// screen.
			headerHeight = 40 * canvasHeight / 320;
			headerImage = Image.createImage(canvasWidth, headerHeight);
			Graphics headerGraphics = headerImage.getGraphics();
			headerGraphics.setColor(0x09447C);
			headerGraphics.fillRect(0, 0, canvasWidth, headerHeight);
		}

		if (bodyImage == null) {
			// The body box is two thirds of the width and half the height. It is drawn at (w/6,
			// h/4), which centers it.
			bodyWidth = 2 * canvasWidth / 3;
			bodyHeight = canvasHeight / 2;
			bodyImage = Image.createImage(bodyWidth, bodyHeight);
			Graphics bodyGraphics = bodyImage.getGraphics();
			bodyGraphics.setColor(0x3F87CD);
			bodyGraphics.fillRect(0, 0, bodyWidth, bodyHeight);
		}

		// needsRefresh is only ever cleared, so the wrapping and scroll metrics are computed on
		// the first paint only.
		if (needsRefresh) {
			needsRefresh = false;
			// The wrap width leaves a margin of 22/240 of the screen width, which is 22 px on a
			// 240 px screen.
			lines = wrapText(title, font,
					getWidth() - 22 * this.getWidth() / 240, "");
			int visibleSpace = getHeight() - font.getHeight() * 3 / 2
					- headerHeight;
			// Line spacing is forced to 0 here, replacing the field's initial value of 3.
			lineSpacing = 0;
			visibleLines = visibleSpace
					/ (lineSpacing + font.getHeight());
			textX = this.getWidth() - 5;
			textY = headerHeight;

			lineCount = lines.size();
			totalLineCount = lineCount;

			// Thumb height is visibleSpace² / (lineHeight × totalLines). When that division is not
			// exact, the divisor uses totalLines + 1. For example, 200² / (20 × 20) divides
			// exactly and gives 100.
			if (visibleSpace * visibleSpace
					% (((lineSpacing + font.getHeight())) * totalLineCount) != 0)
				scrollBarHeight = visibleSpace
						* visibleSpace
						/ ((lineSpacing + font.getHeight()) * (totalLineCount + 1));
			else
				scrollBarHeight = visibleSpace
						* visibleSpace
						/ ((lineSpacing + font.getHeight()) * totalLineCount);

			// Pixels the thumb moves per scrolled line. With the numbers above and 10 visible
			// lines, the step is (200 − 100) / (20 − 10) = 10.
			if (totalLineCount != visibleLines)
				scrollStep = (visibleSpace - scrollBarHeight)
						/ (totalLineCount - visibleLines);
			else
				scrollStep = 0;
		}

		if (showing) {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, canvasWidth, canvasHeight);
			g.setFont(titleFont);
			g.drawImage(headerImage, 0, 0, 20);
			g.drawString("\u63d0  \u793a", 0, headerHeight / 2
					- titleFont.getHeight() / 2, 0);
			g.setColor(0x0);
			g.setFont(font);
			if (totalLineCount > visibleLines)
				g.fillRoundRect(textX, textY, 5, scrollBarHeight, 2, 2);
			if (scrollOffset > 0)
				lineOffset = scrollOffset;
			else
				lineOffset = 0;
			int lineIndex = 0;
			// Draws at most visibleLines lines, starting from scrollOffset.
			for (int linesToDraw = lineOffset; lineIndex < visibleLines
					&& linesToDraw < lineCount; ++linesToDraw, ++lineIndex)
				g.drawString(lines.elementAt(linesToDraw).toString(), 10 * canvasWidth / 240, (lineSpacing << 1)
						+ headerHeight + font.getHeight() / 3
						+ (lineSpacing + font.getHeight()) * lineIndex, 0);
			g.setColor(0xFFFFFF);
			// The header image is reused as the bottom bar behind the soft-key labels.
			g.drawImage(headerImage, 0, canvasHeight - font.getHeight(), 20);
			if (leftText != null)
				g.drawString(leftText, 0, canvasHeight - font.getHeight(), 0);
			if (rightText != null) {
                // The right label is right-aligned by measuring it with the current font.
                int txtW = g.getFont().charsWidth(rightText.toCharArray(), 0, rightText.length());
				g.drawString(rightText, canvasWidth - txtW,
						canvasHeight - font.getHeight(), 0);
			}
		} else {
			g.setColor(0xFFFFFF);
			g.setFont(titleFont);
			g.drawImage(headerImage, 0, 0, 20);

			g.drawString("\u63d0  \u793a", 0, headerHeight / 2
					- this.titleFont.getHeight() / 2, 0);

			int marginX = canvasWidth / 6;
			int marginY = canvasHeight / 4;
			g.drawImage(bodyImage, marginX, marginY, 20);
			g.setFont(font);
			g.drawString(title, marginX + 2, marginY + 2, 0);
			g.setColor(0xFFFFFF);
			g.drawImage(headerImage, 0, canvasHeight - font.getHeight(), 20);
		}
	}

	protected void keyPressed(int key) {
		if (!showing) {
			return;
		}

		// The ready flag, the choice and proceed() are applied while holding core's lock.
		synchronized (core) {
			if (key == KeyCodes.leftSoftKey) {
				core.setReady(true);
				core.setChoice(0);
				core.proceed();
			} else if (key == KeyCodes.rightSoftKey) {
				core.setReady(true);
				core.setChoice(GameCore.cancelChoice);
				core.proceed();
			} else if (key == -1) {
				if (scrollOffset > 0) {
					--scrollOffset;
					textY -= scrollStep;
				}
				repaint();
			} else if (key == -2) {
				// The upper bound stops scrolling once the last line is on screen.
				if (scrollOffset < totalLineCount - visibleLines) {
					++scrollOffset;
					textY += scrollStep;
				}
				repaint();
			}
		}
	}

	// Splits text into lines no wider than maxWidth; breakChars lists extra allowed break points
	private static Vector wrapText(String text, Font f, int maxWidth,
			String breakChars) {
		// idx carries the previous line's length as the starting guess for the next split.
		int lastPos = 0;
		Vector result = new Vector();
		String remaining = text;
		int idx = 1;
		if (remaining.equals("")) {
			result.addElement("");
			return result;
		}
		try {
			while (!remaining.equals("")) {
				int nl = remaining.indexOf("\n");
				// A newline ends the line only when the text before it fits. If that text is too
				// wide, the line is split by width instead.
				if (nl > 0 && f.stringWidth(remaining.substring(0, nl)) >= maxWidth) {
					nl = -1;
				}
				if (nl == -1) {
					if (idx > remaining.length()) {
						nl = remaining.length();
					} else {
						nl = idx;

						// Steps nl one character up or down until the prefix fits and one more
						// character would not, or until it reaches the end of the text.
						int increment = 1;
						if (f.stringWidth(remaining.substring(0, nl)) > maxWidth)
							increment = -1;
						if (nl < remaining.length())
							for (; !(f.stringWidth(remaining.substring(0, nl)) <= maxWidth && f
									.stringWidth(remaining.substring(0, nl + 1)) > maxWidth)
									&& (nl += increment) != remaining.length();)
								;
					}
					// When breakChars is given, the split moves back to the last break character.
					// On the first line, or when the text starts with a Latin letter, it also
					// stops after a non-letter so words are not cut. If it finds no break point,
					// the width-based split is kept.
					if (!breakChars.equals("")) {
						int tryFrom = nl;
						boolean flag = false;
						char tempChar = text.charAt(text.indexOf(remaining));
						if (text.indexOf(remaining) == 0)
							flag = true;
						if (tempChar >= 'A' && tempChar <= 'Z'
								|| tempChar >= 'a' && tempChar <= 'z')
							flag = true;
						if (nl < remaining.length()) {
							do {
								if (breakChars.indexOf(remaining.substring(nl - 1, nl)) != -1)
									break;
								tempChar = remaining
										.substring(nl - 1, nl).toCharArray()[0];
								if (flag && (tempChar < 'A' || tempChar > 'Z')
										&& (tempChar < 'a' || tempChar > 'z'))
									break;
							} while (--nl != 0);
							// No break point found: keep the width-based split
							if (nl == 0)
								nl = tryFrom;
						}
					}
				}

				idx = nl;

				result.addElement(remaining.substring(0, nl));

				if (nl == remaining.length()) {
					remaining = "";
				} else {
					remaining = remaining.substring(nl);
					if (remaining.substring(0, 1).equals("\n")) {
						remaining = remaining.substring(1);
					}
				}
			}
		}

		catch (Exception exception) {
		}

		// If the final line is still too wide, its last two characters move onto a new line.
		String lastLine = (String) result.lastElement();
		int lastLineWidth = f.stringWidth(lastLine);
		if (lastLineWidth >= maxWidth) {
			result.removeElementAt(result.size() - 1);
			String firstPart = lastLine.substring(0, lastLine.length() - 2);
			result.addElement(firstPart);
			String secondPart = lastLine.substring(lastLine.length() - 2);
			result.addElement(secondPart);
		}
		return result;
	}

	/**
	 * Static accessor that lets code holding a canvas read its tickCount.
	 */
	static int getTimeout(MessageCanvas canvas) {
		return canvas.tickCount;
	}

}
