import game.core.callback.GameCallback;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//---------------------------------------------------------------------------
// 游戏运行展示类 
//---------------------------------------------------------------------------
public class GameCanvas extends Canvas implements Runnable, GameCallback {

    public int confirmTarget = 4;

    public static int instanceCount;

    public boolean continuous;

    int messageMode;

    String sendingMessage = "信息发送中，请稍候...\n";

    boolean keyHeld;

    boolean fighting;

    /**
     * The proportional, plain, small system font.
     */
    private final Font font = Font.getFont(64, 0, 8);

    private static final boolean DEBUG = false;

    private static short screenWidth = 360;

    private static short screenHeight = 360;

    final int msgBack;

    private int stage;

    public boolean running;

    private int[] highScores;

    private int bestScore;

    /**
     * This is static, so the score is shared by every GameCanvas instance.
     */
    private static int score = 0;

    private Player2 boss;

    private boolean helpOpened;

    private int frame2;

    private int pageIndex;

    private Image[] titleImages;

    private Image[] buttonImages2;

    private Image[] iconImages;

    private Image[] buttonImages;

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

    private int comboCount;

    private int laneCounter;

    private Image bulletImage;

    private boolean[] enemyDead;

    private int explodeFrame;

    private int playerX;

    private int playerY;

    private int accel;

    private boolean inBattle;

    private int introFrame;

    private int highScore;

    private int cooldown;

    private int ammo;

    private int cursorIndex;

    private int bonusPoints;

    private boolean bossAlive;

    private int hitX;

    private int hitY;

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

    private int jumpLimit;

    private int[] bulletDamage;

    private int frameTick;

    private boolean moveUp;

    private boolean moveDown;

    private boolean moveLeft;

    private boolean moveRight;

    private static Image[] hitFrames = new Image[6];

    private boolean[] actorActive;

    private int[] actorCooldown;

    private int[] actorKind;

    private boolean[] bulletActive;

    private boolean[] effectActive;

    private boolean lineExplode;

    private boolean successF;

    private int dialogSelect;

    private boolean dialogCancel;

    GameEngine engine;

    private short[][] bossPath;

    private Image[] backgroundImages;

    private String[] labels;

    private String[] wrappedLines;

    private int blinkCounter;

    private int baseX;

    private int lineHeight;

    int centerY;

    private boolean busy;

    int bossHp;

    byte selected;

    int[] frameCounts;

    int shakeFrame;

    int charWidth;

    int charSpacing;

    int hitDamage;

    private int lineSeed;

    short[] enemyHpTable;

    int frameIndex;

    byte[][] animTable;

    private int[] wall;

    int step;

    public int counter;

    public static final byte MAGIC = -101;

    private void resetBattle() {
        this.stopMusic(0);
        this.playMusic(1);
        // Only stage 1 resets score, bonus points and power, and parks all lanes below the screen.
        // Later stages keep them.
        if (this.stage == 1) {
            this.helpOpened = true;
            score = 0;
            this.bestScore = this.highScores[0];
            this.bonusPoints = 3;
            this.difficulty = 0;
            this.powerLevel = 1;
            this.comboCount = 0;
            for (int i = 0; i < this.active.length; i++) {
                this.active[i] = false;
                this.enemyY[i] = screenHeight + this.laneWidth;
                this.wall[i] = 0;
                this.frameIndex = 0;
            }
        }
        this.ammo = this.cursorIndex;
        this.resetRound();
        this.inBattle = true;
        this.introFrame = 0;
        this.cooldown = 60;
        this.highScore = 20;
        this.jumpTime = 20;
        this.jumpLimit = 20;
        this.playerX = screenWidth >> 1;
        this.playerY = screenHeight + 20;
        this.lineExplode = false;
        this.frame2 = 0;
        this.frameTick = 0;
        // A second scrolling layer exists only when iconImages has more than one entry, and then
        // the speed is 4 instead of 2.
        if (this.iconImages.length > 1) {
            this.setSpeed(4);
        } else {
            this.setSpeed(2);
        }
        this.selected = -1;
        this.successF = false;
        this.dialogCancel = false;
        for (int i = 0; i < this.keyPressed.length; i++) {
            this.keyPressed[i] = false;
        }
        // These loops assume arrays of at least 100, 20, 100 and 10 entries.
        for (int i = 0; i < 100; i++) {
            this.activeFlags[i] = false;
        }
        for (int i = 0; i < 20; i++) {
            this.actorActive[i] = false;
            // 99 marks an empty actor slot.
            this.actorKind[i] = 99;
            this.actorCooldown[i] = 99;
        }
        for (int i = 0; i < 100; i++) {
            this.bulletActive[i] = false;
        }
        for (int i = 0; i < 10; i++) {
            this.effectActive[i] = false;
        }
    }

