import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import game.engine.api.GameCallback;

public class GameCanvas extends Canvas implements Runnable, GameCallback {

    String sendingText = "信息发送中，请稍候...\n";

    /**
     * Face 64 is proportional, style 0 is plain and size 8 is small. Text centring in this class
     * measures with this font.
     */
    private final Font font = Font.getFont(64, 0, 8);

    private static final boolean DEBUG = false;
    
    private static short screenWidth = 360;
    private static short screenHeight = 360;

    final int fixedCode;

    public boolean buttonPressed;

    private static Main midlet;

    private boolean helpOpened;

    private int frame2;

    private int pageIndex;

    private byte state;

    private byte menuState2;

    /** 游戏菜单光标 */
    private int cursor;

    private Image[] iconImages;

    private int mode2;

    private boolean inBattle;

    private static Image[][] effectImages = new Image[60][6];

    int jumpCount;

    String[] hintTexts;

    String[] labelTexts;

    private byte difficulty2;

    private Animation[] panels;

    private short[][] bossPath;

    private Image[] bannerImages;

    private boolean busy;

    int mode;

    int[][] layoutTableA;
    int[][] layoutTableB;
    int[][] layoutTableC;

    int charSpacing;
    int lineSpacing;

    byte[][] animTable;

    /** 当前按键码 */
    int bossHp;

    /**
     * Static fields initialise in source order, so this copies the 360 already set on screenWidth.
     * If the two fields were moved below this line, it would copy 0.
     */
    static short defaultWidth = GameCanvas.screenWidth;
    static short defaultHeight = GameCanvas.screenHeight;

    public boolean sfxOn;

    public boolean introRunning;

    public boolean flashActive;

    public boolean askSoundVisible;

    public int counter;

    Image iconLeft, iconRight, avatarImage;

    Image[] logoImages;

    public static int canvasWidth,canvasHeight;

    int animTick2;

    int[] columnX;

    int[] dyTable;
    int lineWidth;
    int[][] sequenceTable;

    long startTime2;

    public static int frame = 0;

    Image soundIcon1, soundIcon2;

    public boolean hasError;
    
    static Player bgmPlayer;

    public static String[] mimeTypes = { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };

    static String currentTrack = "";

    static boolean debugMode;

    static Image backImage;
    static Image foreImage;

    static final byte bossId = -66;

    public static final byte MAGIC = -101;

    int menuChoice;
    
    /**
     * Row 0 of each table is a header. Its column 2 gets the tallest image height over rows 1 and
     * up, and column 0 of those rows is an image index.
     */
    private void initLayoutTables(int index) {
        layoutTableA = null;
        layoutTableB = null;
        layoutTableC = null;

        // Old tables are dropped before the collector runs, so their memory can be reclaimed
        // before the new arrays are allocated.
        System.gc();

        switch (index) {
            case 1:
                layoutTableA = new int[][] { { 0, 0, 999 }, { 0, 60, 0 } };
                layoutTableB = new int[][] { { 0, 0, 999 }, { 2, 76, 26 } };
                layoutTableC = new int[][] { { 0, 0, 999 }, { 2, 76, 26 } };
        }

        int maxHeightA = 0;

        // A row whose image index is 0 adds nothing. Table A's only data row is {0, 60, 0}, so its
        // header height stays 0.
        for (int row = 1; row < layoutTableA.length; row++) {
            if (layoutTableA[row][0] != 0) {
                if (iconImages[layoutTableA[row][0]].getHeight() > maxHeightA) {
                    maxHeightA = iconImages[layoutTableA[row][0]].getHeight();
                }
            }
        }

        layoutTableA[0][2] = maxHeightA;

        int maxHeightB = 0;

        for (int row = 1; row < layoutTableB.length; row++) {
            if (layoutTableB[row][0] != 0) {
                if (iconImages[layoutTableB[row][0]].getHeight() > maxHeightB) {
                    maxHeightB = iconImages[layoutTableB[row][0]].getHeight();
                }
            }
        }

        layoutTableB[0][2] = maxHeightB;

        int maxHeightC = 0;

        // Unlike A and B, index 0 is not skipped here. The height is read from frame 0 of the
        // effectImages row.
        for (int i = 1; i < layoutTableC.length; i++) {
            if (effectImages[layoutTableC[i][0]][0].getHeight() > maxHeightC) {
                maxHeightC = effectImages[layoutTableC[i][0]][0].getHeight();
            }
        }

        layoutTableC[0][2] = maxHeightC;

        return;
    }

