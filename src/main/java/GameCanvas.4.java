import game.net.api.NetClient;
import game.net.api.NetListener;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public class GameCanvas extends Canvas implements Runnable, NetListener {
    static long startTime;
    String sendingMessage = "\u4fe1\u606f\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...\n";
    /**
     * 64, 0 and 8 are the proportional face, plain style and small size.
     */
    private final Font font = Font.getFont(64, 0, 8);
    private static short screenWidth = 360;
    private static short screenHeight = 360;
    private int stage;
    public boolean soundEnabled;
    public Player bgmPlayer2;
    private static int score = 0;
    private Animation animation;
    private boolean started;
    private int frameCount;
    private int endTimer;
    private byte state;
    private byte returnState;
    private byte loadPhase;
    private Image[] titleImages;
    private Image[] menuImages;
    private Image[] toggleImages;
    private Image[] sceneImages;
    private int[] sceneWidths;
    private int[] sceneHeights;
    private Image[] bannerImages;
    private Image[][] introSprites;
    private int flashTimer;
    private int introPage;
    private int maxMultiplier;
    private int scrollOffset;
    /**
     * These are indexed by actor type, and the types drawn here reach 52.
     */
    private static Image[][] actorImages = new Image[60][6];
    private boolean[] actorAlive;
    private int[] actorTypes;
    private int[] actorX;
    private int[] actorY;
    private int[] actorSubtypes;
    private int[] actorScores;
    private int[] actorDeathFrames;
    private boolean[] actorHit;
    private boolean[] actorFiring;
    private boolean[] bulletActive;
    private int[] animIds;
    private int loadProgress;
    private boolean animationPlaying;
    private int menuSelection;
    private boolean animationFinished;
    OnlineService onlineService;
    int ticks;
    private byte animationIndex;
    private Animation[] animations;
    private short[][] tileData;
    boolean showHelp;
    private Image[] loadingImages;
    private String[] stageTexts;
    private String[] textLines;
    private Image[] stageImages;
    private int barOffset;
    private int blinkCounter;
    private int textBoxX;
    private int textBoxY;
    private int textBoxWidth;
    private int textBoxHeight;
    private int arrowX;
    private int arrowY;
    private int arrowOffset;
    private int lineHeight;
    int textX;
    int textY;
    int firstLine;
    private boolean scrolling;
    int introY1;
    int introY2;
    int introFrame;
    int introX1;
    int introX2;
    byte selected;
    short[][] formation;
    int multiplier;
    int effectFrame;
    int[] effectX;
    int[] effectY;
    boolean[] effectActive;
    int weaponCharge;
    byte[][] animTable;
    private int[] animFrames;
    int lastKey;
    /**
     * Static initialisers run in source order, so this copies 360 only because screenWidth and
     * screenHeight are declared above; moving these two lines above them would copy 0.
     */
    static short viewWidth = GameCanvas.screenWidth;
    static short viewHeight = GameCanvas.screenHeight;
    long lastTick;
    public int status;
    int uploadState;

    private void drawSoundToggle(Graphics graphics) {
        // The panel is centred so the toggle, drawn at mid-screen, sits in its middle.
        graphics.drawImage(menuImages[4], screenWidth >> 1,
                (screenHeight >> 1) - menuImages[4].getHeight() / 2 + toggleImages[0].getHeight() / 2, 17);
        if (!soundEnabled) {
            graphics.drawImage(toggleImages[0], screenWidth >> 1, screenHeight >> 1, 17);
        } else {
            graphics.drawImage(toggleImages[1], screenWidth >> 1, screenHeight >> 1, 17);
        }
    }

    private void drawStageIntro(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Only stages 1 to 4 show the number, and stage 4 only when stageTexts[0] has at most 2
        // characters.
        if (stage > 0 && stage <= 4 && (stage != 4 || stage == 4 && stageTexts[0].length() <= 2)) {
            graphics.drawImage(stageImages[0], screenWidth >> 1, screenHeight >> 1, 1 | 2);
            // stage number is cut out of a strip of 17 pixel wide digits
            graphics.setClip(textBoxX + (textBoxWidth - 17 >> 1), (screenHeight >> 1) + stageImages[1].getHeight(), 17, 20);
            // The strip is shifted left by (stage - 1) * 17 so the wanted digit lands in the clip.
            // Stage 3 shifts it 34 pixels.
            graphics.drawImage(stageImages[1], textBoxX + (textBoxWidth - 17 >> 1) - (stage - 1) * 17,
                    (screenHeight >> 1) + stageImages[1].getHeight(), 0);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        for (int i = 0; i < 7; i++) {
            // Seven bars at 8-pixel pitch narrow from 7 to 1 pixel high, mirrored at top and
            // bottom and moved together by barOffset.
            graphics.fillRect(textBoxX, textBoxY + 1 + i * 8 + barOffset, textBoxWidth, 7 - i);
            graphics.fillRect(textBoxX, screenHeight - 7 - i * 8 - barOffset, textBoxWidth, 7 - i);
        }
        if (returnState == 1 || scrolling || returnState == 6) {
            graphics.setClip(0, textBoxY, screenWidth, textBoxHeight);
            graphics.setColor(16777215);
            // Lines sit 2 * lineHeight apart and scroll up from the bottom of the box.
            textY = textBoxHeight - scrollOffset;
            // The text ends once the last line has left the top. For example, a 100-pixel box with
            // 5 lines of height 12 ends at scrollOffset 220.
            if (scrollOffset >= textBoxHeight + textLines.length * (lineHeight << 1)) {
                if (returnState != 1 && returnState != 6) {
                    // The multiplier doubles per stage only while the doubled value stays below
                    // maxMultiplier, so with 8 it stops at 4.
                    if (multiplier << 1 < maxMultiplier) {
                        multiplier <<= 1;
                    }
                    loadStage(false, stage + 1);
                    titleImages[0] = loadImage(titleImages[0], "/title_0.png");
                    setState((byte) 17);
                } else {
                    loadStage(false, 0);
                    loadStage(true, 6);
                    introPage = 0;
                    setState((byte) 11);
                }
            }
            for (int line = this.firstLine; line < textLines.length; line++) {
                // Lines more than one lineHeight above the top are skipped on later frames.
                if (textY + line * (lineHeight << 1) < -lineHeight) {
                    this.firstLine++;
                }
                // Lines the scroll has not yet reached are not drawn, so they appear one at a
                // time.
                if (scrollOffset < line * (lineHeight << 1)) {
                    return;
                }
                graphics.drawString(textLines[line], textX, textY + line * (lineHeight << 1), 17);
            }
            return;
        }
        // The arrow shows on odd blinkCounter values only.
        if (blinkCounter % 2 != 0) {
            graphics.drawImage(sceneImages[4], arrowX, arrowY + arrowOffset + 5, 0);
        }
    }

    private void drawExitConfirm(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", screenWidth >> 1, screenHeight >> 1, 0x10 | 1);
        graphics.drawString("\u5426", 15, screenHeight - 20, 0x10 | 1);
        graphics.drawString("\u662f", screenWidth - 15, screenHeight - 20, 0x10 | 1);
    }

    private void drawPausedScreen(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.drawString("\u6309\u4efb\u610f\u952e\u56de\u5230\u6e38\u620f", screenWidth >> 1, screenHeight >> 1, 0x10 | 1);
    }

    private void drawScoreScreen(Graphics graphics) {
        graphics.setColor(0);
        graphics.setFont(font);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.drawString(new StringBuffer().append("\u606d\u559c\uff01\u60a8\u672c\u6b21\u5f97\u5206\u4e3a")
                .append(score).append("\u5206\uff01").toString(), screenWidth >> 1, screenHeight >> 1, 0x10 | 1);
        drawScore(graphics, "\u4e0a\u4f20\u79ef\u5206", 5, viewHeight - font.getHeight() - 5, 0, 16777215);
        drawScore(graphics, "\u7ee7\u7eed\u6e38\u620f", viewWidth - font.stringWidth("\u91cd\u73a9\u672c\u5173") - 5,
                viewHeight - font.getHeight() - 5, 0, 16777215);
        // left soft key: upload the score
        if (lastKey == -6) {
            if (NetClient.isAvailable()) {
                graphics.setColor(16777215);
                graphics.drawString("\u672c\u6b21\u5f97\u5206\u4e0a\u4f20\u4e2d",
                        screenWidth / 2 - font.stringWidth("\u672c\u6b21\u5f97\u5206\u4e0a\u4f20\u4e2d") / 2, screenHeight / 2, 0);
                // The state is assigned directly here, unlike the continue branch, which uses
                // setState.
                state = -23;
                drawUploadProgress(graphics, 0);
                onlineService.uploadScore(score, false);
                onlineService.saveScore(score);
            } else {
                // Without a network, state -101 is entered with returnState holding -23.
                uploadState = 0;
                returnState = -23;
                state = -101;
            }
        }
        // right soft key: continue
        if (lastKey == -7) {
            menuSelection = 0;
            setState((byte) 1);
            loadPhase = 1;
            // This check runs while painting, so the key is cleared to keep it from acting again
            // on the next repaint.
            this.lastKey = -99;
        }
    }

    private void drawIntroAnimation(Graphics graphics) {
        introFrame++;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // The background scrolls down 1 pixel per frame and wraps every screenHeight + 1 frames.
        // The two copies shifted up one screen fill the gap left above.
        graphics.drawImage(sceneImages[0], 0, 0 + introFrame % (screenHeight + 1), 0);
        graphics.drawImage(sceneImages[0], 0, sceneHeights[0] + introFrame % (screenHeight + 1), 0);
        graphics.drawImage(sceneImages[0], 0, 0 + introFrame % (screenHeight + 1) - screenHeight, 0);
        graphics.drawImage(sceneImages[0], 0, sceneHeights[0] + introFrame % (screenHeight + 1) - screenHeight, 0);
        graphics.setColor(21253);
        for (int i = 0; i < 35; i++) {
            graphics.drawLine(34 + 5 * i, 0, 34 + 5 * i, 131);
        }
        // 15 lines at 9-pixel pitch cover 135 pixels, enough for the 132-pixel band. They move 2
        // pixels per frame, and the copy 132 above hides the wrap.
        for (int i = 0; i < 15; i++) {
            graphics.drawLine(33, 9 * i + introFrame * 2 % 132, 207, 9 * i + introFrame * 2 % 132);
            graphics.drawLine(33, 9 * i + introFrame * 2 % 132 - 132, 207, 9 * i + introFrame * 2 % 132 - 132);
        }
        graphics.drawImage(sceneImages[1], sceneWidths[0], 0, 0);
        graphics.drawImage(sceneImages[2], screenWidth - sceneWidths[2], 0 + introFrame % (screenHeight + 1), 0);
        graphics.drawImage(sceneImages[2], screenWidth - sceneWidths[2], sceneHeights[2] + introFrame % (screenHeight + 1), 0);
        graphics.drawImage(sceneImages[2], screenWidth - sceneWidths[2], 0 + introFrame % (screenHeight + 1) - screenHeight, 0);
        graphics.drawImage(sceneImages[2], screenWidth - sceneWidths[2], sceneHeights[2] + introFrame % (screenHeight + 1) - screenHeight, 0);
        // At most one pair respawns per frame. Both pairs rise 15 per frame, so starting from 45 a
        // pair falls below -70 after 8 moves, at -75.
        if (introY1 < -70) {
            introY1 = 45;
            introX1 = 40;
        } else if (introY2 < -70) {
            introY2 = 45;
            introX2 = 40;
        }
        if (introPage == 0) {
            graphics.drawImage(sceneImages[3], (screenWidth >> 1) - sceneWidths[3] - 1, 150, 0);
            // frameCount % 4 / 2 alternates between frames 0 and 1 every two frames.
            graphics.drawImage(introSprites[0][frameCount % 4 / 2], (screenWidth >> 1) - (sceneWidths[3] >> 1) - 1 - 15, introY1 + 60, 17);
            graphics.drawImage(introSprites[0][frameCount % 4 / 2], (screenWidth >> 1) - (sceneWidths[3] >> 1) - 1 + 15, introY1 + 60, 17);
            graphics.drawImage(introSprites[0][frameCount % 4 / 2], (screenWidth >> 1) - (sceneWidths[3] >> 1) - 1 - 15, introY2 + 60, 17);
            graphics.drawImage(introSprites[0][frameCount % 4 / 2], (screenWidth >> 1) - (sceneWidths[3] >> 1) - 1 + 15, introY2 + 60, 17);
        } else {
            graphics.drawImage(sceneImages[4], (screenWidth >> 1) + 1, 150, 0);
            graphics.drawImage(introSprites[1][frameCount % 4 / 2], (screenWidth >> 1) - introX2 + 70, introY2 + 20, 0);
            // Transform 2 is the horizontal mirror, so the right-hand sprite faces the left one.
            graphics.drawRegion(introSprites[1][frameCount % 4 / 2], 0, 0, introSprites[1][frameCount % 4 / 2].getWidth(),
                    introSprites[1][frameCount % 4 / 2].getHeight(), 2, (screenWidth >> 1) + introX2 + 27, introY2 + 10, 0);
            graphics.drawImage(introSprites[1][frameCount % 4 / 2], (screenWidth >> 1) - introX1 + 70, introY1 + 15, 0);
            graphics.drawRegion(introSprites[1][frameCount % 4 / 2], 0, 0, introSprites[1][frameCount % 4 / 2].getWidth(),
                    introSprites[1][frameCount % 4 / 2].getHeight(), 2, (screenWidth >> 1) + introX1 + 27, introY1 + 15, 0);
            graphics.drawImage(introSprites[2][frameCount % 4 / 2], (screenWidth >> 1) + 43, introY1 + 20, 0);
            graphics.drawImage(introSprites[2][frameCount % 4 / 2], (screenWidth >> 1) + 43, introY2 + 20, 0);
        }
        graphics.drawImage(bannerImages[0], (screenWidth >> 1) - (sceneWidths[3] >> 1) - 1, 100, 17);
        graphics.drawImage(bannerImages[1], (screenWidth >> 1) + 40, 100, 0);
        introY1 -= 15;
        introY2 -= 15;
        introX1 += 5;
        introX2 += 5;
        graphics.drawImage(sceneImages[5], 0, screenHeight - sceneHeights[5], 0);
    }

    private void drawOverlay(Graphics graphics) {}

    private void drawGroundActors(Graphics graphics) {
        // Slots 0 to 19 are shared by three passes split by type: 10 to 29 ground, 30 to 39 mid,
        // 40 and up air. Ground and air draw from slot 19 down.
        for (int i = 19; i >= 0; i--) {
            if (actorTypes[i] >= 10 && actorTypes[i] <= 29) {
                if (actorAlive[i]) {
                    switch (actorTypes[i]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            graphics.drawImage(actorImages[actorTypes[i]][0], actorX[i], actorY[i], 1 | 2);
                            break;
                        default:
                            break;
                    }
                    // The firing and hit flags of living actors last for one drawn frame only.
                    actorFiring[i] = false;
                    actorHit[i] = false;
                } else if (actorDeathFrames[i] < 18) {
                    drawHitEffect(graphics, actorDeathFrames[i], actorX[i], actorY[i]);
                    if (actorDeathFrames[i] < 8) {
                        withName(graphics, 1, new StringBuffer().append(actorScores[i]).append("").toString(),
                                actorX[i], actorY[i] - actorDeathFrames[i] * 3);
                    }
                    actorDeathFrames[i]++;
                }
            }
        }
    }

    private void drawMidActors(Graphics graphics) {
        for (int i = 0; i < 20; i++) {
            if (actorTypes[i] >= 30 && actorTypes[i] <= 39) {
                if (actorAlive[i]) {
                    switch (actorTypes[i]) {
                        default:
                            actorFiring[i] = actorHit[i] = false;
                            break;
                    }
                } else if (actorDeathFrames[i] < 18) {
                    drawHitEffect(graphics, actorDeathFrames[i], actorX[i], actorY[i]);
                    if (actorDeathFrames[i] < 8) {
                        withName(graphics, 1, new StringBuffer().append(actorScores[i]).append("").toString(),
                                actorX[i], actorY[i] - actorDeathFrames[i] * 3);
                    }
                    actorDeathFrames[i]++;
                }
            }
        }
    }

    private void drawAirActors(Graphics graphics) {
        for (int i = 19; i >= 0; i--) {
            if (actorTypes[i] >= 40) {
                if (actorAlive[i]) {
                    switch (actorTypes[i]) {
                        case 40:
                        case 41:
                        case 42:
                        case 50:
                            graphics.drawImage(actorImages[actorTypes[i]][0], actorX[i], actorY[i], 1 | 2);
                            break;
                        case 46:
                            graphics.drawImage(actorImages[actorTypes[i]][0], actorX[i], actorY[i], 1 | 2);
                            break;
                        case 51:
                            graphics.drawImage(actorImages[actorTypes[i]][0], actorX[i], actorY[i], 1 | 2);
                            break;
                        case 52:
                            switch (actorSubtypes[i]) {
                                case 1:
                                case 2:
                                case 3:
                                    graphics.drawImage(actorImages[actorTypes[i]][0], actorX[i], actorY[i], 1 | 2);
                                    break;
                                case 4:
                                    graphics.drawImage(actorImages[actorTypes[i]][0], actorX[i], actorY[i], 1 | 2);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    actorFiring[i] = false;
                    actorHit[i] = false;
                } else if (actorDeathFrames[i] < 18) {
                    drawHitEffect(graphics, actorDeathFrames[i], actorX[i], actorY[i]);
                    if (actorDeathFrames[i] < 8) {
                        withName(graphics, 1, new StringBuffer().append(actorScores[i]).append("").toString(),
                                actorX[i], actorY[i] - actorDeathFrames[i] * 3);
                    }
                    actorDeathFrames[i]++;
                }
            }
        }
    }

    /**
     * Each formation row holds home (0,1), target (2,3), the step toward the target (4,5), the
     * step back home (6,7) and the current position (8,9). selected is 1 while moving out, 0 once
     * arrived, 2 while returning and 127 once home. Steps must point toward their goal for the
     * snap to happen.
     */
    private void updateFormation(Graphics graphics) {
        if (stage != 3) {
            return;
        }
        // A negative selected means uninitialised: every row starts at its home position and the
        // formation is idle at 127.
        if (selected < 0) {
            selected = 127;
            for (int i = 0; i < formation.length; i++) {
                formation[i][8] = formation[i][0];
                formation[i][9] = formation[i][1];
            }
            return;
        }
        switch (selected) {
            case 1:
                for (int i = 0; i < formation.length; i++) {
                    // The position snaps to the goal once it is closer than one step. For example,
                    // 10 with target 25 and step 4 goes 14, 18, 22, then 25.
                    if (Math.abs(formation[i][8] - formation[i][2]) < Math.abs(formation[i][4])) {
                        formation[i][8] = formation[i][2];
                    } else {
                        formation[i][8] += formation[i][4];
                    }
                    if (Math.abs(formation[i][9] - formation[i][3]) < Math.abs(formation[i][5])) {
                        formation[i][9] = formation[i][3];
                    } else {
                        formation[i][9] += formation[i][5];
                    }
                }
                selected = 0;
                // It stays at 1 until every row has reached its target, so the whole formation
                // arrives together.
                for (int i = 0; i < formation.length; i++) {
                    if (formation[i][8] != formation[i][2] || formation[i][9] != formation[i][3]) {
                        selected = 1;
                        break;
                    }
                }
                break;
            case 2:
                for (int i = 0; i < formation.length; i++) {
                    if (Math.abs(formation[i][8] - formation[i][0]) < Math.abs(formation[i][6])) {
                        formation[i][8] = formation[i][0];
                    } else {
                        formation[i][8] += formation[i][6];
                    }
                    if (Math.abs(formation[i][9] - formation[i][1]) < Math.abs(formation[i][7])) {
                        formation[i][9] = formation[i][1];
                    } else {
                        formation[i][9] += formation[i][7];
                    }
                }
                selected = 127;
                for (int i = 0; i < formation.length; i++) {
                    if (formation[i][8] != formation[i][0] || formation[i][9] != formation[i][1]) {
                        selected = 2;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        if (selected >= 0 && selected <= 2) {
            for (int i = 0; i < formation.length; i++) {}
            if (selected != 0 && frameCount % 2 == 0) {}
        }
    }

    private void drawGame(Graphics graphics) {
        drawBackground(graphics);
        for (int i = 9; i >= 0; i--) {
            // Only slots whose animFrames is 1 charge the weapon. Id 0 adds 1, id 1 adds 6 and any
            // other id adds twice its id, so id 3 adds 6 per frame.
            if (animFrames[animIds[i]] == 1) {
                if (animIds[i] == 0) {
                    weaponCharge += animIds[i] + 1;
                } else if (animIds[i] == 1) {
                    weaponCharge += animIds[i] * 6;
                } else {
                    weaponCharge += animIds[i] * 2;
                }
                if (weaponCharge < 201) {
                    if (frameCount % 8 < 4) {}
                } else {
                    // Past 200, the charge restarts and that slot's animFrames moves on to 2.
                    weaponCharge = 0;
                    animFrames[animIds[i]] = 2;
                }
            }
        }
        updateFormation(graphics);
        if (flashTimer > 0 && flashTimer < 10 && flashTimer % 2 == 0) {
            drawFlash(graphics);
        }
        drawGroundActors(graphics);
        drawOverlay(graphics);
        if (animationPlaying) {
            // A negative frame on an active animation ends it once: its bufferSize is scored and
            // all 100 bullets are cleared.
            if (animation.frame < 0 && animation.active) {
                animation.active = false;
                addScore(animation.bufferSize);
                for (int i = 0; i < 100; i++) {
                    bulletActive[i] = false;
                }
            }
            if (animation.active) {
                animation.drawSprite(graphics);
                for (int i = 0; i < 100; i++) {
                    if (effectActive[i]) {
                        if (effectFrame < 18) {
                            effectFrame++;
                            drawEnemy(graphics, effectFrame, effectX[i], effectY[i]);
                        } else {
                            effectFrame = 0;
                            effectActive[i] = false;
                        }
                    }
                }
            } else if (animation.playIntro(graphics)) {
                // move on to the next animation, carrying over its position
                if (animationIndex < animations.length - 1) {
                    animation = animations[++animationIndex];
                    animation.active = true;
                    animation.posX = animations[animationIndex - 1].posX;
                    animation.posY = animations[animationIndex - 1].posY;
                    switch (animation.bossId) {
                        // Boss id 4 sends the formation back toward its home positions.
                        case 4:
                            selected = 2;
                            break;
                        default:
                            break;
                    }
                } else {
                    animationPlaying = false;
                    animationFinished = true;
                    // endTimer is set only after the last animation in the list has played.
                    endTimer = 100;
                }
            }
        }
        drawAirActors(graphics);
        drawBullets(graphics);
        drawPlayer(graphics);
        drawEnemyBullets(graphics);
        drawItems(graphics);
        drawExplosions(graphics);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString("\u83dc\u5355", 5, screenHeight - font.getHeight() - 6, 4 | 0x10);
        if (showHelp) {
            graphics.setColor(16777215);
            graphics.drawString("\u53ec\u5524\u50da\u673a\u5bfc\u822a\u4e2d\u952e", screenWidth >> 1, 80, 0x10 | 1);
            graphics.drawString("\u50da\u673a\u81ea\u7206\u53cc\u51fb\u5bfc\u822a\u4e2d\u952e\u3002", screenWidth >> 1,
                    90 + font.getHeight(), 0x10 | 1);
            drawSoftKeys(graphics, "\u786e\u5b9a", "");
        }
        drawStatusBar(graphics);
        drawPanels(graphics);
        // The pause menu and the sending notice are drawn over the running game.
        if (state == 8) {
            drawPauseMenu(graphics);
        }
        if (state == 102) {
            paintSending(graphics);
        }
    }

    private void drawLoading(Graphics graphics) {
        this.loadProgress++;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(loadingImages[0], 0, 0, 0);
        // Transforms 2, 1 and 3 give the horizontal mirror, the vertical flip and the 180-degree
        // turn, so one corner image fills all four quarters of the screen.
        graphics.drawRegion(loadingImages[0], 0, 0, loadingImages[0].getWidth(), loadingImages[0].getHeight(), 2,
                loadingImages[0].getWidth(), 0, 0);
        graphics.drawRegion(loadingImages[0], 0, 0, loadingImages[0].getWidth(), loadingImages[0].getHeight(), 1,
                0, loadingImages[0].getHeight(), 0);
        graphics.drawRegion(loadingImages[0], 0, 0, loadingImages[0].getWidth(), loadingImages[0].getHeight(), 3,
                loadingImages[0].getWidth(), loadingImages[0].getHeight(), 0);
        graphics.drawImage(loadingImages[2], screenWidth >> 1, screenHeight >> 1, 1 | 2);
        graphics.setColor(0);
        // progress bar: the black cover shrinks as loading advances
        graphics.fillRect(63 + this.loadProgress * 13, (screenHeight >> 1) + 10, 234 - this.loadProgress * 13, 12);
        graphics.setFont(font);
        drawOutlinedText(graphics, "", screenWidth >> 1, (screenHeight >> 1) + 50, 5078150, 0, 17);
        graphics.setColor(16777215);
        for (int i = 0; i < textLines.length; i++) {
            graphics.drawString(textLines[i], 17, (screenHeight >> 1) + 25 + (i + 1) * lineHeight + 5, 0);
        }
        switch (loadPhase) {
            case 0:
                loadStep(0, false, 999);
                loadStep(2, false, 999);
                // This is -1 rather than 0 because drawLoading increments it first, so the next
                // phase starts its count at 0.
                this.loadProgress = -1;
                loadPhase++;
                break;
            case 1:
                if (loadStep(1, true, this.loadProgress)) {
                    this.loadProgress = -1;
                    loadPhase++;
                }
                break;
            case 2:
                if (loadStep(2, true, this.loadProgress)) {
                    // The battle is reset before state 3 is entered.
                    resetBattle();
                    this.loadProgress = -1;
                    setState((byte) 3);
                    // Index 0 is kept and the other loading images are released once loading ends.
                    for (int i = 1; i < loadingImages.length; i++) {
                        loadingImages[i] = null;
                    }
                }
                break;
            default:
                break;
        }
    }
}
