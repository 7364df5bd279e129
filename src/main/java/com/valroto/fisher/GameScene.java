/*
 * Runs one level of the fishing game. It holds the level, score and countdown, passes keys to the
 * angler, spawns and updates sprites in a shared Vector, and paints the scene with a status bar.
 * The setState ids prepare the scene in order. After that, update() and draw() run each frame on
 * the same fields. When the countdown reaches zero, update() records the result in the owning
 * canvas's progress and picks a reward tier.
 */
package com.valroto.fisher;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AppResources;
import unnamed.Angler;
import unnamed.Background;
import unnamed.GfxUtil;
import unnamed.Sprite;

public final class GameScene {
	private int screenWidth = AppResources.getInstance().getScreenWidth();
	private int screenHeight = AppResources.getInstance().getScreenHeight();
	/**
	 * Countdown length for each level index 0..9. It is counted in update() steps that fire after
	 * more than 1000 ms, so it is roughly in seconds.
	 */
	private static int[] LEVEL_TIMES = new int[]{150, 150, 180, 180, 240, 240, 300, 300, 360, 360};
	private int level = 0;
	private int score = 0;
	private int timeLeft = 0;
	/**
	 * Divides the time-bar width in draw(). It starts at 100, so a draw before state 50 still has
	 * a nonzero divisor.
	 */
	private int maxTime = 100;
	private AppResources resources = AppResources.getInstance();
	private boolean paused = false;
	private Angler angler;
	private Background background = null;
	private Vector sprites = new Vector();
	private FisherCanvas core = null;
	/**
	 * Zero means the clock has not started. The first update() only records the current time.
	 */
	private long lastTick = 0L;
	/**
	 * Set by onEvent(0). While set, the next fire key calls castHeavy instead of castLight, and
	 * draw() shows the skill icon in place of the energy count.
	 */
	private boolean skillActive = false;

	public GameScene(FisherCanvas core) {
		this.core = core;
	}

	/**
	 * Ids should run in ascending order. Id 30 passes the angler created by 20 to Background,
	 * and 60 uses it. Id 50 needs level in 0..9.
	 */
	public final void setState(int id) {
		switch (id) {
		case 20:
			if (this.angler == null) {
				this.angler = new Angler(this);
			}

			this.angler.reset();
			break;
		case 30:
			if (this.background == null) {
				this.background = new Background(this.angler);
			}

			this.background.setMap(this.level);
			break;
		case 40:
			this.sprites.removeAllElements();
			break;
		case 50:
			this.maxTime = LEVEL_TIMES[this.level];
			this.timeLeft = this.maxTime;
			break;
		case 60:
			// Energy is seeded from the coins stored in core.progress.
			this.angler.setEnergy(this.core.progress.getCoins());
			this.score = 0;
			this.paused = false;
			this.skillActive = false;
		}

	}

	/**
	 * Tests run in this order and only the first match acts. A mask that matches several tests
	 * therefore triggers only one action.
	 */
	public final void handleKey(int keyMask) {
		if (GfxUtil.isKey(keyMask, 2)) {
			this.angler.steer(1);
		} else if (GfxUtil.isKey(keyMask, 1028)) {
			this.angler.steer(2);
		} else if (GfxUtil.isKey(keyMask, 8)) {
			this.angler.steer(3);
		} else if (GfxUtil.isKey(keyMask, 4112)) {
			this.angler.steer(4);
		} else if (GfxUtil.isKey(keyMask, 16416)) {
			if (this.skillActive) {
				// Spending the skill zeroes the first two progress stats and keeps the stored
				// gold.
				this.core.progress.setStats(0, 0, this.core.progress.getGold());
				this.angler.castHeavy();
				this.skillActive = false;
			} else {
				// A failed light cast sets paused, which makes the energy icon blink in draw().
				this.paused = !this.angler.castLight();
			}
		} else if (GfxUtil.isKey(keyMask, 8256)) {
			this.angler.steer(6);
		} else if (GfxUtil.isKey(keyMask, 128)) {
			this.angler.steer(7);
		} else if (GfxUtil.isKey(keyMask, 2304)) {
			this.angler.steer(8);
		} else if (GfxUtil.isKey(keyMask, 512)) {
			this.angler.steer(9);
		} else if (GfxUtil.isKey(keyMask, 262144)) {
			this.angler.nextLevel();
		}

	}

