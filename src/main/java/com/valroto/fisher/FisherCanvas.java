/*
 * Drives every screen of a fishing game from one canvas: a byte mode, set through setState, picks
 * what handleKey does with a key mask, what paintContent draws and what update advances. setState
 * stores the mode, runs that mode's one-time setup (bubble counts, text panel content, shop and
 * loading resets, story start), then clears the GfxUtil cache on each transition. Play itself
 * lives in GameScene; this class forwards keys to it through onKey and handleKey, steps it in
 * update, and wraps it with pause, item, result, shop and stage-select screens. PlayerData
 * supplies gold, open stages, rods and item stocks, and its buy and use methods decide whether a
 * purchase or use succeeds.
 */
package com.valroto.fisher;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MainCanvas;
import unnamed.AppResources;
import unnamed.DisplayInitializer;
import unnamed.GfxUtil;
import unnamed.ScrollPanel;

/**
 * Relies on inherited members used unqualified here: mode, screenWidth, screenHeight, game,
 * textPainter, and the prompt helpers showMessage, getSelectedIndex, clearSelection, paint and
 * paintButtons.
 */
public final class FisherCanvas extends MenuScreen {
    /**
     * Current story page. Starting at -1 lets the first showStoryPage call land on page 0. It also
     * picks /jqN.png in paint mode 101.
     */
    private int stepIndex = 0;
    /**
     * Ids of the main menu entries in display order. The cursor indexes this array. The id picks
     * the action in handleKey and the title row of /menuf.png, which is cut into 8 rows, so ids
     * must stay within 0..7.
     */
    private int[] menuItems = { 0, 2, 3, 5, 6, 7 };
    /**
     * Index into menuItems, not an id. It wraps at both ends: with 6 entries, stepping back from 0
     * gives (0 - 1 + 6) % 6 = 5.
     */
    private int menuCursor = 0;
    /**
     * Ids index both the switch in handleKey and the four rows of /pause.png.
     */
    private int[] pauseItems = { 0, 1, 2, 3 };//暂停菜单装载数组
    /**
     * setPaused sets this back to 0, so each pause and resume starts on the first entry.
     */
    private int pauseCursor = 0;//暂停菜单光标
    /**
     * While true, mode 14 shows the pause menu instead of the scene and update stops stepping the
     * scene. The sound, rules and mode 15 screens also return to mode 14 instead of the main menu.
     */
    private boolean paused = false;
    public PlayerData progress;//数据对象
    private GameScene scene;//游戏画面类
    private int loadProgress = 0;//加载进度
    /**
     * -1 means the in-play item panel is closed. A value of 0 to 2 picks one of three items, and
     * while it is set scene updates stop and onKey no longer forwards keys.
     */
    private int selectedItem = -1;//选中的道具
    /**
     * Shop tab 0 to 2: tab 0 shows rodStats entries, tab 1 bulletPrices, tab 2 netPrices. Masks
     * 4112 and 8256 cycle it while rowFocus is true.
     */
    private int menuRow = 0;//商店菜单选项
    /**
     * Highlighted entry inside the current tab. It is reset to 0 whenever focus moves from the
     * entries back to the tab row.
     */
    private int subCursor = 0;//商店菜单选项
    /**
     * True while the tab row has focus. False while keys move subCursor among the tab's entries.
     */
    private boolean rowFocus = true;//商店菜单选项
    /**
     * Stage to load. Stage-select navigation keeps it below progress.getOpenStages(). It indexes
     * GameConfig.positions when the map is drawn.
     */
    private int selectedStage = 0;//选择的关卡
    public BubbleManager bubbles = null;
    /**
     * Picks the row of /result.png on the result screen and the branch taken there: 1 goes to
     * stage select, 2 to the shop, any other value advances selectedStage first.
     */
    private int rewardTier = 0;
    /**
     * Appended to the request string opened by main menu id 1.
     */
    private int channelId = 55526;
    /**
     * Frame counter for the fish grid animation. It runs up to 100 and then restarts.
     */
    private int scrollTick = 0;
    /**
     * Frame counter for logo mode 41. After 20 painted frames the sound screen follows.
     */
    private int logoTick = 0;

    /**
     * setState(7) runs before scene is created. That order holds only while mode 7 has no
     * case in setState that touches scene.
     */
    public FisherCanvas() {
        new DisplayInitializer(GameMidlet.getInstance());
        // The field initializer sets bubbles to null, so a new instance always creates its manager
        // here.
        if (bubbles == null) {
            bubbles = new BubbleManager();
        }
        bubbles.populate(30);
        // Loaded before any screen is shown, so gold, stages and stocks are ready when the menus
        // first read them.
        progress = PlayerData.load();
        setState((byte) 7);//声音设置
        scene = new GameScene(this);
    }

    /**
     * Returns true only when the key went straight to the scene during unpaused play with no item
     * panel open. Every other case returns false.
     */
    public final boolean onKey(int keyMask) {
        // 16383 covers the low 14 bits. Keys outside that mask, and all keys while paused or with
        // the item panel open, fall through to handleKey.
        if (mode == 14 && !paused && !hasSelectedItem() && GfxUtil.isKey(keyMask, 16383)) {
            scene.handleKey(keyMask);
            return true;
        }
        else
            return false;
    }

