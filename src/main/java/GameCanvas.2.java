import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import game.core.event.GameCallback;

public class GameCanvas extends Canvas implements Runnable, GameCallback
{
    int jumpCount;
    public static int instanceCount;
    private void setState(byte n)
    {
        // The old state goes into menuState3 and the submenu layer resets to 0. pushState, by
        // contrast, saves into mode and keeps menuState2.
        menuState3 = state;
        state = n;
        menuState2 = 0;
    }
    private void pushState(byte n)
    {
        mode = state;
        state = n;
    }
    long startTime;
    static long baseTime;
    long timeout = 30000L;
    public void run()
    {
        long startTimeLocal = 0;
        long delta = 0;
        final long idealFrameTime = 60;
        for (;running;)
        {
            startTimeLocal = System.currentTimeMillis();
            Thread.yield();
            updateGame();
            if (state == 0x3)
            {
                // With timeout at 30000 ms, the text is replaced once the in-game clock runs 30
                // seconds past startTime.
                if (baseTime - startTime >= timeout)
                {
                    promoText = "\u672c\u53f7\u7ec8\u8eab\u6c38\u4e45\u4eab\u53d7\u6e38\u620f\u4e50\u8da3\u9700\u5f00\u542f\u672c\u6e38\u620f\u6b63\u7248,\u53ea\u9700\u53d1\u90012\u6761\u77ed\u4fe1\u79d8\u7c4d,\u6bcf\u67612\u5143(\u4e0d\u542b\u901a\u4fe1\u8d39).\u5408\u8ba1\u82b1\u8d394\u5143!\u5ba2\u670d\u7535\u8bdd:010-12345678\uff0c\u5de6\u8f6f\u952e \u786e\u5b9a \u53f3\u8f6f\u952e \u9000\u51fa\n& \u300a\u96f7\u7535\u6218\u673a2009\u300b\u5448\u73b0\u7ed9\u73a9\u5bb6\u4e00\u6b3e\u573a\u666f\u5199\u5b9e\u3001\u903c\u771f\uff0c\u6218\u673a\u751f\u52a8\u3001\u70ab\u9177\uff0c\u7279\u6548\u7eda\u4e3d\u591a\u5f69\uff0c\u60c5\u8282\u7d27\u5f20\u523a\u6fc0\uff0c\u64cd\u4f5c\u7b80\u5355\u3001\u65b9\u4fbf\uff0c\u6e38\u620f\u6027\u9ad8\u7684\u98de\u884c\u5c04\u51fb\u7c7b\u6e38\u620f\u3002";
                }
            }
            repaint();
            serviceRepaints();
            updateState();

            // bossHp is forced to -99 after every frame's update and state step.
            bossHp = -99;
            // This is a fixed 60 ms frame. If update, paint and state step take 25 ms, the thread
            // sleeps 35 ms. A frame over 60 ms gets no sleep and no catch-up.
            delta = System.currentTimeMillis() - startTimeLocal;
            if (delta < idealFrameTime)
            {
                try
                {
                    Thread.sleep(idealFrameTime - delta);
                }
                catch (Exception ex)
                {
                    log("sleep error in run()");
                }
            }

        }
        // The loop only ends when running is false, so reaching here always tears down the MIDlet.
        if (!running)
        {
            try
            {
                midlet.destroyApp(false);
            }
            catch (Exception ex)
            {
                log("app.destroyApp(false) app.notifyDestroyed();");
            }

        }

    }

    private void resetHeldKeys()
    {
        moveUp = false;
        moveDown = false;
        moveLeft = false;
        moveRight = false;
    }