	public final void draw(Graphics gfx) {
		this.background.paint(gfx);
		this.core.bubbles.drawAll(gfx);

		int count = this.sprites.size();
		for (int i = 0; i < count; i++) {
			Sprite item = (Sprite) this.sprites.elementAt(i);
			item.paint(gfx);
		}

		this.angler.paint(gfx);
		// The top row sits at the gold icon height plus 3. Anchor 36 is BOTTOM|LEFT and anchor 40
		// is BOTTOM|RIGHT.
		int barHeight = GfxUtil.loadImage("/gold.png").getHeight() + 3;
		GfxUtil.drawImage(gfx, GfxUtil.loadImage("/tmbg.png"), 0, barHeight, 36);
		--barHeight;
		Image gate = GfxUtil.loadImage("/gate.png");
		int gateW = gate.getWidth();
		GfxUtil.drawRegion(gfx, gate, 0, 0, gateW, gate.getHeight(), 0, 5, barHeight, 36);
		GfxUtil.drawNumber(gfx, GfxUtil.loadImage("/num0.png"), this.level + 1, gateW + 10, barHeight - 1, 36);
		Image des = GfxUtil.loadImage("/des.png");
		gateW = des.getWidth();
		int desHalf = des.getHeight() / 2;
		// des.png holds two labels stacked vertically. The top half labels the goal and the bottom
		// half labels the score.
		GfxUtil.drawRegion(gfx, des, 0, 0, gateW, desHalf, 0, 80, barHeight, 40);
		GfxUtil.drawNumber(gfx, GfxUtil.loadImage("/num0.png"), GameConfig.levelGoals[this.level], 85, barHeight - 1, 36);
		GfxUtil.drawRegion(gfx, des, 0, desHalf, gateW, desHalf, 0, 180, barHeight, 40);
		GfxUtil.drawNumber(gfx, GfxUtil.loadImage("/num0.png"), this.score, 185, barHeight - 1, 36);
		int px = this.resources.getRightEdge() - 2;
		int py = this.resources.getScreenHeight() - GfxUtil.loadImage("/bt.png").getHeight();
		Image pao = GfxUtil.loadImage("/pao.png");
		// pao.png is a sheet 6 cells wide and 2 rows high. The column comes from
		// angler.getLevel(), so that value must stay within 0..5.
		int cellW = pao.getWidth() / 6;
		int halfH = pao.getHeight() / 2;
		GfxUtil.drawRegion(gfx, pao, this.angler.getLevel() * cellW, 0, cellW, halfH, 0, px, py, 40);
		GfxUtil.drawImage(gfx, GfxUtil.loadImage("/xing.png"), px - cellW, py, 36);
		if (this.skillActive) {
			Image skillIcon = GfxUtil.loadImage("/spro.png");
			GfxUtil.drawRegion(gfx, skillIcon, 0, 0, skillIcon.getWidth() / 3, skillIcon.getHeight(), 0, px, py, 36);
		} else if (!this.paused || GfxUtil.random(0, 1) != 1) {
			// While paused the energy icon blinks
			GfxUtil.drawImage(gfx, GfxUtil.loadImage("/buticon.png"), px + 2, py, 36);
			GfxUtil.drawNumber(gfx, GfxUtil.loadImage("/num0.png"), this.angler.getEnergy(), px + 2, py - 1, 36);
		}

		Image clock = GfxUtil.loadImage("/time.png");
		gateW = clock.getWidth();
		int barH = clock.getHeight() / 2;
		px = (this.screenWidth - gateW) / 2;
		py = this.screenHeight - 15;
		GfxUtil.drawRegion(gfx, clock, 0, barH, gateW, barH, 0, px, py, 0);
		// Clamped so the filled width below is never negative.
		if (this.timeLeft < 0) {
			this.timeLeft = 0;
		}

		// The filled width scales with the time left. For example, a clock 100 px wide with
		// timeLeft 75 and maxTime 150 fills 50 px.
		GfxUtil.drawRegion(gfx, clock, 0, 0, gateW * this.timeLeft / this.maxTime, barH, 0, px, py, 0);
	}

