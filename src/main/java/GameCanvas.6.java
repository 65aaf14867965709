import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.game.core.GameCallback;

public class GameCanvas extends Canvas implements Runnable, GameCallback {
    private static final boolean DEBUG_MODE = false;
    private static short screenWidth = 360;
    private static short screenHeight = 360;
    private int stage;
    private static int score = 0;
    private Animation boss;
    private int frame2;
    private int pageIndex;
    private Image[][] characterImages;
    private Image[] hitEffects;
    private int endDelay;
    private boolean[] keyPressed;
    private boolean[] active;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyHp2;
    private int comboCount;
    private Image[] explosionImages;
    private int playerX;
    private int playerY;
    private int mode2;
    private int ammo;
    private int cursorIndex;
    private int difficulty;
    private int powerLevel;
    private boolean[] activeFlags;
    private int[] bulletType2;
    private int[] bulletDx;
    private int[] bulletDy;
    private int[] bulletVx;
    private int[] bulletVy;
    private int[] bulletHalfWidth;
    private int[] bulletH;
    private int[] bulletFrame;
    private int jumpTime;
    private int[] bulletTransform;
    private static Image[][] effectImages = new Image[60][6];
    private boolean[] actorActive;
    private int[] actorType;
    private int[] actorX;
    private int[] actorY;
    private int[] actorStep;
    private int[] actorDx;
    private int[] actorDy;
    private int[] enemyWidth;
    private int[] enemyHeight;
    private int[] enemyHp;
    private int[] actorOnDeath;
    private int[] actorKind;
    private int[] actorCooldown;
    private int[] actorTimer;
    private boolean[] effectLocked;
    private boolean[] actorFlag;
    private boolean dialogOpen;
    private int[] dialogItems;
    private boolean dialogDone;
    private byte lockedLevel;
    private short[][] bossPath;
    private String[] labels;
    int frameDelay;
    byte selected;
    private final short[][] buttonRects;
    int[] hitX2;
    int[] hitY2;
    boolean[] bulletHit;
    public int[] explosionPos;
    private int[] explosionStage;
    private boolean[] explosionDone;
    private int explosionIndex;
    private byte lineMode;
    private final int[] scoreLevels;
    private int scoreIndex;
    short[] enemyHpTable;
    int[] columnX;
    long timeStamp;

