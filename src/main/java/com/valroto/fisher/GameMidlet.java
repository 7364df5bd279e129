/*
 * Acts as the MIDlet entry point. The constructor configures the shared AppResources object,
 * startApp builds the main canvas once and starts its thread, and static accessors give the rest
 * of the game the MIDlet and the canvas. The record store name is set here, before any
 * PlayerData.load, because the PlayerData constructor reads it.
 */
package com.valroto.fisher;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;
import unnamed.AppResources;
import unnamed.GfxUtil;

public class GameMidlet extends MIDlet {
  private static GameMidlet instance;
  private static MainCanvas gameCanvas;
  private AppResources gameState = null;

  public GameMidlet() {
    instance = this;
    gameState = AppResources.getInstance();
    gameState.initScreen();
    gameState.initFont();
    gameState.enableSound();
    gameState.enableVibration();
    gameState.enableHelp();
    gameState.enableAbout();
    gameState.enableMoreGames();
    gameState.setHelpText(
      "游戏规则：\n 控制渔船移动的方向，向前方鱼群处发射网炮，网住鱼后，即可获得对应的挑战金币。有了金币，可以升级船只和网炮。在规定的子弹数和时间内，达到过关挑战金币数即可过关。\n" + 
      "游戏操作：\n" + 
      "2键或向上键：上 \n" + 
      "8键或向下键：下 \n" + 
      "6键或向右键：右 \n" + 
      "4键或向左键：左 \n" + 
      "1键:左上\n" + 
      "3键:右上\n" + 
      "7键:左下\n" + 
      "9键:右下\n" + 
      "*键：切换网炮 \n" + 
      "5键/中键：选择\n" + 
      "左软键：道具/确定\n" + 
      "右软键：菜单/返回 "
                      );
    gameState.setAboutText("客服电话：4000000000");
    gameState.setRecordStoreName("buyudarentssss");
        
    gameState.loadSettings();

    gameState.applyGraphicsSettings(GfxUtil.frameDelay);
  }

  protected void pauseApp() {
    if (gameCanvas != null) {
      gameCanvas.setPaused(true);
    }
  }

  public void startApp() {
    // gameCanvas is static and is built only on the first startApp. Later calls, for example after
    // a pause, skip this block and only make the existing canvas current again, so its thread is
    // started just once.
    if (gameCanvas == null) {
      gameCanvas = new MainCanvas(this);

      MainCanvas.setScreen(new FisherCanvas());
      new Thread(gameCanvas).start();
    }

    try {
      Display display = Display.getDisplay(this);
      display.setCurrent(gameCanvas);
    } catch (Exception e) {
      System.out.println("Exception " + e);
    }
  }

  /**
   * Relies on instance having been set in the constructor. destroyApp is empty, so the only effect
   * is telling the platform the MIDlet is done.
   */
  public static void exitGame()
  {
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }

  public void destroyApp(boolean unconditional)
  {
  }
  public static MainCanvas getGameCanvas() {
    return gameCanvas;
  }
  public static GameMidlet getInstance() {
    return instance;
  }
}