    /**
     * Called once per paint, so counter counts frames. The order is flash logo, sound question,
     * intro sequence, 20 hold frames, then the main menu (state 1).
     */
    public void paintSoundSplash(Graphics g) {
        // hasError is set only by loadLogos on a 128-wide screen, which loads just the three logos
        // drawn here.
        if (hasError) {
            counter++;
            g.setClip(0, 0, canvasWidth, canvasHeight);
            System.out.println("sound_index= " + counter);
            // Frames 1-20 show the game logo on black, 21-40 show logo2 on white and 41-70 show
            // logo4 on white. Frame 71 frees them and enters the menu.
            if (counter > 70) {
                iconLeft = null;
                logoImages[4] = null;
                logoImages[2] = null;
                loadStep(0, true, 999);
                playBgm(0);
                state = 1;
                frame = 0;
            } else if (counter > 40) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
                g.drawImage(logoImages[4], canvasWidth / 2, canvasHeight / 2 - 10, 3);
            } else if (counter > 20) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
                g.drawImage(logoImages[2], canvasWidth / 2, canvasHeight / 2 - 10, 3);
            } else if (counter > 0) {
                g.setColor(0);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
                g.drawImage(iconLeft, canvasWidth / 2, canvasHeight / 2 - 20, 3);
            }
            return;
        }
        g.setClip(0, 0, canvasWidth, canvasHeight);
        // The flash shows the game logo for 20 frames, then resets counter for the next phase.
        if (flashActive) {
            g.setColor(0);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(iconLeft, canvasWidth / 2, canvasHeight / 2 - 20, 3);
            if (flashActive) {
                counter++;
                if (counter > 20) {
                    flashActive = false;
                    counter = 0;
                }
            }
            return;
        }
        // Stays on the question until a soft key arrives in bossHp. Both answers start the intro,
        // and only "on" plays sound1.
        if (askSoundVisible) {
            g.setColor(0);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(iconLeft, canvasWidth / 2, canvasHeight / 2 - 20, 3);
            counter++;
            
            g.setColor(0xFF0000);
            g.drawImage(iconRight, canvasWidth / 2, canvasHeight, 33);
            // -6/-21：开启声音；-7/-22：关闭声音
            if (bossHp == -6 || bossHp == -21) {
                buttonPressed = true;
                sfxOn = true;
                introRunning = true;
                askSoundVisible = false;
                playSound("sound1", false, 1);
            } else if (bossHp == -7 || bossHp == -22) {
                buttonPressed = false;
                sfxOn = false;
                introRunning = true;
                askSoundVisible = false;
            }
            return;
        }
        if (introRunning) {
            animTick2++;
            // frame advances on every second tick, so each sequence row is shown for two paints.
            if (animTick2 % 2 == 0) {
                frame++;
            }
            // Stops at the last row, not past it. paintSequence reads sequenceTable[frame], so
            // frame must stay below length.
            if (frame >= this.sequenceTable.length - 1) {
                introRunning = false;
                counter = 0;
            }
            paintSequence(g);
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        paintSequence(g);
        counter++;
        // Holds the final row for 20 frames before moving to the menu.
        if (counter > 20) {
            // 开启声音时等待开场音效播放结束（PREFETCHED）后再进入主菜单
            if ((sfxOn)) {
                // With no player there is no intro sound to wait for, so the menu starts at once.
                if (bgmPlayer != null) {
                    if (bgmPlayer.getState() == 300) {
                        loadStep(0, true, 999);
                        playBgm(0);
                        state = 1;
                        iconLeft = null;
                        iconRight = null;
                        avatarImage = null;
                        logoImages = null;
                        soundIcon1 = null;
                        soundIcon2 = null;
                        // frame is static and shared with later states, so it is reset before
                        // leaving the intro.
                        frame = 0;
                    }
                } else {
                    loadStep(0, true, 999);
                    playBgm(0);
                    state = 1;
                    iconLeft = null;
                    iconRight = null;
                    avatarImage = null;
                    logoImages = null;
                    soundIcon1 = null;
                    soundIcon2 = null;
                    frame = 0;
                }
            } else {
                loadStep(0, true, 999);
                playBgm(0);
                state = 1;
                iconLeft = null;
                iconRight = null;
                avatarImage = null;
                logoImages = null;
                soundIcon1 = null;
                soundIcon2 = null;
                frame = 0;
            }
        }
    }

    /**
     * Each row holds three (image index, dy) pairs, one per column. An index of -1 leaves that
     * column empty.
     */
    public void paintSequence(Graphics g) {
        g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(0);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        g.drawImage(avatarImage, canvasWidth / 2, canvasHeight / 2, 3);
        for (int col = 0; col < 3; col++) {
            if (sequenceTable[frame][col * 2] != -1) {
                int x = columnX[col];
                // Images 3 and 4 reuse the left and right column x.
                if (sequenceTable[frame][col * 2] == 3) {
                    x = columnX[0];
                } else if (sequenceTable[frame][col * 2] == 4) {
                    x = columnX[2];
                }
                // For image 5 the dy value selects which picture to draw by matching dyTable.
                // soundIcon1 and soundIcon2 are nudged 1 px left in columns 1 and 2.
                if (sequenceTable[frame][col * 2] == 5) {
                    int[] offsets = { 0, -1, -1 };
                    if (sequenceTable[frame][col * 2 + 1] == dyTable[0]) {
                        g.drawImage(soundIcon1, x + offsets[col], lineWidth + 55, 17);
                    } else if (sequenceTable[frame][col * 2 + 1] == dyTable[1]) {
                        g.drawImage(logoImages[sequenceTable[frame][col * 2]], x, lineWidth + 28 + 55, 3);
                    } else if (sequenceTable[frame][col * 2 + 1] == dyTable[2]) {
                        g.drawImage(soundIcon2, x + offsets[col], lineWidth + 55, 17);
                    }
                    continue;
                }
                // Example: with lineWidth 100, a dy of 0 puts the image centre at y = 183.
                g.drawImage(logoImages[sequenceTable[frame][col * 2]], x, sequenceTable[frame][col * 2 + 1] + lineWidth + 28 + 55, 3);
            }
        }
    }

    /**
     * Resources that fail to load are left null because the exception is only logged.
     */
    public void loadLogos() {
        canvasWidth = defaultWidth;
        canvasHeight = defaultHeight;

        // A 128-wide screen takes the short splash path. It returns before columnX and lineWidth
        // are set, and that path never reads them.
        if (canvasWidth == 128) {
            hasError = true;
            try {
                logoImages = new Image[6];
                iconLeft = Image.createImage("/logo/gameLogo.png");
                logoImages[2] = Image.createImage("/logo/logo2.png");
                logoImages[4] = Image.createImage("/logo/logo4.png");
            } catch (Exception ex) {
            }
            return;
        }

        try {
            iconLeft = Image.createImage("/logo/gameLogo.png");
            iconLeft = Image.createImage("/logo/gameLogo.png");
            if ((canvasWidth == 240 || canvasWidth == 360)) {
                avatarImage = Image.createImage("/logo/z_bg.png");
                iconRight = Image.createImage("/logo/d_soundAsk.png");
            } else {
                avatarImage = Image.createImage("/logo/d_bg.png");
                iconRight = Image.createImage("/logo/z_soundAsk.png");
            }
            logoImages = new Image[6];
            for (int idx = 0; idx < 6; idx++) {
                logoImages[idx] = Image.createImage(new StringBuffer().append("/logo/logo").append(idx).append(".png").toString());
            }
            soundIcon1 = Image.createImage("/logo/logo51.png");
            soundIcon2 = Image.createImage("/logo/logo52.png");
        } catch (Exception ex) {
            System.out.println("there is a error when init");
        }
        // On a 360x360 screen gap is 53, which gives columnX {125, 180, 233} and lineWidth 100. On
        // a 240-wide screen gap is 70, which gives {48, 120, 190}.
        int gap = ((canvasWidth == 240)) ? 70 : 53;
        this.columnX[0] = (canvasWidth / 2 - (gap + 2));
        this.columnX[1] = (canvasWidth / 2);
        this.columnX[2] = (canvasWidth / 2 + gap);
        this.lineWidth = (canvasHeight / 2 - 80);
    }

    /**
     * 根据type播放声音
     *
     * @param name
     *            声音文件名
     * @param loop
     *            是否循环播放
     * @param type
     *            mimeTypes 中的下标
     */
    public void playSound(String name, boolean loop, int type) {
        playMusic(name, loop, type);
    }

    /**
     * 根据type播放声音
     *
     * @param name
     *            声音文件名
     * @param loop
     *            是否循环播放
     * @param type
     *            mimeTypes 中的下标
     */
    public void playMusic(String name, boolean loop, int type) {
        // Asking for the current track does nothing, so this can be called every frame without
        // restarting the sound.
        if (currentTrack.equals(name)) {
            return;
        }

        stopMusic();
        createPlayer(name, loop, type);
        try {
            if (bgmPlayer != null) {
                bgmPlayer.realize();
                bgmPlayer.prefetch();
                bgmPlayer.start();
                // currentTrack is set only after start() succeeds. A failed start leaves it
                // unchanged, so the next call tries again.
                currentTrack = name;
            }
        } catch (Exception ex) {
            // A playback failure is recorded in debugMode instead of being thrown to the caller.
            debugMode = true;
            ex.printStackTrace();
        }
    }

    // 创建并准备声音文件的播放器
    public void createPlayer(String name, boolean loop, int index) {
        try {
            // The resource path is "/" + name + ".mid", so "sound1" becomes "/sound1.mid". A
            // missing resource leaves bgmPlayer null.
            InputStream is = getClass().getResourceAsStream(new StringBuffer().append("/").append(name).append(".mid").toString());
            if (is != null) {
                bgmPlayer = Manager.createPlayer(is, mimeTypes[index]);
                bgmPlayer.realize();
                if (loop) {
                    // A loop count of -1 repeats the sound until stopped.
                    bgmPlayer.setLoopCount(-1);
                }
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 400 is Player.STARTED.
     */
    public static boolean isPlaying() {
        return ((bgmPlayer != null) && (bgmPlayer.getState() == 400));
    }

    /**
     * The player is stopped, its resources are released and it is closed, in that order. All
     * failures are swallowed.
     */
    public static void stopMusic() {
        try {
            if (bgmPlayer != null) {
                bgmPlayer.stop();
                bgmPlayer.deallocate();
                bgmPlayer.close();
                bgmPlayer = null;
                // Clearing the name lets playMusic start the same track again after a stop.
                currentTrack = "";
                System.gc();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The images are loaded lazily into shared statics and reused by the other two pages. Only the
     * right soft key on the soft-key page releases them.
     */
    private void paintLastMoreBar(Graphics g) {
        try {
            if (backImage == null) {
                backImage = Image.createImage("/last.png");
            }
            if (foreImage == null) {
                foreImage = Image.createImage("/more.png");
            }
        } catch (Exception ex) {
        }
        g.setClip(0, 0, defaultWidth, defaultHeight);
        g.setColor(0);
        g.fillRect(0, 0, defaultWidth, defaultHeight);
        g.drawImage(backImage, defaultWidth / 2 - backImage.getWidth() / 2, defaultHeight / 2 - backImage.getHeight() / 2, 0);
        // Each clip shows one region of the more.png sheet. At width 360 the clip starts at x 140
        // and the sheet is drawn at 86, so sheet columns 54-133 appear.
        g.setClip(defaultWidth / 2 - 40, defaultHeight / 2, 80, 48);
        g.drawImage(foreImage, defaultWidth / 2 - 40 - 18 * 3, defaultHeight / 2 - 12 * 3, 0);
        g.setClip(0, defaultHeight - 14, 24, 12);
        g.drawImage(foreImage, 0, defaultHeight - 14 - 90, 0);
        g.setClip(defaultWidth - 24, defaultHeight - 14, 24, 12);
        g.drawImage(foreImage, defaultWidth - 24 - 16 * 3, defaultHeight - 14 - 90, 0);
        // -6/-5：左软键或确认键；-7：右软键
        if (bossHp == -6 || bossHp == -5) {
            openWebsite();
            exitApp();
        } else if (this.bossHp == -7) {
            exitApp();
        }
    }

    private void paintLandscapeWarning(Graphics g) {
        clearScreen(g, 0x0);
        String landscapeWarning = "本游戏不支持横屏";
        // Centres on the live canvas size, not the fixed 360 defaults.
        drawOutlinedText(g, landscapeWarning, (((Canvas) this).getWidth() / 2) - font.stringWidth(landscapeWarning) / 2,
                (((Canvas) this).getHeight() / 2), 0x000000, 0xffffff);
    }

    private void paintExitConfirm(Graphics g) {
        clearScreen(g, 0);
        drawOutlinedText(g, "返回主菜单？", (defaultWidth / 2) - (font.stringWidth("返回主菜单？")) / 2, (defaultHeight / 2),
                0xffffff, 0x00);
        drawOutlinedText(g, "确定", 2, defaultHeight - font.getHeight() - 2, 0xffffff, 0x00);
        drawOutlinedText(g, "取消", defaultWidth - font.stringWidth("取消") - 4, defaultHeight - font.getHeight() - 2,
                0xffffff, 0x00);
        // Confirming returns to the main menu, clearing held keys, the cursor and the help flag
        // before the menu music is switched. Cancel goes to state 8.
        if (this.bossHp == -6 || this.bossHp == -5) {
            menuState2 = 1;
            setState((byte) 1);
            resetHeldKeys();
            cursor = 0;
            helpOpened = false;
            loadStep(2, false, 999);
            loadStep(0, true, 999);
            insertScore();
            stopBgm(1);
            playBgm(0);
        } else if (this.bossHp == -7) {
            state = 8;
        }
    }

    private void paintSoftkeyPage(Graphics g) {
        try {
            if (backImage == null) {
                backImage = Image.createImage("/last.png");
            }
            if (foreImage == null) {
                foreImage = Image.createImage("/more.png");
            }
        } catch (Exception ex) {
        }
        g.setClip(0, 0, defaultWidth, defaultHeight);
        g.setColor(0);
        g.fillRect(0, 0, defaultWidth, defaultHeight);
        g.drawImage(backImage, defaultWidth / 2 - backImage.getWidth() / 2, defaultHeight / 2 - backImage.getHeight() / 2, 0);
        g.setClip(defaultWidth / 2 - 40, defaultHeight / 2, 80, 12);
        g.drawImage(foreImage, defaultWidth / 2 - 40 - 18 * 3, defaultHeight / 2 - 18, 0);
        g.setClip(0, defaultHeight - 14, 12, 12);
        g.drawImage(foreImage, -18 * 4, defaultHeight - 14 - 90, 0);
        g.setClip(defaultWidth - 12, defaultHeight - 14, 12, 12);
        g.drawImage(foreImage, defaultWidth - 12 - 84, defaultHeight - 14 - 90, 0);
        if (bossHp == -6 || bossHp == -5) {
            state = bossId;
        } else if (this.bossHp == -7) {
            menuState2 = 1;
            backImage = null;
            foreImage = null;
            setState((byte) 1);
        }
    }

    public void paintMainMenu(Graphics g) {
        try {
            if (backImage == null) {
                backImage = Image.createImage("/last.png");
            }
            if (foreImage == null) {
                foreImage = Image.createImage("/more.png");
            }
        } catch (Exception ex) {
        }
        g.setClip(0, 0, defaultWidth, defaultHeight);
        g.setColor(0);
        g.fillRect(0, 0, defaultWidth, defaultHeight);
        g.drawImage(backImage, defaultWidth / 2 - backImage.getWidth() / 2, defaultHeight / 2 - backImage.getHeight() / 2, 0);
        g.setClip(defaultWidth / 2 - 60, defaultHeight / 2, 120, 12);
        // At width 360 the second clip starts at x 140 and the sheet is drawn at 20, so sheet
        // columns 120-239 appear.
        g.drawImage(foreImage, defaultWidth / 2 - 60, defaultHeight / 2, 0);
        g.setClip(defaultWidth / 2 - 40, defaultHeight / 2 + 20, 120, 12);
        g.drawImage(foreImage, defaultWidth / 2 - 40 - 20 * 6, defaultHeight / 2 + 20, 0);
        g.setClip(0, defaultHeight - 14, 24, 12);
        g.drawImage(foreImage, 0, defaultHeight - 14 - 90, 0);
        g.setClip(defaultWidth - 24, defaultHeight - 14, 24, 12);
        g.drawImage(foreImage, defaultWidth - 24 - 24, defaultHeight - 14 - 90, 0);
        if (bossHp == -6 || bossHp == -5) {
            openWebsite();
            exitApp();
        } else if (this.bossHp == -7) {
            menuState2 = 1;
            setState((byte) 1);
        }
    }

    private void openWebsite() {
        String url = "http://portal.example/go/more";
        try {
            midlet.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void paintNetworkPrompt(Graphics g) {
        drawBackground(g);
        TextRenderer.drawWrapped(g, "需要联网才能使用互动功能，是否立即联网？", 0xffffff, 20, defaultHeight / 3, defaultWidth - 40, 100);
        g.setColor(0xffffff);
        int leftTextY = defaultHeight - font.getHeight() - 3;
        g.drawString("是", 3, leftTextY, 0);
        g.drawString("否", defaultWidth - font.stringWidth("否") - 3, leftTextY, 0);

        // The "connecting" text is painted in the same frame that state changes, so it appears
        // before the next paint.
        if (this.bossHp == -6) {
            state = -102;
            clearScreen(g, 0x0);
            g.setColor(0xffffff);
            g.drawString("联网中，请稍后", defaultWidth / 2 - (font.stringWidth("联网中，请稍后")) / 2, defaultHeight / 2, 0);
        }
        if (this.bossHp == -7) {
            // menuChoice picks where "no" returns to, and it is always reset to -1 afterwards.
            switch (menuChoice) {
                case -1:
                    setState((byte) -10);
                    break;
                case 0:
                    state = 1;
                    menuState2 = 1;
                    break;
                case 1:
                case 2:
                    state = 1;
                    menuState2 = 1;
                    break;
                default:
                    break;
            }
            menuChoice = -1;
        }
    }

    public void exitApp() {
        midlet.destroyApp(true);
    }
    
    public static void clearScreen(Graphics g, int color) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * The text is drawn four times one pixel off in each direction, then drawn in place. It must
     * go last so the outline stays behind it.
     */
    private static void drawOutlinedText(Graphics g, String text, int x, int y, int borderColor, int textColor) {
        g.setColor(borderColor);
        // An anchor of 0 means top-left in MIDP.
        g.drawString(text, x - 1, y, 0);
        g.drawString(text, x + 1, y, 0);
        g.drawString(text, x, y - 1, 0);
        g.drawString(text, x, y + 1, 0);
        g.setColor(textColor);
        g.drawString(text, x, y, 0);
    }

    public static void clearDisplay() {
        Display.getDisplay(midlet).setCurrent(null);
    }

    private class Animation {

        byte loopFlag, mixFlag;

        int[][] attackPattern;

        boolean active;

        boolean elseFlag;

        boolean dirty;

        int frameIndex;

        short[][] pointTable;

        int[][] numberTable;

        int pathIndex;

        byte amplitude;

        int hold;

        int moveTimer;

        int attackTimer;

        short[][][] keyTable;

        int byteCount;

        private int position;

        int channelType;

        int x;

        int attackMode;

        int blockSize;

        int chunkCount;

        int bufferSize;

        int halfHeight;

        Image[] images;

        byte[] dataBuffer;

        byte[] frameData;

        byte type;

        /**
         * Types 1-3 get one-element frameData and dataBuffer arrays, and type 4 leaves them null.
         * Any other type leaves images null before loadImages runs.
         */
        Animation(byte type) {
            pathIndex = 0;
            loopFlag = 0;
            mixFlag = 0;
            active = false;
            elseFlag = false;
            dirty = false;
            hold = 0;
            amplitude = 0;
            attackTimer = -1;
            position = 0;

            this.type = type;

            switch (this.type) {
                case 1:
                    bufferSize = 16000;
                    images = new Image[3];
                    frameData = new byte[1];
                    dataBuffer = new byte[1];
                    frameData[0] = 0;

                    dataBuffer[0] = 0;

                    break;

                case 2:
                    bufferSize = 20000;
                    images = new Image[1];
                    frameData = new byte[1];
                    dataBuffer = new byte[1];
                    frameData[0] = 0;

                    dataBuffer[0] = 0;
                    break;
                case 3:
                    bufferSize = 23000;
                    images = new Image[1];
                    frameData = new byte[1];
                    dataBuffer = new byte[1];
                    frameData[0] = 0;

                    dataBuffer[0] = 0;
                    break;
                case 4:
                    bufferSize = 28000;
                    images = new Image[1];
                    break;

            }

            // loadImages runs last so it sees the images array chosen by type.
            loadImages();
        }
    }

    /**
     * inBattle is set only after the state change to 11.
     */
    public void startScene(String type) {
        loadStage(false, 0);
        loadStage(true, 6);
        loadStep(2, true, 999);


        mode2 = 0;

        setState((byte) 11);
        inBattle = true;

    }
}
