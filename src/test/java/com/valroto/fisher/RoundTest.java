/*
 * Plays a fishing round on the one FisherCanvas that MenuTest.startHeld returns, moving it forward
 * only through the test's own update calls and Host key presses, and reading private fields
 * through Host reflection. The game is static and shared, so startRound rebuilds a round before
 * every test and reads the new scene, angler and sprites from it. Each test then plants fish,
 * overrides fields or stocks, presses keys and checks score, energy, progress and mode.
 */
package com.valroto.fisher;

import static com.valroto.fisher.MenuTest.DOWN;
import static com.valroto.fisher.MenuTest.LEFT_SOFT;
import static com.valroto.fisher.MenuTest.RIGHT_SOFT;
import static com.valroto.fisher.MenuTest.SELECT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Angler;
import unnamed.Host;
import unnamed.Sprite;

/**
 * A fishing round, run by the test's own FisherCanvas.update calls.
 */
public class RoundTest {

    /**
     * Shared by every test in the class, so whatever one test changes in progress, such as gold,
     * coins and item stocks, is still there in the next.
     */
    static FisherCanvas game;
    GameScene scene;
    Angler angler;
    Vector fish;

    @BeforeClass
    public static void startGame() throws Exception {
        game = MenuTest.startHeld();
    }

    /** From the map, straight to loading, then the 11 loading ticks into the round. */
    @Before
    public void startRound() throws Exception {
        // State 16 and the SELECT, RIGHT_SOFT presses must be followed by exactly 11 updates to
        // reach mode 14; the assert fails if that count changes.
        game.setState((byte) 16);
        Host.key(SELECT, RIGHT_SOFT);
        for (int i = 0; i < 11; i++) {
            game.update();
        }
        assertEquals(14, game.mode);
        // Ten more ticks into the round before its objects are read, so scene, angler and fish
        // belong to this round and not to an earlier one.
        updates(10);
        scene = Host.get(game, "scene");
        angler = Host.get(scene, "angler");
        fish = Host.get(scene, "sprites");
    }

    /**
     * Empties the sprite list so the planted fish is the only target, then puts a kind-0 fish with
     * direction and speed 0 at the angler's tip, where a cast lands.
     */
    private Sprite fishAtTheAim() throws Exception {
        fish.removeAllElements();
        Sprite f = new Sprite();
        f.setKind(0);
        f.setDirection(0);
        f.setSpeed(0);
        Host.set(f, "x", angler.getTipX());
        Host.set(f, "y", angler.getTipY());
        fish.addElement(f);
        return f;
    }

    private void updates(int n) {
        for (int i = 0; i < n; i++) {
            game.update();
        }
    }

    @Test
    public void boatSteersCastsCatchesAndSwitchesRods() throws Exception {
        // A fresh round has 150 time units and 10 fish, and every kind must index into row 0 of
        // fishWeights.
        assertEquals(150, Host.<Integer>get(scene, "timeLeft").intValue());
        assertEquals(10, fish.size());
        for (int i = 0; i < fish.size(); i++) {
            assertTrue(Host.<Integer>get(fish.elementAt(i), "kind") < GameConfig.fishWeights[0].length);
        }
        // The first '6' only turns the angler to direction 2; the second moves it 10 to the right.
        Host.key('6');
        assertEquals(2, angler.getDirection());
        int x = angler.getX();
        Host.key('6');
        assertEquals(x + 10, angler.getX());
        fishAtTheAim();
        Host.key('5');
        updates(6);
        assertEquals(10, scene.getScore());
        // The third argument is the gold value, as calls elsewhere pass getGold there, so 1000
        // gold lets buyRod(3) go through and '*' switch to rod level 3.
        game.progress.setStats(0, game.progress.getCoins(), 1000);
        game.progress.buyRod(3);
        Host.key('*');
        assertEquals(3, angler.getLevel());
    }

    @Test
    public void castCostsTheRodsBulletsAndHitsEachFishOnce() throws Exception {
        // At level 2 a cast takes energy from 3 to 1, so it costs 2. The kind-9 fish drops from
        // strength 50 to 25 and is not caught, so the score stays 0. With 1 energy left, castLight
        // is false and nothing is spent.
        Host.set(angler, "level", 2);
        angler.setEnergy(3);
        Sprite f = fishAtTheAim();
        f.setKind(9);
        Host.key('5');
        assertEquals(1, angler.getEnergy());
        updates(10);
        assertEquals(50 - 25, Host.<Integer>get(f, "strength").intValue());
        assertEquals(0, scene.getScore());
        Host.key('5');
        assertFalse(angler.castLight());
        assertEquals(1, angler.getEnergy());
    }