	public final void update() {
		int size = this.sprites.size();

		// Finished sprites are removed in place. Decrementing i and size makes the element shifted
		// into slot i get visited next.
		for (int i = 0; i < size; ++i) {
			Sprite sprite = (Sprite) this.sprites.elementAt(i);
			if (sprite.isDone()) {
				this.sprites.removeElement(sprite);
				--i;
				--size;
			} else {
				sprite.update();
			}
		}

		if (this.lastTick == 0L) {
			this.lastTick = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - this.lastTick > 1000L) {
			this.lastTick = System.currentTimeMillis();
			--this.timeLeft;
			// The test runs after each decrement, so the result is recorded on the step that lands
			// exactly on zero.
			if (this.timeLeft == 0) {
				this.core.setState((byte) 20);
				// The score must strictly exceed the level goal. A win saves level+2; level 9
				// reports result 1 instead of 0. A loss saves level 0.
				if (this.score > GameConfig.levelGoals[this.level]) {
					if (this.level < 9) {
						this.core.setRewardTier(0);
					} else {
						this.core.setRewardTier(1);
					}

					this.core.progress.setStats(this.level + 2, this.angler.getEnergy(),
							this.core.progress.getGold() + this.score);
				} else {
					this.core.progress.setStats(0, this.angler.getEnergy(), this.core.progress.getGold() + this.score);
					this.core.setRewardTier(2);
				}
			}
		}

		this.angler.tick();
		this.angler.catchFish(this.sprites);
		// At most one sprite is spawned per update, and only while fewer than 40 exist.
		if (this.sprites.size() < 40) {
			Sprite sprite = new Sprite();
			int roll = GfxUtil.random(1, 100);
			int weightLeft = 100;
			int kind = 0;

			// Pick the sprite kind from the level's percentage weights
			while (kind < GameConfig.fishWeights[this.level].length) {
				weightLeft -= GameConfig.fishWeights[this.level][kind];
				if (roll > weightLeft) {
					break;
				}

				++kind;
			}

			sprite.setKind(kind);
			// Direction is roll % 4, so it is always in 0..3.
			sprite.setDirection(roll % 4);
			sprite.setSpeed(1);
			this.sprites.addElement(sprite);
		}

	}

	public final void addScore(int delta) {
		this.score += delta;
	}

	public final int getScore() {
		return this.score;
	}

	public final void setLevel(int levelId) {
		this.level = levelId;
	}

	/**
	 * Event 0 arms the skill, 1 pulls every sprite toward the line tip, and 2 makes a deep cast.
	 */
	public final void onEvent(int eventId) {
		switch (eventId) {
		case 0:
			this.skillActive = true;
			break;
		case 1:
			for (int i = 0; i < this.sprites.size(); ++i) {
				((Sprite) this.sprites.elementAt(i)).attract(this.angler.getTipX(), this.angler.getTipY());
			}
			break;
		case 2:
			this.angler.castDeep();
		}

	}

	/**
	 * Writes the same record as a lost level: stage 0, current energy, and gold plus score.
	 */
	public final void saveScore() {
		this.core.progress.setStats(0, this.angler.getEnergy(), this.core.progress.getGold() + this.score);
	}
}