    private void drawButtons(Graphics graphics, String left, String right) {
        if (left.equals("")) {
            // The left soft key is empty, so the clip starts at x 168 to show only the right
            // label. The image is anchored bottom-left at the screen bottom.
            graphics.setClip(168, this.screenHeight - this.buttonImages2[5].getHeight(), this.screenWidth, this.screenHeight - this.buttonImages2[5].getHeight());
            graphics.drawImage(this.buttonImages2[5], 0, this.screenHeight, 4 | 32);           
        } else if (right.equals("")) {
            // The right soft key is empty, so only the leftmost 72 px of the button image show.
            graphics.setClip(0, this.screenHeight - this.buttonImages2[5].getHeight(), 72, this.screenHeight - this.buttonImages2[5].getHeight());
            graphics.drawImage(this.buttonImages2[5], 0, this.screenHeight, 4 | 32);            
        } else {
            graphics.setClip(0, this.screenHeight - this.buttonImages2[5].getHeight(), this.screenWidth, this.screenHeight - this.buttonImages2[5].getHeight());
            graphics.drawImage(this.buttonImages2[5], 0, this.screenHeight, 4 | 32);            
        }        
        // The clip is restored to full screen so later drawing is not cut off.
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    private void drawPanel(Graphics graphics, int x, int y, int width, int height, boolean withBackground) {
        if (withBackground) {        
            graphics.drawImage(this.titleImages[0], 0, 0, 20);
        }
        graphics.setClip(x, y, width, height);
        for (int row = 0; row < height / 10 + 1; ++row) {
            for (int col = 0; col < width / 60 + 1; ++col) {
                graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            }
        }
    }

    private void drawRanking(Graphics graphics) {        
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.backgroundImages[0], 0, 0, 0);
        // The corner image is drawn four times with mirror, vertical-flip and 180-degree
        // transforms to build a symmetric full background.
        graphics.drawRegion(this.backgroundImages[0], 0, 0, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 2, this.backgroundImages[0].getWidth(), 0, 0);
        graphics.drawRegion(this.backgroundImages[0], 0, 0, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 1, 0, this.backgroundImages[0].getHeight(), 0);
        graphics.drawRegion(this.backgroundImages[0], 0, 0, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 3, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 0);                
        graphics.setColor(16777215);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        drawOutlinedText(graphics, "排行榜", this.screenWidth >> 1, 30, 0x00ffffff, 0x00000000, 1|16);        
        for (int i = 0; i < this.highScores.length; ++i) {
            drawText(graphics, 1, (i + 1) + "", 100, 78 + i * 20); 
            drawText(graphics, 0, this.highScores[i] + "", (this.screenWidth >> 1) + 20, 75 + i * 20);            
        }
        drawButtons(graphics, "", "返回");
    }

