/*
 * Drives FisherCanvas through its screens outside a round: each test sets a mode with setState,
 * sends host key codes through Host.key, then reads fields by name through Host. One game is
 * started for the class with its loop held, so screens change only on a key or a setState made by
 * the test. The tests share that game and its PlayerData, so each sets the mode and stats it
 * relies on first.
 */
package com.valroto.fisher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.MainCanvas;
import unnamed.AppResources;
import unnamed.Host;

/**
 * The game's screens outside a round, driven by the host's key codes.
 */
public class MenuTest {

    /**
     * Negative codes the host sends for the arrows, select and the two soft keys; -6 and -7 match
     * KeyCodes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * Shared by every test, so a test sees the mode and progress that earlier ones left.
     */
    static FisherCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = startHeld();
    }

    /** Starts the game and holds its loop, so that only the test runs FisherCanvas.update. */
    static FisherCanvas startHeld() throws Exception {
        Host.start("com.valroto.fisher.GameMidlet");
        Host.waitFor(() -> GameMidlet.getGameCanvas().isShown());
        // Paused, MainCanvas.run no longer calls update, while keyPressed still hands keys to the
        // screen under its lock.
        GameMidlet.getGameCanvas().setPaused(true);
        // MainCanvas's static screen field, the object both the loop and keys go to.
        return Host.get(MainCanvas.class, "screen");
    }

    @Test
    public void soundScreenTurnsSoundOnOrOffAndGoesToTheMenu() throws Exception {
        game.setState((byte) 7);
        Host.key(LEFT_SOFT);
        assertEquals(3, game.mode);
        assertTrue(Host.<Boolean>get(AppResources.getAudio(), "enabled"));
        assertEquals("/bg.mid", Host.get(AppResources.getAudio(), "resourcePath"));
        game.setState((byte) 7);
        Host.key(RIGHT_SOFT);
        assertEquals(3, game.mode);
        assertFalse(Host.<Boolean>get(AppResources.getAudio(), "enabled"));
    }

    @Test
    public void menuCyclesAndOpensEachEntry() throws Exception {
        game.setState((byte) 3);
        // From 0, LEFT wraps to the last entry, 5, and RIGHT wraps back to 0, so the loop opens
        // entries 0 to 4 in order.
        Host.set(game, "menuCursor", 0);
        Host.key(LEFT);
        assertEquals(5, Host.<Integer>get(game, "menuCursor").intValue());
        Host.key(RIGHT);
        int[] opens = {16, 23, 7, 4, 5};
        for (int i = 0; i < opens.length; i++) {
            Host.key(SELECT);
            assertEquals(opens[i], game.mode);
            Host.key(RIGHT_SOFT);
            assertEquals(3, game.mode);
            // KEY_NUM6 must move the cursor to the next entry for the next SELECT to open opens[i
            // + 1].
            Host.key('6');
        }
    }

    @Test
    public void mapMovesOverOpenStagesAndAsksForTheShop() throws Exception {
        PlayerData progress = game.progress;
        // With three open stages, UP raises the index and DOWN lowers it, wrapping below 0 to the
        // last open stage: 0, UP 1, DOWN 0, DOWN 2.
        progress.setStats(3, progress.getCoins(), progress.getGold());
        game.setState((byte) 16);
        Host.set(game, "selectedStage", 0);
        Host.key(UP);
        assertEquals(1, Host.<Integer>get(game, "selectedStage").intValue());
        Host.key(DOWN, DOWN);
        assertEquals(progress.getOpenStages() - 1, Host.<Integer>get(game, "selectedStage").intValue());
        Host.key(SELECT);
        assertEquals(2, game.getSelectedIndex());
        assertEquals("你要先去下商店吗？", Host.get(game.textPainter, "text"));
        // Confirming the prompt opens the shop, mode 22; the right soft key on it starts the stage
        // instead, mode 13.
        Host.key(SELECT);
        assertEquals(22, game.mode);
        game.setState((byte) 16);
        Host.key(SELECT, RIGHT_SOFT);
        assertEquals(13, game.mode);
        game.setState((byte) 16);
        Host.key(RIGHT_SOFT);
        assertEquals(3, game.mode);
    }

    @Test
    public void shopSellsRodsBulletsAndItemsForGold() throws Exception {
        PlayerData progress = game.progress;
        // With no gold, buying rod 1 fails and leaves it locked.
        progress.setStats(0, 0, 0);
        game.setState((byte) 22);
        Host.key(DOWN, RIGHT, SELECT);
        assertEquals("金币不足", Host.get(game.textPainter, "text"));
        assertEquals(0, progress.getUnlockedRods()[1]);
        Host.key(SELECT);
        progress.setStats(0, 0, 1000);
        Host.key(SELECT);
        assertEquals("成功开启该网炮！", Host.get(game.textPainter, "text"));
        assertEquals(1, progress.getUnlockedRods()[1]);
        // Rod 1 costs 50: 1000 becomes 950.
        assertEquals(950, progress.getGold());
        Host.key(SELECT, UP, RIGHT, DOWN, SELECT);
        assertEquals("成功购买子弹！", Host.get(game.textPainter, "text"));
        assertEquals(10, progress.getCoins());
        int items = progress.getNetCounts()[0];
        Host.key(SELECT, UP, RIGHT, DOWN, SELECT);
        assertEquals("成功购买道具！", Host.get(game.textPainter, "text"));
        assertEquals(items + 1, progress.getNetCounts()[0]);
        // From 950 the bullets and the item together took 210.
        assertEquals(740, progress.getGold());
        Host.key(SELECT, LEFT_SOFT);
        assertEquals(13, game.mode);
        game.setState((byte) 22);
        Host.key(RIGHT_SOFT);
        assertEquals(16, game.mode);
    }

    @Test
    public void fishGuidePaintsTenFishAndGoesBack() throws Exception {
        game.setState((byte) 23);
        // Called directly because the loop is held; the test passes if drawing the ten fish does
        // not throw.
        game.paintContent(Image.createImage(240, 320).getGraphics());
        Host.key(RIGHT_SOFT);
        assertEquals(3, game.mode);
    }

    @Test
    public void helpScrollsAndAboutShowsItsText() throws Exception {
        game.setState((byte) 4);
        // The help text is longer than one page, so it starts at the top with room to scroll down.
        assertTrue(game.textPainter.canScrollDown());
        Host.key(DOWN);
        assertTrue(game.textPainter.canScrollUp());
        Host.key(UP);
        assertFalse(game.textPainter.canScrollUp());
        game.paintContent(Image.createImage(240, 320).getGraphics());
        Host.key(RIGHT_SOFT);
        assertEquals(3, game.mode);
        game.setState((byte) 5);
        assertEquals("客服电话：4000000000", Host.get(game.textPainter, "text"));
        Host.key(RIGHT_SOFT);
        assertEquals(3, game.mode);
    }

    @Test
    public void progressIsReadBackFromTheRecordStore() throws Exception {
        PlayerData progress = game.progress;
        progress.setStats(4, 7, 500);
        progress.buyNet(0);
        // Clearing the cached instance makes load read the record store instead of returning the
        // object in memory; finally restores it for later tests.
        Host.set(PlayerData.class, "instance", null);
        try {
            PlayerData loaded = PlayerData.load();
            assertEquals(4, loaded.getOpenStages());
            assertEquals(7, loaded.getCoins());
            // buyNet(0) took 200 of the 500 gold set above.
            assertEquals(300, loaded.getGold());
            assertArrayEquals(progress.getNetCounts(), loaded.getNetCounts());
            assertArrayEquals(progress.getUnlockedRods(), loaded.getUnlockedRods());
        } finally {
            Host.set(PlayerData.class, "instance", progress);
        }
    }
}
