/*
 * Holds the game's fixed tables, indexed by level, rod, bait or net type. It also has two helpers:
 * one splits an integer into digits for drawing, and the other tiles a background image down the
 * screen.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppResources;
import unnamed.GfxUtil;

public final class GameConfig
{
  public static final int[] itemPowers = { 400, 100};

  /**
   * There are ten rows, the same count as levelGoals and positions, and each row's entries sum to
   * 100.
   */
  public static final int[][] fishWeights = { { 60, 40 }, { 60, 30, 10 }, { 30, 30, 20, 20 }, { 30, 20, 20, 30 }, { 20, 20, 20, 20, 20 }, { 20, 20, 15, 15, 15, 15 }, { 20, 20, 10, 10, 10, 15, 15 }, { 20, 20, 10, 10, 10, 10, 10, 10 }, { 20, 20, 10, 10, 10, 10, 10, 5, 5 }, { 20, 20, 15, 10, 10, 10, 5, 5, 3, 2 } };

  static final int[] levelGoals = { 100, 250, 600, 900, 1400, 2000, 2600, 3500, 4500, 5500};

  static final String[] storyTexts = { "四年一届的捕鱼大赛拉开帷幕，世界各地的捕鱼高手都来到了，这个神秘而具有挑战的地方。。。", "布尔维斯群岛，这里有着充足的水源，温和的气候养育着丰富多样的鱼类资源。。。", "这里除了灿烂的阳光，清可见底的海水更是一个充满激情，热血沸腾的狩猎战场。" };

  static final String[] itemDescriptions = { "造成一定范围大伤害", "大范围内的鱼集中", "可以网住任何鱼类" };

  static final int[][] positions = { { 170, 267 }, { 150, 223 }, { 122, 195 }, { 137, 156 }, { 157, 132 }, { 175, 98 }, { 132, 88 }, { 80, 99 }, { 94, 63 }, { 55, 54 } };

  /**
   * There are six rows, one for each slot of unlockedRods in PlayerData. Column 2 is the gold
   * price that buyRod charges, which runs from 0 to 2000.
   */
  public static final int[][] rodStats = { {5, 10, 0, 0 }, { 7, 20, 50, 1 }, { 9, 25, 200, 2 }, { 11, 40, 600, 3 }, { 13, 55, 1200, 4 }, { 15, 80, 2000, 6} };

  /**
   * Paired by index with bulletCounts in buyBait.
   */
  static final int[] bulletPrices = { 10, 50, 100, 1000 };

  static final int[] bulletCounts = { 10, 50, 100, 1000 };

  /**
   * Indexed by the type passed to buyNet, with one price for each of PlayerData's three net
   * counts.
   */
  static final int[] netPrices = { 200, 500, 1000 };

  public static final int[] toDigits(int num)
  {
    int div;
    // The result always has 10 in slot 0, followed by the decimal digits, so 307 gives {10, 3, 0,
    // 7} and 0 gives {10, 0}. For a negative number the minus sign takes up the extra slot that
    // the positive branch adds, so -45 and 45 both give {10, 4, 5}.
    if (num < 0)
    {
      int[] digits = new int[String.valueOf(num).toCharArray().length];
      digits[0] = 10;
      div = -num;
      for (int i = digits.length - 1; i > 0; i--) {
        digits[i] = (div % 10);
        div /= 10;
      }
      return digits;
    }

    int[] digits = new int[String.valueOf(num).toCharArray().length + 1];
    digits[0] = 10;

    for (int i = digits.length - 1; i > 0; i--) {
      digits[i] = (num % 10);
      num /= 10;
    }
    return digits;
  }

  public static void drawBackground(Graphics g)
  {
    Image bgItem = GfxUtil.loadImage("/tmbg.png");
    // Draws copies of the image at x 0, stepping down by its height until the screen height is
    // covered. The last copy may run past the bottom.
    for (int i = 0; i < AppResources.getInstance().getScreenHeight(); i += bgItem.getHeight())
      GfxUtil.drawImage(g, bgItem, 0, i, 0);
  }
}
