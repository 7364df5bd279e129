/*
 * Keeps a fixed-size pool of bubbles. populate fills the pool, and each drawAll pass draws every
 * bubble and swaps any finished one for a new one, so the count stays the same. populate must run
 * before drawAll, because the vector stays null until then.
 */
package com.valroto.fisher;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.AppResources;
import unnamed.GfxUtil;

public final class BubbleManager
{
  private Vector bubbles;
  private int spawnCount = 0;

  private int count = 0;

  public final void populate(int number)
  {
    this.count = number;
    if (this.bubbles == null)
      this.bubbles = new Vector(number);
    else {
      this.bubbles.removeAllElements();
    }
    for (int i = 0; i < this.count; i++)
      this.bubbles.addElement(createBubble());
  }

  private Bubble createBubble()
  {
    if (this.spawnCount == 100) {
      this.spawnCount = 0;
    }

    this.spawnCount += 1;
    // A new bubble starts 30 px inside the side edges and between 10 and 150 px above the bottom.
    // It drifts between -2 and 2 px sideways and rises 2 to 10 px on each draw.
    Bubble add = new Bubble(GfxUtil.random(30, AppResources.getInstance().getScreenWidth() - 30), GfxUtil.random(AppResources.getInstance().getScreenHeight() - 150, AppResources.getInstance().getScreenHeight() - 10), GfxUtil.random(-2, 2), GfxUtil.random(-10, -2));

    return add;
  }

  public final void drawAll(Graphics g)
  {
    int size = this.bubbles.size();

    Bubble currentBubble = null;
    for (int i = 0; i < size; i++) {
      currentBubble = (Bubble)this.bubbles.elementAt(i);
      currentBubble.draw(g);
      if (currentBubble.isFinished()) {
        // Removing a bubble shifts the later ones down one slot, so i-- makes the loop revisit
        // slot i. The replacement goes on the end and is drawn in the same pass because size is
        // fixed. For example, with [A, B, C] and A finished, the list becomes [B, C, D] and B, C
        // and D are all drawn.
        this.bubbles.removeElement(currentBubble);
        i--;
        this.bubbles.addElement(createBubble());
      }
    }
  }
}