    int scrollX;
    private int scrollY;
    int messageMode;
    String sendingMessage = "信息发送中，请稍候...\n";
    public void paintDialog(Graphics g)
    {
        // This check runs at paint time, so reaching confirmTarget takes effect on the next
        // repaint. It clears held keys and the send flags before saving and returning to state 3.
        if (instanceCount == confirmTarget)
        {
            resetHeldKeys();
            messageMode = 0x0;
            fighting = false;
            keyHeld = false;
            instanceCount = 0x0;
            // A baseTime of -1 stops updateGame from refreshing it each frame, and saveRecord
            // persists it, so the stopped clock survives a restart.
            baseTime = -1;
            saveRecord();
            setState((byte) 0x3);
            return;
        }
        g.setFont(font);
        g.setColor(0x0);
        //清屏
        g.setClip(0, 0, screenWidth, screenHeight);
        g.fillRect(0, 0, screenWidth, screenHeight);
        lastTick = System.currentTimeMillis();
        // fpsCount goes up once per elapsed second of dialog painting, not once per frame.
        if ((lastTick - frameStart) >= 1000)
        {
            frameStart = System.currentTimeMillis();
            fpsCount++;
        }
        g.setColor(0x00ff00);
        g.drawLine(0,maxTime+10,screenWidth,maxTime+10);
        wrappedLines = wrapText(promoText, screenWidth - 50);
        //设置剪切区以显示文字
        g.setClip(0, 0 +maxTime+10 + 2, screenWidth, screenHeight-font.getHeight() - 5 - (0 +maxTime+10) + 2);
        for (int i = 0; i < wrappedLines.length; i++)
        {
            if (i == highlightLine && i != 0)
            {
                g.setColor(0xff0000);
            }
            g.drawString(wrappedLines[i], screenWidth >> 1, 0 +maxTime+10 + 3 + i * font.getHeight() - scrollY, Graphics.TOP | Graphics.HCENTER);
        }
        //绘制左软键“是”和右软键“否”
        g.setClip(0, screenHeight - font.getHeight() - 6, screenWidth, screenHeight);
        g.setColor(0xff0000);
        g.drawString("是", 2, screenHeight - font.getHeight()-5, 0);
        g.drawString("否", screenWidth-font.stringWidth("否"), screenHeight - font.getHeight()-5, 0);


        g.setColor(0xffff00);
        // These draw two 5-row triangles 8, 6, 4, 2 and 0 px wide: a down arrow at the bottom edge
        // and an up arrow just above it. At 360 px wide they start at x = 172.
        for (int i = 0; i < 5; i++)
        {
            g.drawLine((screenWidth - 16) / 2 + i, screenHeight - 5 + i, (screenWidth - 16) / 2 + 8 - i, screenHeight - 5 + i);
            g.drawLine((screenWidth - 16) / 2 + i, screenHeight - (8 + 2) - i, (screenWidth - 16) / 2 + 8 - i, screenHeight - (8 + 2) - i);

        }
        //绘制发送中提示
        if (messageMode == 0x1)
        {
            g.setClip(0,0,screenWidth,screenHeight);
            g.setColor(0);
            g.fillRect(0,0,screenWidth,screenHeight);
            scrollX =scrollX+1;
            g.setColor(0xff0000);
            // The progress bar grows 1 px per paint and wraps at screenWidth - 20. At 360 px it
            // reaches 345 px wide before restarting at 5 px.
            if (scrollX > screenWidth-20)
            {
                scrollX = 0;
            }
            g.fillRect(5, screenHeight - 10 -5 , 5 + scrollX, 5);

            String[] str = wrapText(sendingMessage, screenWidth - 40);
            g.setColor(0xff0000);
            for (int i = 0; i < str.length; i++)
            {
    			g.drawString(str[i], screenWidth >> 1 ,  i * font.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
    
    //主菜单
    public void paintMain(Graphics g)
    {
        g.setFont(font);
        //层1：0.选择模块层
        if (menuState2 == 0)
        {
            for (int i = 0; i < hintTexts.length; i++)
            {
                if (jumpCount == i)
                {
                    // This needs at least four menu images; index 3 marks the selected row and
                    // index 2 the others. Rows start at screenHeight / 4 and are 35 px apart, so
                    // at 360 px high they sit at 90, 125 and 160.
                    g.drawImage(buttonImages2[3], screenWidth >> 1, screenHeight / 4 + i * 35, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(16777215);
                    g.drawString(hintTexts[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 0x1, Graphics.HCENTER | Graphics.TOP);
                }
                else
                {
                    g.drawImage(buttonImages2[2], screenWidth >> 1, screenHeight / 4 + i * 35, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(0x17baff);
                    g.drawString(hintTexts[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 0x1, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }

        //层1：1.所选项的说明
        if (menuState2 == 0x1)
        {
            if (instanceCount == confirmTarget)
            {
                messageMode = 0x0;
                fighting = false;
                keyHeld = false;
                instanceCount = 0x0;
                // For a jumpCount of 3 or more, the counter is reset but the state does not
                // change, and the page is painted again.
                switch (jumpCount)
                {
                    case 0:

                        ammo = cursorIndex;
                        setState((byte) 3);
                        return;

                    case 1:

                        // Adds 2 while below 4, otherwise pins at 4; from 0 this goes 0, 2, 4.
                        if (powerLevel < 0x4)
                        {
                            powerLevel += 0x2;
                        }
                        else
                        {
                            powerLevel = 0x4;
                        }
                        setState((byte) 3);
                        return;

                    case 2:

                        bonusPoints += 10;
                        setState((byte) 3);
                        return;
                }
            }
            g.setColor(0x0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(backgroundImages[0], 0, 0, 0);
            //进行四角翻转的绘制
            g.drawRegion(backgroundImages[0], 0, 0, backgroundImages[0].getWidth(), backgroundImages[0].getHeight(), Sprite.TRANS_MIRROR,
                    backgroundImages[0].getWidth(), 0, 0);
            g.drawRegion(backgroundImages[0], 0, 0, backgroundImages[0].getWidth(), backgroundImages[0].getHeight(), Sprite.TRANS_MIRROR_ROT180,
                    0, backgroundImages[0].getHeight(), 0);
            g.drawRegion(backgroundImages[0], 0, 0, backgroundImages[0].getWidth(), backgroundImages[0].getHeight(), Sprite.TRANS_ROT180,
                    backgroundImages[0].getWidth(), backgroundImages[0].getHeight(), 0);
            g.setClip(0, 0, screenWidth, screenHeight);
            // labelTexts needs an entry for every selectable jumpCount.
            wrappedLines = wrapText(labelTexts[jumpCount], screenWidth - 50);
            for (int i = 0; i < wrappedLines.length; i++)
            {
                drawOutlinedString(g, wrappedLines[i], screenWidth >> 1, 90 + i * lineHeight, 0xffffff, 0x0, Graphics.TOP | Graphics.HCENTER);
            }
            //绘制发送中提示
            if (messageMode == 0x1)
            {
                g.setClip(0,0,screenWidth,screenHeight);
                g.setColor(0);
                g.fillRect(0,0,screenWidth,screenHeight);
                scrollX =scrollX+1;
                g.setColor(0xff0000);
                if (scrollX > screenWidth-20)
                {
                    scrollX = 0;
                }
                g.fillRect(5, screenHeight - 10 -5 , 5 + scrollX, 5);

                String[] str = wrapText(sendingMessage, screenWidth - 40);
                g.setColor(0xff0000);
                for (int i = 0; i < str.length; i++)
                {
        			g.drawString(str[i], screenWidth >> 1 ,  i * font.getHeight() + 2, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        // The soft key labels are hidden while the sending overlay covers the screen.
        if (messageMode != 0x1)
            drawButtons(g, "确定", "返回");
        return;
    }

    //保存整个游戏记录
    public static void saveRecord()
    {
        try
        {
            RecordStore recordStore = RecordStore.openRecordStore("ldzj2009", true);
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bais);
            dos.writeBoolean(GameContext.unlocked[0]);
            dos.writeBoolean(GameContext.unlocked[1]);
            dos.writeBoolean(GameContext.unlocked[2]);
            dos.writeBoolean(GameContext.unlocked[3]);
            dos.writeBoolean(GameContext.unlocked[4]);
            dos.writeBoolean(GameContext.unlocked[5]);
            dos.writeInt(GameCanvas.score);
            dos.writeInt(instanceCount);
            // The write order here is the record format and must match loadRecord field for field:
            // six booleans, score, instanceCount, baseTime as a long, then savedStage, which is 6
            // + 4 + 4 + 8 + 4 = 26 bytes.
            dos.writeLong(baseTime);
            dos.writeInt(savedStage);
            byte buffer[] = bais.toByteArray();
            if (recordStore.getNumRecords() > 0)
            {
                // Record id 1 is taken to be the only record, so later saves always overwrite it
                // instead of appending.
                recordStore.setRecord(1, buffer, 0, buffer.length);
            }
            else
            {
                recordStore.addRecord(buffer, 0, buffer.length);
            }
            bais.close();
            recordStore.closeRecordStore();
        }
        catch (Exception e)
        {
            System.out.println("Can't save Role RMS");
        }
    }

    public void loadRecord()
    {
        try
        {
            RecordStore recordStore = RecordStore.openRecordStore("ldzj2009", true);
            if (recordStore.getNumRecords() > 0)
            {
                //恢复数据
                ByteArrayInputStream bais = new ByteArrayInputStream(recordStore.getRecord(1));
    			DataInputStream dis = new DataInputStream(bais);
                // Reads must follow saveRecord's order exactly. A shorter record throws part way
                // through, the exception is swallowed, and the fields read before that point keep
                // their new values.
                GameContext.unlocked[0] = dis.readBoolean();
                GameContext.unlocked[1] = dis.readBoolean();
                GameContext.unlocked[2] = dis.readBoolean();
                GameContext.unlocked[3] = dis.readBoolean();
                GameContext.unlocked[4] = dis.readBoolean();
                GameContext.unlocked[5] = dis.readBoolean();
                score = dis.readInt();
                instanceCount = dis.readInt();
                baseTime = dis.readLong();
                savedStage = dis.readInt();
                dis.close();
                bais.close();
            }
            recordStore.closeRecordStore();
        }
        catch (Exception e)
        {
            System.out.println("Can't load Role RMS");
        }
    }
    public void tickIdle()
    {
        
        return;
    }

    private void idle()
    {
    }

    static final byte bossId = -66;
    public void playMusic(int num)
    {
        // Music plays only while the toggle is on. Errors, including players left null by
        // createPlayers, are ignored.
        if (buttonPressed)
            try
            {
                if (num == 0x0)
                {
                    int i = bgmPlayer2.getState();
                    int stat_ready = Player.PREFETCHED;
                    // A started player that is later stopped stays PREFETCHED and resumes here
                    // without re-prefetching. Only a fresh player gets an endless loop count (-1)
                    // before it starts.
                    if (i == stat_ready)
                        bgmPlayer2.start();
                    else
                    {
                        bgmPlayer2.prefetch();
                        bgmPlayer2.setLoopCount(-1);
                        bgmPlayer2.start();
                    }
                }
                else
                {
                    int i = battleMusic.getState();
                    int stat_ready = Player.PREFETCHED;
                    if (i == stat_ready)
                        battleMusic.start();
                    else
                    {
                        battleMusic.prefetch();
                        battleMusic.setLoopCount(-1);
                        battleMusic.start();
                    }
                }
            }
            catch (Exception e)
            {
            }
    }

    public void stopMusic(int num)
    {
        try
        {
            if (num == 0x0)
            {
                int i = bgmPlayer2.getState();
                // Only a STARTED player is stopped, so calling this on an idle or never-started
                // player does nothing.
                if (i == Player.STARTED)
                    bgmPlayer2.stop();
            }
            else
            {
                int i = battleMusic.getState();
                if (i == Player.STARTED)
                    battleMusic.stop();
            }
        }
        catch (Exception e)
        {
        }
    }

    private void toggleMusic()
    {
        buttonPressed = !buttonPressed;
        if (!buttonPressed)
            stopMusic(0);
        else
            playMusic(0);
    }

    public void hideNotify()
    {
        if (!hidden)
        {
            // stopMusic leaves buttonPressed unchanged, so this records whether music was on
            // before the pause.
            musicWasOn = buttonPressed;
            stopMusic(0);
            stopMusic(1);
            // The hidden guard stops a second call from pushing again. That would overwrite mode
            // with 16 and lose the state to return to.
            pushState((byte) 16);
            cursor = 0;
            resetHeldKeys();
        }
        hidden = true;
    }

    protected void showNotify()
    {
    }

    void setSpeed(int jb)
    {
        scrollOffset = jb;
    }

    private boolean loadStage(boolean is, int step)
    {
        int i;
        if (is)
        {
            switch (step)
            {
            case 0x0:
                // Step 0 selects stage 4 and step 1 selects stage 1. Steps 2 to 5 keep whatever
                // stage was set before.
                stage = 4;
                labels = new String[]
                {
                        "  2012的冬天，战争\n达到了顶峰。我方派\n出王牌飞行员，直插\n敌人心腹。野马战斗\n机和战斧战斗机分别\n搭载了最强的武器系\n统整装待发......"
                };
                break;
            case 0x1:
                stage = 1;
                labels = new String[]
                {
                    " "
                };
                break;
            case 0x2:
                labels = new String[]
                {
                    " "
                };
                break;
            case 0x3:
                labels = new String[]
                {
                    " "
                };
                break;
            case 0x4:
                labels = new String[]
                {
                    " "
                };
                break;
            case 0x5:
                labels = new String[]
                {
                    "  完美的空中打击，打开了1945年的全面胜利，我们的王牌空军为世界和平立下了汗马功劳，正义永远都是不可战胜的。王牌空军随时等待起飞，为了捍卫自由，永远整装待发！  "
                };
                break;

            case 0x6:
                for (i = 0; i < backgroundImages2.length; i++)
                {
                    backgroundImages2[i] = loadImage(backgroundImages2[i], new StringBuffer().append("/xuanui_").append(i).append(".png").toString());
                    explosionX[i] = backgroundImages2[i].getWidth();
                    explosionY[i] = backgroundImages2[i].getHeight();
                }
                characterImages[0][0] = loadImage(characterImages[0][0], "/shot01_0.png");
                characterImages[0][1] = loadImage(characterImages[0][1], "/shot01_1.png");
                characterImages[1][0] = loadImage(characterImages[1][0], "/shot12_0.png");
                characterImages[1][1] = loadImage(characterImages[1][1], "/shot12_1.png");
                characterImages[2][0] = loadImage(characterImages[2][0], "/shot14_0.png");
                characterImages[2][1] = loadImage(characterImages[2][1], "/shot14_1.png");
                buttonImages[0] = loadImage(buttonImages[0], "/player0_1.png");
                buttonImages[1] = loadImage(buttonImages[1], "/player1_1.png");

                break;

            default:
                break;
            }
            // Step 6 only loads selection and shot art. Every other step also loads the stage
            // banner and tiles for the current stage.
            if (step != 0x6)
            {
                countdownImages = new Image[2];
                countdownImages[0] = loadImage(countdownImages[0], "/stage_0.png");
                countdownImages[1] = loadImage(countdownImages[1], "/stage_1.png");
                // stage must be 1..4 to index levelFlags. Every entry is 1, so each stage loads
                // one image, /stageN/0.png, and runs at speed 1.
                iconImages = new Image[levelFlags[stage - 1]];
                for (i = 0; i < iconImages.length; i++)
                {
                    iconImages[i] = loadImage(iconImages[i], new StringBuffer().append("/stage").append(stage).append("/").append(i)
                            .append(".png").toString());
                    // frameCounts is indexed like iconImages, so it must be at least
                    // levelFlags[stage - 1] long.
                    frameCounts[i] = iconImages[i].getHeight();
                }
                frameTick = 0;
                if (iconImages.length > 1)
                    setSpeed(2);
                else
                    setSpeed(1);
            }
        }
        else
        {
            frameTick = 0;
            blinkCounter = 0;
            if (labels != null)
            {
                for (i = 0; i < labels.length; i++)
                    labels[i] = null;
            }
            if (iconImages != null)
            {
                for (i = 0; i < iconImages.length; i++)
                    iconImages[i] = null;
            }
            iconImages = null;
            countdownImages = null;

            // Unloading nulls the elements but keeps the arrays, since step 6 writes into them by
            // index without reallocating.
            if (backgroundImages2 != null)
            {
                for (i = 3; i < backgroundImages2.length - 1; i++)
                {
                    backgroundImages2[i] = null;
                    explosionX[i] = 0;
                    explosionY[i] = 0;
                }
            }
            if (buttonImages != null)
            {
                for (i = 0; i < buttonImages.length; i++)
                    buttonImages[i] = null;
            }
            if (backgroundImages2 != null)
            {
                for (i = 0; i < backgroundImages2.length; i++)
                    backgroundImages2[i] = null;
            }
            if (characterImages != null)
            {
                for (i = 0; i < characterImages.length; i++)
                {
                    characterImages[i][0] = null;
                    characterImages[i][1] = null;
                }
            }
        }
        return true;
    }
    private boolean loadStep(int location, boolean direction, int index)
    {
        switch (location)
        {
        case 0x0:
            return loadMenuImages(direction, index);

        case 0x1:
            return loadImages(direction, index);

        case 0x2:
            return loadStageData(direction, index);

        default:
            // An unknown location is logged and reported as a failed load.
            log("error in loadData(int step,boolean is)");
            log(new StringBuffer().append("step = ").append(location).toString());
            break;
        }
        return false;
    }
    private static final boolean debugEnabled = false;
    boolean keyHeld;
    boolean fighting;
    public int frameCount;
    private int frame2;
    private int pageIndex;
    
    private Player2 boss;
    private boolean helpOpened;
    private Image[] fontImages;
    private boolean moveUp;
    private boolean moveDown;
    private boolean moveLeft;
    private boolean moveRight;
    public boolean buttonPressed;
    public Player bgmPlayer2;
    public Player battleMusic;

    int bossHp;
    private int blinkCounter;
    private int frameTick;
    boolean hidden;
    private int cursor;
    private int ammo;
    private int cursorIndex;
    private int powerLevel;
    private int bonusPoints;
    byte selected;
    public int confirmTarget = 0x4;
    private int scrollOffset;
    private byte state;
    byte mode;
    private byte menuState3;
    private byte menuState2;
    private byte[][] animData;
    private Image titleImages[];
    private Image buttonImages[];
    private Image buttonImages2[];
    private Image backgroundImages[];
    private Image backgroundImages2[];
    private Image countdownImages[];
    private Image iconImages[];
    private Image characterImages[][];

    private Image questionImages[];

    private int[] explosionX;
    private int[] explosionY;
    /**
     * These are the default layout size that all positions in this class are computed from.
     */
    private static short screenWidth = 360;
    private static short screenHeight = 360;
    private int stage;
    private int fpsCount;
    private int maxTime;
    private long lastTick;
    private long frameStart;
    private String[] wrappedLines;
    private String[] labels;
    private Player2[] panels;
    private int lineHeight;
    private int highlightLine;
    int[] frameCounts;

    private static int score = 0;
    String[] hintTexts;
    String[] labelTexts;
    private short[][] bossPath;
    private static int savedStage = 1;
    /**
     * The arguments are the MIDP constants FACE_PROPORTIONAL (0x40), STYLE_PLAIN (0) and
     * SIZE_SMALL (8).
     */
    private final Font font = Font.getFont(0x40, 0x0, 8);
    boolean running;
    boolean musicWasOn;
    private static Main midlet;
    private static final boolean DEBUG = false; 
    private Image[] toggleImages;
    private static byte[] levelFlags = {0x1,0x1,0x1,0x1};
    private static Image[][] cachedImages = new Image[4][2];
    GameContext connector;

    public void createPlayers()
    {
        try
        {
            InputStream in = getClass().getResourceAsStream("/0.mid");
            InputStream in2 = getClass().getResourceAsStream("/1.mid");
            // If a resource is absent or creation fails, the exception is swallowed and the player
            // stays null.
            bgmPlayer2 = Manager.createPlayer(in, "audio/midi");
            battleMusic = Manager.createPlayer(in2, "audio/midi");
        }
        catch (Exception e)
        {
        }
    }

    public void updateGame()
    {
        
        switch (state)
        {
        default:
            break;

        case 0x3:

            // The clock only advances while baseTime is non-negative; paintDialog sets it to -1
            // for good once the counter reaches confirmTarget.
            if (baseTime >= 0)
            {
                baseTime = System.currentTimeMillis();
            }
            // scrollOffset is 1 or 2 per frame, as set by loadStage through setSpeed.
            frameTick += scrollOffset;
            // Frame, wave, update and sprite steps all run before collisions are checked.
            updateFrame();
            updateWave();
            update();
            updateSprites();
            checkCollisions();
            break;

        case 0xd:

            frameTick += scrollOffset;
            break;
        }

    }

    private boolean loadMenuImages(boolean is, int step)
    {
        if (is)
        {
            for (int i = 0; i < titleImages.length; i++)
            {
                titleImages[i] = loadImage(titleImages[i], new StringBuffer().append("/title_").append(i).append(".png").toString());
            }
            for (int i = 0; i < buttonImages2.length; i++)
            {
                buttonImages2[i] = loadImage(buttonImages2[i], new StringBuffer().append("/menu_").append(i).append(".png").toString());
            }
        
            for (int i = 0; i < backgroundImages.length; i++)
            {
                backgroundImages[i] = loadImage(backgroundImages[i], new StringBuffer().append("/tui").append(i).append(".png").toString());
            }
            toggleImages[0] = loadImage(toggleImages[0], "/off.png");
            toggleImages[1] = loadImage(toggleImages[1], "/on.png");
            fontImages[0] = loadImage(fontImages[0], "/num_0.png");
            fontImages[1] = loadImage(fontImages[1], "/num_1.png");
        }
        else
        {
            for (int i = 0; i < titleImages.length; i++)
            {
                // Only the title art is released; the menu, background, toggle and number images
                // stay loaded for reuse.
                titleImages[i] = null;
            }
            System.gc();
        }
        return true;
    }

}