    /**
     * In difficulty 1 the cursor choice becomes ammo and firing resumes with difficulty 0. In
     * difficulty 0, every enemy at zero HP fires a pair 10 pixels either side while comboCount is
     * 1. The player fires by mode2 and powerLevel, and other values fire nothing.
     */
    private void drawTowerPreview() {
        switch (this.difficulty) {
            case 0:
                for (int enemy = 0; enemy < this.active.length; ++enemy) {
                    if (this.active[enemy] && this.enemyHp2[enemy] <= 0 && this.comboCount == 1) {
                        this.addBullet(0, 0, -80, this.enemyX[enemy] - 10, this.enemyY[enemy], 7, 12, 0, 0);
                        this.addBullet(0, 0, -80, this.enemyX[enemy] + 10, this.enemyY[enemy], 7, 12, 0, 0);
                        // jumpTime is set to 3 whenever any bullet is added.
                        this.jumpTime = 3;
                    }
                }

                if (this.mode2 == 0) {
                    switch (this.powerLevel) {
                        case 1:
                            this.addBullet(1, 0, -90, this.playerX, this.playerY, 8, 18, 1, 0);
                            this.jumpTime = 3;
                            break;
                        case 2:
                            this.addBullet(1, 0, -90, this.playerX, this.playerY, 17, 15, 2, 0);
                            this.jumpTime = 3;
                            break;
                        case 3:
                            this.addBullet(1, 0, -90, this.playerX - 15, this.playerY, 8, 18, 1, 0);
                            this.addBullet(1, 0, -90, this.playerX + 15, this.playerY, 8, 18, 1, 0);
                            this.jumpTime = 3;
                            break;
                        case 4:
                            this.addBullet(1, 0, -90, this.playerX - 15, this.playerY, 17, 15, 2, 0);
                            this.addBullet(1, 0, -90, this.playerX + 15, this.playerY, 17, 15, 2, 0);
                            this.jumpTime = 3;
                    }
                } else if (this.mode2 == 1) {
                    switch (this.powerLevel) {
                        case 1:
                            this.addBullet(2, 0, -150, this.playerX - 9, this.playerY - 10, 9, 13, 1, 0);
                            // The second shot starts 14 pixels above the first.
                            this.addBullet(2, 0, -150, this.playerX + 9, this.playerY - 10 - 14, 9, 13, 1, 0);
                            this.jumpTime = 3;
                            break;
                        case 2:
                            this.addBullet(2, -30, -100, this.playerX - 15, this.playerY - 10, 9, 13, 2, 0);
                            this.addBullet(2, 0, -180, this.playerX, this.playerY - 10, 9, 13, 4, 0);
                            this.addBullet(2, 30, -100, this.playerX + 15, this.playerY - 10, 9, 13, 2, 2);
                            this.jumpTime = 3;
                            break;
                        case 3:
                            this.addBullet(2, -25, -100, this.playerX - 15, this.playerY - 10, 9, 13, 2, 0);
                            this.addBullet(2, 25, -100, this.playerX + 15, this.playerY - 10, 9, 13, 2, 2);
                            this.addBullet(2, -55, -100, this.playerX - 35, this.playerY - 10, 9, 13, 3, 0);
                            this.addBullet(2, 55, -100, this.playerX + 35, this.playerY - 10, 9, 13, 3, 2);
                            this.addBullet(2, 0, -180, this.playerX, this.playerY - 10, 9, 13, 4, 0);
                            this.jumpTime = 3;
                            break;
                        case 4:
                            this.addBullet(2, -45, -180, this.playerX - 15, this.playerY - 10, 9, 13, 5, 0);
                            this.addBullet(2, 45, -180, this.playerX + 15, this.playerY - 10, 9, 13, 5, 2);
                            this.addBullet(2, -55, -100, this.playerX - 35, this.playerY - 10, 9, 13, 3, 0);
                            this.addBullet(2, 55, -100, this.playerX + 35, this.playerY - 10, 9, 13, 3, 2);
                            this.addBullet(2, 0, -180, this.playerX, this.playerY - 10, 9, 13, 4, 0);
                            this.jumpTime = 3;
                    }
                }
                break;
            case 1:
                this.ammo = this.cursorIndex;
                this.difficulty = 0;
        }

    }

    /**
     * Types 10 to 12 gain 2 upward speed per update. Type 5 gains slot % 5, or 1 when that is 0:
     * slot 7 gains 2 per update and slot 10 gains 1.
     */
    private void updateBullets() {
        for (int bullet = 99; bullet >= 0; --bullet) {
            if (this.activeFlags[bullet]) {
                if (this.bulletType2[bullet] == 10 || this.bulletType2[bullet] == 11 || this.bulletType2[bullet] == 12) {
                    this.bulletVy[bullet] -= 2;
                }

                if (this.bulletType2[bullet] == 5) {
                    this.bulletVy[bullet] -= bullet % 5 == 0 ? 1 : bullet % 5;
                }

                // Speeds are in tenths of a pixel, so a vy of -90 moves the bullet 9 pixels up per
                // update.
                this.bulletDx[bullet] += this.bulletVx[bullet];
                this.bulletDy[bullet] += this.bulletVy[bullet];
            }
        }

    }

