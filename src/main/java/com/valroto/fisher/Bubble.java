/*
 * Represents one bubble sprite that draws its current animation frame and then moves by a fixed
 * velocity. The owner calls isFinished after each draw to decide whether to replace it.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppResources;
import unnamed.GfxUtil;

final class Bubble
{
  private int posX = 0;

  private int posY = 0;

  private int velX = 0;

  private int velY = 0;

  private int frame = 0;

  Bubble(int bx, int by, int vx, int vy)
  {
    this.posX = bx;
    this.posY = by;
    this.velX = vx;
    this.velY = vy;
  }

  final void draw(Graphics g)
  {
    Image bubbleImg = GfxUtil.loadImage("/paopao.png");
    int subFrameW = bubbleImg.getWidth() / 3;
    int subFrameH = bubbleImg.getHeight();

    int framesPerFlap = 7;
    // The sheet holds three frames side by side, and each is shown for 7 draws. For example, draw
    // 15 gives 15 / 7 = 2, which is the third column. isFinished ends a bubble by its 20th draw,
    // so the column never goes past 2.
    int flapOffset = this.frame / framesPerFlap;

    GfxUtil.drawRegion(g, bubbleImg, subFrameW * flapOffset, 0, subFrameW, subFrameH, 0, this.posX, this.posY, 3);

    this.frame += 1;

    this.posX += this.velX;
    this.posY += this.velY;
  }

  final boolean isFinished() {
    int maxFrames = 20;

    int offsetX = 20;
    int offsetY = 20;
    // A bubble ends after 20 draws, on a random roll of 1, or once it is more than 20 px beyond
    // the left, right or bottom edge. Leaving through the top is covered only by the frame limit
    // and the random roll.
    if ((this.frame >= maxFrames) || (GfxUtil.random(0, 15) == 1) || (this.posX < -offsetX) || (this.posX > AppResources.getInstance().getScreenWidth() + offsetX) || (this.posY > AppResources.getInstance().getScreenHeight() + offsetY))
    {
      return true;
    }
    return false;
  }
}