    /**
     * Routes one key mask by mode. Masks are tested with GfxUtil.isKey, and several are unions of
     * others, so one test covers both groups: 49184 is 16416 plus 32768, 5140 is 4112 plus 1028,
     * and 10560 is 8256 plus 2304.
     */
    public final void handleKey(int keyMask) {
        switch (mode) {
        default:
            break;

        case 1:
            // Mode 1 leaves keys to the inherited dispatchKey.
            dispatchKey(keyMask);
            break;

        case 2:
            // Any nonzero mask leaves the cover screen and starts the story.
            if (keyMask != 0)
                setState((byte) 101);//开始游戏故事
            break;

        case 101:
            // Each confirm shows the next story page. After the last page, showStoryPage itself
            // switches to the main menu.
            if (GfxUtil.isKey(keyMask, 49184))
                showStoryPage();
            break;

        case 3:// 主菜单
            if (GfxUtil.isKey(keyMask, 4112)) {
                // Adding length before the modulo keeps the index non-negative when stepping back
                // from 0.
                menuCursor = (menuCursor - 1 + menuItems.length) % menuItems.length;
            }
            else if (GfxUtil.isKey(keyMask, 8256)) {
                menuCursor = (menuCursor + 1) % menuItems.length;
            }
            else if (GfxUtil.isKey(keyMask, 49184)) {
                // The id stored at the cursor chooses the action, not the cursor itself.
                // Reordering menuItems changes the display order without changing what each entry
                // does.
                switch (menuItems[menuCursor]) {
                case 0:
                    setState((byte) 16);
                    break;

                case 1:
                    try {
                        // Opens an external request built with channelId. The game then exits
                        // whether or not the request was accepted, because only
                        // ConnectionNotFoundException is caught.
                        GameMidlet.getInstance().platformRequest("http://portal.example/index.e?cid=ejg" + channelId);
                    }
                    catch (ConnectionNotFoundException e) {
                        e.printStackTrace();
                    }
                    GameMidlet.exitGame();
                    break;

                case 2:
                    setState((byte) 23);
                    break;

                case 3://声音设置
                    setState((byte) 7);
                    break;

                case 4:
                    setState((byte) 15);
                    break;

                case 5:
                    setState((byte) 4);
                    break;

                case 6:
                    setState((byte) 5);
                    break;

                case 7://退出
                    GameMidlet.exitGame();
                    break;

                case 8:
                    break;
                }
            }
            break;

        case 16: // 关卡选择
            // Index 2 matches the prompt opened below with showMessage(..., 2). Confirm goes to
            // the shop; the 65536 key skips the shop and starts loading the stage.
            if (getSelectedIndex() == 2) {
                if (GfxUtil.isKey(keyMask, 49184)) {
                    clearSelection();
                    setState((byte) 22);
                }
                else if (GfxUtil.isKey(keyMask, 65536)) {
                    clearSelection();
                    setState((byte) 13);
                }
            }
            else {
                if (GfxUtil.isKey(keyMask, 49184)) {//进入游戏
                    showMessage("你要先去下商店吗？", 2);
                    // The level is set before the prompt is answered, so the shop route and the
                    // direct load both use the stage chosen here.
                    scene.setLevel(selectedStage);
                }
                else if (GfxUtil.isKey(keyMask, 65536)) {
                    setState((byte) 3);
                }
                else if (GfxUtil.isKey(keyMask, 5140)) {// 选择关卡
                    // getOpenStages() must be at least 1 here because it is the modulus. The cursor
                    // wraps only over unlocked stages, e.g. with 3 unlocked, 2 -> 0 going forward
                    // and 0 -> 2 going back.
                    selectedStage = (selectedStage + 1) % (progress.getOpenStages());
                }
                else if (GfxUtil.isKey(keyMask, 10560)) {// 选择关卡
                    selectedStage = (selectedStage - 1 + progress.getOpenStages()) % (progress.getOpenStages());
                }
            }
            break;

        case 4:
            if (GfxUtil.isKey(keyMask, 1028))
                textPainter.scrollUp();
            else if (GfxUtil.isKey(keyMask, 2304))
                textPainter.scrollDown();
            else if (GfxUtil.isKey(keyMask, 65536)) {
                textPainter.clear();
                // Returning to a paused game assigns mode directly instead of calling
                // setState(14). setState(14) would reload the stage through scene.setState
                // and clear the pause. Here paused stays true, so the pause menu comes back with
                // the round intact.
                if (paused)
                    mode = 14;
                else
                    setState((byte) 3);
            }
            break;

        case 5:
            if (GfxUtil.isKey(keyMask, 1028))
                textPainter.scrollUp();
            else if (GfxUtil.isKey(keyMask, 2304))
                textPainter.scrollDown();
            else if (GfxUtil.isKey(keyMask, 65536)) {
                // This screen never returns to a paused game. It always goes back to the main
                // menu.
                setState((byte) 3);
                textPainter.clear();
            }
            break;

        case 7: // 声音设置
            // Either answer applies the audio setting and then leaves. While paused, mode is
            // assigned directly, as in mode 4, so the round is not reloaded.
            if (GfxUtil.isKey(keyMask, 32768)) {
                AppResources.getAudio().setEnabled(true);
                AppResources.getAudio().play("/bg.mid", -1);
                if (paused)
                    mode = 14;
                else
                    setState((byte) 3);
            }
            else if (GfxUtil.isKey(keyMask, 65536)) {
                AppResources.getAudio().setEnabled(false);
                AppResources.getAudio().stop();
                if (paused)
                    mode = 14;
                else
                    setState((byte) 3);
            }
            break;

        case 38:
            // Mode 38 leads to the cover screen on the 32768 key.
            if (GfxUtil.isKey(keyMask, 32768))
                setState((byte) 2);
            break;

        case 14: // 画面开始
            // An open prompt takes every key first. The pause menu, item panel and play only see
            // keys when getSelectedIndex() is -1.
            if (getSelectedIndex() >= 0) {
                if (getSelectedIndex() == 4) {
                    if (GfxUtil.isKey(keyMask, 49184)) {
                        // Index 4 matches the pause menu's return prompt. The score is saved, the
                        // game unpaused, and mode passes through 20, which has no setup case in
                        // setState, before landing on the main menu, where bubbles are
                        // repopulated.
                        scene.saveScore();
                        setPaused(false);
                        setState((byte) 20);
                        setState((byte) 3);
                        clearSelection();
                    }
                    else if (GfxUtil.isKey(keyMask, 65536)) {
                        clearSelection();
                    }
                }
                else if (getSelectedIndex() == 3) {
                    if (GfxUtil.isKey(keyMask, 49184)) {
                        // Restarts the round by reloading selectedStage in the scene.
                        scene.setState(selectedStage);
                        clearSelection();
                    }
                    else if (GfxUtil.isKey(keyMask, 65536)) {
                        clearSelection();
                    }
                }
                else if (getSelectedIndex() != -1) {
                    // Other prompts, such as the out-of-stock message, only need confirm to close.
                    if (GfxUtil.isKey(keyMask, 49184)) {
                        clearSelection();
                    }
                }
            }
            else if (paused) { // 暂停状态控制
                if (GfxUtil.isKey(keyMask, 2304)) {
                    // Cursor wraps over the four entries in both directions: forward from 3 gives
                    // 0, back from 0 gives 3.
                    pauseCursor = (pauseCursor == pauseItems.length - 1 ? 0 : pauseCursor + 1);
                }
                else if (GfxUtil.isKey(keyMask, 1028)) {
                    pauseCursor = (pauseCursor == 0 ? pauseItems.length - 1 : pauseCursor - 1);
                }
                else if (GfxUtil.isKey(keyMask, 16416)) {
                    // Selection here uses 16416, not 49184. Entries 1 and 2 open the sound and
                    // rules screens with paused still true, so both come back here. Entry 3 asks
                    // before leaving.
                    switch (pauseItems[pauseCursor]) {
                    case 0:
                        setPaused(false);
                        break;

                    case 1:
                        setState((byte) 7);
                        break;

                    case 2:
                        setState((byte) 4);
                        break;

                    case 3:
                        // Id 4 is the prompt handled at the top of this case.
                        showMessage("确定要返回主菜单吗？", 4);
                        break;
                    }// end switch
                }// end else if
            }// end else if
            else if (hasSelectedItem()) {// 使用道具
                if (GfxUtil.isKey(keyMask, 49184)) {
                    // Item 0 passes after a hasNet check alone, while items 1 and 2 go through
                    // useNet, whose result decides success. On success the scene gets the item id
                    // and the panel closes.
                    if (selectedItem == 0) {
                        if (progress.hasNet(selectedItem)) {
                            scene.onEvent(selectedItem);
                            selectedItem = -1;
                        }
                        else
                            showMessage("道具没有库存，使用失败！", 1);
                    }
                    else {
                        // 使用道具
                        if (progress.useNet(selectedItem)) {
                            scene.onEvent(selectedItem);
                            selectedItem = -1;
                        }
                        else
                            showMessage("道具没有库存，使用失败！", 1);
                    }
                }
                else if (GfxUtil.isKey(keyMask, 65536))
                    selectedItem = -1;
                else if (GfxUtil.isKey(keyMask, 2304))
                    selectedItem = (selectedItem + 1) % 3;
                else if (GfxUtil.isKey(keyMask, 1028))
                    selectedItem = (selectedItem + 2) % 3;
            }
            else {
                // With no prompt, pause or panel open, 65536 pauses, 32768 opens the item panel on
                // item 0, and every other key goes to the scene.
                if (GfxUtil.isKey(keyMask, 65536))
                    setPaused(true);
                else if (GfxUtil.isKey(keyMask, 32768)) {
                    selectedItem = 0;
                }
                else {
                    scene.handleKey(keyMask);
                }
            }// end else
            break;

        case 15:
            if (GfxUtil.isKey(keyMask, 65536)) {
                // Same return rule as modes 4 and 7: a paused game resumes its round, otherwise
                // the main menu opens.
                if (paused)
                    mode = 14;
                else
                    setState((byte) 3);
            }
            break;

        case 18:
            if (GfxUtil.isKey(keyMask, 32768)) {
                // getUrl supplies the string that loadUrl prepared when mode 18 was set.
                String url = getUrl();
                try {
                    GameMidlet.getInstance().platformRequest(url);
                }
                catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                finally {
                    // finally exits after success and after the caught exception alike. The break
                    // below it skips the second key test.
                    MainCanvas.exit();
                }
                break;
            }
            if (GfxUtil.isKey(keyMask, 65536))
                MainCanvas.exit();
            break;

        case 20: // 关卡结算
            if (GfxUtil.isKey(keyMask, 32768)) {
                // With tier 0 and selectedStage 1, the stage becomes 2, the scene level is set to
                // 2 and the shop opens, so the next load plays stage 2.
                if (rewardTier == 1) {
                    setState((byte) 16);
                }
                else if (rewardTier == 2) {
                    setState((byte) 22);
                }
                else {
                    selectedStage++;
                    scene.setLevel(selectedStage);
                    setState((byte) 22);
                }
            }
            else if (GfxUtil.isKey(keyMask, 65536)) {
                setState((byte) 16);
            }
            break;

        case 22: // 商店页面
            // While a shop prompt is open, only confirm is handled, and it closes the prompt. The
            // break keeps the soft keys below from acting.
            if (getSelectedIndex() != -1) {
                if (GfxUtil.isKey(keyMask, 49184))
                    clearSelection();
                break;
            }
            if (rowFocus) {
                if (GfxUtil.isKey(keyMask, 4112)) {
                    // (menuRow + 2) % 3 is one step back, so 0 goes to 2.
                    menuRow = (menuRow + 2) % 3;
                }
                else if (GfxUtil.isKey(keyMask, 8256)) {
                    menuRow = (menuRow + 1) % 3;
                }
                else if (GfxUtil.isKey(keyMask, 2304)) {
                    // Moving into the entries always starts on the first one.
                    rowFocus = false;
                    subCursor = 0;
                }
            }
            else {
                switch (menuRow) {
                case 0:
                    if (GfxUtil.isKey(keyMask, 1028)) {
                        // Rods sit in two rows of three. Indices below 3 are the top row, so
                        // stepping up there returns focus to the tabs; otherwise the cursor moves
                        // 3 back.
                        if (subCursor < 3) {
                            rowFocus = true;
                            subCursor = 0;
                        }
                        else {
                            subCursor -= 3;
                        }
                    }
                    else if (GfxUtil.isKey(keyMask, 2304)) {
                        // Toggles between the rows in the same column: 1 goes to 4 and 4 goes to
                        // 1.
                        subCursor = (subCursor + 3) % 6;
                    }
                    else if (GfxUtil.isKey(keyMask, 4112)) {
                        if (subCursor == 0)
                            rowFocus = true;
                        else
                            subCursor--;
                    }
                    else if (GfxUtil.isKey(keyMask, 8256)) {
                        // Right wraps at the end of rodStats. Left from 0 returns focus to the
                        // tabs.
                        if (subCursor == GameConfig.rodStats.length - 1)
                            subCursor = 0;
                        else
                            subCursor++;
                    }
                    else if (GfxUtil.isKey(keyMask, 16416)) {
                        // A value of 0 or less means the rod is not owned yet. For a rod already
                        // owned the method returns at once, so the soft-key checks below are
                        // skipped for that key.
                        if (progress.getUnlockedRods()[subCursor] <= 0) {
                            if (progress.buyRod(subCursor)) {
                                showMessage("成功开启该网炮！", 1);
                            }
                            else {
                                showMessage("金币不足", 1);
                            }
                        }
                        else {
                            return;
                        }
                    }
                    break;

                case 1:
                    // Bullets and items have a single row, so up always returns to the tabs.
                    if (GfxUtil.isKey(keyMask, 1028)) {
                        rowFocus = true;
                        subCursor = 0;
                    }
                    else if (GfxUtil.isKey(keyMask, 4112)) {
                        if (subCursor == 0)
                            rowFocus = true;
                        else
                            subCursor--;
                    }
                    else if (GfxUtil.isKey(keyMask, 8256)) {
                        if (subCursor == GameConfig.bulletPrices.length - 1)
                            subCursor = 0;
                        else
                            subCursor++;
                    }
                    else if (GfxUtil.isKey(keyMask, 16416)) {
                        // PlayerData decides whether the purchase succeeds. This screen only shows
                        // the matching message.
                        if (progress.buyBait(subCursor)) {
                            showMessage("成功购买子弹！", 1);
                        }
                        else {
                            showMessage("金币不足", 1);
                        }
                    }
                    break;

                case 2:
                    if (GfxUtil.isKey(keyMask, 1028)) {
                        rowFocus = true;
                        subCursor = 0;
                    }
                    else if (GfxUtil.isKey(keyMask, 4112)) {
                        if (subCursor == 0)
                            rowFocus = true;
                        else
                            subCursor--;
                    }
                    else if (GfxUtil.isKey(keyMask, 8256)) {
                        if (subCursor == GameConfig.netPrices.length - 1)
                            subCursor = 0;
                        else
                            subCursor++;
                    }
                    else if (GfxUtil.isKey(keyMask, 16416)) {
                        if (progress.buyNet(subCursor)) {
                            showMessage("成功购买道具！", 1);
                        }
                        else {
                            showMessage("金币不足", 1);
                        }
                    }
                    break;
                }
            }

            // These checks run for every key that did not return or break earlier. 32768 starts
            // loading the selected stage and 65536 goes back to stage select.
            if (GfxUtil.isKey(keyMask, 32768)) {
                setState((byte) 13);
            }
            else if (GfxUtil.isKey(keyMask, 65536)) {
                setState((byte) 16);
            }
            break;

        case 23:
            if (GfxUtil.isKey(keyMask, 65536))
                setState((byte) 3);
            break;
        }
    }

