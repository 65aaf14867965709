import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import platform.online.client.GameCallback;

public class GameCanvas extends Canvas implements Runnable, GameCallback {

    static long timestamp;
    String sendingText = "信息发送中，请稍候...\n";
    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final boolean DEBUG_MODE = false;

    private static short screenWidth = 360;
    private static short screenHeight = 360;
    final int fixedSetting;
    private int stage;
    public boolean buttonPressed;
    public Player player;
    private int[] highScores;
    private int entityCount;
    private static int score = 0;
    private static Main midlet;
    GameCallback callback;
    private Player2 boss;
    private boolean busy;
    private int frame2;
    private int tick;
    private byte state;
    private byte menuState2;
    // half extents of the player's hit box
    private byte[] playerHitSize;
    private int cursor;
    private int cursorMax;
    private Image[] titleImages;
    private Image[] buttonImages2;
    private Image[] backgroundImages2;
    // number of background images per stage
    private static byte[] levelFlags = {1, 1, 1, 1};
    private Image[] iconImages;
    private Image[] buttonImages;
    private Image[][] characterImages;
    private Image[] hitEffects;
    private Image[] fontImages;
    private Image hudImage;
    private int endDelay;
    private boolean[] keyPressed;
    private int laneWidth;
    private int laneOffset;
    private boolean[] active;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyHp2;
    private int shotMode;
    private Image bulletImage;
    private Image[] explosionImages;
    private boolean[] enemyDead;
    private int playerX;
    private int playerY;
    private int mode2;
    private boolean inBattle;
    private int introFrame;
    private int highScore;
    private int cooldown;
    private int bonusPoints;
    private boolean bossAlive;
    private int hitX;
    private int hitY;
    private int difficulty;
    private int powerLevel;
    private int jumpTime;
    private int jumpLimit;
    private int frameTick;
    private static Image[] hitFrames = new Image[6];
    private static Image[][] effectImages = new Image[60][6];
    private boolean[] actorActive;
    private int[] actorType;
    private int[] actorX;
    private int[] actorY;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private Image[][] bulletImages;
    private boolean[] bulletActive;
    private static Image[][] cachedImages = new Image[4][2];
    private boolean dialogOpen;
    private boolean dialogDone;
    private int dialogSelect;
    GameContext connector;
    int phase;
    String[] texts;
    private byte difficulty2;
    private byte[][] animData;
    private Player2[] panels;
    private short[][] bossPath;
    boolean gameOver;
    private String[] buttonLabels;
    private Image[] menuImages;
    long fpsTimer;
    int fps;
    int droppedFrames;
    long freeMemory;
    private String[] labelTexts;
    private Image[] itemImages;
    private int itemCount;
    private boolean enabled;
    int frameCount;
    int jumpCount;
    // heights of the current stage's background images
    int[] frameCounts;
    int charSpacing;
    int offsetX;
    short[] pathData;
    byte[][] animTable;
    int bossHp;
    /**
     * Copied once at class initialisation (360 × 360); later changes to screenWidth or
     * screenHeight do not reach these fields.
     */
    static short defaultWidth = GameCanvas.screenWidth;
    static short defaultHeight = GameCanvas.screenHeight;
    public int index;
    long tickTime;
    public static String[] mimeTypes = {"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
    /**
     * These values match the cases in render.
     */
    static final byte STATE_LAST_MORE = -66;
    public int pageIndex;
    public static final byte STATE_NETWORK_PROMPT = -101;
    int menuChoice;

    /**
     * Performs one loading step per call so loading can be spread across frames. It returns true
     * only at step 18, which marks completion. Unlisted steps and load == false do nothing. A
     * negative step is logged and returns false.
     */
    private boolean loadImages(boolean load, int step) {
        if (step < 0) {
            log("error in loadData_1 guage < 0");
            return false;
        }
        if (load) {
            switch (step) {
                case 0:
                    for (int i = 0; i < this.buttonImages.length; ++i) {
                        this.buttonImages[i] = loadImage(this.buttonImages[i], new StringBuffer().append("/player").append(this.mode2).append("_").append(i).append(".png").toString());
                    }
                    break;
                case 1:
                    this.characterImages[0][0] = loadImage(this.characterImages[0][0], "/shotw_0.png");
                    this.characterImages[0][1] = loadImage(this.characterImages[0][1], "/shotw_1.png");
                    break;
                case 2:
                    this.characterImages[1][0] = loadImage(this.characterImages[1][0], new StringBuffer().append("/shot").append(this.mode2).append("1_0.png").toString());
                    this.characterImages[1][1] = loadImage(this.characterImages[1][1], new StringBuffer().append("/shot").append(this.mode2).append("1_1.png").toString());
                    break;
                case 3:
                    this.characterImages[2][0] = loadImage(this.characterImages[2][0], new StringBuffer().append("/shot").append(this.mode2).append("2_0.png").toString());
                    this.characterImages[2][1] = loadImage(this.characterImages[2][1], new StringBuffer().append("/shot").append(this.mode2).append("2_1.png").toString());
                    break;
                case 4:
                    // Steps 4 and 5 load the extra shot images only for mode2 == 1.
                    if (this.mode2 == 1) {
                        this.characterImages[3][0] = loadImage(this.characterImages[3][0], new StringBuffer().append("/shot").append(this.mode2).append("3_0.png").toString());
                        this.characterImages[3][1] = loadImage(this.characterImages[3][1], new StringBuffer().append("/shot").append(this.mode2).append("3_1.png").toString());
                    }
                    break;
                case 5:
                    if (this.mode2 == 1) {
                        this.characterImages[4][0] = loadImage(this.characterImages[4][0], new StringBuffer().append("/shot").append(this.mode2).append("4_0.png").toString());
                        this.characterImages[4][1] = loadImage(this.characterImages[4][1], new StringBuffer().append("/shot").append(this.mode2).append("4_1.png").toString());
                        this.characterImages[5][0] = loadImage(this.characterImages[5][0], new StringBuffer().append("/shot").append(this.mode2).append("5_0.png").toString());
                        this.characterImages[5][1] = loadImage(this.characterImages[5][1], new StringBuffer().append("/shot").append(this.mode2).append("5_1.png").toString());
                        this.characterImages[6][0] = loadImage(this.characterImages[6][0], new StringBuffer().append("/shot").append(this.mode2).append("6_0.png").toString());
                        this.characterImages[6][1] = loadImage(this.characterImages[6][1], new StringBuffer().append("/shot").append(this.mode2).append("6_1.png").toString());
                    }
                    break;
                case 6:
                    for (int i = 0; i < hitFrames.length; ++i) {
                        hitFrames[i] = loadImage(hitFrames[i], new StringBuffer().append("/bomb_enemy_").append(i).append(".png").toString());
                    }
                    break;
                case 11:
                    for (int i = 0; i < 5; ++i) {
                        this.hitEffects[i] = loadImage(this.hitEffects[i], new StringBuffer().append("/hited_").append(i).append(".png").toString());
                    }
                    break;
                case 12:
                    for (int i = 0; i < this.bulletImages.length; ++i) {
                        this.bulletImages[i][0] = loadImage(this.bulletImages[i][0], new StringBuffer().append("/eshot").append(i).append("_").append(0).append(".png").toString());
                        this.bulletImages[i][1] = loadImage(this.bulletImages[i][1], new StringBuffer().append("/eshot").append(i).append("_").append(1).append(".png").toString());
                    }
                    break;
                case 13:
                    for (int i = 0; i < cachedImages.length; ++i) {
                        cachedImages[i][0] = loadImage(cachedImages[i][0], new StringBuffer().append("/item_").append(i).append("_0.png").toString());
                        cachedImages[i][1] = loadImage(cachedImages[i][1], new StringBuffer().append("/item_").append(i).append("_1.png").toString());
                    }
                    break;
                case 14:
                    this.bulletImage = loadImage(this.bulletImage, "/wing.png");
                    for (int i = 0; i < this.explosionImages.length; ++i) {
                        this.explosionImages[i] = loadImage(this.explosionImages[i], new StringBuffer().append("/zhadan").append(i + 1).append(".png").toString());
                    }
                    break;
                case 15:
                    this.fontImages[0] = loadImage(this.fontImages[0], "/num0.png");
                    this.fontImages[1] = loadImage(this.fontImages[1], "/num1.png");
                    this.hudImage = loadImage(this.hudImage, "/ui.png");
                    break;
                case 18:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Loads stage resources one step per call and returns true at step 15. With load == false it
     * instead releases stage resources and requests a garbage collection. stage is 1-based and
     * indexes animData and levelFlags as stage - 1.
     */
    private boolean loadStageData(boolean load, int step) {
        if (step < 0) {
            log("error in loadData_2 guage < 0");
            return false;
        }
        if (load) {
            switch (step) {
                case 2:
                    // The panels are built once per stage; a later call to step 2 keeps the
                    // existing ones until a release.
                    if (this.panels == null) {
                        this.panels = new Player2[this.animData[this.stage - 1].length];
                        for (int i = 0; i < this.panels.length; ++i) {
                            this.panels[i] = new Player2(this.animData[this.stage - 1][i]);
                        }
                        this.boss = this.panels[0];
                        this.difficulty2 = 0;
                    }
                    break;
                case 7:
                    // Allocates one image per background count in levelFlags. frameCounts must
                    // have at least that many slots.
                    this.iconImages = new Image[levelFlags[this.stage - 1]];
                    for (int i = 0; i < this.iconImages.length; ++i) {
                        this.iconImages[i] = loadImage(this.iconImages[i], new StringBuffer().append("/stage").append(this.stage).append("/").append(i).append(".png").toString());
                        this.frameCounts[i] = this.iconImages[i].getHeight();
                    }
                    break;
                default:
                    break;
            }
            // This switch runs on every step after the shared one, so a step number can load both
            // shared and stage-specific images. Stages 3 and 4 share their enemy images.
            switch (this.stage) {
                case 1:
                    switch (step) {
                        case 1:
                            for (int i = 0; i < 1; ++i) {
                                effectImages[46][i] = loadImage(effectImages[46][i], new StringBuffer().append("/enemy/e46_").append(i).append(".png").toString());
                            }
                            break;
                        case 11:
                            for (int i = 0; i < 1; ++i) {
                                effectImages[40][i] = loadImage(effectImages[40][i], new StringBuffer().append("/enemy/e40_").append(i).append(".png").toString());
                                effectImages[41][i] = loadImage(effectImages[11][i], new StringBuffer().append("/enemy/e11_").append(i).append(".png").toString());
                                effectImages[42][i] = loadImage(effectImages[12][i], new StringBuffer().append("/enemy/e12_").append(i).append(".png").toString());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (step) {
                        case 10:
                            for (int i = 0; i < 1; ++i) {
                                effectImages[11][i] = loadImage(effectImages[11][i], new StringBuffer().append("/enemy/e11_").append(i).append(".png").toString());
                            }
                            break;
                        case 11:
                            for (int i = 0; i < 1; ++i) {
                                effectImages[12][i] = loadImage(effectImages[12][i], new StringBuffer().append("/enemy/e12_").append(i).append(".png").toString());
                            }
                            break;
                        case 12:
                            for (int i = 0; i < 1; ++i) {
                                effectImages[13][i] = loadImage(effectImages[13][i], new StringBuffer().append("/enemy/e13_").append(i).append(".png").toString());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                case 4:
                    switch (step) {
                        case 10:
                            for (int i = 0; i < 1; ++i) {
                                effectImages[50][i] = loadImage(effectImages[50][i], new StringBuffer().append("/enemy/e50_").append(i).append(".png").toString());
                            }
                            break;
                        case 11:
                            effectImages[51][0] = loadImage(effectImages[51][0], "/enemy/e51_0.png");
                            break;
                        case 12:
                            for (int i = 0; i < 1; ++i) {
                                effectImages[52][i] = loadImage(effectImages[52][i], new StringBuffer().append("/enemy/e52_").append(i).append(".png").toString());
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            if (step == 15) {
                return true;
            }
        } else {
            // Clears the panels' images and the panels themselves so the stage's images can be
            // garbage collected.
            if (this.panels != null) {
                for (int i = 0; i < this.panels.length; ++i) {
                    if (this.panels[i].images != null) {
                        for (int j = 0; j < this.panels[i].images.length; ++j) {
                            this.panels[i].images[j] = null;
                        }
                        this.panels[i].images = null;
                    }
                }
                this.panels = null;
                this.boss = null;
            }

            if (this.iconImages != null) {
                for (int i = 0; i < this.iconImages.length; ++i) {
                    this.iconImages[i] = null;
                }
                this.iconImages = null;
            }

            // Only the elements are cleared and the arrays are kept. loadImage reloads only null
            // slots, so the next loadImages pass refills these arrays in place.
            if (this.buttonImages != null) {
                for (int i = 0; i < this.buttonImages.length; ++i) {
                    this.buttonImages[i] = null;
                }
            }

            if (this.backgroundImages2 != null) {
                for (int i = 0; i < this.backgroundImages2.length; ++i) {
                    this.backgroundImages2[i] = null;
                }
            }

            if (this.characterImages != null) {
                for (int i = 0; i < this.characterImages.length; ++i) {
                    this.characterImages[i][0] = null;
                    this.characterImages[i][1] = null;
                }
            }

            // effectImages is static, so this clears the enemy images for every GameCanvas, not
            // just this one.
            for (int i = 0; i < effectImages.length; ++i) {
                for (int j = 0; j < effectImages[i].length; ++j) {
                    effectImages[i][j] = null;
                }
            }

            // Requests a collection right after the references are dropped, freeing memory before
            // the next stage loads.
            System.gc();
        }
        return false;
    }

    // Loads the image only if it is not cached yet; on failure the old (null) value is returned
    private Image loadImage(Image image, String path) {
        if (image == null) {
            try {
                image = Image.createImage(path);
            } catch (Exception e) {
                log(new StringBuffer().append("create Image error").append(path).toString());
            }
        }

        return image;
    }

    /**
     * Drops the boss and background references so they can be garbage collected.
     */
    private void releaseWave() {
        this.boss = null;
        this.iconImages = null;
        System.gc();
    }

    private void updateStage() {
        switch (this.stage) {
            default:
                break;
        }
    }

    private void checkCollisions() {
        // Assumes every actor array holds at least 20 entries.
        for (int i = 0; i < 20; ++i) {
            // Axis-aligned box test: the centres must be no farther apart than the sum of the half
            // extents on each axis. Actor types 46 and 13 record the hit point but never end the
            // game.
            if (this.actorActive[i] && this.inBattle && Math.abs(this.actorX[i] - this.playerX) <= this.enemyWidth[i] / 2 + this.playerHitSize[0] && Math.abs(this.actorY[i] - this.playerY) <= this.enemyHeight[i] / 2 + this.playerHitSize[1]) {
                this.hitX = this.actorX[i];
                this.hitY = this.actorY[i];
                if (this.actorType[i] != 46 && this.actorType[i] != 13) {
                    this.updateGameOver();
                }
            }
            // In shotMode 2, shots pass through actors and the boss.
            if (this.shotMode != 2) {
                for (int j = 0; j < this.active.length; ++j) {
                    // A shot's box uses half extents of (laneWidth - 15) >> 1 and (laneOffset -
                    // 10) >> 1; laneWidth 35 gives 10. A shot only hits once its enemyHp2 counter
                    // has reached 0. Types 46 and 13 never absorb shots.
                    if (this.actorActive[i] && this.active[j] && this.actorType[i] != 46 && this.actorType[i] != 13 && Math.abs(this.actorX[i] - this.enemyX[j]) <= this.enemyWidth[i] / 2 + (this.laneWidth - 15 >> 1) && Math.abs(this.actorY[i] - this.enemyY[j]) <= this.enemyHeight[i] / 2 + (this.laneOffset - 10 >> 1) && this.enemyHp2[j] <= 0) {
                        this.active[j] = false;
                        this.enemyDead[j] = true;
                    }
                }
            }
        }
        // The boss hit box comes from bossPath[bossId - 1], so bossId is 1-based, and channelType
        // serves as the boss's y. boss must already be set by loadStageData step 2.
        if (this.inBattle && this.boss.active && Math.abs(this.boss.x - this.playerX) <= this.bossPath[this.boss.bossId - 1][0] + this.playerHitSize[0] && Math.abs(this.boss.channelType - this.playerY) <= this.bossPath[this.boss.bossId - 1][1] + this.playerHitSize[1]) {
            this.hitX = this.boss.x;
            this.hitY = this.boss.channelType;
            this.updateGameOver();
        }
        if (this.shotMode != 2) {
            for (int i = 0; i < this.active.length; ++i) {
                if (this.boss.active && this.active[i] && Math.abs(this.boss.x - this.enemyX[i]) <= this.bossPath[this.boss.bossId - 1][0] + (this.laneWidth - 15 >> 1) && Math.abs(this.boss.channelType - this.enemyY[i]) <= this.bossPath[this.boss.bossId - 1][1] + (this.laneOffset - 10 >> 1) && this.enemyHp2[i] <= 0) {
                    this.active[i] = false;
                    this.enemyDead[i] = true;
                }
            }
        }
    }

    private void resetPlayer() {
        this.inBattle = true;
        this.dialogOpen = false;
        this.introFrame = 0;
        this.bonusPoints += 3;
        this.cooldown = 60;
        this.highScore = 20;
        // 20 >> 1 gives an initial jumpTime of 10 frames.
        this.jumpTime = this.highScore >> 1;
        this.jumpLimit = 0;
        this.playerX = screenWidth / 2;
        // The player starts 20 px below the bottom edge.
        this.playerY = screenHeight + 20;
        score = 0;
        this.entityCount = this.highScores[0];
        this.difficulty = 0;
        this.powerLevel = 1;
    }

    private void updateFrame() {
        this.updateLanes();
        // highScore works as a frame countdown. In stage 1 it ends the game when it runs out
        // unless dialogSelect is at least 1.
        if (this.highScore > 0) {
            --this.highScore;
        } else if (this.stage == 1 && this.highScore == 0 && this.dialogSelect < 1) {
            this.gameOver = true;
            this.setState((byte) 14);
            // Setting -5 makes this branch fire only once. The decrement above runs only while the
            // value is positive, and this test needs exactly 0.
            this.highScore = -5;
        }

        // The cooldown is paused while the boss is alive.
        if (this.cooldown > 0 && !this.bossAlive) {
            --this.cooldown;
        }

        for (int i = 0; i < this.enemyHp2.length; ++i) {
            if (this.active[i] && this.enemyHp2[i] > 0) {
                // Counts each active shot's counter down 2 per frame. The collision code ignores a
                // shot until this counter reaches 0; a value of 6 becomes live after 3 frames.
                this.enemyHp2[i] -= 2;
            }
        }
        --this.jumpTime;
        // jumpTime keeps falling, so once negative drawTowerPreview runs on every frame.
        if (this.jumpTime < 0) {
            this.drawTowerPreview();
        }
        this.updateBullets();

        // only the first pressed key is handled per frame
        for (int i = 0; i < keyPressed.length; ++i) {
            if (keyPressed[i]) {
                // Any held key cancels all bullets for this frame.
                for (int j = 0; j < bulletActive.length; ++j) {
                    bulletActive[j] = false;
                }
                switch (i) {
                    case 0:
                        // endDelay grows by one each frame a key is held. Key 0 auto-releases at
                        // 70 and key 1 at 89.
                        if (endDelay >= 70) {
                            keyPressed[0] = false;
                        }
                        break;
                    case 1:
                        if (endDelay >= 89) {
                            keyPressed[1] = false;
                        }
                        break;
                    case 2:
                        if (endDelay >= 50) {
                        }
                        break;
                    default:
                        break;
                }
                // endDelay is never reset here, so the release thresholds count frames across
                // separate presses.
                endDelay++;
                return;

            }
        }
    }

    private void update() {
        // Runs on frameTick 0 and every 50th tick after.
        if (this.frameTick % 50 == 0) {
            this.runWave();
        }
        this.onIdle();
        // Actors move before they fire and bullets move before hits are checked, so hits are
        // tested against this frame's final positions.
        this.updateActors();
        this.fireActorBullets();
        this.moveBullets();
        this.checkBulletHits();
    }

    private void updateWave() {
        // The boss acts only after the dialog has finished and while it is active.
        if (this.dialogDone && this.boss.active) {
            this.boss.update();
            this.boss.advanceAttack();
            this.updateStage();
        }
    }

    private void updateSprites() {
        this.updateEffects();
        this.checkPlayerHits();
    }

    private void paintDialogPlaceholder(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(15297860);
        // Widths are based on the width of "回到游戏": the panel is that width plus 80 and the
        // highlight plus 40. Rows are 35 px apart starting at a quarter of the screen height.
        graphics.fillRect((screenWidth >> 1) - font.stringWidth("回到游戏") / 2 - 40, screenHeight / 4 - 10,
                font.stringWidth("回到游戏") + 80, 190);

        for (int i = 0; i < buttonLabels.length; ++i) {
            if (this.cursor == i) {
                graphics.setColor(0x00FFFF);
                graphics.fillRoundRect((screenWidth >> 1) - font.stringWidth("回到游戏") / 2 - 20,
                        screenHeight / 4 + i * 35 - 5, font.stringWidth("回到游戏") + 40,
                        35, 6, 8);
                graphics.setColor(255);
                graphics.drawString(buttonLabels[i], screenWidth >> 1, screenHeight / 4 + i * 35
                        + 3, Graphics.HCENTER | Graphics.TOP);

                // The on/off text for row 2 (y offset 2 * 35 = 70) appears only while that row is
                // selected.
                if (this.cursor == 2) {
                    if (!this.buttonPressed) {
                        graphics.drawString("关", (screenWidth >> 1) + 30, screenHeight / 4 + 70 + 3,
                                Graphics.HCENTER | Graphics.TOP);
                    } else {
                        graphics.drawString("开", (screenWidth >> 1) + 30, screenHeight / 4 + 70 + 3,
                                Graphics.HCENTER | Graphics.TOP);
                    }
                }
            } else {
                graphics.setColor(16777215);
                graphics.drawString(buttonLabels[i], screenWidth >> 1, screenHeight / 4 + i * 35
                        + 3, Graphics.HCENTER | Graphics.TOP);
            }
        }
        this.drawButtons(graphics, "确定", "返回");
    }

    private void drawDebugInfo(Graphics graphics) {
        // fps holds the number of frames counted over a 3000 ms window, not per second: 60 frames
        // in 3 s shows as 60.
        if (System.currentTimeMillis() - this.fpsTimer > 3000L) {
            this.fpsTimer = System.currentTimeMillis();
            this.fps = this.droppedFrames;
            this.droppedFrames = 0;
        }

        ++this.droppedFrames;
        // Resets the clip so the overlay is not cut off by an earlier clip.
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0xFF0000);
        // freeMemory keeps the lowest free memory value seen.
        if (Runtime.getRuntime().freeMemory() < this.freeMemory) {
            this.freeMemory = Runtime.getRuntime().freeMemory();
        }
        graphics.drawString(new StringBuffer().append("minMemory:").append(this.freeMemory).toString(), screenWidth - 10,
                0, Graphics.RIGHT | Graphics.TOP);
        graphics.drawString(new StringBuffer().append("freeMemory:").append(Runtime.getRuntime().freeMemory()).toString(), screenWidth - 10, 25,
                Graphics.RIGHT | Graphics.TOP);
        graphics.drawString(new StringBuffer().append("fps:").append(this.fps).toString(), screenWidth - 10,
                50, Graphics.RIGHT | Graphics.TOP);
    }

    protected void paint(Graphics g) {
        if (state != 16) {
            // Wraps before Integer.MAX_VALUE, so frame2 stays within 0..MAX_VALUE-2 and never goes
            // negative; the blink tests such as frame2 % 4 < 2 rely on it being non-negative. The
            // counter is frozen while state is 16.
            frame2 = (frame2 + 1) % (Integer.MAX_VALUE - 1);
        }
        render(g);
    }

    public void render(Graphics g) {
        // Every frame starts with the medium system font; screens that need another font must set
        // it themselves.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        switch (this.state) {
            case -102:
                if (!this.connector.client.isFinished()) {
                    this.connector.paint(g);
                }
                switch (this.menuChoice) {
                    case -1:
                        this.setState((byte) -10);
                        break;

                    case 0:
                        g.setColor(16777215);
                        g.drawString("本次得分上传中", defaultWidth / 2 - font.stringWidth("本次得分上传中") / 2, defaultHeight / 2, 0);
                        this.setState((byte) -23);
                        this.clearScreen(g, 0);
                        this.connector.setScore(score, false);
                        this.connector.uploadScore(score);
                        break;

                    case 1:
                        this.menuState2 = 1;
                        this.setState((byte) 1);
                        this.connector.launch(midlet, this.callback);
                        break;

                    case 2:
                        this.menuState2 = 1;
                        this.setState((byte) 1);
                        this.connector.show(midlet);
                        break;

                    default:
                        break;
                }
                // Resetting menuChoice makes each choice run once; a later pass with -1 moves on
                // to state -10.
                this.menuChoice = -1;
                break;

            case -101:
                paintNetworkPrompt(g);
                break;
            case -77:
                paintSoftkeyPage(g);
                break;
            case -66:
                paintLastMoreBar(g);
                break;
            case -55:
                paintMainMenu(g);
                break;
            case -50:
                paintLandscapeWarning(g);
                break;
            case -23:
                this.connector.paintProgress(g, this.font);
                // bossHp -6 signals a return to the menu. Setting -99 stops the switch from
                // repeating.
                if (this.bossHp == -6) {
                    this.state = 1;
                    this.menuState2 = 1;
                    this.bossHp = -99;
                }
                break;
            case -22:
                this.paintExitConfirm(g);
                break;
            case -11:
                this.paintSoundSplash(g);
                break;
            case -10:
                // Logos load once here, because the state moves on to -11 straight away.
                loadLogos();
                this.setState((byte) -11);
                break;
            case 1:
                drawStartScreen(g);
                break;
            case 2:
                drawAbout(g);
                break;
            case 3:
            case 8:
            case 14:
            case 102:
                renderFrame(g);
                break;
            case 4:
                drawHelp(g);
                break;
            case 5:
                drawBackground(g);
                break;
            case 6:
                drawWinDialog2(g);
                break;
            case 7:
                drawIntroScreen(g);
                break;
            case 9:
                drawRanking(g);
                break;
            case 11:
                drawStarfield(g);
                break;
            case 12:
                drawToggleButton(g);
                break;
            case 13:
                drawScrollingText(g);
                break;
            case 15:
                drawScoreResult(g);
                break;
            case 16:
                drawAnyKeyPrompt(g);
                break;
            case 17:
                drawTutorial(g);
                break;
            case 101:
                paintDialog(g);
                break;
            default:
                break;
        }
    }

    private void drawStartScreen(Graphics graphics) {
        graphics.drawImage(this.titleImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        if (this.menuState2 == 0) {
            graphics.drawImage(this.titleImages[1], screenWidth >> 1, screenHeight - this.titleImages[1].getHeight() - 33, Graphics.HCENTER | Graphics.TOP);
            // The title blinks: image 2 is shown on 2 of every 4 frames.
            if (frame2 % 4 < 2) {
                graphics.drawImage(this.titleImages[2], screenWidth >> 1, screenHeight - this.titleImages[1].getHeight() - 33, Graphics.HCENTER | Graphics.TOP);
            }
        } else if (this.menuState2 == 1) {
            // cursorMax is inclusive, so cursorMax + 1 rows are drawn, 22 px apart starting at y
            // 127.
            for (int i = 0; i <= this.cursorMax; ++i) {
                graphics.drawImage(this.buttonImages2[2], screenWidth >> 1, 127 + 22 * i, Graphics.HCENTER | Graphics.TOP);
            }
            graphics.drawImage(this.buttonImages2[0], screenWidth >> 1, 132, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.buttonImages2[3], screenWidth >> 1, 127 + 22 * this.cursor, Graphics.HCENTER | Graphics.TOP);
            // highlight only the selected row of the menu text
            graphics.setClip(0, 130 + 22 * this.cursor, screenWidth, 17);
            graphics.drawImage(this.buttonImages2[1], screenWidth >> 1, 132, Graphics.HCENTER | Graphics.TOP);
            this.drawButtons(graphics, "确定", "返回");
            // Restores the full clip so later drawing is not limited to the 17 px band.
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }

}