    /**
     * keyPressed[2] is cleared here and set again only while a type 5 bullet is alive. After the
     * call it tells whether any such bullet exists. keyPressed[0] and keyPressed[1] keep type 3
     * and type 4 bullets alive.
     */
    private void checkBulletHits(Graphics g) {
        this.keyPressed[2] = false;

        for (int bullet = 0; bullet < 100; ++bullet) {
            if (this.activeFlags[bullet]) {
                int actor;
                switch (this.bulletType2[bullet]) {
                    case 0:
                    case 1:
                    case 2:
                    case 10:
                    case 11:
                    case 12:
                        // Bullets are dropped once more than 10 pixels above the top or outside 0
                        // to screenWidth horizontally. No bottom edge is checked.
                        if (this.bulletDy[bullet] / 10 < -10 || this.bulletDx[bullet] / 10 < 0 || this.bulletDx[bullet] / 10 > screenWidth) {
                            this.activeFlags[bullet] = false;
                            break;
                        }

                        for (actor = 0; actor < 20; ++actor) {
                            // A bullet's flag is cleared only after all 20 actors and the boss
                            // have been tested, so in this pass one bullet can damage every target
                            // it overlaps. Positions are in tenths of a pixel, so they are divided
                            // by 10 before comparing. Widths of actors are halved, but bullet half
                            // sizes are added in full: an actor 30 wide and a bullet half width of
                            // 4 collide when the centres are at most 19 pixels apart.
                            if (this.actorActive[actor] && Math.abs(this.bulletDx[bullet] / 10 - this.actorX[actor]) <= (this.enemyWidth[actor] >> 1) + this.bulletHalfWidth[bullet] && Math.abs(this.bulletDy[bullet] / 10 - this.actorY[actor]) <= (this.enemyHeight[actor] >> 1) + this.bulletH[bullet]) {
                                // frame2 % 10 picks the effect image: 0 to 2 use image 0, 3 and 4
                                // image 1, 5 and 6 image 2, 7 and 8 image 3, and 9 image 4. Anchor
                                // 1 | 1 << 5 is HCENTER | BOTTOM.
                                if (this.frame2 % 10 > 8) {
                                    g.drawImage(this.hitEffects[4], this.actorX[actor], this.actorY[actor], 1 | 1 << 5);
                                } else if (this.frame2 % 10 > 6) {
                                    g.drawImage(this.hitEffects[3], this.actorX[actor], this.actorY[actor], 1 | 1 << 5);
                                } else if (this.frame2 % 10 > 4) {
                                    g.drawImage(this.hitEffects[2], this.actorX[actor], this.actorY[actor], 1 | 1 << 5);
                                } else if (this.frame2 % 10 > 2) {
                                    g.drawImage(this.hitEffects[1], this.actorX[actor], this.actorY[actor], 1 | 1 << 5);
                                } else {
                                    g.drawImage(this.hitEffects[0], this.actorX[actor], this.actorY[actor], 1 | 1 << 5);
                                }

                                // An actor already at zero or below is removed on the next hit.
                                // The hit that takes it to zero or below only subtracts.
                                if (this.enemyHp[actor] <= 0) {
                                    this.removeActor(actor);
                                } else {
                                    this.effectLocked[actor] = true;
                                    // Type 0 always does 2. Other types do 30 to 45 in mode2 1 and
                                    // 70 to 85 otherwise, 5 more per power level. A powerLevel
                                    // outside 1 to 4 does no damage.
                                    if (this.bulletType2[bullet] == 0) {
                                        this.enemyHp[actor] -= 2;
                                    } else if (this.mode2 == 1) {
                                        switch (this.powerLevel) {
                                            case 1:
                                                this.enemyHp[actor] -= 30;
                                                break;
                                            case 2:
                                                this.enemyHp[actor] -= 35;
                                                break;
                                            case 3:
                                                this.enemyHp[actor] -= 40;
                                                break;
                                            case 4:
                                                this.enemyHp[actor] -= 45;
                                        }
                                    } else {
                                        switch (this.powerLevel) {
                                            case 1:
                                                this.enemyHp[actor] -= 70;
                                                break;
                                            case 2:
                                                this.enemyHp[actor] -= 75;
                                                break;
                                            case 3:
                                                this.enemyHp[actor] -= 80;
                                                break;
                                            case 4:
                                                this.enemyHp[actor] -= 85;
                                        }
                                    }
                                }

                                this.activeFlags[bullet] = false;
                            }
                        }

                        // buttonRects[bossId - 1] holds the boss half extents, used without
                        // halving, so bossId must be at least 1. The boss vertical position is
                        // boss.channelType. The hit point is recorded in pixels.
                        if (this.boss.active && Math.abs(this.bulletDx[bullet] / 10 - this.boss.x) <= this.buttonRects[this.boss.bossId - 1][0] + this.bulletHalfWidth[bullet] && Math.abs(this.bulletDy[bullet] / 10 - this.boss.channelType) <= this.buttonRects[this.boss.bossId - 1][1] + this.bulletH[bullet]) {
                            this.bulletHit[bullet] = true;
                            this.hitX2[bullet] = this.bulletDx[bullet] / 10;
                            this.hitY2[bullet] = this.bulletDy[bullet] / 10;
                            if (this.bulletType2[bullet] == 0) {
                                this.boss.advance(2);
                            } else if (this.mode2 == 1) {
                                switch (this.powerLevel) {
                                    case 1:
                                        this.boss.advance(30);
                                        break;
                                    case 2:
                                        this.boss.advance(35);
                                        break;
                                    case 3:
                                        this.boss.advance(40);
                                        break;
                                    case 4:
                                        this.boss.advance(45);
                                }
                            } else {
                                switch (this.powerLevel) {
                                    case 1:
                                        this.boss.advance(70);
                                        break;
                                    case 2:
                                        this.boss.advance(75);
                                        break;
                                    case 3:
                                        this.boss.advance(40);
                                        break;
                                    case 4:
                                        this.boss.advance(45);
                                }
                            }

                            this.activeFlags[bullet] = false;
                        }
                        break;
                    case 3:
                    case 4:
                        // Types 3 and 4 last only while their key flag is set. While alive they
                        // take 3 from every active actor regardless of position. They hit the boss
                        // when it is within half a screen of the bullet.
                        if (!this.keyPressed[this.bulletType2[bullet] - 3]) {
                            this.activeFlags[bullet] = false;
                        } else {
                            for (actor = 0; actor < 20; ++actor) {
                                if (this.actorActive[actor]) {
                                    if (this.enemyHp[actor] <= 0) {
                                        this.removeActor(actor);
                                    } else {
                                        this.effectLocked[actor] = true;
                                        this.enemyHp[actor] -= 3;
                                    }
                                }
                            }

                            if (this.boss.active && Math.abs(this.bulletDx[bullet] / 10 - this.boss.x) <= this.buttonRects[this.boss.bossId - 1][0] + (screenWidth >> 1) && Math.abs(this.bulletDy[bullet] / 10 - this.boss.channelType) <= this.buttonRects[this.boss.bossId - 1][1] + (screenHeight >> 1)) {
                                this.boss.advance(50);
                            }
                        }
                        break;
                    case 5:
                        this.keyPressed[2] = true;
                        // The beam is dropped once its y is above -66 pixels. Its hit box extends
                        // 8 pixels sideways and 66 vertically beyond each target's half size.
                        if (this.bulletDy[bullet] / 10 + 66 < 0) {
                            this.activeFlags[bullet] = false;
                        } else {
                            for (actor = 0; actor < 20; ++actor) {
                                if (this.actorActive[actor] && Math.abs(this.bulletDx[bullet] / 10 - this.actorX[actor]) <= (this.enemyWidth[actor] >> 1) + 8 && Math.abs(this.bulletDy[bullet] / 10 - this.actorY[actor]) <= (this.enemyHeight[actor] >> 1) + 66) {
                                    if (this.enemyHp[actor] <= 0) {
                                        this.removeActor(actor);
                                    } else {
                                        this.effectLocked[actor] = true;
                                        this.enemyHp[actor] -= 3;
                                    }
                                }
                            }

                            if (this.boss.active && Math.abs(this.bulletDx[bullet] / 10 - this.boss.x) <= this.buttonRects[this.boss.bossId - 1][0] + 8 && Math.abs(this.bulletDy[bullet] / 10 - this.boss.channelType) <= this.buttonRects[this.boss.bossId - 1][1] + 66) {
                                this.boss.advance(18);
                            }
                        }
                }
            }
        }

    }