    /**
     * Draws one frame for the current mode. Modes 1 and 41 also move to their next mode from here
     * once their frames are done.
     */
    public final void paintContent(Graphics g) {
        switch (mode) {
        default:
            break;

        case 1:
            // When drawSplash returns true the splash is over: music starts with a -1 loop count
            // and the cover screen follows.
            if (drawSplash(g)) {
                AppResources.getAudio().play("/bg.mid", -1);
                setState((byte) 2);
            }
            break;

        case 2:
            GfxUtil.drawImage(g, GfxUtil.loadImage("/cover.png"), 0, 0, 0);//封面
            // Random gate makes the prompt flicker. It is hidden only on frames where the value is
            // 0.
            int blink = GfxUtil.random(0, 3);
            if (blink > 0) {
                g.setFont(game.getFont());
                g.setColor(0xff0000);
                // Anchor 33 is Graphics BOTTOM|HCENTER, so the text is centered with its bottom 40
                // px above the screen edge.
                g.drawString("按任意键继续", screenWidth / 2, screenHeight - 40, 33);
            }
            break;

        case 3:// 主菜单
            GfxUtil.drawImage(g, GfxUtil.loadImage("/cover.png"), 0, 0, 0);
            bubbles.drawAll(g);
            // Menu block is placed 95 px above the bottom. The label plate sits 9 px higher, and
            // the arrows are spread by the plate width minus 24.
            int menuY = screenHeight - 95;
            Image image = GfxUtil.loadImage("/fontbg.png");
            int x = game.getCenterX();
            GfxUtil.drawImage(g, image, x, menuY - 9, 17);
            drawMenuTitle(g, menuItems[menuCursor], x, menuY);
            drawMenuArrows(g, x, menuY, image.getWidth() - 24);
            break;

        case 4:
            drawBackground(g);
            textPainter.draw(g);// 开始绘制文字

            // Scroll hints appear only where more text exists in that direction.
            if (textPainter.canScrollDown())
                GfxUtil.drawImage(g, GfxUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, 33);
            if (textPainter.canScrollUp())
                GfxUtil.drawImage(g, GfxUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, 33);
            paintButtons(g, (byte) -1, (byte) 1);
            break;

        case 5:
            drawBackground(g);
            textPainter.draw(g);

            if (textPainter.canScrollDown())
                GfxUtil.drawImage(g, GfxUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, 33);
            if (textPainter.canScrollUp())
                GfxUtil.drawImage(g, GfxUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, 33);
            paintButtons(g, (byte) -1, (byte) 1);
            break;

        case 7: // 声音设置
            drawBackground(g);
            GfxUtil.drawImage(g, GfxUtil.loadImage("/sound.png"), screenWidth >> 1, 100, 17);
            paintButtons(g, (byte) 3, (byte) 4);
            break;

        // Logo screen counts painted frames, not time. When logoTick reaches 20 it resets and the
        // sound screen opens.
        case 41:
            g.setColor(0xffffff);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0x000000);
            GfxUtil.drawImage(g, GfxUtil.loadImage("/logo0.png"), screenWidth / 2, screenHeight / 2, 3);
            logoTick++;
            if (logoTick >= 20)
            {
                logoTick = 0;
                setState((byte) 7);
            }
            break;

        case 13:
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            drawBackground(g);
            Image barBack = GfxUtil.loadImage("/process.png");// 绘制进度条底图
            int barBackWidth = barBack.getWidth();
            GfxUtil.drawImage(g, barBack, (screenWidth - barBackWidth) / 2, 100, 0);
            // 绘制进度条宽度变过程
            Image bar = GfxUtil.loadImage("/process1.png");
            int barWidth = bar.getWidth();
            int barX = (screenWidth - barWidth) / 2;
            // Fill grows with loadProgress in steps of 10, inset by 2 px. A 102 px bar at 30
            // percent shows 30 px.
            int filledWidth = (loadProgress * (barWidth - 2)) / 100;
            int barHeight = bar.getHeight();
            GfxUtil.drawRegion(g, bar, 0, 0, filledWidth, barHeight, 0, barX, 100, 0);
            // 绘制loadprogress文字信息
            g.setColor(0xff0000);
            g.setFont(AppResources.getInstance().getFont());
            g.drawString(loadProgress + "% 载入中。。。", screenWidth >> 1, 90, 33);
            break;

        case 14: // 画面开始
            drawGameplay(g);
            // Prompt is drawn over play when one is open.
            if (getSelectedIndex() >= 0)
                paint(g);
            break;

        case 15:
            break;

        case 16: // 关卡选择
            drawStageSelect(g);
            break;

        case 20: // 关卡结算
            drawGameplay(g);
            GameConfig.drawBackground(g);
            // 游戏关卡结束
            int centerX = game.getCenterX();
            Image bannerimage = GfxUtil.loadImage("/banner.png");
            GfxUtil.drawImage(g, bannerimage, centerX, 100, 17);
            Image resultimage = GfxUtil.loadImage("/result.png");
            int width = resultimage.getWidth();
            // result.png holds three rows and rewardTier picks one, so rewardTier must stay 0 to
            // 2.
            int height = resultimage.getHeight() / 3;
            GfxUtil.drawRegion(g, resultimage, 0, height * rewardTier, width, height, 0, centerX, 100 + 20, 17);
            // Score row sits 10 px under the result row. A 30 px row gives scoreY 160 and goldY
            // 180.
            int scoreY = 100 + 20 + height + 10;
            GfxUtil.drawImage(g, GfxUtil.loadImage("/benju.png"), centerX - 5, scoreY, 24);
            GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), scene.getScore(), centerX, scoreY + 1, 0);
            int goldY = scoreY + 20;
            GfxUtil.drawImage(g, GfxUtil.loadImage("/gold.png"), centerX - 5, goldY, 24);
            GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), progress.getGold(), centerX, goldY + 1, 0);
            paintButtons(g, (byte) 6, (byte) 1);
            break;

        case 22:
            drawShop(g);
            break;

        case 101:
            GfxUtil.fillScreen(g, 596039);
            // Page image follows stepIndex, as in showStoryPage.
            String path = "/jq" + stepIndex + ".png";
            GfxUtil.drawImage(g, GfxUtil.loadImage(path), game.getCenterX(), 10, 17);
            textPainter.draw(g);// 开始绘制文字
            paintButtons(g, (byte) 6, (byte) -1);
            break;

        case 23:
            drawFishGrid(g);
            break;
        }
    }

    /**
     * Lays out ten fish in rows of four inside a panel. Column width is (screenWidth - 30) / 4,
     * which is 52 px on a 240 px screen, with the first center at 15 + 26 = 41. After every fourth
     * fish x resets and y drops a third of the panel height, giving rows of 4, 4 and 2.
     */
    private void drawFishGrid(Graphics g) {
        // 绘制背景图
        drawBackground(g);

        // 绘制底板
        int margin = 10;// 两边留白
        int startY = 35;
        int firstRowOffset = 20;
        int bgHeight = screenHeight - 60;
        g.setColor(0x4356A5);
        g.fillRect(margin, startY, screenWidth - margin - margin, bgHeight);
        g.setColor(0x01C1B2);
        g.drawRect(margin, startY, screenWidth - margin - margin, bgHeight);

        int item_inner_interval = 15;
        int item_total_width = (screenWidth - item_inner_interval - item_inner_interval) / 4;
        int item_total_height = bgHeight / 3;

        // 绘制实例
        int item_tile_x = item_inner_interval + item_total_width / 2;

        int item_tile_y = startY + firstRowOffset;
        int tempX = item_tile_x;

        // scrollTick重置
        if (scrollTick++ == 100)
            scrollTick = 0;
        // The counter check above compares the old value, so scrollTick runs 1 to 100 and then
        // restarts at 0. Each fish image holds two frames side by side, and scrollTick / 2 % 2
        // flips between them every two paints.
        for (int i = 0; i < 10; i++) {

            Image itemImg = GfxUtil.loadImage("/fish/pf" + i + ".png");
            int fishWidth = itemImg.getWidth() / 2;
            int fishHeight = itemImg.getHeight();

            /* ************** 绘制鱼盒底图 ****************** */
            g.setColor(0x000000);
            // Box is one frame wide, centered on the tile point.
            g.fillRect(item_tile_x - fishWidth / 2, item_tile_y - fishHeight / 2, fishWidth, fishHeight);
            g.setColor(0x9B5352);
            g.drawRect(item_tile_x - fishWidth / 2, item_tile_y - fishHeight / 2, fishWidth, fishHeight);

            /* *********** 绘制动态的鱼1->2->1 ********************** */
            GfxUtil.drawRegion(g, itemImg, fishWidth * (scrollTick / 2 % 2), 0, fishWidth, fishHeight, 0, item_tile_x, item_tile_y, 3);

            /* ************* 绘制fishName **************** */
            Image nameImg = GfxUtil.loadImage("/fish/fishname.png");
            int nameWidth = nameImg.getWidth();
            // fishname.png is cut into 10 rows, one per fish index.
            int nameHeight = nameImg.getHeight() / 10;
            GfxUtil.drawRegion(g, nameImg, 0, nameHeight * i, nameWidth, nameHeight, 0, item_tile_x, item_tile_y + 25, 17);

            if (i % 4 == 3) {
                item_tile_x = tempX;
                item_tile_y = item_tile_y + item_total_height;
            }
            else
                item_tile_x = item_tile_x + item_total_width;
        }
        paintButtons(g, (byte) -1, (byte) 1);
    }

    /**
     * Draws the shop panel, its three tabs and the entries of the tab in menuRow. The soft
     * buttons, the gold count and any open prompt are drawn on top.
     */
    private void drawShop(Graphics g) {
        drawBackground(g);

        // 绘制tab
        Image tabImg = GfxUtil.loadImage("/xuanxk.png");
        // xuanxk.png has two columns, active and inactive label, and three rows, one per tab.
        int tabWidth = tabImg.getWidth() >> 1;
        int tabGap = 6;
        // Each tab is the label width plus 6 px on each side. A 40 px label gives 52 px tabs
        // starting at x 10, 62 and 114.
        int tabInterval = tabWidth + tabGap + tabGap;
        int tabHeight = tabImg.getHeight() / 3;
        int tabInterval_y = tabHeight + 6;
        int startY = 55;
        int bgHeight = screenHeight - 55 - 25;
        g.setColor(0x4356A5);
        g.fillRect(10, startY, screenWidth - 10 - 10, bgHeight);
        g.setColor(0x01C1B2);// 边框线色值
        g.drawRect(10, startY, screenWidth - 10 - 10, bgHeight);

        // 绘制tab背景
        for (int i = 0; i < 3; i++) {
            if (menuRow == i) {
                g.setColor(0x4356A5);
                g.fillRect(10 + tabInterval * i, startY - tabInterval_y, tabInterval, tabInterval_y);
                g.setColor(0x01C1B2);// 边框线色值
                g.drawRect(10 + tabInterval * i, startY - tabInterval_y, tabInterval, tabInterval_y);
                g.setColor(0x4356A5);
                // This line in the panel color erases the border under the active tab, so the tab
                // opens into the panel.
                g.drawLine(11 + tabInterval * i, startY, tabInterval + 10 + tabInterval * i, startY);
                // 绘制tab分类字体
                GfxUtil.drawRegion(g, tabImg, 0, tabHeight * i, tabWidth, tabHeight, 0, 10 + tabInterval / 2 + tabInterval * i, startY - 1, 33);

                // 选中效果焦点
                if (rowFocus) {
                    // Random gate makes the focus frame around the active tab flicker.
                    int blink = GfxUtil.random(0, 1);
                    if (blink == 1) {
                        g.setColor(0xDD0000);
                        g.drawRect(10 + 3 + tabInterval * i, startY + 3 - tabInterval_y, tabInterval - 6, tabInterval_y - 3);
                    }
                }
            }
            else {
                // 绘制tab分类字体
                GfxUtil.drawRegion(g, tabImg, tabWidth, tabHeight * i, tabWidth, tabHeight, 0, 10 + tabInterval / 2 + tabInterval * i, startY - 1, 33);
            }

        }

        int item_inner_width = 15;
        int item_total_width = 0;
        int item_tile_x = 0;
        int item_tile_y = 0;
        switch (menuRow) {
        case 0:
            Image towerImg = GfxUtil.loadImage("/pao.png");
            int imgHeight = towerImg.getHeight() / 2;
            // pao.png holds six rods across and two rows: row 0 is the unlocked look, row 1 the
            // locked look.
            int imgWidth = towerImg.getWidth() / 6;
            item_inner_width = 15;// 两边留白
            item_total_width = (screenWidth - item_inner_width - item_inner_width) / 3;
            item_tile_x = item_inner_width + (item_total_width - imgWidth) / 2;
            item_tile_y = 60;
            item_tile_y = item_tile_y + 5;// 网炮与顶部tab间隔
            int tempX = item_tile_x;
            for (int i = 0; i < 6; i++) {

                // Only a value of exactly 1 draws the unlocked frame.
                GfxUtil.drawRegion(g, towerImg, i * imgWidth, progress.getUnlockedRods()[i] == 1 ? 0 : imgHeight, imgWidth, imgHeight, 0, item_tile_x, item_tile_y, 20);

                if (rowFocus) {

                }
                else {
                    if (i == subCursor) {
                        int blink = GfxUtil.random(0, 1);
                        if (blink == 1) {
                            g.setColor(0xff0000);
                            g.drawRect(item_tile_x, item_tile_y, imgWidth, imgHeight);
                        }
                    }
                }

                // After the third rod the row wraps, matching the two rows of three that the key
                // handling moves through.
                if (i == 2) {
                    item_tile_x = tempX;
                    item_tile_y = item_tile_y + imgHeight + 10;// 行间距10
                }
                else
                    item_tile_x = item_tile_x + item_total_width;// 绘制列间距
            }

            //绘制网炮icon
            item_tile_x = tempX;
            // Detail for the highlighted rod starts below the second row.
            item_tile_y = item_tile_y + imgHeight + 10;

            //绘制网炮icon底线
            g.setColor(0xff0000);
            g.drawLine(item_tile_x, item_tile_y, screenWidth - item_tile_x, item_tile_y);

            //绘制网炮名字
            item_tile_y = item_tile_y + 5;

            Image nameImg = GfxUtil.loadImage("/wanpname.png");
            int nameWidth = nameImg.getWidth();
            int nameHeight = nameImg.getHeight() / 6;
            // wanpname.png has six rows, one per rod, indexed by subCursor.
            GfxUtil.drawRegion(g, nameImg, 0, nameHeight * subCursor, nameWidth, nameHeight, 0, item_tile_x, item_tile_y, 20);
            Image lockImg = GfxUtil.loadImage("/open.png");
            int lockHeight = lockImg.getHeight() / 2;
            GfxUtil.drawRegion(g, lockImg, 0, progress.getUnlockedRods()[subCursor] == 1 ? 0 : lockHeight, lockImg.getWidth(), lockHeight, 0, item_tile_x + nameWidth + 3, item_tile_y, 20);

            item_tile_y = item_tile_y + lockHeight + 5;// 后半部分的item绘制在标题下面
            // 绘制网炮attributes属性名
            Image attributeTxt = GfxUtil.loadImage("/wpopt.png");
            int txtWidth = attributeTxt.getWidth();
            int txtHeight = attributeTxt.getHeight() / 4;
            // Labels use anchor 24, the Graphics TOP|RIGHT value, so x is their right edge and
            // each number follows 5 px after it.
            item_tile_x = (item_tile_x) + (10 + txtWidth);
            GfxUtil.drawRegion(g, attributeTxt, 0, 0, txtWidth, txtHeight, 0, item_tile_x, item_tile_y, 24);
            // The four wpopt.png label rows map to rodStats columns 2, 0, 1 and 3, in that order.
            GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), GameConfig.rodStats[subCursor][2], item_tile_x + 5, item_tile_y, 0);
            item_tile_y = item_tile_y + txtHeight + 5;// 行间距为5

            // 绘制网炮attributes属性名
            GfxUtil.drawRegion(g, attributeTxt, 0, txtHeight, txtWidth, txtHeight, 0, item_tile_x, item_tile_y, 24);
            GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), GameConfig.rodStats[subCursor][0], item_tile_x + 5, item_tile_y, 0);
            item_tile_y = item_tile_y + txtHeight + 5;// 行间距为5

            // 绘制网炮attributes属性名
            GfxUtil.drawRegion(g, attributeTxt, 0, txtHeight << 1, txtWidth, txtHeight, 0, item_tile_x, item_tile_y, 24);
            GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), GameConfig.rodStats[subCursor][1], item_tile_x + 5, item_tile_y, 0);
            item_tile_y = item_tile_y + txtHeight + 5;// 行间距为5

            // 绘制网炮attributes属性名
            GfxUtil.drawRegion(g, attributeTxt, 0, txtHeight * 3, txtWidth, txtHeight, 0, item_tile_x, item_tile_y, 24);
            GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), GameConfig.rodStats[subCursor][3], item_tile_x + 5, item_tile_y, 0);
            break;

        case 1:
            // 绘制子弹item
            Image bulletImg = GfxUtil.loadImage("/sbuttle.png");
            int bulletHeight = bulletImg.getHeight();
            // sbuttle.png holds four bullet frames side by side.
            int bulletWidth = bulletImg.getWidth() / 4;
            item_inner_width = 10;// 两边留白
            item_total_width = (screenWidth - item_inner_width - item_inner_width) / 4;
            item_tile_x = item_inner_width + (item_total_width - bulletWidth) / 2;
            item_tile_y = 60;
            item_tile_y = item_tile_y + (bulletHeight + 5);// 行间距
            tempX = item_tile_x;

            for (int i = 0; i < 4; i++) {

                // Anchor 36, the Graphics BOTTOM|LEFT value, puts the image above item_tile_y, so
                // the highlight rectangle starts bulletHeight higher.
                GfxUtil.drawRegion(g, bulletImg, bulletWidth * i, 0, bulletWidth, bulletHeight, 0, item_tile_x, item_tile_y, 36);
                GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), GameConfig.bulletPrices[i], item_tile_x + bulletWidth / 2, item_tile_y + 2, 17);

                if (rowFocus) {

                }
                else {
                    if (i == subCursor) {
                        int blink = GfxUtil.random(0, 1);
                        if (blink == 0) {
                            g.setColor(0xff0000);
                            g.drawRect(item_tile_x, item_tile_y - bulletHeight, bulletWidth, bulletHeight);
                        }
                    }
                }
                item_tile_x = item_tile_x + item_total_width;// 列间距
            }

            item_tile_y = item_tile_y + 20;
            // 绘制底线
            g.setColor(0xff0000);
            g.drawLine(tempX, item_tile_y, screenWidth - tempX, item_tile_y);

            item_tile_y = item_tile_y + 20;
            int coinX = game.getCenterX();
            GfxUtil.drawImage(g, GfxUtil.loadImage("/rebut.png"), coinX - 10, item_tile_y, 24);
            // 绘制子弹数量
            GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), progress.getCoins(), coinX, item_tile_y, 0);

            break;

        case 2:
            //绘制鱼饵item
            Image fishbaitImg = GfxUtil.loadImage("/spro.png");
            int fishbaitHeight = fishbaitImg.getHeight();
            // spro.png holds three items side by side. The same strip is used in the in-play item
            // panel.
            int fishbaitWidth = fishbaitImg.getWidth() / 3;
            item_inner_width = 10;// 两边留白
            item_total_width = (screenWidth - item_inner_width - item_inner_width) / 3;
            item_tile_x = item_inner_width + item_total_width / 2;
            item_tile_y = 60;
            item_tile_y = item_tile_y + (fishbaitHeight + 5);
            tempX = item_tile_x;

            for (int i = 0; i < 3; i++) {
                GfxUtil.drawRegion(g, fishbaitImg, fishbaitWidth * i, 0, fishbaitWidth, fishbaitHeight, 0, item_tile_x, item_tile_y, 33);
                //鱼饵游标选中
                if (rowFocus) {

                }
                else {
                    if (i == subCursor) {
                        int blink = GfxUtil.random(0, 1);
                        if (blink == 0) {
                            g.setColor(0xff0000);
                            g.drawRect(item_tile_x - fishbaitWidth / 2, item_tile_y - fishbaitHeight, fishbaitWidth, fishbaitHeight);
                        }
                    }
                }

                //绘制鱼饵名字
                Image baitNameImg = GfxUtil.loadImage("/proname.png");
                int baitNameWidth = baitNameImg.getWidth();
                int baitNameHeight = baitNameImg.getHeight() / 3;
                GfxUtil.drawRegion(g, baitNameImg, 0, baitNameHeight * i, baitNameWidth, baitNameHeight, 0, item_tile_x, item_tile_y + 5, 17);
                //绘制鱼饵价格
                int priceY = item_tile_y + baitNameHeight + 10;
                Image priceImg = GfxUtil.loadImage("/wpopt.png");
                GfxUtil.drawRegion(g, priceImg, 0, 0, priceImg.getWidth(), priceImg.getHeight() / 4, 0, item_tile_x, priceY, 24);
                // Price line reuses label row 0 of wpopt.png, with the value from netPrices.
                GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), GameConfig.netPrices[i], item_tile_x, priceY + 1, 0);

                item_tile_x = item_tile_x + item_total_width;
            }

            int lineY = item_tile_y + 40;
            // 绘制底线
            g.setColor(0xff0000);
            g.drawLine(tempX - fishbaitWidth / 2, lineY, screenWidth - (tempX - fishbaitWidth / 2), lineY);

            int fishbaitY = lineY + 5;
            g.setColor(0xFFAE00);
            g.setFont(game.getFont());
            // subCursor picks the description, so it must stay within itemDescriptions. It is 0
            // after focus returns to the tabs.
            g.drawString(GameConfig.itemDescriptions[subCursor], game.getCenterX(), fishbaitY, 17);

            // 绘制鱼饵库存
            int fishbaitY1 = game.getBottomY() - 30;
            item_tile_x = tempX;
            for (int i = 0; i < 3; i++) {

                GfxUtil.drawRegion(g, fishbaitImg, fishbaitWidth * i, 0, fishbaitWidth, fishbaitHeight, 0, item_tile_x, fishbaitY1, 33);
                // Second row shows how many of each item are owned, from getNetCounts.
                GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), progress.getNetCounts()[i], item_tile_x + fishbaitWidth / 2, fishbaitY1, 40);

                item_tile_x = item_tile_x + item_total_width;
            }

            break;
        }
        paintButtons(g, (byte) 10, (byte) 1);
        //绘制金币
        Image coinImg = GfxUtil.loadImage("/gold.png");
        int goldX = game.getCenterX();
        GfxUtil.drawImage(g, coinImg, goldX - 5, screenHeight - 3, 40);
        GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), progress.getGold(), goldX, screenHeight - 3 - 1, 36);
        // Prompt is drawn last so it covers the shop.
        if (getSelectedIndex() != -1)
            paint(g);
    }



    /**
     * Stage map. The open state comes from getOpenStages() and positions come from GameConfig.
     */
    private void drawStageSelect(Graphics g) {
        //绘制背景
        GfxUtil.drawImage(g, GfxUtil.loadImage("/gatebg.png"), 0, 0, 0);
        //绘制关卡图标
        Image gateImg1 = null;
        // Read once per frame, so icons and the cursor limit in handleKey agree on the same count.
        int openStages = progress.getOpenStages();
        for (int i = 0; i < GameConfig.positions.length; i++) {
            // Stages below getOpenStages() use the open icon.
            if (i < openStages)
                gateImg1 = GfxUtil.loadImage("/p1.png");// 已开启关卡
            else
                gateImg1 = GfxUtil.loadImage("/p0.png");// 未开启关卡
            GfxUtil.drawImage(g, gateImg1, GameConfig.positions[i][0], GameConfig.positions[i][1], 3);
        }
        //当前关卡闪烁
        int blink = GfxUtil.random(0, 3);
        // Random gate makes the highlight over selectedStage flicker.
        if (blink == 1)
            GfxUtil.drawImage(g, GfxUtil.loadImage("/p2.png"), GameConfig.positions[selectedStage][0], GameConfig.positions[selectedStage][1], 3);

        // Soft buttons appear only when no prompt is shown.
        if (getSelectedIndex() != -1) {
            paint(g);
        }
        else
            paintButtons(g, (byte) 0, (byte) 1);
    }

    /**
     * Draws the pause menu while paused. Otherwise it draws the scene, with the item panel and its
     * buttons on top while an item is selected.
     */
    private void drawGameplay(Graphics g) {
        if (paused) {
            GfxUtil.drawImage(g, GfxUtil.loadImage("/pausebg.png"), 0, 0, 0);
            bubbles.drawAll(g);
            int tempx = screenWidth >> 1;
            int ty = 80;
            // Each entry takes row pauseItems[i] of pause.png, 30 px below the previous one,
            // starting at y 80. Only the cursor entry gets arrows.
            for (int i = 0; i < pauseItems.length; i++) {
                int icon = pauseItems[i];
                boolean currentItem = (i == pauseCursor);
                Image img = GfxUtil.loadImage("/pause.png");
                int i_width = img.getWidth();
                int i_height = img.getHeight() / 4;
                if (currentItem) {
                    GfxUtil.drawRegion(g, img, 0, icon * i_height, i_width, i_height, 0, tempx, ty, 17);
                    drawMenuArrows(g, tempx, ty, GfxUtil.loadImage("/fontbg.png").getWidth() - 24);
                }
                else
                    GfxUtil.drawRegion(g, img, 0, icon * i_height, i_width, i_height, 0, tempx, ty, 17);

                ty += 30;
            }

        }
        else {
            scene.draw(g);
            if (hasSelectedItem()) {
                if (selectedItem != -1) {
                    GameConfig.drawBackground(g);
                    Image fishbaitImg = GfxUtil.loadImage("/spro.png");
                    //绘制鱼饵item
                    int fishbaitWidth = fishbaitImg.getWidth() / 3;
                    int fishbaitHeight = fishbaitImg.getHeight();
                    int bottomBg = GfxUtil.loadImage("/bt.png").getWidth();
                    int fishbaitX = (bottomBg - fishbaitWidth) / 2;
                    // Three items stack upward from the bottom bar: start is bottom minus bar
                    // height minus three item heights minus 1. With bottom 320, bar 20 and item 30
                    // the rows begin at 209, 239 and 269, and the last ends 1 px above the bar.
                    int fishbaitY = game.getBottomY() - GfxUtil.loadImage("/bt.png").getHeight() - (fishbaitHeight * 3) - 1;

                    for (int i = 0; i < 3; i++) {
                        GfxUtil.drawRegion(g, fishbaitImg, i * fishbaitWidth, 0, fishbaitWidth, fishbaitHeight, 0, fishbaitX, fishbaitY, 0);
                        //绘制道具数量
                        int num_X0 = fishbaitX + fishbaitWidth;
                        int num_Y0 = fishbaitY + fishbaitHeight;
                        GfxUtil.drawNumber(g, GfxUtil.loadImage("/num0.png"), progress.getNetCounts()[i], num_X0, num_Y0, 40);
                        //光框显示
                        if (selectedItem == i) {
                            int blink = GfxUtil.random(0, 1);
                            if (blink == 1) {
                                g.setColor(0xff0000);
                                g.drawRect(fishbaitX, fishbaitY, fishbaitWidth, fishbaitHeight - 1);
                            }
                            //绘制道具说明
                            int labelHeight = AppResources.getInstance().getFont().getHeight() + 2;
                            int labelX = fishbaitX + fishbaitWidth + 1;
                            int labelY = fishbaitY + fishbaitHeight - labelHeight;
                            int labelWidth = AppResources.getInstance().getFont().stringWidth(GameConfig.itemDescriptions[selectedItem]) + 5;

                            g.setColor(0xD1DB24);
                            g.fillRect(labelX, labelY, labelWidth, labelHeight);
                            g.setColor(0x467C04);
                            g.drawRect(labelX, labelY, labelWidth, labelHeight);

                            g.setColor(0x0);
                            g.drawString(GameConfig.itemDescriptions[selectedItem], labelX + 5, labelY + 3, 0);
                        }
                        fishbaitY += fishbaitHeight;
                    }
                }
                // Returns early so the play buttons are not drawn over the panel.
                paintButtons(g, (byte) 0, (byte) 1);
                return;
            }
            paintButtons(g, (byte) 8, (byte) 2);
        }
    }

    /**
     * menujt.png holds a left and a right arrow side by side. They are drawn spacing apart around
     * startX, and the same random offset moves them toward or away from each other together.
     */
    private static void drawMenuArrows(Graphics g, int startX, int startY, int spacing) {
        Image img = GfxUtil.loadImage("/menujt.png");
        int addArrow = GfxUtil.random(-1, 1);
        int aw = img.getWidth() >> 1;
        startY += 3;
        GfxUtil.drawRegion(g, img, 0, 0, aw, img.getHeight(), 0, startX - spacing / 2 + addArrow, startY, 17);
        GfxUtil.drawRegion(g, img, aw, 0, aw, img.getHeight(), 0, startX + spacing / 2 - addArrow, startY, 17);
    }

    /**
     * titleIndex selects one of eight rows in menuf.png, so it must be 0 to 7.
     */
    private static void drawMenuTitle(Graphics g, int titleIndex, int x, int y) {
        Image img = GfxUtil.loadImage("/menuf.png");
        int ih = img.getHeight() / 8;
        GfxUtil.drawRegion(g, img, 0, ih * titleIndex, img.getWidth(), ih, 0, x, y, 17);
    }

    /**
     * Common background with a title plate for text screens. Title ids match the menuItems ids
     * that open each screen: id 5 opens mode 4, and mode 4 shows title 5.
     */
    private void drawBackground(Graphics g) {
        GfxUtil.drawImage(g, GfxUtil.loadImage("/commbg.png"), 0, 0, 0);
        // 设置tab
        byte tabId = -1;
        switch (mode) {
        case 4:
            tabId = 5;
            break;

        case 5:
            tabId = 6;
            break;

        case 15:
            tabId = 3;
            break;

        case 23: // 图鉴，继续绘制气泡
            tabId = 2;

        // Bubbles are drawn for every mode without a case here, and for 23 through fall-through.
        // Modes 4, 5 and 15 skip them.
        default:
            bubbles.drawAll(g);
            break;
        }

        if (tabId != -1) {
            Image tabBg = GfxUtil.loadImage("/fontbg.png");
            GfxUtil.drawImage(g, tabBg, screenWidth >> 1, 0, 17);
            drawMenuTitle(g, tabId, screenWidth >> 1, 10);
        }
        else if (mode == 22) {// 商店背景
            Image tabBg = GfxUtil.loadImage("/fontbg.png");
            GfxUtil.drawImage(g, tabBg, screenWidth >> 1, 1, 17);
            GfxUtil.drawImage(g, GfxUtil.loadImage("/shop.png"), screenWidth >> 1, 10, 17);
        }
    }

    /**
     * Stores the mode, runs that mode's one-time setup, then clears the GfxUtil cache and requests
     * garbage collection. This happens on every call, including modes with no case such as 7, 16,
     * 20 and 23.
     */
    public final void setState(byte mode) {
        this.mode = mode;
        switch (this.mode) {
        case 3:// 主菜单
            bubbles.populate(30);
            setPaused(false);
            break;

        case 14: // 画面开始
            // Starting play uses fewer bubbles, closes the item panel and reloads selectedStage in
            // the scene, so calling this again restarts the round. Pause-return paths assign mode
            // directly to avoid this.
            bubbles.populate(7);
            selectedItem = -1;
            scene.setState(selectedStage);
            setPaused(false);
            break;

        case 4:
            // The scroll panel is created on first use and reused afterwards.
            if (textPainter == null)
                textPainter = new ScrollPanel();
            textPainter.setContent(game.getRulesText(), game.getFont(), 20, 40, screenWidth - 40, screenHeight - 80, 3);
            textPainter.setTextColor(0xffffff);
            textPainter.setStyle(0);
            break;

        case 13:
            // Loading restarts from 0, and update then steps it by 10.
            loadProgress = 0;
            break;

        case 22:
            // The shop always opens on tab 0 with the tab row focused. subCursor keeps its
            // previous value until focus moves down.
            rowFocus = true;
            menuRow = 0;
            break;

        case 18:
            loadUrl();
            break;

        case 5:
            if (textPainter == null)
                textPainter = new ScrollPanel();
            textPainter.setContent(game.getIntroText(), game.getFont(), 20, 40, screenWidth - 40, screenHeight - 80, 0);
            textPainter.setTextColor(0xffffff);
            textPainter.setStyle(0);
            break;

        case 101:
            // -1 so the first showStoryPage call lands on page 0.
            stepIndex = -1;
            showStoryPage();
            break;
        }
        GfxUtil.clearCache();
        System.gc();
    }

    // 显示下一页故事，全部显示完后回到主菜单
    private void showStoryPage() {
        // Past the last page, stepIndex is pinned to the last index so paint's /jqN.png lookup
        // stays in range, and the main menu opens. textPainter must already exist here, because
        // this method does not create it.
        stepIndex++;
        if (stepIndex >= GameConfig.storyTexts.length) {
            stepIndex = GameConfig.storyTexts.length - 1;
            setState((byte) 3);
        }
        else {
            // 绘制故事背景
            String path = "/jq" + stepIndex + ".png";
            Image img = GfxUtil.loadImage(path);
            // Text area starts 25 px under the page image and leaves 20 px at the bottom. A 100 px
            // image on a 320 px screen gives text at y 125 with height 175.
            textPainter.setContent(GameConfig.storyTexts[stepIndex], game.getFont(), 15, img.getHeight() + 25, screenWidth - 30, screenHeight - img.getHeight() - 25 - 20, 0);
            textPainter.scrollToTop();
            textPainter.setTextColor(0xffffff);// 白色
            textPainter.setStyle(2);
        }
    }

    /**
     * Advances one tick. Mode 14 steps play unless paused or the item panel is open, and mode 13
     * steps the loading counter.
     */
    public final void update() {
        switch (mode) {
        case 14:
            if (paused)
                return;
            if (hasSelectedItem())
                return;
            scene.update();
            break;

        case 13:
            // Each tick passes the current percent to scene.setState: 0, 10 and so on up to 100,
            // eleven calls in all. At 100 the mode switches to play, which loads selectedStage.
            scene.setState(loadProgress);
            if (loadProgress >= 100) {
                loadProgress = 100;
                setState((byte) 14);
            }
            else
                loadProgress += 10;
            break;
        }
    }

    private boolean hasSelectedItem() {
        return selectedItem != -1;
    }

    /**
     * Pausing and resuming both put the pause cursor on the first entry and reset the inherited
     * cursor.
     */
    private void setPaused(boolean on) {
        paused = on;
        pauseCursor = 0;
        resetCursor();
    }

    /**
     * Must be 0 to 2 by the time the result screen draws, since it indexes the three rows of
     * result.png.
     */
    public final void setRewardTier(int rewardIndex) {
        rewardTier = rewardIndex;
    }
}