    @Test
    public void roundEndWinsOnlyAboveTheTargetAndStoresTheRound() throws Exception {
        // Each case is {stage, score, expected rewardTier, mode after LEFT_SOFT}. A score of 101
        // on stage 0 gives tier 0, opens up to stage 2 and advances selectedStage to 1. A score of
        // 100 gives tier 2, opens nothing and keeps the stage. A score of 5501 on stage 9 gives
        // tier 1 and leads to mode 16.
        int[][] cases = {{0, 101, 0, 22}, {0, 100, 2, 22}, {9, 5501, 1, 16}};
        for (int[] c : cases) {
            // The first case uses the round from @Before, and each later one needs a new round.
            if (c != cases[0]) {
                startRound();
            }
            Host.set(game, "selectedStage", c[0]);
            scene.setLevel(c[0]);
            int gold = game.progress.getGold();
            int open = game.progress.getOpenStages();
            scene.addScore(c[1]);
            angler.setEnergy(7);
            // One unit left and a lastTick 2 s old make the next update end the round in mode 20;
            // the score goes to gold and the remaining energy of 7 becomes coins.
            Host.set(scene, "timeLeft", 1);
            Host.set(scene, "lastTick", System.currentTimeMillis() - 2000);
            game.update();
            assertEquals(20, game.mode);
            assertEquals(c[2], Host.<Integer>get(game, "rewardTier").intValue());
            assertEquals(c[2] == 2 ? open : Math.max(open, c[0] + 2), game.progress.getOpenStages());
            assertEquals(gold + c[1], game.progress.getGold());
            assertEquals(7, game.progress.getCoins());
            Host.key(LEFT_SOFT);
            assertEquals(c[3], game.mode);
            assertEquals(c[2] == 0 ? c[0] + 1 : c[0], Host.<Integer>get(game, "selectedStage").intValue());
        }
    }

    @Test
    public void itemsArmTheBigNetDrawFishAndCastTheDeepNet() throws Exception {
        int[] stock = game.progress.getNetCounts();
        stock[0] = 1;
        stock[1] = 1;
        stock[2] = 1;
        // With one of each item in stock, two LEFT_SOFT presses arm the skill; the next cast is
        // type 1 and uses up all 9 coins.
        Host.key(LEFT_SOFT, LEFT_SOFT);
        assertTrue(Host.<Boolean>get(scene, "skillActive"));
        game.progress.setStats(0, 9, game.progress.getGold());
        Host.key('5');
        assertEquals(1, Host.<Integer>get(Host.get(angler, "activeCast"), "type").intValue());
        assertEquals(0, game.progress.getCoins());

        // The fish sits 100 to the right of the tip. Item 1 turns it to direction 6 and empties
        // its stock, so a second try shows the out-of-stock message.
        Sprite f = fishAtTheAim();
        Host.set(f, "x", angler.getTipX() + 100);
        Host.key(LEFT_SOFT, DOWN, SELECT);
        assertEquals(6, f.getDirection());
        assertEquals(0, stock[1]);
        Host.key(LEFT_SOFT, DOWN, SELECT);
        assertEquals("道具没有库存，使用失败！", Host.get(game.textPainter, "text"));
        // Item 2 fires a type-2 cast and uses its single stock; LEFT_SOFT, RIGHT_SOFT then leaves
        // no item selected (-1).
        Host.key(SELECT, DOWN, SELECT);
        assertEquals(2, Host.<Integer>get(Host.get(angler, "activeCast"), "type").intValue());
        assertEquals(0, stock[2]);
        Host.key(LEFT_SOFT, RIGHT_SOFT);
        assertEquals(-1, Host.<Integer>get(game, "selectedItem").intValue());
    }

    @Test
    public void pauseMenuContinuesShowsHelpAndReturnsToTheMenu() throws Exception {
        // The 30 points must stay through a pause and resume, and return to the menu in mode 3 as
        // 30 extra gold. RIGHT_SOFT, DOWN, DOWN, SELECT opens mode 4, and RIGHT_SOFT comes back to
        // mode 14 still paused.
        scene.addScore(30);
        Host.key(RIGHT_SOFT);
        assertTrue(Host.<Boolean>get(game, "paused"));
        Host.key(SELECT);
        assertFalse(Host.<Boolean>get(game, "paused"));
        assertEquals(30, scene.getScore());
        Host.key(RIGHT_SOFT, DOWN, DOWN, SELECT);
        assertEquals(4, game.mode);
        Host.key(RIGHT_SOFT);
        assertEquals(14, game.mode);
        assertTrue(Host.<Boolean>get(game, "paused"));
        int gold = game.progress.getGold();
        Host.key(DOWN, SELECT);
        assertEquals("确定要返回主菜单吗？", Host.get(game.textPainter, "text"));
        Host.key(SELECT);
        assertEquals(3, game.mode);
        assertEquals(gold + 30, game.progress.getGold());
    }
}
