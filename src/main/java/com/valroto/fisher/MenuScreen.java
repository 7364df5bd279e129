/*
 * Serves as the base for menu screens that can show a message panel on top. showMessage lays the
 * text into a scroll panel and records an index. paint draws the panel and softkey buttons only
 * while that index is non-negative, and clearSelection hides the panel again. Subclasses supply
 * updating, drawing and key handling through the abstract methods.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppResources;
import unnamed.GfxUtil;
import unnamed.ScrollPanel;
import unnamed.UrlHolder;

public abstract class MenuScreen extends UrlHolder
{
  protected int screenWidth = 0;
  protected int screenHeight = 0;
  protected AppResources game = null;
  public ScrollPanel textPainter = new ScrollPanel();
  /**
   * Any non-negative value shows the panel. A value of 1 draws only a left button, and every other
   * value draws a left and a right button.
   */
  private int selectedIndex = -1;

  protected byte mode = 0;

  public MenuScreen()
  {
    this.screenWidth = AppResources.getInstance().getScreenWidth();
    this.screenHeight = AppResources.getInstance().getScreenHeight();
    this.game = AppResources.getInstance();
  }

  protected final void showMessage(String message, int index)
  {
    // The text area is 20 px narrower than the screen and 30 px shorter than the banner image, so
    // it fits inside the banner that paint draws.
    this.textPainter.setContent(message, 
      this.game.getFont(), 0, 0, this.screenWidth - 20, GfxUtil.loadImage("/banner.png").getHeight() - 30, 0);

    this.textPainter.setLineSpacing(2);
    this.textPainter.setTextColor(0);

    this.selectedIndex = index;
  }

  protected final void paint(Graphics g)
  {
    if (this.selectedIndex >= 0)
    {
      GameConfig.drawBackground(g);
      int by = this.screenHeight - GfxUtil.loadImage("/banner.png").getHeight();
      GfxUtil.drawImage(g, GfxUtil.loadImage("/banner.png"), this.game.getCenterX(), by, 17);
      // This replaces the colour 0 set in showMessage on every paint. The text starts 20 px below
      // the top of the banner, whose bottom is level with the bottom of the screen.
      this.textPainter.setTextColor(12111871);
      this.textPainter.setY(by + 20);
      this.textPainter.draw(g);

      if (this.selectedIndex == 1)
        paintButtons(g, (byte)0, (byte)-1);
      else
        paintButtons(g, (byte)3, (byte)4);
    }
  }

  public abstract void update();

  public abstract void paintContent(Graphics g);

  public abstract boolean onKey(int keyMask);

  public abstract void handleKey(int keyMask);

  public final int getSelectedIndex()
  {
    return this.selectedIndex;
  }

  public final void clearSelection() {
    this.selectedIndex = -1;
    this.textPainter.clear();
  }

  public final void paintButtons(Graphics g, byte leftIndex, byte rightIndex)
  {
    Image buImg = GfxUtil.loadImage("/bu.png");
    int buW = buImg.getWidth();
    // bu.png is a vertical strip of 11 equal button labels, and label n starts at y = buH * n.
    int buH = buImg.getHeight() / 11;
    Image btImg = GfxUtil.loadImage("/bt.png");
    int btW = btImg.getWidth();
    int btH = btImg.getHeight();

    int buXOffset = (btW - buW) / 2;
    // Centres a label inside a bt.png button at the bottom edge. For example, with btW 60, buW 40,
    // btH 30 and buH 16, the offsets are 10 and 7 + 16 = 23, so the label spans from 23 px to 7 px
    // above the bottom.
    int buYOffset = (btH - buH) / 2 + buH;

    // An index of -1 skips the button on that side.
    if (leftIndex != -1)
    {
      GfxUtil.drawImage(g, GfxUtil.loadImage("/bt.png"), 0, this.screenHeight, 36);
      GfxUtil.drawRegion(g, GfxUtil.loadImage("/bu.png"), 0, buH * leftIndex, buW, buH, 0, buXOffset, this.screenHeight - buYOffset, 20);
    }

    if (rightIndex != -1)
    {
      GfxUtil.drawImage(g, GfxUtil.loadImage("/bt.png"), this.screenWidth, this.screenHeight, 40);
      // The right label mirrors the left one: its left edge sits buXOffset plus its own width in
      // from the right edge of the screen.
      GfxUtil.drawRegion(g, GfxUtil.loadImage("/bu.png"), 0, buH * rightIndex, buW, buH, 0, this.screenWidth - buXOffset - buW, this.screenHeight - buYOffset, 20);
    }
  }
}