    private void drawHelp(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.backgroundImages[0], 0, 0, 0);
        graphics.drawRegion(this.backgroundImages[0], 0, 0, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 2, this.backgroundImages[0].getWidth(), 0, 0);
        graphics.drawRegion(this.backgroundImages[0], 0, 0, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 1, 0, this.backgroundImages[0].getHeight(), 0);
        graphics.drawRegion(this.backgroundImages[0], 0, 0, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 3, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 0);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        drawOutlinedText(graphics, "帮助", this.screenWidth >> 1, 30, 0x00ffffff, 0x00000000, 1|16);
        graphics.setFont(this.font);
        for (int i = 0; i < this.wrappedLines.length; ++i) {
            drawOutlinedText(graphics, this.wrappedLines[i], 18, i * lineHeight + 90, 0x00ffffff, 0x00000000, 0);
        }
        drawButtons(graphics, "", "返回");
    }

    private void drawAbout(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.drawImage(this.backgroundImages[0], 0, 0, 0);
        graphics.drawRegion(this.backgroundImages[0], 0, 0, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 2, this.backgroundImages[0].getWidth(), 0, 0);
        graphics.drawRegion(this.backgroundImages[0], 0, 0, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 1, 0, this.backgroundImages[0].getHeight(), 0);
        graphics.drawRegion(this.backgroundImages[0], 0, 0, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 3, this.backgroundImages[0].getWidth(), this.backgroundImages[0].getHeight(), 0);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        drawOutlinedText(graphics, "关于", this.screenWidth >> 1, 30, 0x00ffffff, 0x00000000, 1|16);
        graphics.setFont(this.font);
        for (int i = 0; i < this.wrappedLines.length; ++i) {
            drawOutlinedText(graphics, this.wrappedLines[i], 18, i * lineHeight + 90, 0x00ffffff, 0x00000000, 0);
        }
        drawButtons(graphics, "", "返回");
    }


    private void drawBackground(Graphics g) {
            drawPanel(g, 0, 0, this.screenWidth, this.screenHeight, true);
    }

    private void drawWinDialog(Graphics g) {
        g.drawImage(this.titleImages[0], 0, 0, 0);
        // On 5 of every 10 frames the text turns red. Otherwise it keeps whatever colour was last
        // set.
        if (this.frame2 % 10 < 5) {
            g.setColor(0xff0000);
        }
        g.drawString("战斗胜利，是否以更高难度挑战？", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
        drawButtons(g, "确定", "返回");        
    }

    private void clearScreen(Graphics graphics) {
        graphics.setColor(0x00000000);
        // The 1 px margin on each side makes sure the edges are covered.
        graphics.fillRect(-1, -1, this.screenWidth + 2, this.screenHeight + 2);
    }

    private void drawScrollingLayer(Graphics graphics) {
        // shake the layer horizontally for a few frames
        if (this.endDelay > 0 && this.endDelay < 10) {
            // For endDelay 1 to 9 the offset alternates between -2 and +4 px; at any other value
            // the layer sits still.
            if (this.endDelay % 2 == 0) {
                this.lineSeed = -2;
            } else {
                lineSeed = 4;
            }
        } else {
            lineSeed = 0;
        }
        if(this.stage!=4&&this.stage!=3)
        {
        // Two copies of the layer are drawn frameCounts[0] apart, and the offset wraps modulo
        // frameCounts[0] + 1, so the scroll repeats with no gap.
        graphics.drawImage(this.iconImages[0], 0 + this.lineSeed, this.frameTick % (this.frameCounts[0] + 1), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.iconImages[0], 0 + this.lineSeed, this.frameTick % (this.frameCounts[0] + 1) - this.frameCounts[0], Graphics.TOP | Graphics.LEFT);
        }
        else{
         // In stages 3 and 4 the first layer scrolls at half the frame rate, while the second
         // layer below keeps full speed.
         graphics.drawImage(this.iconImages[0], 0 + this.lineSeed, (this.frameTick / 2) % (this.frameCounts[0] + 1), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.iconImages[0], 0 + this.lineSeed, ((this.frameTick / 2) % (this.frameCounts[0] + 1)) - this.frameCounts[0], Graphics.TOP | Graphics.LEFT);
        if(this.iconImages.length > 1)
        {
                graphics.drawImage(this.iconImages[1], 0 + this.lineSeed, this.frameTick % (this.frameCounts[1] + 1), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.iconImages[1], 0 + this.lineSeed, this.frameTick % (this.frameCounts[1] + 1) - this.frameCounts[1], Graphics.TOP | Graphics.LEFT);
        }
        }       
    }

    private void drawDefeat(Graphics g) {
        if (this.ammo <= 0) {
            // "战斗失败" appears 18 frames after defeat and alternates red and white every 5 frames.
            // The band under it is cleared first so the colour change shows.
            if (this.dialogSelect >= 18) {
                if (this.dialogSelect % 10 < 5) {
                    g.setColor(0);
                    g.fillRect(0, this.screenHeight >> 1, this.screenWidth, 20);
                    g.setColor(0xff0000);
                    g.drawString("战斗失败", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);                    
                } else {
                    g.setColor(0);
                    g.fillRect(0, this.screenHeight >> 1, this.screenWidth, 20);
                    g.setColor(0x00ffffff);
                    g.drawString("战斗失败", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);                    
                }
                drawButtons(g, "", "返回");   
            if(this.messageMode==1)
        { 
            String lines[] = this.wrapText(this.sendingMessage,this.screenWidth-40);
            g.setColor(0xff0000);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], this.screenWidth>>1, i*font.getHeight()+2, Graphics.TOP|Graphics.HCENTER);
            }
        }
            }
            this.dialogSelect++;
        }
    }

    private void updateEnding(Graphics graphics) {
        if (this.dialogCancel) {
            if (this.pageIndex > 0) {
                this.pageIndex--;
            }
            // The climb speeds up as pageIndex falls. At pageIndex 40 the player rises (70 - 40) /
            // 10 = 3 px per frame.
            if (this.pageIndex < 70 && this.playerY + 10 > 0) {
                this.playerY -= (70 - this.pageIndex) / 10;
            }
            if (this.pageIndex <= 0 || this.playerY + 10 < 0) {
                // Stages below 4 go to state 5. Otherwise the score is stored and the next stage
                // is loaded before state 13 is entered.
                if (this.stage < 4) {
                    this.setState((byte) 5);
                } else {
                    this.insertScore();
                    this.loadStage(false, 5);
                    this.loadStep(2, false, 999);
                    helpOpened = false;
                    this.busy = true;
                    this.stopMusic(1);
                    this.playMusic(0);
                    this.loadStage(true, this.stage + 1);
                    this.centerY = this.baseX + this.lineHeight;
                    this.wrappedLines = this.wrapText(this.labels[blinkCounter], 100);
                    this.setState((byte) 13);
                }
            }
        }
    }

    public void paintBattle(Graphics graphics) {
        if (this.inBattle) {
            for (int enemy = 0; enemy < active.length; enemy++) {
                if (this.active[enemy]) {
                    graphics.drawImage(this.bulletImage, this.enemyX[enemy], this.enemyY[enemy], Graphics.HCENTER | Graphics.VCENTER);
                } else if (this.enemyDead[enemy]) {
                    // explodeFrame is one counter shared by all enemies. Once it passes 6, the
                    // break leaves the remaining enemies undrawn for this frame.
                    if (this.explodeFrame >= 6) { 
                        this.enemyDead[enemy] = false;
                        this.explodeFrame = 0;
                        break;
                    } else {
                        this.explodeFrame++;
                        this.drawHitFrame(graphics, 6, this.enemyX[enemy], this.enemyY[enemy]);
                        continue;
                    }
                }
            }
            // While cooldown is positive, the player is drawn only on every third value, which
            // makes the sprite blink.
            if (this.cooldown > 0 && this.cooldown % 3 == 0) {
                if (this.moveLeft) {
                    graphics.drawImage(this.buttonImages[0], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                } else if (this.moveRight) {
                    graphics.drawImage(this.buttonImages[2], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(this.buttonImages[1], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (this.cooldown <= 0) {
                if (this.moveLeft) {
                    graphics.drawImage(this.buttonImages[0], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                } else if (this.moveRight) {
                    graphics.drawImage(this.buttonImages[2], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(this.buttonImages[1], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            if (this.bossAlive) {
                if (this.shakeFrame < 15) {                    
                    // shakeFrame 0 to 14 maps to hitEffects 0 to 4, three frames each. After that
                    // the effect is cleared.
                    graphics.drawImage(this.hitEffects[this.shakeFrame / 3], this.hitX, this.hitY, Graphics.HCENTER | Graphics.VCENTER);                    
                    this.shakeFrame++;
                    return;
                }                
                this.bossAlive = false;
                this.shakeFrame = 0;
            }            
        } else {
            // When instanceCount reaches confirmTarget, the message state is cleared and ammo is
            // refilled to cursorIndex.
            if (this.instanceCount == this.confirmTarget) {                
                messageMode = 0;
                fighting=false;              
                keyHeld=false;
                instanceCount = 0;                
                this.ammo = this.cursorIndex;
            }
            if (this.introFrame < 40) {
                graphics.drawImage(this.buttonImages[1], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                if (this.introFrame < 6) {
                    this.drawHitFrame(graphics, this.introFrame, this.playerX, this.playerY);
                    this.playerY -= 2;
                    this.playerX += 1;
                } else {
                    // After the six rising frames, the drop grows by one more pixel each frame, so
                    // the sprite accelerates off screen until introFrame reaches 40.
                    this.playerY += this.introFrame - 1;
                }
                this.introFrame++;
            } else {
                if (this.ammo > 0) {

                    this.resetPlayer();
                }
            }
        }
    }
    
    private void updateLanes() {
        for (int i = 0; i < this.enemyHp2.length; ++i) {
            if (this.active[i]) {
                if (this.comboCount == 1) {
                    if (this.enemyHp2[i] <= 0) {
                        continue;
                    }
                    this.enemyY[i] -= 6;
                } else {
                    // Shift binds looser than minus, so this is (screenHeight - laneOffset) >> 1.
                    // With 360 and 60 the lanes rise until y is 150.
                    if (this.enemyY[i] > this.screenHeight - this.laneOffset >> 1) {
                        this.enemyY[i] -= 10;
                        // Lanes 2 and 3 drift left and lanes 0 and 1 drift right as they rise.
                        if (i > 1) {
                            --this.enemyX[i];
                        } else {
                            ++this.enemyX[i];
                        }
                        continue;
                    }
                    // This runs once a lane passes the midpoint. It ends the run, starts a
                    // 50-frame cooldown, marks the lane for the explosion, and adds a type 3
                    // bullet at screen centre.
                    this.active[i] = false;
                    this.cooldown = 50;
                    this.endDelay = 0;
                    this.enemyDead[i] = true;
                    this.keyPressed[0] = true;
                    this.comboCount = 0;
                    this.addBullet(3, 0, 0, this.screenWidth >> 1, this.screenHeight >> 1, 0, 0, 0, 0);
                }
            }
        }
        if (this.moveLeft) {
            // enemyX[0] and enemyX[3] are the outer lanes, so only they are clamped. All four
            // lanes shift together, which keeps their spacing.
            if (this.enemyX[0] <= this.laneWidth >> 1) {
                this.enemyX[0] = this.laneWidth >> 1;
            } else {
                this.enemyX[0] -= this.laneCounter;
                this.enemyX[1] -= this.laneCounter;
                this.enemyX[2] -= this.laneCounter;
                this.enemyX[3] -= this.laneCounter;
            }
        }
        if (this.moveRight) {
            if (this.enemyX[3] >= this.screenWidth - (this.laneWidth >> 1)) {
                this.enemyX[3] = this.screenWidth - (this.laneWidth >> 1);
            } else {
                this.enemyX[0] += this.laneCounter;
                this.enemyX[1] += this.laneCounter;
                this.enemyX[2] += this.laneCounter;
                this.enemyX[3] += this.laneCounter;
            }
        }
        // While highScore is positive the player slides up 4 px per frame, and input is ignored.
        // resetBattle sets it to 20.
        if (this.highScore > 0) {
            this.playerY -= 4;
        } else if (this.inBattle && this.highScore <= 0) {
            if (this.moveUp) {
                // These limits keep the player at least 35 px from the top, 18 px from the bottom
                // and 19 px from each side.
                if (this.playerY <= 35) {
                    this.playerY = 35;
                } else {
                    this.playerY -= this.accel;
                }
            }
            if (this.moveDown) {
                if (this.playerY >= this.screenHeight - 18) {
                    this.playerY = this.screenHeight - 18;
                } else {
                    this.playerY += this.accel;
                }
            }
            if (this.moveLeft) {
                if (this.playerX <= 19) {
                    this.playerX = 19;
                } else {
                    this.playerX -= this.accel;
                }
            }
            if (this.moveRight) {
                if (this.playerX >= this.screenWidth - 19) {
                    this.playerX = this.screenWidth - 19;
                } else {
                    this.playerX += this.accel;
                }
            }
        }
    }

    // draws digits from a bitmap font strip, one clipped glyph per character
    private void drawText(Graphics graphics, int kind, String text, int x, int y) {
        Object glyph = null;
        int glyphX = 0;
        int glyphY = 0;
        int glyphW = 0;
        int glyphH = 0;
        for (int i = 0; i < text.length(); ++i) {
            // For a one-character string, hashCode() is that character's code, so '0' (48) becomes
            // 16, and code - 16 is the digit's position in the strip. For example, "7" shifts the
            // strip left by 7 * 9 = 63 px under kind 0, so only the 7 shows through the clip.
            int code = text.substring(i, i + 1).hashCode() - 32;
            // drawX is computed before charWidth is set for this kind, so it uses the width left
            // by the previous character or the previous call.
            int drawX = i * (this.charWidth + this.charSpacing) + x;
            int drawY = y;
            if (kind == 0) {
                this.charWidth = 9;
                graphics.setClip(drawX, drawY, this.charWidth, this.fontImages[0].getHeight());
                graphics.drawImage(this.fontImages[0], drawX - (code - 16) * this.charWidth, drawY, Graphics.TOP | Graphics.LEFT);
            }
            if (kind == 1) {
                this.charWidth = 12;
                graphics.setClip(drawX - 4, drawY - 4, this.charWidth, this.fontImages[1].getHeight());
                graphics.drawImage(this.fontImages[1], drawX - (code - 16) * this.charWidth - 4, drawY - 4, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    private void drawHud(Graphics graphics) {
        graphics.drawImage(this.hudImage, 0, 0, 0);
        graphics.setColor(6750464);
        // The width is negative whenever ammo is below cursorIndex. With ammo 2 and cursorIndex 4
        // this fills x 65 to 105, one 20 px block per lost point.
        graphics.fillRect(105 + (this.ammo - this.cursorIndex) * 20, 3, -(this.ammo - this.cursorIndex) * 20, 7);
        this.drawText(graphics, 0, this.score + "", 133, 3);
        this.drawText(graphics, 1, this.bonusPoints + "", 330, 7);
    }

    private void drawHitFrame(Graphics graphics, int frame, int x, int y) {
        // Frames go in bands of 3 within a 21-frame cycle: 0-11 use hitFrames 0 and 1 for six
        // frames each, and 12-20 use frames 2, 3 and 4. hitFrames[5] is never reached here.
        if (frame % 21 < 3) {
            graphics.drawImage(this.hitFrames[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 6) {
            graphics.drawImage(this.hitFrames[0], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 9) {
            graphics.drawImage(this.hitFrames[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 12) {
            graphics.drawImage(this.hitFrames[1], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 15) {
            graphics.drawImage(this.hitFrames[2], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 18) {
            graphics.drawImage(this.hitFrames[3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (frame % 21 < 21) {
            graphics.drawImage(this.hitFrames[4], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void drawHitSprite(Graphics graphics, int frame, int x, int y) {
        if (frame >= 0 && frame < 18) {
            // 18 frames / 3 covers all six entries of hitFrames. Values outside 0 to 17 draw
            // nothing.
            graphics.drawImage(this.hitFrames[frame / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void drawEnemy(Graphics graphics, int kind, int x, int y) {
        // In stage 3, sprites within 40 px horizontally of the boss are drawn 65 px lower.
        if (this.stage == 3 && Math.abs(x - this.boss.x) < 40) {
            y += 65;
        }
        if (kind >= 0 && kind < 18) {
            graphics.drawImage(this.hitFrames[kind / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void registerHit(int kind) {
        if (kind < 3) {
            // Picking up the current kind raises powerLevel, up to 4. At 4 each further pickup
            // gives 1000 points. A different kind below 3 only switches difficulty and keeps the
            // level.
            if (this.difficulty == kind) {
                if (this.powerLevel >= 4) {
                    this.score += 1000;
                } else {
                    this.powerLevel++;
                }
            } else {
                this.difficulty = kind;
            }
        } else {
            if (kind == 3) {
                this.bonusPoints++;
            }
        }
    }

    private void drawWeaponBackground(Graphics graphics) {
        // Any difficulty outside 0 to 2 keeps the previous colour for the fill.
        switch (this.difficulty) {
            case 0:
                graphics.setColor(205, 243, 250);
                break;
            case 1:
                graphics.setColor(207, 255, 172);
                break;
            case 2:
                graphics.setColor(252, 241, 143);
                break;
        }
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(16777215);
    }

    private void launchBullets() {
        // Lanes launch only when bonus points remain, a battle is running and keyPressed[1] and
        // [2] are clear. Only difficulty 0 with comboCount 1 does anything.
        if (this.bonusPoints > 0 && this.inBattle && !this.keyPressed[1] && !this.keyPressed[2]) {
            switch (this.difficulty) {
                case 0:
                    if (this.comboCount == 1) {
                        for (int enemy= 0; enemy < active.length; enemy++) {
                            this.active[enemy] = true;
                            this.enemyY[enemy] = this.screenHeight + this.laneWidth;
                        }
                        this.enemyHp2[0] = this.laneOffset - 5;
                        this.enemyHp2[1] = this.laneOffset ;
                        this.enemyHp2[2] = this.laneOffset ;
                        this.enemyHp2[3] = this.laneOffset - 5;
                        // With laneWidth 40 and screenWidth 360 the lanes start at x 40, 80, 220
                        // and 260, all below the screen bottom. This uses one bonus point.
                        this.enemyX[0] = this.laneWidth;
                        this.enemyX[1] = this.laneWidth << 1;
                        this.enemyX[2] = this.laneWidth + this.screenWidth / 2;
                        this.enemyX[3] = (this.laneWidth << 1) + this.screenWidth / 2;
                        this.bonusPoints--;
                    } else {
                        if (this.comboCount == 2) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
      
    private void updateGameOver() {                
        if (this.cooldown <= 0) {
            // With more than one point left, the player loses hitDamage, drops one power level
            // (not below 1), gets 60 invulnerable frames and starts the hit effect.
            if (this.ammo > 1) {                
                this.ammo -= this.hitDamage;
                if (this.powerLevel > 1) {
                    this.powerLevel--;
                }
                this.cooldown = 60;
                this.bossAlive = true;
            } else {
                // This is the last point. The battle ends and all lanes are cleared. In continuous
                // mode ammo refills at once; otherwise instanceCount is zeroed to wait for
                // confirmTarget.
                this.ammo--;
                this.inBattle = false;
                for (int i = 0; i < this.active.length; i++) {
                    this.active[i] = false;
                }
                if (this.continuous) {
                    this.ammo = this.cursorIndex;
                } else {
                    instanceCount = 0;
                  
                    promoText="只需发送1条，2元/条(不含通信费)，便可立刻满血复活，并赠送三个僚机！客服电话:010-00000000";
                    this.wrappedLines = wrapText(promoText, this.screenWidth-50);
                }
            }
        } 
    }
        
    private void addBullet(int type, int vx, int vy, int dx, int dy, int halfWidth, int h, int frame, int damage) {
        if (this.inBattle) {
            // The first free slot of 100 is reused. When all are in use, or when not in battle,
            // the bullet is dropped with no signal.
            for (int i = 0; i < 100; i++) {
                if (!this.activeFlags[i]) {
                    this.activeFlags[i] = true;
                    this.bulletType2[i] = type;
                    this.bulletVx[i] = vx;
                    this.bulletVy[i] = vy;
                    // Positions are stored ten times larger, giving one decimal place of sub-pixel
                    // precision. dx 180 is stored as 1800.
                    this.bulletDx[i] = 10 * dx;
                    this.bulletDy[i] = 10 * dy;
                    this.bulletHalfWidth[i] = halfWidth;
                    this.bulletH[i] = h;
                    this.bulletFrame[i] = frame;
                    this.bulletDamage[i] = damage;
                    return;
                }
            }
        }
    }
    
}
