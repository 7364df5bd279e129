/*
 * Wraps a string into lines for a given font and width, then draws only the lines that fit the box
 * height, starting at topLine. setContent must come first: until a font is set, draw does nothing
 * and visibleLines is 0. setContent and setStyle rebuild the line list; setLineSpacing and setY
 * change only where lines are drawn and how many fit.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to the width of a box and shown a box-height at a time, scrolled line by line.
 */
public final class ScrollPanel {

    private String text = "";
    private Font font = null;
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    private int lineSpacing = 0;
    private int color = 0;
    private int topLine = 0;
    private Vector lines = new Vector();

    public final void setContent(String text, Font font, int x, int y, int width, int height, int lineSpacing) {
        this.text = text;
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.lineSpacing = lineSpacing;
        // Reset so new text starts at its first line.
        this.topLine = 0;
        wrap();
    }

    public final void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public final void setTextColor(int color) {
        this.color = color;
    }

    public final void setY(int y) {
        this.y = y;
    }

    /**
     * style is a Font style: plain, bold, italic or their sum.
     */
    public final void setStyle(int style) {
        // Face and size are kept; wrap runs again because a bold font can be wider and break lines
        // elsewhere.
        this.font = Font.getFont(this.font.getFace(), style, this.font.getSize());
        wrap();
    }

    public final void scrollUp() {
        if (canScrollUp()) {
            this.topLine--;
        }
    }

    public final void scrollDown() {
        if (canScrollDown()) {
            this.topLine++;
        }
    }

    public final void scrollToTop() {
        this.topLine = 0;
    }

    public final boolean canScrollUp() {
        return this.topLine > 0;
    }

    public final boolean canScrollDown() {
        // Example: 12 lines, 5 visible, top 7 gives 12, not below 12, so scrolling stops once the
        // last line sits on the bottom row.
        return this.topLine + visibleLines() < this.lines.size();
    }

    public final void clear() {
        this.text = "";
        // The font is kept, so draw still runs but has no lines to draw.
        this.lines.removeAllElements();
        this.topLine = 0;
    }

    public final void draw(Graphics g) {
        if (this.font == null) {
            return;
        }
        g.setFont(this.font);
        g.setColor(this.color);
        // Clamped to the line count so a short text or the last page never reads past the end.
        int end = Math.min(this.lines.size(), this.topLine + visibleLines());
        for (int i = this.topLine; i < end; i++) {
            g.drawString((String) this.lines.elementAt(i), this.x,
                    this.y + (i - this.topLine) * (this.font.getHeight() + this.lineSpacing), Graphics.TOP | Graphics.LEFT);
        }
    }

    private int visibleLines() {
        // A 60-pixel box with a 14-pixel font and spacing 1 fits 60 / 15 = 4 lines; at least 1, so
        // a box shorter than a line still shows one.
        return this.font == null ? 0 : Math.max(1, this.height / (this.font.getHeight() + this.lineSpacing));
    }

    /**
     * Breaks at each '\n' and before the first character that would pass the width.
     */
    private void wrap() {
        this.lines.removeAllElements();
        int start = 0;
        for (int i = 0; i < this.text.length(); i++) {
            if (this.text.charAt(i) == '\n') {
                // The '\n' itself is dropped; two in a row give an empty line.
                this.lines.addElement(this.text.substring(start, i));
                start = i + 1;
            } else if (i > start && this.font.substringWidth(this.text, start, i - start + 1) > this.width) {
                // Breaks fall at any character, not at spaces; the character at i begins the next
                // line.
                this.lines.addElement(this.text.substring(start, i));
                start = i;
            }
        }
        // Adds the tail after the last break; text ending in '\n' adds no empty last line, and
        // empty text gives no lines.
        if (start < this.text.length()) {
            this.lines.addElement(this.text.substring(start));
        }
    }
}