    private void drawBullets2(Graphics g) {
        int bullet = 0;

        // Hits are resolved before drawing, so bullets removed this frame are not drawn.
        this.checkBulletHits(g);

        for (bullet = 0; bullet < 100; ++bullet) {
            if (this.activeFlags[bullet]) {
                int srcX = 0;
                int srcY = 0;
                switch (this.bulletType2[bullet]) {
                    case 0:
                    case 1:
                    case 2:
                        int width = this.characterImages[this.bulletFrame[bullet]][0].getWidth();
                        int height = this.characterImages[this.bulletFrame[bullet]][0].getHeight();
                        // frame2 % 4 / 2 alternates images 0 and 1 every two frames. The region
                        // size comes from image 0, so both images must be the same size. Anchor 2
                        // | 1 is VCENTER | HCENTER.
                        g.drawRegion(this.characterImages[this.bulletFrame[bullet]][this.frame2 % 4 / 2], srcX, srcY, width, height, this.bulletTransform[bullet], this.bulletDx[bullet] / 10, this.bulletDy[bullet] / 10, 2 | 1);
                        break;
                    case 3:
                        // Each explosion starts the next one once it reaches its third frame.
                        for (int explosion = 0; explosion < this.explosionDone.length; ++explosion) {
                            if (!this.explosionDone[explosion]) {
                                // explosionPos holds x, y pairs, with explosion i at 2i and 2i +
                                // 1. Anchor 3 centres the image.
                                g.drawImage(this.explosionImages[this.explosionStage[explosion]], this.explosionPos[explosion << 1], this.explosionPos[(explosion << 1) + 1], 3);
                                // Stages advance on even frames only. Anything past stage 3 is
                                // finished, so four images, 0 to 3, are shown. This loop runs once
                                // per active type 3 bullet, so several such bullets advance stages
                                // faster.
                                if ((this.frame2 & 1) == 0) {
                                    ++this.explosionStage[explosion];
                                    if (this.explosionStage[explosion] > 3) {
                                        this.explosionDone[explosion] = true;
                                    } else if (this.explosionStage[explosion] == 2) {
                                        ++this.explosionIndex;
                                        if (this.explosionIndex < this.explosionStage.length) {
                                            this.explosionDone[this.explosionIndex] = false;
                                            this.explosionStage[this.explosionIndex] = 0;
                                        }
                                    }
                                }
                            }
                        }

                        // This holds once every chained explosion has started and the last has
                        // finished. endDelay is set again on every call while that stays true.
                        if (this.explosionIndex > this.explosionDone.length - 1 && this.explosionDone[this.explosionDone.length - 1]) {
                            this.endDelay = 70;
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * lineMode is the index of the next threshold in scoreLevels. It returns to 0 when the score
     * falls below the first threshold. It rises by at most one per call, and each step adds one
     * ammo. With levels {100, 300}, a gain from 0 to 350 sets lineMode to 1 now and to 2 on the
     * following call.
     */
    private void addScore(int value) {
        score += value;
        if (score < this.scoreLevels[0] && this.lineMode != 0) {
            this.lineMode = 0;
        }

        if (this.lineMode < this.scoreLevels.length && score >= this.scoreLevels[this.lineMode]) {
            ++this.lineMode;
            ++this.ammo;
        }

    }

    private void onIdle() {
    }

    /**
     * The outline is drawn at all nine offsets, including the centre, before the text goes on top.
     * The graphics colour is left set to color.
     */
    void drawOutlinedString(Graphics g, String text, int x, int y, int color, int outlineColor, int anchor) {
        g.setColor(outlineColor);

        for (byte dx = -1; dx <= 1; ++dx) {
            for (byte dy = -1; dy <= 1; ++dy) {
                g.drawString(text, x + dx, y + dy, anchor);
            }
        }

        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * The first call picks the wave list for the stage and opens the sequence. Each later call
     * spawns one entry. A stage outside 1 to 4 keeps whatever list was set before.
     */
    public void runWave() {
        if (!this.dialogOpen) {
            switch (this.stage) {
                case 1:
                    this.dialogItems = new int[]{42, 40, 42, 41, 46, 41, 42, 42, 48, 40, 42, 41, 42, 47, 42, 41, 42, 42, 40, 42, 41, 46, 43, 41, 42, 42, 41, 43, 42, 47, 43, 41, 42, 42, 42, 41, 42, 42, 43, 41, 42, 41, 43, 42, 47, 42, 46, 40, 42, 42, 42, 43, 42, 40, 42, 10, 47, 42, 41, 48, 42, 41, 43, 46, 42, 40, 43, 41, 40, 42, 10, 42, 46, 42, 40, 43, 42, 41, 42, 47, 42, 43, 40, 42, 42, 42, 43, 10, 48, 40, 41, 42, 46, 43, 40, 43, 42, 41, 43, 42, 40, 46, 10, 43, 47, 42, 40, 42, 43, 42, 42, 48, 43};
                    break;
                case 2:
                    this.dialogItems = new int[]{19, 11, 16, 11, 12, 12, 18, 18, 11, 16, 19, 11, 11, 12, 12, 18, 11, 15, 18, 19, 11, 20, 15, 12, 18, 12, 14, 18, 13, 19, 11, 13, 14, 16, 11, 19, 15, 11, 12, 11, 19, 20, 11, 12, 13, 12, 11, 20, 19, 12, 16, 11, 12, 13, 14, 15, 11, 18, 20, 13, 11, 18, 16, 11, 12, 18, 12, 11, 18, 12, 12, 16, 13, 11, 20, 12, 18, 15, 12, 11, 18, 11, 13, 12, 12, 13, 19, 16, 20, 12, 15, 13, 11, 12, 11, 13, 14, 11, 19, 11, 18, 12, 16, 12, 11, 13, 15, 12, 12, 12, 20, 11, 16, 12, 14, 15, 18, 11, 12};
                    break;
                case 3:
                    this.dialogItems = new int[]{51, 50, 52, 0, 53, 52, 59, 0, 51, 0, 52, 50, 58, 50, 52, 0, 51, 0, 60, 0, 53, 51, 51, 53, 52, 0, 58, 0, 52, 52, 0, 50, 60, 0, 53, 50, 0, 59, 0, 53, 0, 51, 52, 50, 51, 60, 0, 53, 52, 53, 0, 60, 0, 52, 51, 0, 52, 53, 0, 59, 50, 0, 51, 0, 53, 0, 51, 60, 52, 0, 53, 58, 0, 51, 0, 53, 59, 52, 0, 53, 0, 51, 0, 52, 0, 51, 0, 50, 60, 0, 52, 59, 0, 51, 53, 52, 53, 52, 51, 0, 52, 53, 0, 52, 0, 51, 60, 0, 50, 59, 0, 53, 0, 52, 51, 60, 52, 53, 58, 50};
                    break;
                case 4:
                    this.dialogItems = new int[]{58, 0, 59, 0, 60, 0, 58, 0, 58, 59, 0, 60, 0, 51, 58, 0, 58, 0, 50, 60, 0, 53, 50, 0, 59, 0, 58, 58, 53};
            }

            this.dialogOpen = true;
            this.scoreIndex = 0;
        } else if (this.scoreIndex < this.dialogItems.length) {
            this.spawnWave(this.dialogItems[this.scoreIndex++]);
        } else if (this.scoreIndex++ == this.dialogItems.length) {
            this.dialogDone = true;
            this.boss.active = true;
        }

    }

    /**
     * Formation 1 spawns type 39 at each boss.nullTable offset from the boss position. The table
     * index is used as the step.
     */
    private void spawnFormation(byte formation) {
        int point = 0;

        switch (formation) {
            case 1:
                for (point = 0; point < this.boss.nullTable.length; ++point) {
                    this.spawnEnemyAt(39, this.boss.nullTable[point][0] + this.boss.x, this.boss.nullTable[point][1] + this.boss.channelType, point);
                }
        }

    }

    private void spawnEnemy(int type, int x, int y, int step, int kind) {
        int slot;
        // The search runs from slot 19 down and needs a slot that is inactive with a cooldown of
        // at least 18. This applies even to types 46 and 13, which then take slot 19 anyway.
        for (slot = 19; slot >= 0 && (this.actorActive[slot] || this.actorCooldown[slot] < 18); --slot) {
        }

        // No free slot: nothing is spawned.
        if (slot < 0) {
            return;
        }

        if (type != 46 && type != 13) {
            this.actorActive[slot] = true;
            this.actorCooldown[slot] = 99;
            this.actorTimer[slot] = 0;
            this.effectLocked[slot] = false;
            this.actorFlag[slot] = false;
            this.actorType[slot] = type;
            this.actorX[slot] = x;
            this.actorY[slot] = y;
            this.actorStep[slot] = step;
            this.actorKind[slot] = kind;
            this.actorDx[slot] = 0;
            this.actorDy[slot] = 0;
            this.enemyWidth[slot] = effectImages[type][0].getWidth();
            this.enemyHeight[slot] = effectImages[type][0].getHeight();
            // type must be at least 10 for enemyHpTable and below 60 for effectImages.
            // actorOnDeath keeps the starting HP.
            this.enemyHp[slot] = this.enemyHpTable[type - 10];
            this.actorOnDeath[slot] = this.enemyHp[slot];
        } else {
            // Types 46 and 13 always take the last slot; the other actors move down one place.
            slot = 19;

            // Shifting down discards whatever slot 0 held, whether or not it was active.
            for (int index = 0; index <= 18; ++index) {
                this.actorActive[index] = this.actorActive[index + 1];
                this.actorCooldown[index] = this.actorCooldown[index + 1];
                this.actorTimer[index] = this.actorTimer[index + 1];
                this.effectLocked[index] = this.effectLocked[index + 1];
                this.actorFlag[index] = this.actorFlag[index + 1];
                this.actorType[index] = this.actorType[index + 1];
                this.actorX[index] = this.actorX[index + 1];
                this.actorY[index] = this.actorY[index + 1];
                this.actorStep[index] = this.actorStep[index + 1];
                this.actorKind[index] = this.actorKind[index + 1];
                this.actorDy[index] = this.actorDy[index + 1];
                this.actorDx[index] = this.actorDx[index + 1];
                this.enemyWidth[index] = this.enemyWidth[index + 1];
                this.enemyHeight[index] = this.enemyHeight[index + 1];
                this.enemyHp[index] = this.enemyHp[index + 1];
                this.actorOnDeath[index] = this.actorOnDeath[index + 1];
            }

            this.actorActive[slot] = true;
            this.actorCooldown[slot] = 99;
            this.actorTimer[slot] = 0;
            this.effectLocked[slot] = false;
            this.actorFlag[slot] = false;
            this.actorType[slot] = type;
            this.actorX[slot] = x;
            this.actorY[slot] = y;
            this.actorStep[slot] = step;
            this.actorKind[slot] = kind;
            this.actorDx[slot] = 0;
            this.actorDy[slot] = 0;
            this.enemyWidth[slot] = effectImages[type][0].getWidth();
            this.enemyHeight[slot] = effectImages[type][0].getHeight();
            this.enemyHp[slot] = this.enemyHpTable[type - 10];
            this.actorOnDeath[slot] = this.enemyHp[slot];
        }
    }

    /**
     * Spawns with kind fixed at 99.
     */
    private void spawnEnemyAt(int type, int x, int y, int step) {
        this.spawnEnemy(type, x, y, step, 99);
    }

    private void spawnEnemyNow(int type, int x, int y, int step, int kind) {
        this.spawnEnemy(type, x, y, step, kind);
    }
}
