import billing.sdk.core.GameSettings;
import game.core.api.GameCallback;
import game.net.api.NetClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 运行游戏的画布：保存游戏状态和各种数据表，并启动游戏线程。
 * Canvas that both draws and runs the menu and game as a state machine on state. keyPressed
 * records a key and updateState acts on it.
 * Game screen and loop. Actors, bullets and items live in fixed-size parallel arrays indexed by
 * slot, and an active flag per slot marks whether the slot is in use.
 */
public class GameCanvas extends Canvas implements Runnable, GameCallback {

	public int confirmTarget = 4;

	public static int instanceCount;

	public boolean continuous;

	// 接收短信的号码
	String[] smsNumbers = { "106600000", "106600000", "106600000", "106600000" };

	// 短信文字
	String smsText = "";

	long startTime;

	static long baseTime;

	long timeout = 30000L;

	int scrollX;

	int messageMode;

	String sendingMessage = "信息发送中，请稍候...\n";

	Messenger messenger;

	boolean keyHeld;

	boolean fighting;

	public static final byte CODE_A = 0x65;
	public static final byte CODE_B = 0x66;

	public String promoText = "\u672c\u53f7\u7ec8\u8eab\u6c38\u4e45\u4eab\u53d7\u6e38\u620f\u4e50\u8da3\u9700\u5f00\u542f\u672c\u6e38\u620f\u6b63\u7248,\u53ea\u9700\u53d1\u90012\u6761\u77ed\u4fe1\u79d8\u7c4d,\u6bcf\u67612\u5143(\u4e0d\u542b\u901a\u4fe1\u8d39).\u5408\u8ba1\u82b1\u8d394\u5143!\u5ba2\u670d\u7535\u8bdd:010-00000000\uff0c\u5de6\u8f6f\u952e \u786e\u5b9a \u53f3\u8f6f\u952e \u9000\u51fa\n& \u300a\u300b\u5448\u73b0\u7ed9\u73a9\u5bb6\u4e00\u6b3e\u573a\u666f\u5199\u5b9e\u3001\u903c\u771f\uff0c\u6218\u673a\u751f\u52a8\u3001\u70ab\u9177\uff0c\u7279\u6548\u7eda\u4e3d\u591a\u5f69\uff0c\u60c5\u8282\u7d27\u5f20\u523a\u6fc0\uff0c\u64cd\u4f5c\u7b80\u5355\u3001\u65b9\u4fbf\uff0c\u6e38\u620f\u6027\u9ad8\u7684\u98de\u884c\u5c04\u51fb\u7c7b\u6e38\u620f\u3002";

	/**
	 * 字体
	 */
	private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	private static final boolean DEBUG_MODE = false;

	/**
	 * 是否显示调试信息
	 */
	private static final boolean debugEnabled = false & DEBUG_MODE;

	/**
	 * 是否显示调试信息
	 */
	private static final boolean DEBUG = false & debugEnabled;

	// 手机屏幕的宽度和高度
	private static short screenWidth = 360;
	private static short screenHeight = 360;

	private final byte laneCount = 4;

	/**
	 * 按键定义
	 */
	final int leftSoftKey = -6;
	/**
	 * Negative values, so these never match the standard Canvas keys such as KEY_NUM0, which are
	 * positive character codes.
	 */
	final int rightSoftKey = -7;
	final int upKey = -1;
	final int downKey = -2;

	final int leftKey = -3;
	final int rightKey = -4;
	final int fireKey = -5;

	private final byte initLevel = 1;
	private int stage = initLevel;
	public boolean musicOn = false;

	public Player menuMusic;
	public Player battleMusic;

	/**
	 * musicOn is declared just above and is still false here, so this always starts false.
	 */
	boolean musicWasOn = musicOn;

	private static final String passwordKey = "YOUR_KEY_HERE";

	private Vector entityList = new Vector<Object>();

	private int[] highScores = new int[5];
	private int entityCount = 0;
	/**
	 * Static, so the score is shared by every GameCanvas and outlives any single instance.
	 */
	private static int score = 0;

	/**
	 * Static and set in the constructor, so the most recently built canvas decides which Main this
	 * holds.
	 */
	private static Main midlet;

	GameCallback callback;

	private Thread gameThread;

	private Random random = new Random();

	private Animation boss;

	private boolean helpOpened = false;

	boolean running = true;

	private int frame2 = 0;
	private int stageEndTimer = 0;

	private byte state = 0;
	private byte previousState = 0;
	private byte menuState2 = 0;

	private final byte SCREEN_LOGO = 0;
	private final byte SCREEN_SPLASH = 1;
	private final byte SCREEN_MENU = 2;
	private final byte SCREEN_LOADING = 3;
	private final byte SCREEN_PLAY = 4;
	private final byte SCREEN_PAUSE = 5;
	private final byte SCREEN_HELP = 6;
	private final byte SCREEN_ABOUT = 7;
	private final byte SCREEN_SOUND = 8;
	private final byte SCREEN_GAMEOVER = 9;
	private final byte SCREEN_WIN = 10;
	private final byte SCREEN_NEXT_LEVEL = 11;
	private final byte SCREEN_SHOP = 12;
	private final byte SCREEN_SMS = 13;
	private final byte SCREEN_SMS_SENDING = 14;
	private final byte SCREEN_SMS_RESULT = 15;
	private final byte SCREEN_EXIT = 16;
	private final byte SCREEN_CONFIRM = 17;

	// 32个方向的位移表
	private final byte[] dirDx = new byte[] { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10,
			-9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10 };
	/**
	 * 33 entries for 32 directions: index 32 repeats index 0. Values run from -10 to 10; canvas y
	 * grows downward, so direction 8 (cos 0, sin -10) points straight up.
	 */
	private final byte[] dirDy = new byte[] { 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0,
			2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0 };

	// half extents of the player's hit box
	private byte[] playerHitSize = new byte[] { 8, 8 };
	/** 游戏菜单光标 */
	private int cursor = 0;
	private int cursorMax = 9;

	private static int savedStage = 1;

	private Image[] titleImages = new Image[3];
	private Image[] menuImages = new Image[6];
	private Image[] toggleImages = new Image[2];
	private Image backgroundImage;
	private Image[] backgroundImages2 = new Image[6];
	private int[] sceneWidths = new int[6];
	private int[] sceneHeights = new int[6];
	/**
	 * Static, so these counts are shared by every instance.
	 */
	// number of background images per stage
	private static byte[] backgroundCounts = { 1, 1, 1, 1 };
	private Image[] iconImages;
	private Image[] playerImages = new Image[3];
	private Image[][] shotImages = new Image[7][2];
	private Image[] hitEffects = new Image[5];
	private Image[] fontImages = new Image[2];
	private Image hudImage;

	private int endDelay = 0;

	private boolean[] specialActive = { false, false, false };

	private int laneWidth = 49;
	private int laneOffset = 30;

	private boolean[] wingmanActive = { false, false, false, false };
	private byte[] laneLives = { 3, 3, 3, 3 };
	/**
	 * Field order matters: laneWidth is set above, so this gives {49, 98, 229, 278} with screenWidth
	 * 360; moving this line above laneWidth would build it from 0.
	 */
	private int[] wingmanX = { laneWidth, laneWidth << 1, laneWidth + screenWidth / 2, (laneWidth << 1) + screenWidth / 2 };
	/**
	 * 360 + 49 = 409 for every lane, which is past the bottom of a 360-high screen.
	 */
	private int[] wingmanY = { screenHeight + laneWidth, screenHeight + laneWidth, screenHeight + laneWidth,
			screenHeight + laneWidth };
	private int[] wingmanEntryTimer = new int[4];
	private int wingmanMode;
	private int wingmanStep = 1;
	private Image wingmanImage;
	private Image[] explosionImages = new Image[4];
	private boolean[] wingmanExploding = { false, false, false, false };

    private int explodeFrame;

	private int playerX;
	private int playerY;
	private int planeType;
	private int playerSpeed = 8;
	private int playerFrame = 0;
	private boolean inBattle = true;
	private int deathFrame = 0;
	private int entryTimer = 0;
	private int cooldown = 0;
	private int lives = 3;
	private int ammo;
	private int cursorIndex = 5;
	private int wingmanCount = 3;
	private boolean hitEffectActive;
	private int hitX;
	private int hitY;
	private int difficulty = 0;
	private int powerLevel = 1;

	/**
	 * Length of the player shot arrays below.
	 */
	private final short MAX_SHOTS = 100;
	private boolean[] shotActive = new boolean[MAX_SHOTS];
	private int[] shotType = new int[MAX_SHOTS];
	private int[] shotX = new int[MAX_SHOTS];
	private int[] shotY = new int[MAX_SHOTS];
	private int[] shotVx = new int[MAX_SHOTS];
	private int[] shotVy = new int[MAX_SHOTS];
	private int[] shotHalfWidth = new int[MAX_SHOTS];
	private int[] shotHalfHeight = new int[MAX_SHOTS];
	private int[] shotFrame = new int[MAX_SHOTS];
	private int fireCooldown;
	private int jumpLimit;
	private int[] shotTransform = new int[MAX_SHOTS];
	private int frameTick;
	private int scrollOffset = 1;

	private boolean moveUp = false;
	private boolean moveDown = false;
	private boolean moveLeft = false;
	private boolean moveRight = false;

	private static Image[] hitFrames = new Image[6];

	/**
	 * Length of the enemy arrays below.
	 */
	private final int MAX_ACTORS = 20;

	/**
	 * These are indexed by actor type, and the types drawn here reach 52.
	 */
	private static Image[][] enemyImages = new Image[60][6];

	private boolean[] actorActive = new boolean[MAX_ACTORS];
	private int[] actorType = new int[MAX_ACTORS];
	private int[] actorX = new int[MAX_ACTORS];
	private int[] actorY = new int[MAX_ACTORS];
	private int[] actorStep = new int[MAX_ACTORS];
	private int[] actorDx = new int[MAX_ACTORS];
	private int[] actorDy = new int[MAX_ACTORS];
	private int[] enemyWidth = new int[MAX_ACTORS];
	private int[] enemyHeight = new int[MAX_ACTORS];
	private int[] enemyHp = new int[MAX_ACTORS];
	private int[] actorPoints = new int[MAX_ACTORS];
	private int[] actorKind = new int[MAX_ACTORS];
	private int[] actorCooldown = new int[MAX_ACTORS];
	private int[] actorTimer = new int[MAX_ACTORS];
	private boolean[] effectLocked = new boolean[MAX_ACTORS];
	private boolean[] actorFlag = new boolean[MAX_ACTORS];

	private Image[][] bulletImages = new Image[5][4];

	/**
	 * Length of the enemy shot arrays below.
	 */
	private final int MAX_BULLETS = 100;
    private static final int BULLET_BOMB = 0;
    private static final int BULLET_SPREAD = 1;
    private static final int BULLET_LASER = 2;
    private static final int BULLET_MISSILE = 3;
    private static final int BULLET_ENEMYMISSILE = 4;
	private boolean[] bulletActive = new boolean[MAX_BULLETS];
	private int[] bulletType = new int[MAX_BULLETS];
	private int[] bulletX = new int[MAX_BULLETS];
	private int[] bulletY = new int[MAX_BULLETS];
	private int[] bulletDx = new int[MAX_BULLETS];
	private int[] bulletDy = new int[MAX_BULLETS];
	private int[] bulletTimer = new int[MAX_BULLETS];
	private int[] aimStep = new int[2];

	/**
	 * Length of the item arrays below.
	 */
	private final int MAX_ITEMS = 10;
    private static final int ITEM_FRAMES = 2;
    private static final int ITEM_SPARK = 0;
    private static final int ITEM_STATIC = 2;
    private static final int ITEM_DEBRIS = 3;

	private static Image[][] itemImages = new Image[4][2];

	private boolean[] itemActive = new boolean[MAX_ITEMS];
	private int[] itemType = new int[MAX_ITEMS];
	private int[] itemX = new int[MAX_ITEMS];
	private int[] itemY = new int[MAX_ITEMS];
	private int[] itemDx = new int[MAX_ITEMS];
	private int[] itemDy = new int[MAX_ITEMS];
	private int[] itemLife = new int[MAX_ITEMS];

	private int loadProgress = 0;
	private Image dialogImage = null;
	private boolean waveStarted = false;
	private int[] waveList = null;
	private boolean bossStarted = false;
	private int dialogSelect = 0;
	private boolean stageCleared = false;

	GameContext connector;

	private int scrollY;
	private int fpsCount;
	private int maxTime = 60;
	private long lastTick;
	private long frameStart;

	int jumpCount;
	int menuTop;

	String[] hintTexts = { "\u589e\u52a0\u751f\u547d", "\u6b66\u5668\u5347\u7ea7", "\u83b7\u5f97\u50da\u673a" };
	String[] labelTexts = {
			"\u6218\u4e89\u5fc5\u7136\u4f1a\u6709\u727a\u7272\uff0c\u4e3a\u4e86\u4fdd\u8bc1\u6218\u6597\u7684\u80dc\u5229\uff0c\u53d1\u90011\u6761\u77ed\u4fe1,2\u5143/\u6761(\u4e0d\u542b\u901a\u884c\u8d39),\u7ed9\u6218\u673a\u52a0\u6ee1\u8840,\u7ee7\u7eed\u6218\u6597\u5427!",
			"\u5f39\u836f\u5a01\u529b\u592a\u5c0f\u6839\u672c\u65e0\u6cd5\u5bf9\u654c\u4eba\u9020\u6210\u81f4\u547d\u7684\u4f24\u5bb3\uff0c\u53d1\u90011\u6761\u77ed\u4fe1,2\u5143/\u6761(\u4e0d\u542b\u901a\u884c\u8d39),\u6b66\u5668\u53472\u7ea7,\u8ddf\u654c\u4eba\u75af\u72c2\u7684\u6218\u6597\u5427!",
			"\u6ca1\u6709\u8db3\u591f\u7684\u50da\u673a\uff0c\u6218\u6597\u4f1a\u5f88\u8270\u82e6\u7684,\u53d1\u90011\u6761\u77ed\u4fe1,2\u5143/\u6761(\u4e0d\u542b\u901a\u884c\u8d39),\u5373\u53ef\u83b7\u5f9710\u4e2a\u50da\u673a,\u8ba9\u654c\u4eba\u89c1\u8bc6\u4e00\u4e0b\u6211\u65b9\u7684\u5a01\u529b\u5427\uff01",
			"\u8840\u5df2\u6ee1\u65e0\u9700\u52a0\u8840\u3002\u8c22\u8c22\u4f7f\u7528\uff01",
			"\u60a8\u7684\u6b66\u5668\u5df2\u7ecf\u662f\u6700\u9ad8\u7b49\u7ea7\u65e0\u9700\u5347\u7ea7\u3002\u8c22\u8c22\u4f7f\u7528\uff01" };

	byte resumeState;
	boolean hidden = false;

	private byte bossIndex = 0;
	private byte[][] stageBossIds = { { 1 }, { 2 }, { 3 }, { 3, 4 } };
	private Animation[] stageBosses;
	private short[][] bossContactHalfSize = { { -1, -1 }, { 27, 27 }, { 27, 27 }, { 27, 27 } };

	boolean gameOver;

	private String[] buttonLabels = { "\u56de\u5230\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u58f0\u97f3",
			"\u5173\u4e8e\u6e38\u620f", "\u56de\u4e3b\u83dc\u5355" };
	private Image[] pauseImages = new Image[2];

	/**
	 * fps
	 */
	long fpsTimer = 0;
	int fps = 0;
	int droppedFrames = 0;
	long freeMemory = Runtime.getRuntime().totalMemory();

	private Image[] backgroundImages = new Image[3];

	long lastFrameMs = 0;

	private String[] labels;
	private String[] wrappedLines;
	private Image[] stageLabelImages;
	private Image[] coverImages = new Image[1];

	private int barOffset = 0;
	private int labelIndex = 0;

	private int textBoxX = 0;
	private int textBoxY = 0;
	/**
	 * With screenWidth at 360 this is 360, and rightEdge below is 340.
	 */
	private int textBoxWidth = screenWidth;
	private int textBoxHeight = 300;

	private int arrowX = 20;
	private int baseY = 13;
	private int rightEdge = screenWidth - 20;
	private int arrowOffset = 113;

	/**
	 * Reads the font field, which must stay declared above this line or it is still null here.
	 */
	private int lineHeight = font.getHeight();

	/**
	 * Addition binds tighter than the shift, so this is (340 + 40) >> 1 = 190 with the defaults
	 * above.
	 */
	int textX = rightEdge + arrowX * 2 >> 1;
	int centerY = baseY + lineHeight;
	int firstVisibleLine;
	int selectionY;

	// 失去焦点情况下需要暂停
	private boolean hasFocus = true;
	// 来电情况下暂停
	private boolean busy;

	int introY1 = -40;
	int introY2 = 30;
	int introFrame2;
	int introX1 = -30;

	int introX2 = 40;

	byte formationPhase = -1;

	short[][] formation = { { -138, 0, 0, 0, 4, 0, -4, 0, -138, 0 }, { 52, -64, 52, 0, 0, 4, 0, -4, 52, -64 },
			{ 176, 28, 133, 28, -4, 0, 4, 0, 176, 28 }, { 0, 208, 0, 37, 0, -4, 0, 4, 0, 208 } };

	int menuReturn;
	int moveX;
	int moveY;
	int moveStep;
	int moveTimer;
	int moveCount;

	int[][] layoutTableA;
	int[][] layoutTableB;
	int[][] layoutTableC;

	// heights of the current stage's background images
	int[] backgroundHeights = { 0, 0 };
	int hitEffectFrame;
	int charWidth = 13;
	int charSpacing = 0;
	int hitDamage = 1;

	private final short[][] bossHitHalfSize = new short[][] {
			new short[] { 85, 40 }, new short[] { 50, 50 },
			new short[] { 100, 10 }, new short[] { 110, 35 }
	};

	int effectFrame;

	int[] shotHitX = new int[100];
	int[] shotHitY = new int[100];
	boolean[] shotHitBoss = new boolean[100];

	public int[] explosionPos = new int[] { 112, 179, 133, 142, 129, 215, 152,
			158, 103, 132, 293, 197, 164, 188, 287, 61, 139, 120, 98, 229, 101,
			95, 155, 218, 265, 109, 169, 289, 64, 195, 191, 132, 50, 243, 195,
			216, 62, 64, 177, 258, 132, 61, 80, 268, 49, 134, 144, 276, 179, 63 };

	/**
	 * One slot per pair of values in explosionPos: 50 values give 25 slots. It must stay declared
	 * after explosionPos.
	 */
	private int[] explosionStage = new int[explosionPos.length >> 1];

	private boolean[] explosionDone = new boolean[explosionPos.length >> 1];

	private int explosionIndex = 0;

	private int shakeOffsetX = 0;
	private byte nextScoreLevel = 0;

	private final int[] scoreLevels = new int[] { 20000, 80000, 100000 };

	private int waveIndex;

	short enemyHpTable[] = { 340, 80, 50, 380, 4, 5, 6, 7, 8, 9,
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
			20, 21, 22, 23, 24, 25, 26, 27, 28,
			400, 130, 80, 60, 33, 34, 35, 400, 0, 0, 0,
			260, 380, 70, 3, 4, 5, 6, 7, 8, 9,
	};

	private byte[][] collisionTable = { { 3, 3 }, { 3, 3 }, { 4, 5 }, { 6, 6 },
			{ 9, 9 },
	};

	int weaponCharge;

	byte[][] itemDirections = new byte[][] { { 2, -1 }, { 1, -2 }, { -1, -2 },
			{ -2, -1 }, };

	private int[] animFrames = { 0, 0, 0, 0 };

	private Image overlayImage;
	// line index at which the last '&' break was found while wrapping
	private int highlightLine;

	private int rightKeyCode = -12345;
	private int leftKeyCode = -54321;
	private int pendingKey = 12345;

	int softKey;
	int delayTimer;
	/** 当前按键码 */
	int currentKey;

	/**
	 * Copies the value of screenWidth once when the class loads (360); later changes to
	 * screenWidth do not reach these two fields.
	 */
	static short defaultWidth = GameCanvas.screenWidth;
	static short defaultHeight = GameCanvas.screenHeight;

	/**
	 * These negative codes fit in a byte and stay apart from the screen ids 0 to 17 that state
	 * also holds.
	 */
	static final byte STATE_PREV = -10;
	static final byte STATE_NEXT = -11;

	public boolean sfxOn;
	public boolean introRunning = true;
	public boolean flashActive = true;
	public boolean askSoundVisible = true;

	public int counter;
	public int lastKey;

	Image gameLogoImage;
	Image soundAskImage;
	Image introBackground = null;
	Image[] logoImages;

	public static int canvasWidth;
	public static int canvasHeight;

	int introTick = 0;

	int[] columnX = { 48, 120, 190 };
	int[] speeds = { 16, 14, 5, 1, -3, -2, 2 };
	int[] jumpSpeeds = { 16, 12, 2, -8, -12 };
	int[] dyTable = { 18, 15, -2, 0 };

	int introBaseY = 72;

	public static int waveGap = 40;

	/**
	 * Built once per instance from the values of speeds, dyTable and waveGap at that moment;
	 * changing those later does not change these rows. Most rows hold 7 values; two hold an
	 * eighth.
	 */
	int[][] sequenceTable = {
			{ 2, speeds[6], 0, speeds[6], 1, speeds[6], 500 },
			{ 2, speeds[2], 0, speeds[2], 1, speeds[2], waveGap },
			{ 2, speeds[1], 0, speeds[1], 1, speeds[1], waveGap },
			{ 2, speeds[0], 0, speeds[0], 1, speeds[0], waveGap, 2 },
			{ -1, dyTable[0], -1, dyTable[0], -1, dyTable[0], waveGap },
			{ -1, dyTable[0], 5, dyTable[0], -1, dyTable[0], waveGap },
			{ -1, dyTable[0], 5, dyTable[1], -1, dyTable[0], waveGap },
			{ -1, dyTable[0], 5, dyTable[2], -1, dyTable[0], waveGap },
			{ -1, dyTable[0], 5, dyTable[3], -1, dyTable[0], waveGap },
			{ -1, dyTable[0], 5, dyTable[0], -1, dyTable[0], waveGap },
			{ -1, dyTable[0], 5, dyTable[1], 5, dyTable[0], waveGap, 1 },
			{ -1, dyTable[0], 5, dyTable[2], 5, dyTable[1], waveGap },
			{ 5, dyTable[0], 5, dyTable[3], 5, dyTable[2], waveGap },
			{ 5, dyTable[1], 5, dyTable[0], 5, dyTable[3], waveGap },
			{ 5, dyTable[2], 5, dyTable[1], 5, dyTable[0], waveGap },
			{ 5, dyTable[3], 5, dyTable[2], 5, dyTable[1], waveGap },
			{ 5, dyTable[0], 5, dyTable[3], 5, dyTable[2], waveGap },
			{ 5, dyTable[1], 5, dyTable[0], 5, dyTable[3], waveGap },
			{ 5, dyTable[2], 2, speeds[0], 5, dyTable[0], waveGap },
			{ 5, dyTable[3], 2, speeds[1], 5, dyTable[1], waveGap },
			{ 5, dyTable[0], 2, speeds[2], 5, dyTable[2], waveGap },
			{ 5, dyTable[1], 2, speeds[3], 5, dyTable[3], waveGap },
			{ 5, dyTable[2], 2, speeds[4], 5, dyTable[0], waveGap },
			{ 5, dyTable[3], 2, speeds[5], 5, dyTable[1], waveGap },
			{ 3, speeds[0], 2, speeds[6], 5, dyTable[2], waveGap },
			{ 3, speeds[1], 2, speeds[6], 5, dyTable[3], waveGap },
			{ 3, speeds[2], 2, speeds[6], 5, dyTable[0], waveGap },
			{ 3, speeds[3], 2, speeds[6], 5, dyTable[1], waveGap },
			{ 3, speeds[4], 2, speeds[6], 5, dyTable[2], waveGap },
			{ 3, speeds[5], 2, speeds[6], 5, dyTable[3], waveGap },
			{ 4, speeds[0], 2, speeds[6], 3, speeds[6], waveGap },
			{ 4, speeds[1], 2, speeds[6], 3, speeds[6], waveGap },
			{ 4, speeds[2], 2, speeds[6], 3, speeds[6], waveGap },
			{ 4, speeds[6], 2, speeds[6], 3, speeds[6], 1000 } };

	long startTime2 = 0L;
	public static int frame = 0;

	Image soundIcon1 = null;
	Image soundIcon2 = null;

	public boolean smallScreen = false;

	static Player bgmPlayer;

	/**
	 * Standard MMAPI content types for tone sequences, MIDI and WAV.
	 */
	public static String[] mimeTypes = { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };

	static String currentTrack = "";

	static boolean soundFailed;

	boolean imagesLoaded;

	static Image backImage;
	static Image foreImage;

	/**
	 * These values match the cases in render.
	 */
	static final byte codeSkip = -55;
	static final byte codeLastMore = -66;
	static final byte codeSoftkeyPage = -77;
	static final byte codeNext = -22;
	static final byte STATE_UI_RMS = -50;

	public boolean pauseRequested = false;
	public int status = 0;

	public static final byte codeMenuOpen = -23;
	public static final byte codeOk = -25;
	public static final byte codeCancel = -26;
	public static final byte codeBack = -24;
	public static final byte STATE_SPLASH = -101;
	public static final byte codeExit = -102;

	int menuChoice = -1;

	/**
	 * 读取 /sms.txt 中的短信文字
	 */
	public void loadSmsText() {
		try {
			InputStream in = getClass().getResourceAsStream("/sms.txt");
			byte[] data = new byte[in.available()];
			in.read(data);
			in.close();
			// Decodes with the platform default encoding and trims whitespace from both ends
			// before the text is appended to smsText.
			String text = new String(data).trim();
			smsText = smsText + text.substring(0, text.length());
			System.out.println("s_txt = " + smsText);
		} catch (IOException e) {
			// On a read error smsText keeps its earlier value.
			System.out.println(e + "readTxtUserAndPassword\u51fa\u9519");
		}
	}

	/**
	 * 构造函数 变量初始化
	 */
	public GameCanvas(Main midlet) {
		GameCanvas.midlet = midlet;
		// 全屏
		super.setFullScreenMode(true);

		loadRecord();
		// Runs before the thread starts, so the first pass of the game loop sees STATE_SPLASH.
		setState(STATE_SPLASH);
		// The game thread starts here, before loadScores, createPlayers and the GameContext below
		// have run, so its run method works alongside the rest of this constructor and can see
		// these parts not yet set up.
		gameThread = new Thread(this);
		gameThread.start();
		loadScores();
		createPlayers();
		connector = new GameContext();
		callback = this;

		// menuState2 is set after the thread has started, so the thread can briefly see its
		// earlier value of 0.
		menuState2 = 2;
		// Keeps the state chosen by setState so the width check below can return to it; when state
		// already holds STATE_UI_RMS it is not stored as the state to return to.
		if (state != STATE_UI_RMS)
			previousState = state;

		// 屏幕宽度不是360时切换到 STATE_UI_RMS
		if (getWidth() == 360)
			state = previousState;
		else
			state = STATE_UI_RMS;
	}

    private void setState(byte n)
    {
        // The old state goes into previousState and the submenu layer resets to 0. pushState, by
        // contrast, saves into resumeState and keeps menuState2.
        previousState = state;
        state = n;
        menuState2 = 0;
    }
    private void pushState(byte n)
    {
        resumeState = state;
        state = n;
    }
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
                // With timeout at 30000 ms, the purchase dialog opens with this text once the
                // in-game clock runs 30 seconds past startTime.
                if (baseTime - startTime >= timeout)
                {
                    promoText = "\u672c\u53f7\u7ec8\u8eab\u6c38\u4e45\u4eab\u53d7\u6e38\u620f\u4e50\u8da3\u9700\u5f00\u542f\u672c\u6e38\u620f\u6b63\u7248,\u53ea\u9700\u53d1\u90012\u6761\u77ed\u4fe1\u79d8\u7c4d,\u6bcf\u67612\u5143(\u4e0d\u542b\u901a\u4fe1\u8d39).\u5408\u8ba1\u82b1\u8d394\u5143!\u5ba2\u670d\u7535\u8bdd:010-12345678\uff0c\u5de6\u8f6f\u952e \u786e\u5b9a \u53f3\u8f6f\u952e \u9000\u51fa\n& \u300a\u96f7\u7535\u6218\u673a2009\u300b\u5448\u73b0\u7ed9\u73a9\u5bb6\u4e00\u6b3e\u573a\u666f\u5199\u5b9e\u3001\u903c\u771f\uff0c\u6218\u673a\u751f\u52a8\u3001\u70ab\u9177\uff0c\u7279\u6548\u7eda\u4e3d\u591a\u5f69\uff0c\u60c5\u8282\u7d27\u5f20\u523a\u6fc0\uff0c\u64cd\u4f5c\u7b80\u5355\u3001\u65b9\u4fbf\uff0c\u6e38\u620f\u6027\u9ad8\u7684\u98de\u884c\u5c04\u51fb\u7c7b\u6e38\u620f\u3002";
                    setState(CODE_A);
                }
            }
            repaint();
            serviceRepaints();
            updateState();

            // currentKey is forced to -99 after every frame's update and state step.
            currentKey = -99;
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
                    g.drawImage(menuImages[3], screenWidth >> 1, screenHeight / 4 + i * 35, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(16777215);
                    g.drawString(hintTexts[i], screenWidth >> 1, screenHeight / 4 + i * 35 + 0x1, Graphics.HCENTER | Graphics.TOP);
                }
                else
                {
                    g.drawImage(menuImages[2], screenWidth >> 1, screenHeight / 4 + i * 35, Graphics.HCENTER | Graphics.TOP);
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

                        wingmanCount += 10;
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
        // Shows the sending notice and sends the purchase messages in their own thread.
        messageMode = 0x1;
        messenger = new Messenger(this);
        new Thread(messenger).start();
    }

    private void idle()
    {
    }
    public void playMusic(int num)
    {
        // Music plays only while the toggle is on. Errors, including players left null by
        // createPlayers, are ignored.
        if (musicOn)
            try
            {
                if (num == 0x0)
                {
                    // A started player that is later stopped stays PREFETCHED and resumes here
                    // without re-prefetching. Only a fresh player gets an endless loop count (-1)
                    // before it starts.
                    if (menuMusic.getState() == Player.PREFETCHED)
                        menuMusic.start();
                    else
                    {
                        menuMusic.prefetch();
                        menuMusic.setLoopCount(-1);
                        menuMusic.start();
                    }
                }
                else
                {
                    if (battleMusic.getState() == Player.PREFETCHED)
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
                // Only a STARTED player is stopped, so calling this on an idle or never-started
                // player does nothing.
                if (menuMusic.getState() == Player.STARTED)
                    menuMusic.stop();
            }
            else
            {
                if (battleMusic.getState() == Player.STARTED)
                    battleMusic.stop();
            }
        }
        catch (Exception e)
        {
        }
    }

    private void toggleMusic()
    {
        musicOn = !musicOn;
        if (!musicOn)
            stopMusic(0);
        else
            playMusic(0);
    }

    public void hideNotify()
    {
        if (!hidden)
        {
            // stopMusic leaves musicOn unchanged, so this records whether music was on
            // before the pause.
            musicWasOn = musicOn;
            stopMusic(0);
            stopMusic(1);
            // The hidden guard stops a second call from pushing again. That would overwrite resumeState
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

    private boolean loadStage(boolean load, int step)
    {
        int i;
        if (load)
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
                    sceneWidths[i] = backgroundImages2[i].getWidth();
                    sceneHeights[i] = backgroundImages2[i].getHeight();
                }
                shotImages[0][0] = loadImage(shotImages[0][0], "/shot01_0.png");
                shotImages[0][1] = loadImage(shotImages[0][1], "/shot01_1.png");
                shotImages[1][0] = loadImage(shotImages[1][0], "/shot12_0.png");
                shotImages[1][1] = loadImage(shotImages[1][1], "/shot12_1.png");
                shotImages[2][0] = loadImage(shotImages[2][0], "/shot14_0.png");
                shotImages[2][1] = loadImage(shotImages[2][1], "/shot14_1.png");
                playerImages[0] = loadImage(playerImages[0], "/player0_1.png");
                playerImages[1] = loadImage(playerImages[1], "/player1_1.png");

                break;

            default:
                break;
            }
            // Step 6 only loads selection and shot art. Every other step also loads the stage
            // banner and tiles for the current stage.
            if (step != 0x6)
            {
                stageLabelImages = new Image[2];
                stageLabelImages[0] = loadImage(stageLabelImages[0], "/stage_0.png");
                stageLabelImages[1] = loadImage(stageLabelImages[1], "/stage_1.png");
                // stage must be 1..4 to index backgroundCounts. Every entry is 1, so each stage loads
                // one image, /stageN/0.png, and runs at speed 1.
                iconImages = new Image[backgroundCounts[stage - 1]];
                for (i = 0; i < iconImages.length; i++)
                {
                    iconImages[i] = loadImage(iconImages[i], new StringBuffer().append("/stage").append(stage).append("/").append(i)
                            .append(".png").toString());
                    // backgroundHeights is indexed like iconImages, so it must be at least
                    // backgroundCounts[stage - 1] long.
                    backgroundHeights[i] = iconImages[i].getHeight();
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
            labelIndex = 0;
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
            stageLabelImages = null;

            // Unloading nulls the elements but keeps the arrays, since step 6 writes into them by
            // index without reallocating.
            if (backgroundImages2 != null)
            {
                for (i = 3; i < backgroundImages2.length - 1; i++)
                {
                    backgroundImages2[i] = null;
                    sceneWidths[i] = 0;
                    sceneHeights[i] = 0;
                }
            }
            if (playerImages != null)
            {
                for (i = 0; i < playerImages.length; i++)
                    playerImages[i] = null;
            }
            if (backgroundImages2 != null)
            {
                for (i = 0; i < backgroundImages2.length; i++)
                    backgroundImages2[i] = null;
            }
            if (shotImages != null)
            {
                for (i = 0; i < shotImages.length; i++)
                {
                    shotImages[i][0] = null;
                    shotImages[i][1] = null;
                }
            }
        }
        return true;
    }
    private boolean loadStep(int location, boolean load, int index)
    {
        switch (location)
        {
        case 0x0:
            return loadMenuImages(load, index);

        case 0x1:
            return loadImages(load, index);

        case 0x2:
            return loadStageData(load, index);

        default:
            // An unknown location is logged and reported as a failed load.
            log("error in loadData(int step,boolean is)");
            log(new StringBuffer().append("step = ").append(location).toString());
            break;
        }
        return false;
    }

    public void createPlayers()
    {
        try
        {
            InputStream in = getClass().getResourceAsStream("/0.mid");
            InputStream in2 = getClass().getResourceAsStream("/1.mid");
            // If a resource is absent or creation fails, the exception is swallowed and the player
            // stays null.
            menuMusic = Manager.createPlayer(in, "audio/midi");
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
            updateBoss();
            update();
            updateSprites();
            checkCollisions();
            break;

        case 0xd:

            frameTick += scrollOffset;
            break;
        }

    }

    private boolean loadMenuImages(boolean load, int step)
    {
        if (load)
        {
            for (int i = 0; i < titleImages.length; i++)
            {
                titleImages[i] = loadImage(titleImages[i], new StringBuffer().append("/title_").append(i).append(".png").toString());
            }
            for (int i = 0; i < menuImages.length; i++)
            {
                menuImages[i] = loadImage(menuImages[i], new StringBuffer().append("/menu_").append(i).append(".png").toString());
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
                    for (int i = 0; i < this.playerImages.length; ++i) {
                        this.playerImages[i] = loadImage(this.playerImages[i], new StringBuffer().append("/player").append(this.planeType).append("_").append(i).append(".png").toString());
                    }
                    break;
                case 1:
                    this.shotImages[0][0] = loadImage(this.shotImages[0][0], "/shotw_0.png");
                    this.shotImages[0][1] = loadImage(this.shotImages[0][1], "/shotw_1.png");
                    break;
                case 2:
                    this.shotImages[1][0] = loadImage(this.shotImages[1][0], new StringBuffer().append("/shot").append(this.planeType).append("1_0.png").toString());
                    this.shotImages[1][1] = loadImage(this.shotImages[1][1], new StringBuffer().append("/shot").append(this.planeType).append("1_1.png").toString());
                    break;
                case 3:
                    this.shotImages[2][0] = loadImage(this.shotImages[2][0], new StringBuffer().append("/shot").append(this.planeType).append("2_0.png").toString());
                    this.shotImages[2][1] = loadImage(this.shotImages[2][1], new StringBuffer().append("/shot").append(this.planeType).append("2_1.png").toString());
                    break;
                case 4:
                    // Steps 4 and 5 load the extra shot images only for planeType == 1.
                    if (this.planeType == 1) {
                        this.shotImages[3][0] = loadImage(this.shotImages[3][0], new StringBuffer().append("/shot").append(this.planeType).append("3_0.png").toString());
                        this.shotImages[3][1] = loadImage(this.shotImages[3][1], new StringBuffer().append("/shot").append(this.planeType).append("3_1.png").toString());
                    }
                    break;
                case 5:
                    if (this.planeType == 1) {
                        this.shotImages[4][0] = loadImage(this.shotImages[4][0], new StringBuffer().append("/shot").append(this.planeType).append("4_0.png").toString());
                        this.shotImages[4][1] = loadImage(this.shotImages[4][1], new StringBuffer().append("/shot").append(this.planeType).append("4_1.png").toString());
                        this.shotImages[5][0] = loadImage(this.shotImages[5][0], new StringBuffer().append("/shot").append(this.planeType).append("5_0.png").toString());
                        this.shotImages[5][1] = loadImage(this.shotImages[5][1], new StringBuffer().append("/shot").append(this.planeType).append("5_1.png").toString());
                        this.shotImages[6][0] = loadImage(this.shotImages[6][0], new StringBuffer().append("/shot").append(this.planeType).append("6_0.png").toString());
                        this.shotImages[6][1] = loadImage(this.shotImages[6][1], new StringBuffer().append("/shot").append(this.planeType).append("6_1.png").toString());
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
                    for (int i = 0; i < itemImages.length; ++i) {
                        itemImages[i][0] = loadImage(itemImages[i][0], new StringBuffer().append("/item_").append(i).append("_0.png").toString());
                        itemImages[i][1] = loadImage(itemImages[i][1], new StringBuffer().append("/item_").append(i).append("_1.png").toString());
                    }
                    break;
                case 14:
                    this.wingmanImage = loadImage(this.wingmanImage, "/wing.png");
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
     * indexes stageBossIds and backgroundCounts as stage - 1.
     */
    private boolean loadStageData(boolean load, int step) {
        if (step < 0) {
            log("error in loadData_2 guage < 0");
            return false;
        }
        if (load) {
            switch (step) {
                case 2:
                    // The stageBosses are built once per stage; a later call to step 2 keeps the
                    // existing ones until a release.
                    if (this.stageBosses == null) {
                        this.stageBosses = new Animation[this.stageBossIds[this.stage - 1].length];
                        for (int i = 0; i < this.stageBosses.length; ++i) {
                            this.stageBosses[i] = new Animation(this.stageBossIds[this.stage - 1][i]);
                        }
                        this.boss = this.stageBosses[0];
                        this.bossIndex = 0;
                    }
                    break;
                case 7:
                    // Allocates one image per background count in backgroundCounts. backgroundHeights must
                    // have at least that many slots.
                    this.iconImages = new Image[backgroundCounts[this.stage - 1]];
                    for (int i = 0; i < this.iconImages.length; ++i) {
                        this.iconImages[i] = loadImage(this.iconImages[i], new StringBuffer().append("/stage").append(this.stage).append("/").append(i).append(".png").toString());
                        this.backgroundHeights[i] = this.iconImages[i].getHeight();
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
                                enemyImages[46][i] = loadImage(enemyImages[46][i], new StringBuffer().append("/enemy/e46_").append(i).append(".png").toString());
                            }
                            break;
                        case 11:
                            for (int i = 0; i < 1; ++i) {
                                enemyImages[40][i] = loadImage(enemyImages[40][i], new StringBuffer().append("/enemy/e40_").append(i).append(".png").toString());
                                enemyImages[41][i] = loadImage(enemyImages[11][i], new StringBuffer().append("/enemy/e11_").append(i).append(".png").toString());
                                enemyImages[42][i] = loadImage(enemyImages[12][i], new StringBuffer().append("/enemy/e12_").append(i).append(".png").toString());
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
                                enemyImages[11][i] = loadImage(enemyImages[11][i], new StringBuffer().append("/enemy/e11_").append(i).append(".png").toString());
                            }
                            break;
                        case 11:
                            for (int i = 0; i < 1; ++i) {
                                enemyImages[12][i] = loadImage(enemyImages[12][i], new StringBuffer().append("/enemy/e12_").append(i).append(".png").toString());
                            }
                            break;
                        case 12:
                            for (int i = 0; i < 1; ++i) {
                                enemyImages[13][i] = loadImage(enemyImages[13][i], new StringBuffer().append("/enemy/e13_").append(i).append(".png").toString());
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
                                enemyImages[50][i] = loadImage(enemyImages[50][i], new StringBuffer().append("/enemy/e50_").append(i).append(".png").toString());
                            }
                            break;
                        case 11:
                            enemyImages[51][0] = loadImage(enemyImages[51][0], "/enemy/e51_0.png");
                            break;
                        case 12:
                            for (int i = 0; i < 1; ++i) {
                                enemyImages[52][i] = loadImage(enemyImages[52][i], new StringBuffer().append("/enemy/e52_").append(i).append(".png").toString());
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
            // Clears the stageBosses' images and the stageBosses themselves so the stage's images can be
            // garbage collected.
            if (this.stageBosses != null) {
                for (int i = 0; i < this.stageBosses.length; ++i) {
                    if (this.stageBosses[i].images != null) {
                        for (int j = 0; j < this.stageBosses[i].images.length; ++j) {
                            this.stageBosses[i].images[j] = null;
                        }
                        this.stageBosses[i].images = null;
                    }
                }
                this.stageBosses = null;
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
            if (this.playerImages != null) {
                for (int i = 0; i < this.playerImages.length; ++i) {
                    this.playerImages[i] = null;
                }
            }

            if (this.backgroundImages2 != null) {
                for (int i = 0; i < this.backgroundImages2.length; ++i) {
                    this.backgroundImages2[i] = null;
                }
            }

            if (this.shotImages != null) {
                for (int i = 0; i < this.shotImages.length; ++i) {
                    this.shotImages[i][0] = null;
                    this.shotImages[i][1] = null;
                }
            }

            // enemyImages is static, so this clears the enemy images for every GameCanvas, not
            // just this one.
            for (int i = 0; i < enemyImages.length; ++i) {
                for (int j = 0; j < enemyImages[i].length; ++j) {
                    enemyImages[i][j] = null;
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
        for (int i = 0; i < MAX_ACTORS; ++i) {
            // Axis-aligned box test: the centres must be no farther apart than the sum of the half
            // extents on each axis. Actor types 46 and 13 record the hit point but never end the
            // game.
            if (this.actorActive[i] && this.inBattle && Math.abs(this.actorX[i] - this.playerX) <= this.enemyWidth[i] / 2 + this.playerHitSize[0] && Math.abs(this.actorY[i] - this.playerY) <= this.enemyHeight[i] / 2 + this.playerHitSize[1]) {
                this.hitX = this.actorX[i];
                this.hitY = this.actorY[i];
                if (this.actorType[i] != 46 && this.actorType[i] != 13) {
                    this.hitPlayer();
                }
            }
            // In wingmanMode 2, shots pass through actors and the boss.
            if (this.wingmanMode != 2) {
                for (int j = 0; j < this.wingmanActive.length; ++j) {
                    // A shot's box uses half extents of (laneWidth - 15) >> 1 and (laneOffset -
                    // 10) >> 1; laneWidth 35 gives 10. A shot only hits once its wingmanEntryTimer counter
                    // has reached 0. Types 46 and 13 never absorb shots.
                    if (this.actorActive[i] && this.wingmanActive[j] && this.actorType[i] != 46 && this.actorType[i] != 13 && Math.abs(this.actorX[i] - this.wingmanX[j]) <= this.enemyWidth[i] / 2 + (this.laneWidth - 15 >> 1) && Math.abs(this.actorY[i] - this.wingmanY[j]) <= this.enemyHeight[i] / 2 + (this.laneOffset - 10 >> 1) && this.wingmanEntryTimer[j] <= 0) {
                        this.wingmanActive[j] = false;
                        this.wingmanExploding[j] = true;
                    }
                }
            }
        }
        // The boss hit box comes from bossContactHalfSize[bossId - 1], so bossId is 1-based, and y
        // serves as the boss's y. boss must already be set by loadStageData step 2.
        if (this.inBattle && this.boss.active && Math.abs(this.boss.x - this.playerX) <= this.bossContactHalfSize[this.boss.bossId - 1][0] + this.playerHitSize[0] && Math.abs(this.boss.y - this.playerY) <= this.bossContactHalfSize[this.boss.bossId - 1][1] + this.playerHitSize[1]) {
            this.hitX = this.boss.x;
            this.hitY = this.boss.y;
            this.hitPlayer();
        }
        if (this.wingmanMode != 2) {
            for (int i = 0; i < this.wingmanActive.length; ++i) {
                if (this.boss.active && this.wingmanActive[i] && Math.abs(this.boss.x - this.wingmanX[i]) <= this.bossContactHalfSize[this.boss.bossId - 1][0] + (this.laneWidth - 15 >> 1) && Math.abs(this.boss.y - this.wingmanY[i]) <= this.bossContactHalfSize[this.boss.bossId - 1][1] + (this.laneOffset - 10 >> 1) && this.wingmanEntryTimer[i] <= 0) {
                    this.wingmanActive[i] = false;
                    this.wingmanExploding[i] = true;
                }
            }
        }
    }

    private void resetPlayer() {
        this.inBattle = true;
        this.waveStarted = false;
        this.deathFrame = 0;
        this.wingmanCount += 3;
        this.cooldown = 60;
        this.entryTimer = 20;
        // 20 >> 1 gives an initial fireCooldown of 10 frames.
        this.fireCooldown = this.entryTimer >> 1;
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
        // entryTimer works as a frame countdown. In stage 1 it opens the hint (state 14) when it runs
        // out unless dialogSelect is at least 1.
        if (this.entryTimer > 0) {
            --this.entryTimer;
        } else if (this.stage == 1 && this.entryTimer == 0 && this.dialogSelect < 1) {
            this.gameOver = true;
            this.setState((byte) 14);
            // Setting -5 makes this branch fire only once. The decrement above runs only while the
            // value is positive, and this test needs exactly 0.
            this.entryTimer = -5;
        }

        // The cooldown is paused while the hit effect shows.
        if (this.cooldown > 0 && !this.hitEffectActive) {
            --this.cooldown;
        }

        for (int i = 0; i < this.wingmanEntryTimer.length; ++i) {
            if (this.wingmanActive[i] && this.wingmanEntryTimer[i] > 0) {
                // Counts each active shot's counter down 2 per frame. The collision code ignores a
                // shot until this counter reaches 0; a value of 6 becomes live after 3 frames.
                this.wingmanEntryTimer[i] -= 2;
            }
        }
        --this.fireCooldown;
        // fireCooldown keeps falling, so once negative fireShots runs on every frame.
        if (this.fireCooldown < 0) {
            this.fireShots();
        }
        this.updateBullets();

        // only the first pressed key is handled per frame
        for (int i = 0; i < specialActive.length; ++i) {
            if (specialActive[i]) {
                // Any held key cancels all bullets for this frame.
                for (int j = 0; j < bulletActive.length; ++j) {
                    bulletActive[j] = false;
                }
                switch (i) {
                    case 0:
                        // endDelay grows by one each frame a key is held. Key 0 auto-releases at
                        // 70 and key 1 at 89.
                        if (endDelay >= 70) {
                            specialActive[0] = false;
                        }
                        break;
                    case 1:
                        if (endDelay >= 89) {
                            specialActive[1] = false;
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

    private void updateBoss() {
        // The boss acts only after the wave list has run out and while it is active.
        if (this.bossStarted && this.boss.active) {
            this.boss.update();
            this.boss.advanceAttack();
            this.updateStage();
        }
    }

    private void updateSprites() {
        this.updateItems();
        this.checkItemPickups();
    }

    private void drawPauseMenu(Graphics graphics) {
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
                    if (!this.musicOn) {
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
                        this.clearScreen(g, 0);
                        g.setColor(16777215);
                        g.drawString("本次得分上传中", defaultWidth / 2 - font.stringWidth("本次得分上传中") / 2, defaultHeight / 2, 0);
                        this.setState((byte) -23);
                        this.connector.setScore(score, false);
                        this.connector.uploadScore(score);
                        break;

                    case 1:
                        this.setState((byte) 1);
                        this.menuState2 = 1;
                        this.connector.launch(midlet, this.callback);
                        break;

                    case 2:
                        this.setState((byte) 1);
                        this.menuState2 = 1;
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
                paintMorePage(g);
                break;
            case -50:
                paintLandscapeWarning(g);
                break;
            case -23:
                this.connector.paintProgress(g, this.font);
                // currentKey -6 signals a return to the menu. Setting -99 stops the switch from
                // repeating.
                if (this.currentKey == -6) {
                    this.state = 1;
                    this.menuState2 = 1;
                    this.currentKey = -99;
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
                drawGame(g);
                break;
            case 4:
                drawHelp(g);
                break;
            case 5:
                drawBackground(g);
                break;
            case 6:
                drawWinDialog(g);
                break;
            case 7:
                drawLoading(g);
                break;
            case 9:
                drawRanking(g);
                break;
            case 11:
                drawIntroAnimation(g);
                break;
            case 12:
                drawSoundToggle(g);
                break;
            case 13:
                drawStageIntro(g);
                break;
            case 15:
                drawExitConfirm(g);
                break;
            case 16:
                drawPausedScreen(g);
                break;
            case 17:
                drawScoreScreen(g);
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
                graphics.drawImage(this.menuImages[2], screenWidth >> 1, 127 + 22 * i, Graphics.HCENTER | Graphics.TOP);
            }
            graphics.drawImage(this.menuImages[0], screenWidth >> 1, 132, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.menuImages[3], screenWidth >> 1, 127 + 22 * this.cursor, Graphics.HCENTER | Graphics.TOP);
            // highlight only the selected row of the menu text
            graphics.setClip(0, 130 + 22 * this.cursor, screenWidth, 17);
            graphics.drawImage(this.menuImages[1], screenWidth >> 1, 132, Graphics.HCENTER | Graphics.TOP);
            this.drawButtons(graphics, "确定", "返回");
            // Restores the full clip so later drawing is not limited to the 17 px band.
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }


    private void drawSoundToggle(Graphics graphics) {
        // The panel is centred so the toggle, drawn at mid-screen, sits in its middle.
        graphics.drawImage(menuImages[4], screenWidth >> 1,
                (screenHeight >> 1) - menuImages[4].getHeight() / 2 + toggleImages[0].getHeight() / 2, 17);
        if (!musicOn) {
            graphics.drawImage(toggleImages[0], screenWidth >> 1, screenHeight >> 1, 17);
        } else {
            graphics.drawImage(toggleImages[1], screenWidth >> 1, screenHeight >> 1, 17);
        }
    }

    private void drawStageIntro(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // Only stages 1 to 4 show the number, and stage 4 only when labels[0] has at most 2
        // characters.
        if (stage > 0 && stage <= 4 && (stage != 4 || stage == 4 && labels[0].length() <= 2)) {
            graphics.drawImage(stageLabelImages[0], screenWidth >> 1, screenHeight >> 1, 1 | 2);
            // stage number is cut out of a strip of 17 pixel wide digits
            graphics.setClip(textBoxX + (textBoxWidth - 17 >> 1), (screenHeight >> 1) + stageLabelImages[1].getHeight(), 17, 20);
            // The strip is shifted left by (stage - 1) * 17 so the wanted digit lands in the clip.
            // Stage 3 shifts it 34 pixels.
            graphics.drawImage(stageLabelImages[1], textBoxX + (textBoxWidth - 17 >> 1) - (stage - 1) * 17,
                    (screenHeight >> 1) + stageLabelImages[1].getHeight(), 0);
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        for (int i = 0; i < 7; i++) {
            // Seven bars at 8-pixel pitch narrow from 7 to 1 pixel high, mirrored at top and
            // bottom and moved together by barOffset.
            graphics.fillRect(textBoxX, textBoxY + 1 + i * 8 + barOffset, textBoxWidth, 7 - i);
            graphics.fillRect(textBoxX, screenHeight - 7 - i * 8 - barOffset, textBoxWidth, 7 - i);
        }
        if (previousState == 1 || busy || previousState == 6) {
            graphics.setClip(0, textBoxY, screenWidth, textBoxHeight);
            graphics.setColor(16777215);
            // Lines sit 2 * lineHeight apart and scroll up from the bottom of the box.
            centerY = textBoxHeight - frameTick;
            // The text ends once the last line has left the top. For example, a 100-pixel box with
            // 5 lines of height 12 ends at frameTick 220.
            if (frameTick >= textBoxHeight + wrappedLines.length * (lineHeight << 1)) {
                if (previousState != 1 && previousState != 6) {
                    // The hitDamage doubles per stage only while the doubled value stays below
                    // playerSpeed, so with 8 it stops at 4.
                    if (hitDamage << 1 < playerSpeed) {
                        hitDamage <<= 1;
                    }
                    loadStage(false, stage + 1);
                    titleImages[0] = loadImage(titleImages[0], "/title_0.png");
                    setState((byte) 17);
                } else {
                    loadStage(false, 0);
                    loadStage(true, 6);
                    planeType = 0;
                    setState((byte) 11);
                }
            }
            for (int line = this.firstVisibleLine; line < wrappedLines.length; line++) {
                // Lines more than one lineHeight above the top are skipped on later frames.
                if (centerY + line * (lineHeight << 1) < -lineHeight) {
                    this.firstVisibleLine++;
                }
                // Lines the scroll has not yet reached are not drawn, so they appear one at a
                // time.
                if (frameTick < line * (lineHeight << 1)) {
                    return;
                }
                graphics.drawString(wrappedLines[line], textX, centerY + line * (lineHeight << 1), 17);
            }
            return;
        }
        // The arrow shows on odd labelIndex values only.
        if (labelIndex % 2 != 0) {
            graphics.drawImage(backgroundImages2[4], arrowX, baseY + arrowOffset + 5, 0);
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
        drawOutlinedText(graphics, "\u4e0a\u4f20\u79ef\u5206", 5, defaultHeight - font.getHeight() - 5, 0, 16777215);
        drawOutlinedText(graphics, "\u7ee7\u7eed\u6e38\u620f", defaultWidth - font.stringWidth("\u91cd\u73a9\u672c\u5173") - 5,
                defaultHeight - font.getHeight() - 5, 0, 16777215);
        // left soft key: upload the score
        if (currentKey == -6) {
            if (NetClient.isAvailable()) {
                clearScreen(graphics, 0);
                graphics.setColor(16777215);
                graphics.drawString("\u672c\u6b21\u5f97\u5206\u4e0a\u4f20\u4e2d",
                        screenWidth / 2 - font.stringWidth("\u672c\u6b21\u5f97\u5206\u4e0a\u4f20\u4e2d") / 2, screenHeight / 2, 0);
                // The state is assigned directly here, unlike the continue branch, which uses
                // setState.
                state = -23;
                connector.setScore(score, false);
                connector.uploadScore(score);
            } else {
                // Without a network, state -101 is entered with previousState holding -23.
                menuChoice = 0;
                previousState = -23;
                state = -101;
            }
        }
        // right soft key: continue
        if (currentKey == -7) {
            dialogSelect = 0;
            setState((byte) 1);
            menuState2 = 1;
            // This check runs while painting, so the key is cleared to keep it from acting again
            // on the next repaint.
            this.currentKey = -99;
        }
    }

    private void drawIntroAnimation(Graphics graphics) {
        introFrame2++;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        // The background scrolls down 1 pixel per frame and wraps every screenHeight + 1 frames.
        // The two copies shifted up one screen fill the gap left above.
        graphics.drawImage(backgroundImages2[0], 0, 0 + introFrame2 % (screenHeight + 1), 0);
        graphics.drawImage(backgroundImages2[0], 0, sceneHeights[0] + introFrame2 % (screenHeight + 1), 0);
        graphics.drawImage(backgroundImages2[0], 0, 0 + introFrame2 % (screenHeight + 1) - screenHeight, 0);
        graphics.drawImage(backgroundImages2[0], 0, sceneHeights[0] + introFrame2 % (screenHeight + 1) - screenHeight, 0);
        graphics.setColor(21253);
        for (int i = 0; i < 35; i++) {
            graphics.drawLine(34 + 5 * i, 0, 34 + 5 * i, 131);
        }
        // 15 lines at 9-pixel pitch cover 135 pixels, enough for the 132-pixel band. They move 2
        // pixels per frame, and the copy 132 above hides the wrap.
        for (int i = 0; i < 15; i++) {
            graphics.drawLine(33, 9 * i + introFrame2 * 2 % 132, 207, 9 * i + introFrame2 * 2 % 132);
            graphics.drawLine(33, 9 * i + introFrame2 * 2 % 132 - 132, 207, 9 * i + introFrame2 * 2 % 132 - 132);
        }
        graphics.drawImage(backgroundImages2[1], sceneWidths[0], 0, 0);
        graphics.drawImage(backgroundImages2[2], screenWidth - sceneWidths[2], 0 + introFrame2 % (screenHeight + 1), 0);
        graphics.drawImage(backgroundImages2[2], screenWidth - sceneWidths[2], sceneHeights[2] + introFrame2 % (screenHeight + 1), 0);
        graphics.drawImage(backgroundImages2[2], screenWidth - sceneWidths[2], 0 + introFrame2 % (screenHeight + 1) - screenHeight, 0);
        graphics.drawImage(backgroundImages2[2], screenWidth - sceneWidths[2], sceneHeights[2] + introFrame2 % (screenHeight + 1) - screenHeight, 0);
        // At most one pair respawns per frame. Both pairs rise 15 per frame, so starting from 45 a
        // pair falls below -70 after 8 moves, at -75.
        if (introY1 < -70) {
            introY1 = 45;
            introX1 = 40;
        } else if (introY2 < -70) {
            introY2 = 45;
            introX2 = 40;
        }
        if (planeType == 0) {
            graphics.drawImage(backgroundImages2[3], (screenWidth >> 1) - sceneWidths[3] - 1, 150, 0);
            // frame2 % 4 / 2 alternates between frames 0 and 1 every two frames.
            graphics.drawImage(shotImages[0][frame2 % 4 / 2], (screenWidth >> 1) - (sceneWidths[3] >> 1) - 1 - 15, introY1 + 60, 17);
            graphics.drawImage(shotImages[0][frame2 % 4 / 2], (screenWidth >> 1) - (sceneWidths[3] >> 1) - 1 + 15, introY1 + 60, 17);
            graphics.drawImage(shotImages[0][frame2 % 4 / 2], (screenWidth >> 1) - (sceneWidths[3] >> 1) - 1 - 15, introY2 + 60, 17);
            graphics.drawImage(shotImages[0][frame2 % 4 / 2], (screenWidth >> 1) - (sceneWidths[3] >> 1) - 1 + 15, introY2 + 60, 17);
        } else {
            graphics.drawImage(backgroundImages2[4], (screenWidth >> 1) + 1, 150, 0);
            graphics.drawImage(shotImages[1][frame2 % 4 / 2], (screenWidth >> 1) - introX2 + 70, introY2 + 20, 0);
            // Transform 2 is the horizontal mirror, so the right-hand sprite faces the left one.
            graphics.drawRegion(shotImages[1][frame2 % 4 / 2], 0, 0, shotImages[1][frame2 % 4 / 2].getWidth(),
                    shotImages[1][frame2 % 4 / 2].getHeight(), 2, (screenWidth >> 1) + introX2 + 27, introY2 + 10, 0);
            graphics.drawImage(shotImages[1][frame2 % 4 / 2], (screenWidth >> 1) - introX1 + 70, introY1 + 15, 0);
            graphics.drawRegion(shotImages[1][frame2 % 4 / 2], 0, 0, shotImages[1][frame2 % 4 / 2].getWidth(),
                    shotImages[1][frame2 % 4 / 2].getHeight(), 2, (screenWidth >> 1) + introX1 + 27, introY1 + 15, 0);
            graphics.drawImage(shotImages[2][frame2 % 4 / 2], (screenWidth >> 1) + 43, introY1 + 20, 0);
            graphics.drawImage(shotImages[2][frame2 % 4 / 2], (screenWidth >> 1) + 43, introY2 + 20, 0);
        }
        graphics.drawImage(playerImages[0], (screenWidth >> 1) - (sceneWidths[3] >> 1) - 1, 100, 17);
        graphics.drawImage(playerImages[1], (screenWidth >> 1) + 40, 100, 0);
        introY1 -= 15;
        introY2 -= 15;
        introX1 += 5;
        introX2 += 5;
        graphics.drawImage(backgroundImages2[5], 0, screenHeight - sceneHeights[5], 0);
    }

    private void drawOverlay(Graphics graphics) {}

    private void drawGroundActors(Graphics graphics) {
        // Slots 0 to 19 are shared by three passes split by type: 10 to 29 ground, 30 to 39 mid,
        // 40 and up air. Ground and air draw from slot 19 down.
        for (int i = 19; i >= 0; i--) {
            if (actorType[i] >= 10 && actorType[i] <= 29) {
                if (actorActive[i]) {
                    switch (actorType[i]) {
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                            graphics.drawImage(enemyImages[actorType[i]][0], actorX[i], actorY[i], 1 | 2);
                            break;
                        default:
                            break;
                    }
                    // The firing and hit flags of living actors last for one drawn frame only.
                    actorFlag[i] = false;
                    effectLocked[i] = false;
                } else if (actorCooldown[i] < 18) {
                    drawHitSprite(graphics, actorCooldown[i], actorX[i], actorY[i]);
                    if (actorCooldown[i] < 8) {
                        drawText(graphics, 1, new StringBuffer().append(actorPoints[i]).append("").toString(),
                                actorX[i], actorY[i] - actorCooldown[i] * 3);
                    }
                    actorCooldown[i]++;
                }
            }
        }
    }

    private void drawMidActors(Graphics graphics) {
        for (int i = 0; i < MAX_ACTORS; i++) {
            if (actorType[i] >= 30 && actorType[i] <= 39) {
                if (actorActive[i]) {
                    switch (actorType[i]) {
                        default:
                            actorFlag[i] = effectLocked[i] = false;
                            break;
                    }
                } else if (actorCooldown[i] < 18) {
                    drawHitSprite(graphics, actorCooldown[i], actorX[i], actorY[i]);
                    if (actorCooldown[i] < 8) {
                        drawText(graphics, 1, new StringBuffer().append(actorPoints[i]).append("").toString(),
                                actorX[i], actorY[i] - actorCooldown[i] * 3);
                    }
                    actorCooldown[i]++;
                }
            }
        }
    }

    private void drawAirActors(Graphics graphics) {
        for (int i = 19; i >= 0; i--) {
            if (actorType[i] >= 40) {
                if (actorActive[i]) {
                    switch (actorType[i]) {
                        case 40:
                        case 41:
                        case 42:
                        case 50:
                            graphics.drawImage(enemyImages[actorType[i]][0], actorX[i], actorY[i], 1 | 2);
                            break;
                        case 46:
                            graphics.drawImage(enemyImages[actorType[i]][0], actorX[i], actorY[i], 1 | 2);
                            break;
                        case 51:
                            graphics.drawImage(enemyImages[actorType[i]][0], actorX[i], actorY[i], 1 | 2);
                            break;
                        case 52:
                            switch (actorStep[i]) {
                                case 1:
                                case 2:
                                case 3:
                                    graphics.drawImage(enemyImages[actorType[i]][0], actorX[i], actorY[i], 1 | 2);
                                    break;
                                case 4:
                                    graphics.drawImage(enemyImages[actorType[i]][0], actorX[i], actorY[i], 1 | 2);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    actorFlag[i] = false;
                    effectLocked[i] = false;
                } else if (actorCooldown[i] < 18) {
                    drawHitSprite(graphics, actorCooldown[i], actorX[i], actorY[i]);
                    if (actorCooldown[i] < 8) {
                        drawText(graphics, 1, new StringBuffer().append(actorPoints[i]).append("").toString(),
                                actorX[i], actorY[i] - actorCooldown[i] * 3);
                    }
                    actorCooldown[i]++;
                }
            }
        }
    }

    /**
     * Each formation row holds home (0,1), target (2,3), the step toward the target (4,5), the
     * step back home (6,7) and the current position (8,9). formationPhase is 1 while moving out, 0 once
     * arrived, 2 while returning and 127 once home. Steps must point toward their goal for the
     * snap to happen.
     */
    private void updateFormation(Graphics graphics) {
        if (stage != 3) {
            return;
        }
        // A negative formationPhase means uninitialised: every row starts at its home position and the
        // formation is idle at 127.
        if (formationPhase < 0) {
            formationPhase = 127;
            for (int i = 0; i < formation.length; i++) {
                formation[i][8] = formation[i][0];
                formation[i][9] = formation[i][1];
            }
            return;
        }
        switch (formationPhase) {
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
                formationPhase = 0;
                // It stays at 1 until every row has reached its target, so the whole formation
                // arrives together.
                for (int i = 0; i < formation.length; i++) {
                    if (formation[i][8] != formation[i][2] || formation[i][9] != formation[i][3]) {
                        formationPhase = 1;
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
                formationPhase = 127;
                for (int i = 0; i < formation.length; i++) {
                    if (formation[i][8] != formation[i][0] || formation[i][9] != formation[i][1]) {
                        formationPhase = 2;
                        break;
                    }
                }
                break;
            default:
                break;
        }
        if (formationPhase >= 0 && formationPhase <= 2) {
            for (int i = 0; i < formation.length; i++) {}
            if (formationPhase != 0 && frame2 % 2 == 0) {}
        }
    }

    private void drawGame(Graphics graphics) {
        drawScrollingLayer(graphics);
        for (int i = 9; i >= 0; i--) {
            // Only slots whose animFrames is 1 charge the weapon. Id 0 adds 1, id 1 adds 6 and any
            // other id adds twice its id, so id 3 adds 6 per frame.
            if (animFrames[itemType[i]] == 1) {
                if (itemType[i] == 0) {
                    weaponCharge += itemType[i] + 1;
                } else if (itemType[i] == 1) {
                    weaponCharge += itemType[i] * 6;
                } else {
                    weaponCharge += itemType[i] * 2;
                }
                if (weaponCharge < 201) {
                    if (frame2 % 8 < 4) {}
                } else {
                    // Past 200, the charge restarts and that slot's animFrames moves on to 2.
                    weaponCharge = 0;
                    animFrames[itemType[i]] = 2;
                }
            }
        }
        updateFormation(graphics);
        if (endDelay > 0 && endDelay < 10 && endDelay % 2 == 0) {
            drawWeaponBackground(graphics);
        }
        drawGroundActors(graphics);
        drawOverlay(graphics);
        if (bossStarted) {
            // A negative hp on an active boss ends it once: its maxHp is scored and
            // all 100 bullets are cleared.
            if (boss.hp < 0 && boss.active) {
                boss.active = false;
                addScore(boss.maxHp);
                for (int i = 0; i < MAX_BULLETS; i++) {
                    bulletActive[i] = false;
                }
            }
            if (boss.active) {
                boss.drawSprite(graphics);
                for (int i = 0; i < 100; i++) {
                    if (shotHitBoss[i]) {
                        if (effectFrame < 18) {
                            effectFrame++;
                            drawExplosion(graphics, effectFrame, shotHitX[i], shotHitY[i]);
                        } else {
                            effectFrame = 0;
                            shotHitBoss[i] = false;
                        }
                    }
                }
            } else if (boss.playDeath(graphics)) {
                // move on to the next animation, carrying over its position
                if (bossIndex < stageBosses.length - 1) {
                    boss = stageBosses[++bossIndex];
                    boss.active = true;
                    boss.x = stageBosses[bossIndex - 1].x;
                    boss.y = stageBosses[bossIndex - 1].y;
                    switch (boss.bossId) {
                        // Boss id 4 sends the formation back toward its home positions.
                        case 4:
                            formationPhase = 2;
                            break;
                        default:
                            break;
                    }
                } else {
                    bossStarted = false;
                    stageCleared = true;
                    // stageEndTimer is set only after the last animation in the list has played.
                    stageEndTimer = 100;
                }
            }
        }
        drawAirActors(graphics);
        drawPlayerShots(graphics);
        paintBattle(graphics);
        drawBullets(graphics);
        drawItems(graphics);
        updateEnding(graphics);
        graphics.setFont(font);
        graphics.setColor(0);
        graphics.drawString("\u83dc\u5355", 5, screenHeight - font.getHeight() - 6, 4 | 0x10);
        if (gameOver) {
            graphics.setColor(16777215);
            graphics.drawString("\u53ec\u5524\u50da\u673a\u5bfc\u822a\u4e2d\u952e", screenWidth >> 1, 80, 0x10 | 1);
            graphics.drawString("\u50da\u673a\u81ea\u7206\u53cc\u51fb\u5bfc\u822a\u4e2d\u952e\u3002", screenWidth >> 1,
                    90 + font.getHeight(), 0x10 | 1);
            drawButtons(graphics, "\u786e\u5b9a", "");
        }
        drawHud(graphics);
        drawDefeat(graphics);
        // The pause menu and the sending notice are drawn over the running game.
        if (state == 8) {
            drawPauseMenu(graphics);
        }
        if (state == 102) {
            paintMain(graphics);
        }
    }

    private void drawLoading(Graphics graphics) {
        this.loadProgress++;
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(backgroundImages[0], 0, 0, 0);
        // Transforms 2, 1 and 3 give the horizontal mirror, the vertical flip and the 180-degree
        // turn, so one corner image fills all four quarters of the screen.
        graphics.drawRegion(backgroundImages[0], 0, 0, backgroundImages[0].getWidth(), backgroundImages[0].getHeight(), 2,
                backgroundImages[0].getWidth(), 0, 0);
        graphics.drawRegion(backgroundImages[0], 0, 0, backgroundImages[0].getWidth(), backgroundImages[0].getHeight(), 1,
                0, backgroundImages[0].getHeight(), 0);
        graphics.drawRegion(backgroundImages[0], 0, 0, backgroundImages[0].getWidth(), backgroundImages[0].getHeight(), 3,
                backgroundImages[0].getWidth(), backgroundImages[0].getHeight(), 0);
        graphics.drawImage(backgroundImages[2], screenWidth >> 1, screenHeight >> 1, 1 | 2);
        graphics.setColor(0);
        // progress bar: the black cover shrinks as loading advances
        graphics.fillRect(63 + this.loadProgress * 13, (screenHeight >> 1) + 10, 234 - this.loadProgress * 13, 12);
        graphics.setFont(font);
        drawOutlinedString(graphics, "", screenWidth >> 1, (screenHeight >> 1) + 50, 5078150, 0, 17);
        graphics.setColor(16777215);
        for (int i = 0; i < wrappedLines.length; i++) {
            graphics.drawString(wrappedLines[i], 17, (screenHeight >> 1) + 25 + (i + 1) * lineHeight + 5, 0);
        }
        switch (menuState2) {
            case 0:
                loadStep(0, false, 999);
                loadStep(2, false, 999);
                // This is -1 rather than 0 because drawLoading increments it first, so the next
                // phase starts its count at 0.
                this.loadProgress = -1;
                menuState2++;
                break;
            case 1:
                if (loadStep(1, true, this.loadProgress)) {
                    this.loadProgress = -1;
                    menuState2++;
                }
                break;
            case 2:
                if (loadStep(2, true, this.loadProgress)) {
                    // The battle is reset before state 3 is entered.
                    resetBattle();
                    this.loadProgress = -1;
                    setState((byte) 3);
                    // Index 0 is kept and the other loading images are released once loading ends.
                    for (int i = 1; i < backgroundImages.length; i++) {
                        backgroundImages[i] = null;
                    }
                }
                break;
            default:
                break;
        }
    }


    private void resetBattle() {
        this.stopMusic(0);
        this.playMusic(1);
        // Only stage 1 resets score, bonus points and power, and parks all lanes below the screen.
        // Later stages keep them.
        if (this.stage == 1) {
            this.helpOpened = true;
            score = 0;
            this.entityCount = this.highScores[0];
            this.wingmanCount = 3;
            this.difficulty = 0;
            this.powerLevel = 1;
            this.wingmanMode = 0;
            for (int i = 0; i < this.wingmanActive.length; i++) {
                this.wingmanActive[i] = false;
                this.wingmanY[i] = screenHeight + this.laneWidth;
                this.animFrames[i] = 0;
                this.weaponCharge = 0;
            }
        }
        this.ammo = this.cursorIndex;
        this.resetRound();
        this.inBattle = true;
        this.deathFrame = 0;
        this.cooldown = 60;
        this.entryTimer = 20;
        this.fireCooldown = 20;
        this.jumpLimit = 20;
        this.playerX = screenWidth >> 1;
        this.playerY = screenHeight + 20;
        this.waveStarted = false;
        this.frame2 = 0;
        this.frameTick = 0;
        // A second scrolling layer exists only when iconImages has more than one entry, and then
        // the speed is 4 instead of 2.
        if (this.iconImages.length > 1) {
            this.setSpeed(4);
        } else {
            this.setSpeed(2);
        }
        this.formationPhase = -1;
        this.bossStarted = false;
        this.stageCleared = false;
        for (int i = 0; i < this.specialActive.length; i++) {
            this.specialActive[i] = false;
        }
        // These loops assume arrays of at least 100, 20, 100 and 10 entries.
        for (int i = 0; i < MAX_SHOTS; i++) {
            this.shotActive[i] = false;
        }
        for (int i = 0; i < MAX_ACTORS; i++) {
            this.actorActive[i] = false;
            // 99 marks an empty actor slot.
            this.actorKind[i] = 99;
            this.actorCooldown[i] = 99;
        }
        for (int i = 0; i < MAX_BULLETS; i++) {
            this.bulletActive[i] = false;
        }
        for (int i = 0; i < MAX_ITEMS; i++) {
            this.itemActive[i] = false;
        }
    }

    // Restarts the stage's wave list and drops boss-hit sparks left from the last stage.
    private void resetRound() {
        this.waveStarted = false;
        for (int i = 0; i < 100; i++) {
            this.shotHitBoss[i] = false;
        }
    }

    private void drawButtons(Graphics graphics, String left, String right) {
        if (left.equals("")) {
            // The left soft key is empty, so the clip starts at x 168 to show only the right
            // label. The image is anchored bottom-left at the screen bottom.
            graphics.setClip(168, this.screenHeight - this.menuImages[5].getHeight(), this.screenWidth, this.screenHeight - this.menuImages[5].getHeight());
            graphics.drawImage(this.menuImages[5], 0, this.screenHeight, 4 | 32);           
        } else if (right.equals("")) {
            // The right soft key is empty, so only the leftmost 72 px of the button image show.
            graphics.setClip(0, this.screenHeight - this.menuImages[5].getHeight(), 72, this.screenHeight - this.menuImages[5].getHeight());
            graphics.drawImage(this.menuImages[5], 0, this.screenHeight, 4 | 32);            
        } else {
            graphics.setClip(0, this.screenHeight - this.menuImages[5].getHeight(), this.screenWidth, this.screenHeight - this.menuImages[5].getHeight());
            graphics.drawImage(this.menuImages[5], 0, this.screenHeight, 4 | 32);            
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
        drawOutlinedString(graphics, "排行榜", this.screenWidth >> 1, 30, 0x00ffffff, 0x00000000, 1|16);        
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
        drawOutlinedString(graphics, "帮助", this.screenWidth >> 1, 30, 0x00ffffff, 0x00000000, 1|16);
        graphics.setFont(this.font);
        for (int i = 0; i < this.wrappedLines.length; ++i) {
            drawOutlinedString(graphics, this.wrappedLines[i], 18, i * lineHeight + 90, 0x00ffffff, 0x00000000, 0);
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
        drawOutlinedString(graphics, "关于", this.screenWidth >> 1, 30, 0x00ffffff, 0x00000000, 1|16);
        graphics.setFont(this.font);
        for (int i = 0; i < this.wrappedLines.length; ++i) {
            drawOutlinedString(graphics, this.wrappedLines[i], 18, i * lineHeight + 90, 0x00ffffff, 0x00000000, 0);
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
                this.shakeOffsetX = -2;
            } else {
                shakeOffsetX = 4;
            }
        } else {
            shakeOffsetX = 0;
        }
        if(this.stage!=4&&this.stage!=3)
        {
        // Two copies of the layer are drawn backgroundHeights[0] apart, and the offset wraps modulo
        // backgroundHeights[0] + 1, so the scroll repeats with no gap.
        graphics.drawImage(this.iconImages[0], 0 + this.shakeOffsetX, this.frameTick % (this.backgroundHeights[0] + 1), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.iconImages[0], 0 + this.shakeOffsetX, this.frameTick % (this.backgroundHeights[0] + 1) - this.backgroundHeights[0], Graphics.TOP | Graphics.LEFT);
        }
        else{
         // In stages 3 and 4 the first layer scrolls at half the frame rate, while the second
         // layer below keeps full speed.
         graphics.drawImage(this.iconImages[0], 0 + this.shakeOffsetX, (this.frameTick / 2) % (this.backgroundHeights[0] + 1), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.iconImages[0], 0 + this.shakeOffsetX, ((this.frameTick / 2) % (this.backgroundHeights[0] + 1)) - this.backgroundHeights[0], Graphics.TOP | Graphics.LEFT);
        if(this.iconImages.length > 1)
        {
                graphics.drawImage(this.iconImages[1], 0 + this.shakeOffsetX, this.frameTick % (this.backgroundHeights[1] + 1), Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.iconImages[1], 0 + this.shakeOffsetX, this.frameTick % (this.backgroundHeights[1] + 1) - this.backgroundHeights[1], Graphics.TOP | Graphics.LEFT);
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
        // drawGame also paints the pause menu (state 8), where the stage's end must wait.
        if (this.stageCleared && this.state == 3) {
            if (this.stageEndTimer > 0) {
                this.stageEndTimer--;
            }
            // The climb speeds up as stageEndTimer falls. At stageEndTimer 40 the player rises (70 - 40) /
            // 10 = 3 px per frame.
            if (this.stageEndTimer < 70 && this.playerY + 10 > 0) {
                this.playerY -= (70 - this.stageEndTimer) / 10;
            }
            if (this.stageEndTimer <= 0 || this.playerY + 10 < 0) {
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
                    this.centerY = this.baseY + this.lineHeight;
                    this.wrappedLines = this.wrapText(this.labels[labelIndex], 100);
                    this.setState((byte) 13);
                }
            }
        }
    }

    public void paintBattle(Graphics graphics) {
        if (this.inBattle) {
            for (int enemy = 0; enemy < wingmanActive.length; enemy++) {
                if (this.wingmanActive[enemy]) {
                    graphics.drawImage(this.wingmanImage, this.wingmanX[enemy], this.wingmanY[enemy], Graphics.HCENTER | Graphics.VCENTER);
                } else if (this.wingmanExploding[enemy]) {
                    // explodeFrame is one counter shared by all enemies. Once it passes 6, the
                    // break leaves the remaining enemies undrawn for this frame.
                    if (this.explodeFrame >= 6) { 
                        this.wingmanExploding[enemy] = false;
                        this.explodeFrame = 0;
                        break;
                    } else {
                        this.explodeFrame++;
                        this.drawHitFrame(graphics, 6, this.wingmanX[enemy], this.wingmanY[enemy]);
                        continue;
                    }
                }
            }
            // While cooldown is positive, the player is drawn only on every third value, which
            // makes the sprite blink.
            if (this.cooldown > 0 && this.cooldown % 3 == 0) {
                if (this.moveLeft) {
                    graphics.drawImage(this.playerImages[0], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                } else if (this.moveRight) {
                    graphics.drawImage(this.playerImages[2], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else if (this.cooldown <= 0) {
                if (this.moveLeft) {
                    graphics.drawImage(this.playerImages[0], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                } else if (this.moveRight) {
                    graphics.drawImage(this.playerImages[2], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            if (this.hitEffectActive) {
                if (this.hitEffectFrame < 15) {                    
                    // hitEffectFrame 0 to 14 maps to hitEffects 0 to 4, three frames each. After that
                    // the effect is cleared.
                    graphics.drawImage(this.hitEffects[this.hitEffectFrame / 3], this.hitX, this.hitY, Graphics.HCENTER | Graphics.VCENTER);                    
                    this.hitEffectFrame++;
                    return;
                }                
                this.hitEffectActive = false;
                this.hitEffectFrame = 0;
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
            if (this.deathFrame < 40) {
                graphics.drawImage(this.playerImages[1], this.playerX, this.playerY, Graphics.HCENTER | Graphics.VCENTER);
                if (this.deathFrame < 6) {
                    this.drawHitFrame(graphics, this.deathFrame, this.playerX, this.playerY);
                    this.playerY -= 2;
                    this.playerX += 1;
                } else {
                    // After the six rising frames, the drop grows by one more pixel each frame, so
                    // the sprite accelerates off screen until deathFrame reaches 40.
                    this.playerY += this.deathFrame - 1;
                }
                this.deathFrame++;
            } else {
                if (this.ammo > 0) {

                    this.resetPlayer();
                }
            }
        }
    }
    
    private void updateLanes() {
        for (int i = 0; i < this.wingmanEntryTimer.length; ++i) {
            if (this.wingmanActive[i]) {
                if (this.wingmanMode == 1) {
                    if (this.wingmanEntryTimer[i] <= 0) {
                        continue;
                    }
                    this.wingmanY[i] -= 6;
                } else {
                    // Shift binds looser than minus, so this is (screenHeight - laneOffset) >> 1.
                    // With 360 and 60 the lanes rise until y is 150.
                    if (this.wingmanY[i] > this.screenHeight - this.laneOffset >> 1) {
                        this.wingmanY[i] -= 10;
                        // Lanes 2 and 3 drift left and lanes 0 and 1 drift right as they rise.
                        if (i > 1) {
                            --this.wingmanX[i];
                        } else {
                            ++this.wingmanX[i];
                        }
                        continue;
                    }
                    // This runs once a lane passes the midpoint. It ends the run, starts a
                    // 50-frame cooldown, marks the lane for the explosion, and adds a type 3
                    // bullet at screen centre.
                    this.wingmanActive[i] = false;
                    this.cooldown = 50;
                    this.endDelay = 0;
                    this.wingmanExploding[i] = true;
                    this.specialActive[0] = true;
                    this.wingmanMode = 0;
                    this.addBullet(3, 0, 0, this.screenWidth >> 1, this.screenHeight >> 1, 0, 0, 0, 0);
                }
            }
        }
        if (this.moveLeft) {
            // wingmanX[0] and wingmanX[3] are the outer lanes, so only they are clamped. All four
            // lanes shift together, which keeps their spacing.
            if (this.wingmanX[0] <= this.laneWidth >> 1) {
                this.wingmanX[0] = this.laneWidth >> 1;
            } else {
                this.wingmanX[0] -= this.wingmanStep;
                this.wingmanX[1] -= this.wingmanStep;
                this.wingmanX[2] -= this.wingmanStep;
                this.wingmanX[3] -= this.wingmanStep;
            }
        }
        if (this.moveRight) {
            if (this.wingmanX[3] >= this.screenWidth - (this.laneWidth >> 1)) {
                this.wingmanX[3] = this.screenWidth - (this.laneWidth >> 1);
            } else {
                this.wingmanX[0] += this.wingmanStep;
                this.wingmanX[1] += this.wingmanStep;
                this.wingmanX[2] += this.wingmanStep;
                this.wingmanX[3] += this.wingmanStep;
            }
        }
        // While entryTimer is positive the player slides up 4 px per frame, and input is ignored.
        // resetBattle sets it to 20.
        if (this.entryTimer > 0) {
            this.playerY -= 4;
        } else if (this.inBattle && this.entryTimer <= 0) {
            if (this.moveUp) {
                // These limits keep the player at least 35 px from the top, 18 px from the bottom
                // and 19 px from each side.
                if (this.playerY <= 35) {
                    this.playerY = 35;
                } else {
                    this.playerY -= this.playerSpeed;
                }
            }
            if (this.moveDown) {
                if (this.playerY >= this.screenHeight - 18) {
                    this.playerY = this.screenHeight - 18;
                } else {
                    this.playerY += this.playerSpeed;
                }
            }
            if (this.moveLeft) {
                if (this.playerX <= 19) {
                    this.playerX = 19;
                } else {
                    this.playerX -= this.playerSpeed;
                }
            }
            if (this.moveRight) {
                if (this.playerX >= this.screenWidth - 19) {
                    this.playerX = this.screenWidth - 19;
                } else {
                    this.playerX += this.playerSpeed;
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
        this.drawText(graphics, 1, this.wingmanCount + "", 330, 7);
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

    private void drawExplosion(Graphics graphics, int kind, int x, int y) {
        // In stage 3, sprites within 40 px horizontally of the boss are drawn 65 px lower.
        if (this.stage == 3 && Math.abs(x - this.boss.x) < 40) {
            y += 65;
        }
        if (kind >= 0 && kind < 18) {
            graphics.drawImage(this.hitFrames[kind / 3], x, y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void collectItem(int kind) {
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
                this.wingmanCount++;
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

    private void launchWingmen() {
        // Wingmen launch only while wingmanCount is above 0, a battle is running and specialActive[1] and
        // [2] are clear. Only difficulty 0 with wingmanMode 1 does anything.
        if (this.wingmanCount > 0 && this.inBattle && !this.specialActive[1] && !this.specialActive[2]) {
            switch (this.difficulty) {
                case 0:
                    if (this.wingmanMode == 1) {
                        for (int enemy= 0; enemy < wingmanActive.length; enemy++) {
                            this.wingmanActive[enemy] = true;
                            this.wingmanY[enemy] = this.screenHeight + this.laneWidth;
                        }
                        this.wingmanEntryTimer[0] = this.laneOffset - 5;
                        this.wingmanEntryTimer[1] = this.laneOffset ;
                        this.wingmanEntryTimer[2] = this.laneOffset ;
                        this.wingmanEntryTimer[3] = this.laneOffset - 5;
                        // With laneWidth 40 and screenWidth 360 the lanes start at x 40, 80, 220
                        // and 260, all below the screen bottom. This uses one bonus point.
                        this.wingmanX[0] = this.laneWidth;
                        this.wingmanX[1] = this.laneWidth << 1;
                        this.wingmanX[2] = this.laneWidth + this.screenWidth / 2;
                        this.wingmanX[3] = (this.laneWidth << 1) + this.screenWidth / 2;
                        this.wingmanCount--;
                    } else {
                        if (this.wingmanMode == 2) {
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
      
    private void hitPlayer() {                
        if (this.cooldown <= 0) {
            // With more points left than a hit takes, the player loses hitDamage, drops one power
            // level (not below 1), gets 60 invulnerable frames and starts the hit effect.
            if (this.ammo > this.hitDamage) {                
                this.ammo -= this.hitDamage;
                if (this.powerLevel > 1) {
                    this.powerLevel--;
                }
                this.cooldown = 60;
                this.hitEffectActive = true;
            } else {
                // This hit takes the last points. The battle ends and all lanes are cleared. In
                // continuous mode ammo refills at once; otherwise instanceCount is zeroed to wait for
                // confirmTarget.
                this.ammo = 0;
                this.inBattle = false;
                for (int i = 0; i < this.wingmanActive.length; i++) {
                    this.wingmanActive[i] = false;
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
        
    private void addBullet(int type, int vx, int vy, int x, int y, int halfWidth, int halfHeight, int frame, int transform) {
        if (this.inBattle) {
            // The first free slot of 100 is reused. When all are in use, or when not in battle,
            // the bullet is dropped with no signal.
            for (int i = 0; i < MAX_SHOTS; i++) {
                if (!this.shotActive[i]) {
                    this.shotActive[i] = true;
                    this.shotType[i] = type;
                    this.shotVx[i] = vx;
                    this.shotVy[i] = vy;
                    // Positions are stored ten times larger, giving one decimal place of sub-pixel
                    // precision. x 180 is stored as 1800.
                    this.shotX[i] = 10 * x;
                    this.shotY[i] = 10 * y;
                    this.shotHalfWidth[i] = halfWidth;
                    this.shotHalfHeight[i] = halfHeight;
                    this.shotFrame[i] = frame;
                    this.shotTransform[i] = transform;
                    return;
                }
            }
        }
    }


    /**
     * In difficulty 1 the cursor choice becomes ammo and firing resumes with difficulty 0. In
     * difficulty 0, every enemy at zero HP fires a pair 10 pixels either side while wingmanMode is
     * 1. The player fires by planeType and powerLevel, and other values fire nothing.
     */
    private void fireShots() {
        switch (this.difficulty) {
            case 0:
                for (int enemy = 0; enemy < this.wingmanActive.length; ++enemy) {
                    if (this.wingmanActive[enemy] && this.wingmanEntryTimer[enemy] <= 0 && this.wingmanMode == 1) {
                        this.addBullet(0, 0, -80, this.wingmanX[enemy] - 10, this.wingmanY[enemy], 7, 12, 0, 0);
                        this.addBullet(0, 0, -80, this.wingmanX[enemy] + 10, this.wingmanY[enemy], 7, 12, 0, 0);
                        // fireCooldown is set to 3 whenever any bullet is added.
                        this.fireCooldown = 3;
                    }
                }

                if (this.planeType == 0) {
                    switch (this.powerLevel) {
                        case 1:
                            this.addBullet(1, 0, -90, this.playerX, this.playerY, 8, 18, 1, 0);
                            this.fireCooldown = 3;
                            break;
                        case 2:
                            this.addBullet(1, 0, -90, this.playerX, this.playerY, 17, 15, 2, 0);
                            this.fireCooldown = 3;
                            break;
                        case 3:
                            this.addBullet(1, 0, -90, this.playerX - 15, this.playerY, 8, 18, 1, 0);
                            this.addBullet(1, 0, -90, this.playerX + 15, this.playerY, 8, 18, 1, 0);
                            this.fireCooldown = 3;
                            break;
                        case 4:
                            this.addBullet(1, 0, -90, this.playerX - 15, this.playerY, 17, 15, 2, 0);
                            this.addBullet(1, 0, -90, this.playerX + 15, this.playerY, 17, 15, 2, 0);
                            this.fireCooldown = 3;
                    }
                } else if (this.planeType == 1) {
                    switch (this.powerLevel) {
                        case 1:
                            this.addBullet(2, 0, -150, this.playerX - 9, this.playerY - 10, 9, 13, 1, 0);
                            // The second shot starts 14 pixels above the first.
                            this.addBullet(2, 0, -150, this.playerX + 9, this.playerY - 10 - 14, 9, 13, 1, 0);
                            this.fireCooldown = 3;
                            break;
                        case 2:
                            this.addBullet(2, -30, -100, this.playerX - 15, this.playerY - 10, 9, 13, 2, 0);
                            this.addBullet(2, 0, -180, this.playerX, this.playerY - 10, 9, 13, 4, 0);
                            this.addBullet(2, 30, -100, this.playerX + 15, this.playerY - 10, 9, 13, 2, 2);
                            this.fireCooldown = 3;
                            break;
                        case 3:
                            this.addBullet(2, -25, -100, this.playerX - 15, this.playerY - 10, 9, 13, 2, 0);
                            this.addBullet(2, 25, -100, this.playerX + 15, this.playerY - 10, 9, 13, 2, 2);
                            this.addBullet(2, -55, -100, this.playerX - 35, this.playerY - 10, 9, 13, 3, 0);
                            this.addBullet(2, 55, -100, this.playerX + 35, this.playerY - 10, 9, 13, 3, 2);
                            this.addBullet(2, 0, -180, this.playerX, this.playerY - 10, 9, 13, 4, 0);
                            this.fireCooldown = 3;
                            break;
                        case 4:
                            this.addBullet(2, -45, -180, this.playerX - 15, this.playerY - 10, 9, 13, 5, 0);
                            this.addBullet(2, 45, -180, this.playerX + 15, this.playerY - 10, 9, 13, 5, 2);
                            this.addBullet(2, -55, -100, this.playerX - 35, this.playerY - 10, 9, 13, 3, 0);
                            this.addBullet(2, 55, -100, this.playerX + 35, this.playerY - 10, 9, 13, 3, 2);
                            this.addBullet(2, 0, -180, this.playerX, this.playerY - 10, 9, 13, 4, 0);
                            this.fireCooldown = 3;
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
            if (this.shotActive[bullet]) {
                if (this.shotType[bullet] == 10 || this.shotType[bullet] == 11 || this.shotType[bullet] == 12) {
                    this.shotVy[bullet] -= 2;
                }

                if (this.shotType[bullet] == 5) {
                    this.shotVy[bullet] -= bullet % 5 == 0 ? 1 : bullet % 5;
                }

                // Speeds are in tenths of a pixel, so a vy of -90 moves the bullet 9 pixels up per
                // update.
                this.shotX[bullet] += this.shotVx[bullet];
                this.shotY[bullet] += this.shotVy[bullet];
            }
        }

    }

    /**
     * specialActive[2] is cleared here and set again only while a type 5 bullet is alive. After the
     * call it tells whether any such bullet exists. specialActive[0] and specialActive[1] keep type 3
     * and type 4 bullets alive.
     */
    private void checkBulletHits(Graphics g) {
        this.specialActive[2] = false;

        for (int bullet = 0; bullet < MAX_SHOTS; ++bullet) {
            if (this.shotActive[bullet]) {
                int actor;
                switch (this.shotType[bullet]) {
                    case 0:
                    case 1:
                    case 2:
                    case 10:
                    case 11:
                    case 12:
                        // Bullets are dropped once more than 10 pixels above the top or outside 0
                        // to screenWidth horizontally. No bottom edge is checked.
                        if (this.shotY[bullet] / 10 < -10 || this.shotX[bullet] / 10 < 0 || this.shotX[bullet] / 10 > screenWidth) {
                            this.shotActive[bullet] = false;
                            break;
                        }

                        for (actor = 0; actor < MAX_ACTORS; ++actor) {
                            // A bullet's flag is cleared only after all 20 actors and the boss
                            // have been tested, so in this pass one bullet can damage every target
                            // it overlaps. Positions are in tenths of a pixel, so they are divided
                            // by 10 before comparing. Widths of actors are halved, but bullet half
                            // sizes are added in full: an actor 30 wide and a bullet half width of
                            // 4 collide when the centres are at most 19 pixels apart.
                            if (this.actorActive[actor] && Math.abs(this.shotX[bullet] / 10 - this.actorX[actor]) <= (this.enemyWidth[actor] >> 1) + this.shotHalfWidth[bullet] && Math.abs(this.shotY[bullet] / 10 - this.actorY[actor]) <= (this.enemyHeight[actor] >> 1) + this.shotHalfHeight[bullet]) {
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
                                    // Type 0 always does 2. Other types do 30 to 45 in planeType 1 and
                                    // 70 to 85 otherwise, 5 more per power level. A powerLevel
                                    // outside 1 to 4 does no damage.
                                    if (this.shotType[bullet] == 0) {
                                        this.enemyHp[actor] -= 2;
                                    } else if (this.planeType == 1) {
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

                                this.shotActive[bullet] = false;
                            }
                        }

                        // bossHitHalfSize[bossId - 1] holds the boss half extents, used without
                        // halving, so bossId must be at least 1. The boss vertical position is
                        // boss.y. The hit point is recorded in pixels.
                        if (this.boss.active && Math.abs(this.shotX[bullet] / 10 - this.boss.x) <= this.bossHitHalfSize[this.boss.bossId - 1][0] + this.shotHalfWidth[bullet] && Math.abs(this.shotY[bullet] / 10 - this.boss.y) <= this.bossHitHalfSize[this.boss.bossId - 1][1] + this.shotHalfHeight[bullet]) {
                            this.shotHitBoss[bullet] = true;
                            this.shotHitX[bullet] = this.shotX[bullet] / 10;
                            this.shotHitY[bullet] = this.shotY[bullet] / 10;
                            if (this.shotType[bullet] == 0) {
                                this.boss.takeDamage(2);
                            } else if (this.planeType == 1) {
                                switch (this.powerLevel) {
                                    case 1:
                                        this.boss.takeDamage(30);
                                        break;
                                    case 2:
                                        this.boss.takeDamage(35);
                                        break;
                                    case 3:
                                        this.boss.takeDamage(40);
                                        break;
                                    case 4:
                                        this.boss.takeDamage(45);
                                }
                            } else {
                                switch (this.powerLevel) {
                                    case 1:
                                        this.boss.takeDamage(70);
                                        break;
                                    case 2:
                                        this.boss.takeDamage(75);
                                        break;
                                    case 3:
                                        this.boss.takeDamage(80);
                                        break;
                                    case 4:
                                        this.boss.takeDamage(85);
                                }
                            }

                            this.shotActive[bullet] = false;
                        }
                        break;
                    case 3:
                    case 4:
                        // Types 3 and 4 last only while their key flag is set. While alive they
                        // take 3 from every active actor regardless of position. They hit the boss
                        // when it is within half a screen of the bullet.
                        if (!this.specialActive[this.shotType[bullet] - 3]) {
                            this.shotActive[bullet] = false;
                        } else {
                            for (actor = 0; actor < MAX_ACTORS; ++actor) {
                                if (this.actorActive[actor]) {
                                    if (this.enemyHp[actor] <= 0) {
                                        this.removeActor(actor);
                                    } else {
                                        this.effectLocked[actor] = true;
                                        this.enemyHp[actor] -= 3;
                                    }
                                }
                            }

                            if (this.boss.active && Math.abs(this.shotX[bullet] / 10 - this.boss.x) <= this.bossHitHalfSize[this.boss.bossId - 1][0] + (screenWidth >> 1) && Math.abs(this.shotY[bullet] / 10 - this.boss.y) <= this.bossHitHalfSize[this.boss.bossId - 1][1] + (screenHeight >> 1)) {
                                this.boss.takeDamage(50);
                            }
                        }
                        break;
                    case 5:
                        this.specialActive[2] = true;
                        // The beam is dropped once its y is above -66 pixels. Its hit box extends
                        // 8 pixels sideways and 66 vertically beyond each target's half size.
                        if (this.shotY[bullet] / 10 + 66 < 0) {
                            this.shotActive[bullet] = false;
                        } else {
                            for (actor = 0; actor < MAX_ACTORS; ++actor) {
                                if (this.actorActive[actor] && Math.abs(this.shotX[bullet] / 10 - this.actorX[actor]) <= (this.enemyWidth[actor] >> 1) + 8 && Math.abs(this.shotY[bullet] / 10 - this.actorY[actor]) <= (this.enemyHeight[actor] >> 1) + 66) {
                                    if (this.enemyHp[actor] <= 0) {
                                        this.removeActor(actor);
                                    } else {
                                        this.effectLocked[actor] = true;
                                        this.enemyHp[actor] -= 3;
                                    }
                                }
                            }

                            if (this.boss.active && Math.abs(this.shotX[bullet] / 10 - this.boss.x) <= this.bossHitHalfSize[this.boss.bossId - 1][0] + 8 && Math.abs(this.shotY[bullet] / 10 - this.boss.y) <= this.bossHitHalfSize[this.boss.bossId - 1][1] + 66) {
                                this.boss.takeDamage(18);
                            }
                        }
                }
            }
        }

    }

    private void drawPlayerShots(Graphics g) {
        int bullet = 0;

        // Hits are resolved before drawing, so bullets removed this frame are not drawn.
        this.checkBulletHits(g);

        for (bullet = 0; bullet < MAX_SHOTS; ++bullet) {
            if (this.shotActive[bullet]) {
                int srcX = 0;
                int srcY = 0;
                switch (this.shotType[bullet]) {
                    case 0:
                    case 1:
                    case 2:
                        int width = this.shotImages[this.shotFrame[bullet]][0].getWidth();
                        int height = this.shotImages[this.shotFrame[bullet]][0].getHeight();
                        // frame2 % 4 / 2 alternates images 0 and 1 every two frames. The region
                        // size comes from image 0, so both images must be the same size.
                        g.drawRegion(this.shotImages[this.shotFrame[bullet]][this.frame2 % 4 / 2], srcX, srcY, width, height, this.shotTransform[bullet], this.shotX[bullet] / 10, this.shotY[bullet] / 10, Graphics.VCENTER | Graphics.HCENTER);
                        break;
                    case 3:
                        // Each explosion starts the next one once it reaches its third frame.
                        for (int explosion = 0; explosion < this.explosionDone.length; ++explosion) {
                            if (!this.explosionDone[explosion]) {
                                // explosionPos holds x, y pairs, with explosion i at 2i and 2i + 1.
                                g.drawImage(this.explosionImages[this.explosionStage[explosion]], this.explosionPos[explosion << 1], this.explosionPos[(explosion << 1) + 1], Graphics.HCENTER | Graphics.VCENTER);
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
     * nextScoreLevel is the index of the next threshold in scoreLevels. It returns to 0 when the score
     * falls below the first threshold. It rises by at most one per call, and each step adds one
     * ammo. With levels {100, 300}, a gain from 0 to 350 sets nextScoreLevel to 1 now and to 2 on the
     * following call.
     */
    private void addScore(int value) {
        score += value;
        if (score < this.scoreLevels[0] && this.nextScoreLevel != 0) {
            this.nextScoreLevel = 0;
        }

        if (this.nextScoreLevel < this.scoreLevels.length && score >= this.scoreLevels[this.nextScoreLevel]) {
            ++this.nextScoreLevel;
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
        if (!this.waveStarted) {
            switch (this.stage) {
                case 1:
                    this.waveList = new int[]{42, 40, 42, 41, 46, 41, 42, 42, 48, 40, 42, 41, 42, 47, 42, 41, 42, 42, 40, 42, 41, 46, 43, 41, 42, 42, 41, 43, 42, 47, 43, 41, 42, 42, 42, 41, 42, 42, 43, 41, 42, 41, 43, 42, 47, 42, 46, 40, 42, 42, 42, 43, 42, 40, 42, 10, 47, 42, 41, 48, 42, 41, 43, 46, 42, 40, 43, 41, 40, 42, 10, 42, 46, 42, 40, 43, 42, 41, 42, 47, 42, 43, 40, 42, 42, 42, 43, 10, 48, 40, 41, 42, 46, 43, 40, 43, 42, 41, 43, 42, 40, 46, 10, 43, 47, 42, 40, 42, 43, 42, 42, 48, 43};
                    break;
                case 2:
                    this.waveList = new int[]{19, 11, 16, 11, 12, 12, 18, 18, 11, 16, 19, 11, 11, 12, 12, 18, 11, 15, 18, 19, 11, 20, 15, 12, 18, 12, 14, 18, 13, 19, 11, 13, 14, 16, 11, 19, 15, 11, 12, 11, 19, 20, 11, 12, 13, 12, 11, 20, 19, 12, 16, 11, 12, 13, 14, 15, 11, 18, 20, 13, 11, 18, 16, 11, 12, 18, 12, 11, 18, 12, 12, 16, 13, 11, 20, 12, 18, 15, 12, 11, 18, 11, 13, 12, 12, 13, 19, 16, 20, 12, 15, 13, 11, 12, 11, 13, 14, 11, 19, 11, 18, 12, 16, 12, 11, 13, 15, 12, 12, 12, 20, 11, 16, 12, 14, 15, 18, 11, 12};
                    break;
                case 3:
                    this.waveList = new int[]{51, 50, 52, 0, 53, 52, 59, 0, 51, 0, 52, 50, 58, 50, 52, 0, 51, 0, 60, 0, 53, 51, 51, 53, 52, 0, 58, 0, 52, 52, 0, 50, 60, 0, 53, 50, 0, 59, 0, 53, 0, 51, 52, 50, 51, 60, 0, 53, 52, 53, 0, 60, 0, 52, 51, 0, 52, 53, 0, 59, 50, 0, 51, 0, 53, 0, 51, 60, 52, 0, 53, 58, 0, 51, 0, 53, 59, 52, 0, 53, 0, 51, 0, 52, 0, 51, 0, 50, 60, 0, 52, 59, 0, 51, 53, 52, 53, 52, 51, 0, 52, 53, 0, 52, 0, 51, 60, 0, 50, 59, 0, 53, 0, 52, 51, 60, 52, 53, 58, 50};
                    break;
                case 4:
                    this.waveList = new int[]{58, 0, 59, 0, 60, 0, 58, 0, 58, 59, 0, 60, 0, 51, 58, 0, 58, 0, 50, 60, 0, 53, 50, 0, 59, 0, 58, 58, 53};
            }

            this.waveStarted = true;
            this.waveIndex = 0;
        } else if (this.waveIndex < this.waveList.length) {
            this.spawnFormation(this.waveList[this.waveIndex++]);
        } else if (this.waveIndex++ == this.waveList.length) {
            this.bossStarted = true;
            this.boss.active = true;
        }

    }

    /**
     * Formation 1 spawns type 39 at each boss.turretOffsets offset from the boss position. The table
     * index is used as the step.
     */
    private void spawnTurrets(byte formation) {
        int point = 0;

        switch (formation) {
            case 1:
                for (point = 0; point < this.boss.turretOffsets.length; ++point) {
                    this.spawnEnemyAt(39, this.boss.turretOffsets[point][0] + this.boss.x, this.boss.turretOffsets[point][1] + this.boss.y, point);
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
            this.enemyWidth[slot] = enemyImages[type][0].getWidth();
            this.enemyHeight[slot] = enemyImages[type][0].getHeight();
            // type must be at least 10 for enemyHpTable and below 60 for enemyImages.
            // actorPoints keeps the starting HP.
            this.enemyHp[slot] = this.enemyHpTable[type - 10];
            this.actorPoints[slot] = this.enemyHp[slot];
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
                this.actorPoints[index] = this.actorPoints[index + 1];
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
            this.enemyWidth[slot] = enemyImages[type][0].getWidth();
            this.enemyHeight[slot] = enemyImages[type][0].getHeight();
            this.enemyHp[slot] = this.enemyHpTable[type - 10];
            this.actorPoints[slot] = this.enemyHp[slot];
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


    /**
     * Spawns the enemy formation that belongs to the given pattern number.
     */
    private void spawnFormation(int pattern) {
        switch (pattern) {
            case 11:
                spawnEnemyAt(11, screenWidth / 3, -22, 1);
                spawnEnemyAt(11, screenWidth / 3 * 2, -66, 2);
                break;
            case 12:
                spawnEnemyAt(12, screenWidth >> 2, -23, 1);
                spawnEnemyAt(12, screenWidth >> 1, -50, 2);
                spawnEnemyAt(12, screenWidth / 3 * 2, -50, 1);
                break;
            case 14:
                spawnEnemyNow(13, screenWidth / 3, -22, 14, 0);
                break;
            case 15:
                spawnEnemyNow(13, screenWidth >> 1, -22, 15, (difficulty + 1) % 3);
                break;
            case 16:
                spawnEnemyNow(13, screenWidth / 3 * 2, -22, 16, difficulty);
                break;
            case 17:
                spawnEnemyAt(11, screenWidth / 3, -22, 1);
                spawnEnemyAt(12, screenWidth >> 1, -80, 3);
                spawnEnemyAt(11, screenWidth / 3 * 2, -66, 2);
                spawnEnemyAt(12, screenWidth / 3, -22, 2);
                break;
            case 18:
                {
                    // Math.abs of a remainder keeps the result non-negative, so count is 1 to 3
                    // and the last argument is 1 to 4. Enemies are spaced evenly: at width 360
                    // with count 3, x is 90, 180 and 270. Heights fall in -91 to 0.
                    byte count = (byte) (Math.abs(random.nextInt() % 3) + 1);
                    for (int k = 1; k <= count; k++) {
                        spawnEnemyAt(12, screenWidth / (count + 1) * k, -Math.abs(random.nextInt() % 70 + 22),
                                Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
            case 19:
                {
                    byte count = (byte) (Math.abs(random.nextInt() % 3) + 1);
                    for (int k = 1; k <= count; k++) {
                        spawnEnemyAt(11, screenWidth / (count + 1) * k, -Math.abs(random.nextInt() % 70 + 22),
                                Math.abs(random.nextInt() % 4) + 1);
                    }
                    break;
                }
            case 20:
                {
                    // Count is 1 to 4, but the spacing is width / 8, so at width 360 x is 45, 90,
                    // 135 or 180: the left half only. The sign of nextInt picks type 11 or 12 with
                    // about even odds.
                    byte count = (byte) (Math.abs(random.nextInt() % 4) + 1);
                    for (int k = 1; k <= count; k++) {
                        if (random.nextInt() < 0) {
                            spawnEnemyAt(12, screenWidth / 8 * k, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                        } else {
                            spawnEnemyAt(11, screenWidth / 8 * k, -Math.abs(random.nextInt() % 70 + 22), Math.abs(random.nextInt() % 4) + 1);
                        }
                    }
                    break;
                }
            case 40:
                spawnEnemyAt(40, screenWidth >> 2, -20, 0);
                spawnEnemyAt(40, screenWidth >> 1, 0, 0);
                spawnEnemyAt(40, (screenWidth >> 2) * 3, -20, 0);
                break;
            case 41:
                spawnEnemyAt(40, screenWidth / 3, 0, 0);
                spawnEnemyAt(40, screenWidth / 3 * 2, 0, 0);
                break;
            case 42:
                spawnEnemyAt(41, -20, -20, 0);
                spawnEnemyAt(41, screenWidth + 20, -20, 1);
                break;
            case 43:
                spawnEnemyAt(42, 0, 0, 0);
                spawnEnemyAt(42, -20, 20, 0);
                spawnEnemyAt(42, -40, 40, 0);
                spawnEnemyAt(42, -60, 60, 0);
                spawnEnemyAt(42, screenWidth, 0, 1);
                spawnEnemyAt(42, screenWidth + 20, 20, 1);
                spawnEnemyAt(42, screenWidth + 40, 40, 1);
                spawnEnemyAt(42, screenWidth + 60, 60, 1);
                break;
            case 46:
                spawnEnemyNow(46, screenWidth / 3, 0, 0, difficulty);
                break;
            case 47:
                spawnEnemyNow(46, screenWidth / 3 * 2, 0, 0, (difficulty + 1) % 3);
                break;
            case 48:
                spawnEnemyNow(46, screenWidth >> 1, 0, 0, 3);
                break;
            case 50:
                spawnEnemyAt(50, screenWidth >> 2, -36, 2);
                spawnEnemyAt(50, screenWidth >> 1, -18, 1);
                spawnEnemyAt(50, screenWidth / 4 * 3, -25, 2);
                break;
            case 51:
                spawnEnemyAt(51, screenWidth / 5, -10, 0);
                spawnEnemyAt(51, screenWidth / 5 * 3, -10, 0);
                spawnEnemyAt(51, screenWidth / 5 * 2, -80, 0);
                spawnEnemyAt(51, screenWidth / 5 * 4, -80, 0);
                break;
            case 52:
                // These x positions are fixed pixels and do not follow screenWidth.
                spawnEnemyAt(52, 35, -22, 1);
                spawnEnemyAt(52, 85, -69, 1);
                spawnEnemyAt(52, 133, -40, 1);
                break;
            case 53:
                {
                    // Count here is 3 to 5, and the last argument is 1 to 3.
                    byte count = (byte) (Math.abs(random.nextInt() % 3) + 3);
                    for (int k = 1; k <= count; k++) {
                        spawnEnemyAt(50, screenWidth / (count + 1) * k, -Math.abs(random.nextInt() % 70 + 22),
                                Math.abs(random.nextInt() % 3) + 1);
                    }
                    break;
                }
            case 58:
                spawnEnemyNow(50, screenWidth / 3, -18, 58, 3);
                break;
            case 59:
                spawnEnemyNow(50, screenWidth >> 1, -18, 59, difficulty);
                break;
            case 60:
                spawnEnemyNow(50, screenWidth / 3 * 2, -18, 60, (difficulty + 1) % 3);
                break;
            default:
                break;
        }
    }

    /**
     * Advances every active enemy by the movement script of its type and
     * deactivates those that have left the play area.
     */
    private void updateActors() {
        for (int j = 0; j < MAX_ACTORS; j++) {
            int x = actorX[j];
            int y = actorY[j];

            // Actors outside the band from 100 px left to 100 px right, and from 100 px above to
            // 50 px below the screen, are freed whether or not they were active. Spawn heights
            // down to -91 stay inside this band.
            if (x < -100 || x > screenWidth + 100 || y < -100 || y > screenHeight + 50) {
                actorActive[j] = false;
            } else if (actorActive[j]) {
                switch (actorType[j]) {
                    case 10:
                        actorDy[j] = scrollOffset + 1;

                        switch (actorStep[j]) {
                            case 0:
                                if (actorY[j] >= screenHeight / 10) actorStep[j]++;
                                break;
                            case 1:
                                actorStep[j]++;
                                break;
                        }
                        break;
                    case 11:
                    case 12:
                        // Steps 0 to 99 carry the starting speed. The first update turns the step
                        // into dy = scrollOffset + step and moves to 100. Step 101 lasts one
                        // frame, and it is the step on which fireActorBullets shoots. Step 102 is
                        // idle.
                        if (actorStep[j] < 100 && actorStep[j] >= 0) {
                            actorDy[j] = scrollOffset + actorStep[j];
                            actorStep[j] = 100;
                        }

                        switch (actorStep[j]) {
                            case 100:
                                if ((actorType[j] == 11) && (actorY[j] >= screenHeight / 12))
                                    actorStep[j]++;

                                if ((actorType[j] == 12) && (actorY[j] >= screenHeight / 12))
                                    actorStep[j]++;
                                break;
                            case 101:
                                actorStep[j]++;
                                break;
                        }
                        break;
                    case 13:
                        switch (actorStep[j]) {
                            // A step of 1 or -1 sets a sideways drift of 2 or -2 and then waits at
                            // step 0, where fireActorBullets shoots once. Steps 14 to 16 drop
                            // straight down and park at 99, which never fires.
                            case 1:
                            case -1:
                                actorDy[j] = scrollOffset + 1;
                                actorDx[j] = (actorStep[j] << 1);
                                actorStep[j] = 0;
                                break;
                            case 14:
                            case 15:
                            case 16:
                                actorDy[j] = scrollOffset + 2;
                                actorStep[j] = 99;
                                break;
                        }
                        break;
                    case 39:
                        if (boss.bossId == 1 && (boss.bossId != 1 || boss.active)) {
                            actorX[j] = (boss.x + boss.turretOffsets[actorStep[j]][0]);
                            actorY[j] = (boss.y + boss.turretOffsets[actorStep[j]][1]);
                        } else {
                            actorActive[j] = false;
                        }
                        break;
                    case 40:
                        actorDy[j] = 3;

                        switch (actorStep[j]) {
                            case 0:
                                // With screenHeight 360, screenHeight >> 10 is 0, so the step
                                // advances once the actor reaches y 0.
                                if (actorY[j] >= (screenHeight >> 10)) actorStep[j]++;
                                break;
                            case 1:
                                actorStep[j]++;
                                break;
                        }
                        break;
                    case 41:
                    case 42:
                        // Step 0 moves down-right until x reaches width / 6 (60 at width 360).
                        // Step 1 moves down-left until x is at most width / 6 * 5 (300). Step 2
                        // lasts one frame, on which type 41 fires. In step 3, dy drops by 1
                        // whenever y is a multiple of 4, so the actor slows down and eventually
                        // turns upward.
                        switch (actorStep[j]) {
                            case 0:
                                actorDx[j] = 3;
                                actorDy[j] = 5;
                                if (actorX[j] >= (screenWidth / 6)) actorStep[j] = 2;
                                break;
                            case 1:
                                actorDx[j] = -3;
                                actorDy[j] = 5;
                                if (actorX[j] <= ((screenWidth / 6) * 5)) actorStep[j] = 2;
                                break;
                            case 2:
                                actorStep[j]++;
                                break;
                            case 3:
                                if (actorY[j] % 4 == 0) actorDy[j] -= 1;
                                break;
                        }
                        break;
                    case 46:
                        actorDy[j] = scrollOffset;
                        break;
                    case 50:
                        // Steps 0 to 9 carry the starting speed and become step 10. Step 58 gets a
                        // slow descent and moves on to 59, which no case below changes, so such an
                        // actor never reaches the firing step 11.
                        if (actorStep[j] >= 0 && actorStep[j] < 10) {
                            actorDx[j] = 0;
                            actorDy[j] = scrollOffset + actorStep[j];
                            actorStep[j] = 10;
                        }

                        if (actorStep[j] == 58) {
                            actorDx[j] = 0;
                            actorDy[j] = scrollOffset + 1;
                            actorStep[j] += 1;
                        }

                        switch (actorStep[j]) {
                            case 10:
                                if (actorY[j] >= screenHeight / 10) actorStep[j] = 11;
                                break;
                            case 11:
                                actorStep[j] = 12;
                                break;
                        }
                        break;
                    case 51:
                        // The actor descends at 4 px per frame until it reaches a third of the
                        // height (120 at 360), then stops. The default case counts the step up by
                        // one each frame. Step 5 is the firing step, and at step 10 the actor
                        // climbs away at 4 px per frame.
                        switch (actorStep[j]) {
                            case 0:
                                actorDy[j] = 4;
                                if (actorY[j] >= (screenHeight / 3)) {
                                    actorDy[j] = 0;
                                    actorStep[j] += 1;
                                }
                                break;
                            case 10:
                                actorDy[j] = -4;
                                break;
                            default:
                                actorStep[j] += 1;
                                break;
                        }
                        break;
                    case 52:
                        // Step 1 starts the descent, and step 2 waits until the actor is within
                        // one frame's move of a third of the height. Step 3 speeds it to
                        // scrollOffset * 4 and sets actorFlag, which keeps it firing from then on.
                        // Step 0 leaves dx and dy as they are.
                        switch (actorStep[j]) {
                            case 1:
                                actorDy[j] = scrollOffset + 1;
                                actorStep[j] += 1;
                                break;
                            case 2:
                                if (Math.abs(actorY[j] - screenHeight / 3) < actorDy[j]) actorStep[j] += 1;
                                break;
                            case 3:
                                actorDy[j] = scrollOffset << 2;
                                actorFlag[j] = true;
                                actorStep[j] += 1;
                                break;
                        }
                        break;
                }

                // Movement is applied after the script, so a speed changed above takes effect in
                // the same frame.
                actorX[j] += actorDx[j];
                actorY[j] += actorDy[j];
            }
        }
    }

    /**
     * Fires bullet pattern flag from (x, y) on behalf of actor owner. 0 is a fan of four lasers, 1
     * a three-way spread, and 2 two bombs aimed at and just right of the player.
     */
    private void spawnPattern(int pattern, int x, int y, int owner) {
        switch (pattern) {
            case 0:
                // Sideways speeds of -15 to 15 tenths fan the lasers out, while all move down at
                // 8.5 px per frame.
                spawnBullet(BULLET_LASER, x, y, -15, 85, owner);
                spawnBullet(BULLET_LASER, x, y, -5, 85, owner);
                spawnBullet(BULLET_LASER, x, y, 5, 85, owner);
                spawnBullet(BULLET_LASER, x, y, 15, 85, owner);
                break;
            case 1:
                spawnBullet(BULLET_SPREAD, x, y, -8, 15, owner);
                spawnBullet(BULLET_SPREAD, x, y, 0, 25, owner);
                spawnBullet(BULLET_SPREAD, x, y, 8, 15, owner);
                break;
            case 2:
                // aimStep is reused as scratch to hold the two values computeStep returns.
                // They are scaled by 4 into tenths per frame.
                aimStep = computeStep(x, y, playerX, playerY, 4);
                spawnBullet(BULLET_BOMB, x, y, aimStep[0] * 4, aimStep[1] * 4, owner);
                aimStep = computeStep(x, y, playerX + 10, playerY, 4);
                spawnBullet(BULLET_BOMB, x, y, aimStep[0] * 4, aimStep[1] * 4, owner);
                break;
        }
    }

    /**
     * Fires bullets from active enemies based on their type and step.
     * Uses different spawnPattern calls depending on the actor type.
     */
    private void fireActorBullets() {
        for (int i = 0; i < MAX_ACTORS; i++) {
            if (actorActive[i]) {
                switch (actorType[i]) {
                    case 10:
                        if (actorStep[i] == 1) {
                            if (random.nextInt() < 0) {
                                spawnPattern(1, actorX[i], actorY[i], i);
                            } else  {
                                spawnPattern(2, actorX[i], actorY[i], i);
                            }
                        }
                        break;
                    case 11:
                    case 12:
                        if (actorStep[i] == 101) {
                            if (random.nextInt() < 0) {
                                spawnPattern(1, actorX[i], actorY[i], i);
                            } else {
                                spawnPattern(2, actorX[i], actorY[i], i);
                            }
                        }
                        break;
                    case 13:
                        // The timer counts up whatever the step is, and the actor fires only when
                        // it equals exactly 30. Without a reset, that happens at most once.
                        if (++actorTimer[i] == 30 && actorStep[i] == 0) {
                            spawnPattern(1, actorX[i], actorY[i], i);
                        }
                        break;
                    case 20:
                        actorTimer[i] += 1;
                        break;
                    case 39:
                        // The timer wraps at 120, so each step repeats a 120-frame schedule. In
                        // step 0, three laser streams start at x+40, x+20 and x. Each stream fires
                        // on every 4th frame across a 12-frame window, 4 shots per stream. Step 3
                        // mirrors this to the left.
                        if (boss.bossId == 1 && boss.movePhase == 1) {
                            actorTimer[i]++;
                            actorTimer[i] = actorTimer[i] % 120;

                            switch (actorStep[i]) {
                                case 0:
                                    if (actorTimer[i] == 1) {
                                        spawnPattern(0, actorX[i], actorY[i], i);
                                    }
                                    if (actorTimer[i] >= 20 && actorTimer[i] <= 32 && (actorTimer[i] % 4 == 0)) {
                                        spawnBullet(BULLET_LASER, actorX[i] + 40, actorY[i], 30, 40, i);
                                    }
                                    if (actorTimer[i] >= 28 && actorTimer[i] <= 40 && (actorTimer[i] % 4 == 0)) {
                                        spawnBullet(BULLET_LASER, actorX[i] + 20, actorY[i], 30, 40, i);
                                    }
                                    if (actorTimer[i] >= 36 && actorTimer[i] <= 48 && (actorTimer[i] % 4 == 0)) {
                                        spawnBullet(BULLET_LASER, actorX[i], actorY[i], 30, 40, i);
                                    }
                                    if (actorTimer[i] == 52 || actorTimer[i] == 84) {
                                        spawnPattern(1, actorX[i], actorY[i], i);
                                    }
                                    break;
                                case 1:
                                    if (actorTimer[i] == 5) spawnPattern(1, actorX[i], actorY[i], i);

                                    if (actorTimer[i] == 60 || actorTimer[i] == 90) {
                                        spawnPattern(1, actorX[i], actorY[i], i);
                                    }
                                    break;
                                case 2:
                                    if (actorTimer[i] == 5) spawnPattern(1, actorX[i], actorY[i], i);

                                    if (actorTimer[i] == 68 || actorTimer[i] == 98) {
                                        spawnPattern(1, actorX[i], actorY[i], i);
                                    }
                                    break;
                                case 3:
                                    if (actorTimer[i] == 1) {
                                        spawnPattern(0, actorX[i], actorY[i], i);
                                    }
                                    if (actorTimer[i] >= 24 && actorTimer[i] <= 36 && (actorTimer[i] % 4 == 0)) {
                                        spawnBullet(BULLET_LASER, actorX[i] - 40, actorY[i], -30, 40, i);
                                    }
                                    if (actorTimer[i] >= 32 && actorTimer[i] <= 44 && (actorTimer[i] % 4 == 0)) {
                                        spawnBullet(BULLET_LASER, actorX[i] - 20, actorY[i], -30, 40, i);
                                    }
                                    if (actorTimer[i] >= 40 && actorTimer[i] <= 52 && (actorTimer[i] % 4 == 0)) {
                                        spawnBullet(BULLET_LASER, actorX[i], actorY[i], -30, 40, i);
                                    }
                                    if (actorTimer[i] == 76 || actorTimer[i] == 106) {
                                        spawnPattern(1, actorX[i], actorY[i], i);
                                    }
                                    break;
                            }
                        }
                        break;
                    case 40:
                        if (actorStep[i] == 1) spawnPattern(2, actorX[i], actorY[i], i);
                        break;
                    case 41:
                        if (actorStep[i] == 2) spawnPattern(2, actorX[i], actorY[i], i);
                        break;
                    case 46:
                        if (++actorTimer[i] == 30 && actorStep[i] == 0) {
                            spawnPattern(0, actorX[i], actorY[i], i);
                        }
                        break;
                    case 50:
                        if (actorStep[i] == 11) {
                            if (random.nextInt() < 0) {
                                spawnPattern(2, actorX[i], actorY[i], i);
                            } else {
                                spawnPattern(1, actorX[i], actorY[i], i);
                            }
                        }
                        break;
                    case 51:
                        if (actorStep[i] == 5) {
                            if (random.nextInt() < 0) {
                                spawnPattern(1, actorX[i], actorY[i], i);
                            } else {
                                spawnPattern(2, actorX[i], actorY[i], i);
                            }
                        }
                        break;
                    case 52:
                        if (actorFlag[i]) spawnPattern(2, actorX[i], actorY[i], i);
                        break;
                }
            }
        }
    }

    /**
     * Frees actor slot i and awards its score. An item is dropped only for kind 0 to 3, which
     * matches the rows of itemImages.
     */
    private void removeActor(int i) {
        if (actorKind[i] < 4) spawnItem(actorKind[i], actorX[i], actorY[i]);

        addScore(actorPoints[i]);
        actorActive[i] = false;
        // The cooldown is cleared so that a reused slot starts fresh.
        actorCooldown[i] = 0;
    }

    private void spawnBullet(int type, int x, int y, int dx, int dy, int parent) {
        int i = 0;

        // Free slots are searched from the top index down, and the first free one is taken. When
        // all 100 slots are busy, the bullet is dropped without notice.
        for (i = MAX_BULLETS - 1; i >= 0; i--) {
            if (!bulletActive[i]) {
                bulletActive[i] = true;
                bulletType[i] = type;
                // Bullet positions are stored in tenths of a pixel: bulletX holds x times 10 and
                // bulletY holds y times 10, and dx and dy are added to them unscaled each move.
                // A bullet spawned at (100, 50) stores 1000 and 500, and a dy of 85 moves it 8.5
                // pixels per frame.
                bulletX[i] = x * 10;
                bulletY[i] = y * 10;
                bulletDx[i] = dx;
                bulletDy[i] = dy;

                // bulletTimer is a per-bullet countdown that checkBulletHits lowers by one on
                // every pass. A missile starts at 10 and bursts once the count drops below 0,
                // which is on the 11th pass. Every other type starts at 0.
                if (type == BULLET_MISSILE) {
                    bulletTimer[i] = 10;
                } else {
                    bulletTimer[i] = 0;
                }

                // A parent of 999 means the bullet has no owning actor, as with missile debris.
                // Any other value must be an actor index below MAX_ACTORS. For type 52 the flag
                // set here makes fireActorBullets fire pattern 2 on every later call.
                if (parent != 999) actorFlag[parent] = true;

                break;
            }
        }
    }

    public void drawBullets(Graphics g) {
        int i = 0;

        for (i = MAX_BULLETS - 1; i >= 0; i--) {
            if (bulletActive[i]) {
                switch (bulletType[i]) {
                    case BULLET_BOMB:
                    case BULLET_SPREAD:
                    case BULLET_LASER:
                    case BULLET_MISSILE:
                    case BULLET_ENEMYMISSILE:
                        // frame2 % 4 / 2 alternates 0 and 1 every two frames, so each bullet type
                        // needs two images.
                        g.drawImage(bulletImages[bulletType[i]][frame2 % 4 / 2],
                                bulletX[i] / 10, bulletY[i] / 10, Graphics.VCENTER | Graphics.HCENTER);
                        break;
                }
            }
        }
    }

    /**
     * Moves every active bullet by its speed, in tenths of a pixel.
     */
    private void moveBullets() {
        int i = 0;

        for (i = MAX_BULLETS - 1; i >= 0; i--) {
            if (bulletActive[i]) {
                // An enemy missile stays pinned to the boss position while its countdown is above
                // -26. Starting from 0, that is its first 26 checkBulletHits passes. After that it
                // flies on its own dx and dy.
                if ((bulletType[i] == BULLET_ENEMYMISSILE) && (bulletTimer[i] > -26)) {
                    bulletX[i] = boss.x * 10;
                    bulletY[i] = ((boss.y + boss.firePoints[7][1] + boss.frameData[0] + 84) * 10);
                } else {
                    bulletX[i] += bulletDx[i];
                    bulletY[i] += bulletDy[i];
                }
            }
        }
    }

    /**
     * Per bullet, in order: count down the countdown, burst an expired missile into debris, free
     * it if it is off screen, then test it, if still in play, against the player and the enemies.
     */
    private void checkBulletHits() {
        int x = 0;
        int y = 0;

        for (int i = MAX_BULLETS - 1; i >= 0; i--) {
            if (bulletActive[i]) {
                bulletTimer[i] -= 1;

                if ((bulletType[i] == BULLET_MISSILE) && (bulletTimer[i] < 0)) {
                    bulletActive[i] = false;
                    x = bulletX[i] / 10;
                    y = bulletY[i] / 10;

                    // Only even indices are read, so dirDy must be at least as long as
                    // dirDx. Debris speeds are doubled and owned by no actor (999).
                    for (int j = 0; j < dirDx.length; j += 2) {
                        spawnBullet(BULLET_BOMB, x, y, dirDx[j] * 2, dirDy[j] * 2, 999);
                    }
                }

                if (bulletX[i] / 10 < 0 || bulletX[i] / 10 > screenWidth || bulletY[i] / 10 < 0 || bulletY[i] / 10 > screenHeight) {
                    bulletActive[i] = false;
                }

                if (inBattle == true && bulletActive[i]) {
                    // Box test on half-extents: the player's playerHitSize plus the bullet type's row in
                    // collisionTable. collisionTable needs a row for each bullet type 0 to 4.
                    if (Math.abs(bulletX[i] / 10 - playerX) <= (playerHitSize[0] + collisionTable[bulletType[i]][0]) && Math.abs(bulletY[i] / 10 - playerY) <= (playerHitSize[1] + collisionTable[bulletType[i]][1])) {
                        // Enemy missiles are not consumed by a hit and keep flying through.
                        if (bulletType[i] != BULLET_ENEMYMISSILE) bulletActive[i] = false;

                        hitX = bulletX[i] / 10;
                        hitY = bulletY[i] / 10;
                        hitPlayer();
                    }
                }

                // When wingmanMode is 2, bullets never test against enemies.
                if (wingmanMode != 2 && bulletActive[i]) {
                    for (int j = 0; j < wingmanActive.length; j++) {
                        // Shift binds looser than minus, so this is (laneWidth - 15) >> 1. For
                        // example, a laneWidth of 45 gives a half-width of 15, to which the
                        // bullet's half-width is added.
                        if (wingmanActive[j] && Math.abs(bulletX[i] / 10 - wingmanX[j]) <= ((laneWidth - 15 >> 1) + collisionTable[bulletType[i]][0])
                                && Math.abs(bulletY[i] / 10 - wingmanY[j]) <= ((laneOffset - 10 >> 1) + collisionTable[bulletType[i]][1])) {
                            if (bulletType[i] != BULLET_ENEMYMISSILE) bulletActive[i] = false;

                            // Enemy hit points are only read here, and a hit does not lower them.
                            // An enemy is removed only if its hp is already at or below 0.
                            if (wingmanEntryTimer[j] <= 0) {
                                wingmanActive[j] = false;
                                wingmanExploding[j] = true;
                            }
                        }
                    }
                }
            }
        }
    }

    public void drawItems(Graphics g) {
        for (int i = MAX_ITEMS - 1; i >= 0; i--) {
            if (itemActive[i] && itemType[i] <= ITEM_DEBRIS) {
                // (frame2 % 10) / 5 alternates between the two images every five frames. The type
                // check keeps the row index below 4.
                g.drawImage(itemImages[itemType[i]][(frame2 % (ITEM_FRAMES * 5)) / 5], itemX[i], itemY[i], Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    /**
     * Takes the highest free item slot. When all 10 are busy, the item is dropped.
     */
    private void spawnItem(int type, int x, int y) {
        int slot = MAX_ITEMS - 1;

        while (true) {
            if (slot >= 0) {
                if (itemActive[slot]) {
                    --slot;
                    continue;
                }

                itemActive[slot] = true;
                itemType[slot] = type;
                this.itemLife[slot] = 500;
                this.itemX[slot] = x;
                this.itemY[slot] = y;

                // nextInt() % 8 lies in -7 to 7, so direction is 0 to 7. Directions 4 to 7 negate
                // rows 0 to 3, so itemDirections needs only four rows.
                byte direction = (byte) Math.abs(random.nextInt() % 8);

                if (direction < 4) {
                    this.itemDx[slot] = this.itemDirections[direction][0];
                    this.itemDy[slot] = this.itemDirections[direction][1];
                } else {
                    this.itemDx[slot] = -this.itemDirections[direction - 4][0];
                    this.itemDy[slot] = -this.itemDirections[direction - 4][1];
                }
            }

            return;
        }
    }

    private void updateItems() {
        for (int i = MAX_ITEMS - 1; i >= 0; i--) {
            if (itemActive[i]) {
                // While life remains, the item bounces inside a 10 px margin (ITEM_FRAMES * 5)
                // of each edge. Once life runs out, it flies freely and is freed only when it is
                // more than 10 px off screen.
                if (--this.itemLife[i] > 0) {
                    if (this.itemX[i] < ITEM_FRAMES * 5 || this.itemX[i] > this.screenWidth - 10) {
                        if (this.itemX[i] < ITEM_FRAMES * 5) {
                            this.itemX[i] = ITEM_FRAMES * 5;
                        }

                        if (this.itemX[i] > this.screenWidth - 10) {
                            this.itemX[i] = this.screenWidth - 10;
                        }

                        this.itemDx[i] *= -1;
                    }

                    if (this.itemY[i] < ITEM_FRAMES * 5 || this.itemY[i] > this.screenHeight - 10) {
                        if (this.itemY[i] < ITEM_FRAMES * 5) {
                            this.itemY[i] = ITEM_FRAMES * 5;
                        }

                        if (this.itemY[i] > this.screenHeight - 10) {
                            this.itemY[i] = this.screenHeight - 10;
                        }

                        this.itemDy[i] *= -1;
                    }
                } else if (this.itemX[i] < -10 || this.itemX[i] > this.screenWidth + 10 || this.itemY[i] < -10 || this.itemY[i] > this.screenHeight + 10) {
                    this.itemActive[i] = false;
                }

                this.itemX[i] += this.itemDx[i];
                this.itemY[i] += this.itemDy[i];
            }
        }
    }

    private void checkItemPickups() {
        for (int i = MAX_ITEMS - 1; i >= 0; i--) {
            // The pickup box is 21 px either side horizontally and 12 px vertically around the
            // player.
            if (itemActive[i] && inBattle && (Math.abs(playerX - this.itemX[i]) <= 21
                    && Math.abs(playerY - this.itemY[i]) <= 12)) {
                // Only when weaponCharge is 0 is the item collected. Otherwise weaponCharge is set
                // to 200 and the item stays.
                if (weaponCharge == 0) {
                    if (itemType[i] == ITEM_STATIC) {
                        // A static item is counted as a spark, both in collectItem and in
                        // animFrames.
                        itemType[i] = ITEM_SPARK;
                    }

                    collectItem(itemType[i]);
                    itemActive[i] = false;

                    if (animFrames[itemType[i]] < 2) {
                        // The count per item type stops at 2.
                        animFrames[itemType[i]]++;
                    }
                } else {
                    weaponCharge = 200;
                }
            }
        }
    }


   /**
    * Returns the per-tick {dx, dy} toward the target. The axis with the larger distance moves 4
    * units and the other moves in proportion, truncated toward zero. Example: (0,0) to (10,5) with
    * factor 3 gives 4 and 5*4/10=2, so {12, 6}. Equal distances, including a start equal to the
    * target, give ±4 on both axes. A start equal to the target yields {4*factor, 4*factor}.
    */
   public int[] computeStep(
     int beginX, int beginY, int finalX, int finalY, int factor) {
    int stepX = 0;
    int stepY = 0;
    byte baseStep = 4;
   if (Math.abs(beginX-finalX)>Math.abs(beginY-finalY)) {
    if (finalX < beginX) {
   stepX = (0 -baseStep);
   } else {
    stepX = baseStep;
   }

   if(finalY<beginY){

   // Never divides by zero: this branch runs only when the x distance is strictly larger than the
   // y distance, so it is at least 1.
   stepY=(0-((Math.abs(beginY-finalY)*baseStep)/(Math.abs(beginX-finalX))));
   }else{
   stepY=(Math.abs(beginY-finalY)*baseStep)/(Math.abs(beginX-finalX));
   }
   } else if(Math.abs(beginX-finalX)<Math.abs(beginY-finalY)){
   if (finalY < beginY) {
    stepY = (0 -baseStep);
  } else {
    stepY = baseStep;
   }
   if(finalX<beginX){

   stepX=(0-((Math.abs(beginX-finalX)*baseStep)/(Math.abs(beginY-finalY))));
   }else{
   stepX=(Math.abs(beginX-finalX)*baseStep)/(Math.abs(beginY-finalY));
   }
  }else{
  if (finalX < beginX) {
  stepX = (0 -baseStep);
  } else {
   stepX = baseStep;
  }
   if (finalY < beginY) {
    stepY = (0 -baseStep);
   } else {
    stepY = baseStep;
  }
  }

    stepX *= factor;
  stepY *= factor;
    return new int[] { stepX, stepY };
 }

  // Splits text into lines no wider than maxWidth; '&' and '\n' force a break.
  private String[] wrapText(String text, int maxWidth) {
    int start = 0;
    int width = 0;
    int lineCount = 0;
   Vector vec = new Vector();
   // The appended '\n' makes the loop always emit the last line. Empty text therefore yields one
   // empty line.
   text = new StringBuffer().append(text).append('\n').toString();
   for (int idx = 0; idx < text.length(); ++idx) {
      width += font.charWidth(text.charAt(idx));
    // On a width overflow the character at idx begins the next line, and its width is counted
    // there. A '&' or '\n' is skipped by the start++ below. Consecutive break characters produce
    // empty lines.
    if ( (width >= maxWidth) || (text.charAt(idx) == '&') ||(text.charAt(idx)=='\n') ) {
     vec.addElement(new String(text.substring(start, idx)));
      start = idx;
    if(text.charAt(idx)=='\n')start++;
        if (text.charAt(idx) == '&') {
       start++;
       highlightLine = lineCount;
     }
      ++lineCount;
      width = start == idx ? font.charWidth(text.charAt(idx)) : 0;
    }
  }
   String[] lines = new String[vec.size()];
   for (int idx = 0; idx < vec.size(); ++idx) {
      lines[idx] = (String) vec.elementAt(idx);
   }
   return lines;
 }

  /**
   * Black is drawn at four one-pixel offsets first, then white on top, so the outline stays behind
   * the text.
   */
  public static void drawOutlinedText(
    String text, int x, int y, int anchor, Graphics g) {
    g.setColor(0);
    g.drawString(text, x +1, y, anchor);
    g.drawString(text, x -1, y, anchor);
    g.drawString(text, x, y +1, anchor);
    g.drawString(text, x, y -1, anchor);
    // 16777215 is 0xFFFFFF, white.
    g.setColor(16777215);
    g.drawString(text, x, y, anchor);
  }

  public static void log(String message) {
    System.out.println(message);
  }

  /**
   * Keeps the raw key code in currentKey for updateState, and maps the two soft keys to pendingKey.
   */
  protected void keyPressed(int keyCode) {
  switch (keyCode) {
    case -7:
    pendingKey = leftKeyCode;
    softKey = keyCode;
    break;
     case -6:
       pendingKey = rightKeyCode;
      softKey = keyCode;
      break;
     default:
      break;
   }
    currentKey = keyCode;
 }

  void updateState() {
    switch (state)
    {
    case 1:
    // The first key press only arms the menu. Navigation and selection begin with the next press.
    if (menuState2 == 0 && currentKey != -99) {
      menuState2 = 1;
      return;
    }
    if (menuState2 == 1) {
    switch (currentKey) {
     case -2:
       // The number keys act the same as the paired negative codes.
       case KEY_NUM8:
     // The cursor wraps between 0 and cursorMax inclusive.
     if (++cursor > cursorMax)
        cursor = 0;
     return;
       case -1:
       case KEY_NUM2:
       if (--cursor < 0)          cursor = cursorMax;
       return;
   default:
    if (currentKey== -6 || currentKey== -5)
        {
    	delayTimer=200;
      switch (cursor)
       {
        case 0:
        for (int idx = 0; idx <  titleImages.length; ++idx)
           			 		 titleImages[idx] = null;
        		busy = false;
    firstVisibleLine = 0;
      selectionY = 0;           		       loadStage(true,0);
           		    wrappedLines = wrapText(labels[0], screenWidth);
           		setState((byte) 13);
           		savedStage=1;
         break;
         case 1:loadRecord();
            		for (int idx = 0; idx <  titleImages.length; ++idx)
           			 		 titleImages[idx] = null;
            		busy = false;
    firstVisibleLine = 0;
      selectionY = 0;           		       loadStage(true,0);
           		    wrappedLines = wrapText(labels[0], screenWidth);
           		setState((byte) 13);
           		score = 0;
           		break;
           		case 2:
           		{
		GameSettings settings = connector.settings;
		if (settings.isEnabled())
		{
				connector.launch(midlet, this.callback);
				break;
		}
			menuChoice = 1;
			state = -101;
			break;
           		}
           		case 3:
           		{
		GameSettings settings = connector.settings;
		if (settings.isEnabled())
		{
				connector.show(midlet);
					stopMusic(0);
				stopMusic(1);
				break;
		}
			menuChoice = 2;
				state = -101;
					stopMusic(0);
				stopMusic(1);
				break;
           		}
           		case 4:
           		state = -55;
           		previousState = 0;
           		break;
           		case 5:

           		setState((byte) 9);
           		break;
           		case 6:
           			labels = new String[]
           			{
                 "\u672C\u6E38\u620F\u53EA\u652F\u6301\u7AD6\u5C4F\n \u6218\u673A\u79FB\u52A8\uFF1A\u5BFC\u822A\u952E\n "
        +"\u7CFB\u7EDF\u83DC\u5355\uFF1A\u6E38\u620F\u4E2D\u5DE6\u8F6F\u952E\n"+
        	"\u8FD4\u56DE\uFF1A\u6E38\u620F\u4E2D\u53F3\u8F6F\u952E\n "+
        	"\u547C\u53EB\u50DA\u673A\uFF1A\u5BFC\u822A\u4E2D\u952E\n "+
        	"\u50DA\u673A\u81EA\u7206 \uFF1A\u53CC\u51FB\u5BFC\u822A\u4E2D\u952E\n"+
        	"  \u672C\u6E38\u620F\u5177\u6709\u4E92\u52A8\u529F\u80FD\uFF0C"
        	+"\u4F7F\u7528\u4E92\u52A8\u529F\u80FD\u5C06\u4F1A\u4EA7\u751F\u6D41\u91CF"+
        	"\uFF0C\u6D41\u91CF\u8D44\u8D39\u6309\u4E2D\u56FD\u79FB\u52A8\u6D41\u91CF" +
        	"\u8D44\u8D39\u6807\u51C6\u6536\u53D6\u3002\n "
        	                   };
            			wrappedLines = wrapText(
                         labels[0], screenWidth-
                          font.stringWidth("\u5E2E\u52A9\u5E2E"));
                    setState((byte) 4);
           			break;
           			case 7:labels = new String[]
           			{
						  	"  \u5173\u4E8E\n "
						 +"\u6E38\u620F\u540D\u79F0\uFF1A\u672B\u65E5\u673A\u62182012\n "
						 +"\u53D1\u884C\u5546\uFF1A\u793A\u4F8B\u53D1\u884C\n "
							+"\u63D0\u4F9B\u5546\uFF1A\u6837\u4F8B\u5DE5\u4F5C\u5BA4\n"
							+" \u5BA2\u670D\u7535\u8BDD\uFF1A000-00000000\n"
							+" \u5BA2\u670D\u4FE1\u7BB1\uFF1A\n"
							+" service@support.example\n"
							+" \u516C\u53F8\u7F51\u7AD9\uFF1Awww.studio.example\n"};
                         wrappedLines = wrapText(labels[0], screenWidth-
                          font.stringWidth("\u5E2E\u52A9"));
                         setState((byte) 2);break;
           			case 8:setState((byte) 12);break;
           			case 9:
           			resetHeldKeys();
                      state = -77;break;
           			default:
           			break;
           		}

                        }
                         // Only -7 or -22 returns the menu to its unarmed state.
                         if (currentKey != -7 && currentKey != -22)
                           break;
                         menuState2 = 0;
                         return;
                   }
    }
    break;

    case 9:
    case 4:
    case 2:switch(currentKey){
       case -7:
        if (helpOpened) {
       setState((byte) 8);
      }  else {
       setState((byte) 1);
       menuState2 = 1;
     }
    break;
      default:
      break;
    }
    break;

    case 3:
if (currentKey == -5) {
     // With none of the first four active, the combo restarts from zero. It then grows by one per
     // press, up to at most 2, while wingmanCount is not negative.
     if (!wingmanActive[0] && !wingmanActive[1] && !wingmanActive[2] && !wingmanActive[3])
     wingmanMode= 0;

   if (wingmanMode< 2 && wingmanCount >= 0)
   ++wingmanMode;
    for (int idx = 0; idx < explosionStage.length; ++idx)
    {
   explosionStage[idx] = 0;
   explosionDone[idx]= true;
   } explosionDone[0] = false;
     explosionIndex = 0;
   launchWingmen();
   return;
    }
   switch (currentKey) {
   case -4:case KEY_NUM6:
   // Press uses raw key codes, while keyReleased clears the flags by game action. Both number keys
   // and the direction keys must therefore map to the same flag.
   moveRight= true;
    return;
    case -3:case KEY_NUM4:
     moveLeft= true;
   return;
    case -2:case KEY_NUM8:
     moveDown= true;
    return;
    case -1:case KEY_NUM2:
   moveUp= true;
   return;
   default:
   if ((currentKey== -6) && (ammo> 0)) {
      log( new StringBuffer().append("aa").append( ammo).toString());
  stopMusic(1);
      setState((byte) 8);
    cursor= 0;

   resetHeldKeys();
    // Setting the key to -99 keeps the game-over check below from also acting on this press.
    currentKey= -99;
  } if ((currentKey== -7)&&(ammo<= 0)) {
        dialogSelect= 0;
        setState((byte) 17);
        menuState2= 1;
        stopMusic(1);
        playMusic(0);
   cursor= 0;
     helpOpened= false;
loadStep(2,false,999);
loadStep(0,true,999);
       insertScore(); }
   break;
   }
   break;

    case 5:
    stopMusic(1);
    playMusic(0);
    stage++;
    savedStage = stage;
    saveRecord();
    loadStage(true, stage);
    // Pause menu. The cursor wraps modulo the label count, and -7 resumes play the same way as
    // choice 0.
    centerY = baseY + lineHeight;
    wrappedLines = wrapText(labels[labelIndex], 100);
    setState((byte) 13);
    break;

    case 6:
    if (currentKey == -7) {
      menuReturn = 1;
      loadStep(0, true, 999);
      setState((byte) 1);
      cursor = 0;
      menuState2 = 1;
      break;
    }
    if (currentKey == -6) {
      stopMusic(1);
      playMusic(0);
      busy = false;
      firstVisibleLine = 0;
      selectionY = 0;
      loadStage(true, 0);
      wrappedLines = wrapText(labels[0], 100);
      setState((byte) 13);
    }
    break;

    case 8:switch (currentKey) {
     case -2:  case KEY_NUM8:
     cursor = (cursor + 1) % buttonLabels.length;
   return;
     case - 1:	case KEY_NUM2:
     if (--cursor< 0)
       cursor=buttonLabels.length - 1;
   return;
   default:
    if (currentKey != -6 && currentKey != -5) {
      if (currentKey == -7) {
    stopMusic(0);
        playMusic(1);
     resetHeldKeys();
      setState((byte) 3);
      }
      break;
    }
        	delayTimer=200;
      switch (cursor)
       {
        case 0:   stopMusic(0);
        playMusic(1);
     resetHeldKeys();
      setState((byte) 3);
         break;
         case 1:
              labels = new String[]{
        "\u672C\u6E38\u620F\u53EA\u652F\u6301\u7AD6\u5C4F\n \u6218\u673A\u79FB\u52A8\uFF1A\u5BFC\u822A\u952E\n "
        +"\u7CFB\u7EDF\u83DC\u5355\uFF1A\u6E38\u620F\u4E2D\u5DE6\u8F6F\u952E\n"+
        	"\u8FD4\u56DE\uFF1A\u6E38\u620F\u4E2D\u53F3\u8F6F\u952E\n "+
        	"\u547C\u53EB\u50DA\u673A\uFF1A\u5BFC\u822A\u4E2D\u952E\n "+
        	"\u50DA\u673A\u81EA\u7206 \uFF1A\u53CC\u51FB\u5BFC\u822A\u4E2D\u952E\n"+
        	"  \u672C\u6E38\u620F\u5177\u6709\u4E92\u52A8\u529F\u80FD\uFF0C"
        	+"\u4F7F\u7528\u4E92\u52A8\u529F\u80FD\u5C06\u4F1A\u4EA7\u751F\u6D41\u91CF"+
        	"\uFF0C\u6D41\u91CF\u8D44\u8D39\u6309\u4E2D\u56FD\u79FB\u52A8\u6D41\u91CF" +
        	"\u8D44\u8D39\u6807\u51C6\u6536\u53D6\u3002\n "
        	                   };
            			wrappedLines = wrapText(
                         labels[0], screenWidth-
                          font.stringWidth("\u5E2E\u52A9\u5E2E"));
                    setState((byte) 4);
                 helpOpened = true;
           		break;
           		case 2:

                		toggleMusic();

           		break;
           		case 3:
           			labels = new String[]
           			{
						  	"  \u5173\u4E8E\n "
						 +"\u6E38\u620F\u540D\u79F0\uFF1A\u672B\u65E5\u673A\u62182012\n "
						 +"\u53D1\u884C\u5546\uFF1A\u793A\u4F8B\u53D1\u884C\n "
							+"\u63D0\u4F9B\u5546\uFF1A\u6837\u4F8B\u5DE5\u4F5C\u5BA4\n"
							+" \u5BA2\u670D\u7535\u8BDD\uFF1A000-00000000\n"
							+" \u5BA2\u670D\u4FE1\u7BB1\uFF1A\n"
							+" service@support.example\n"
							+" \u516C\u53F8\u7F51\u7AD9\uFF1Awww.studio.example\n"};
                         wrappedLines = wrapText(labels[0], screenWidth-
                          font.stringWidth("\u5E2E\u52A9"));
                         setState((byte) 2);
                   		helpOpened=true;
           			break;
           			case 4:
           			state=-22;
           			break;
           			default:
           			break;
           	}
           		break;
           	}
           		break;

    case 11:switch ( currentKey)
     {

    case -6: case KEY_NUM5:case -5:
         firstVisibleLine = 0;selectionY = 0;
      loadStage(false,6);
          	loadStage(true,1);
          	centerY=baseY+lineHeight;
           labels = new String[]{
                 " "
                                    };
            			wrappedLines = wrapText(
                         labels[labelIndex], 100);
                    setState((byte) 13);
                    stage=savedStage;
             break;

         case -4:
         case KEY_NUM6:
           // Both left and right toggle planeType between 0 and 1.
           if (planeType == 0)
               ++planeType;
           else
             planeType= 0;
           break;

           case -3:
           case KEY_NUM4:
          if (planeType > 0)
            --planeType ;
           else
             planeType = 1;
           break;

         default:
           break;
      }
      break;

    case 12:
    switch (currentKey) {
     case -5: case KEY_NUM5:
     case -6:
     case -7:
        setState((byte) 1);
        menuState2 = 1;
   break;
    case -4:  case KEY_NUM4:
     case -3:
     case KEY_NUM6: toggleMusic();
     break;
     default:
     break;
    } break;

   case 13:
   if(currentKey!=-99)
   {
         if ( (! (previousState == 1)) && (!busy) && (! (previousState == 6)))
         {
        if(hasFocus)    {  firstVisibleLine = 0;selectionY = 0;
           			// On the last label, the images /tui0.png onward are loaded and play moves to
           			// state 7. Otherwise the next label is wrapped.
           			if(labelIndex>=labels.length-1)
           			{
           			stopMusic(0);
                                  loadStage(false,0);
                   				        for (int idx = 0; idx <  backgroundImages.length; ++idx)
                   				        			 backgroundImages[idx] = loadImage(backgroundImages[idx],
                   				        			 "/tui"+idx+".png");
                             labels = new String[]{
                              "\u547C\u53EB\u50DA\u673A\uFF1A\u5BFC\u822A\u4E2D\u952E\n"
                               +"\u70B8\u5F39\uFF1A\u50DA\u673A\u81EA\u7206 \uFF1A\u53CC\u51FB\u5BFC\u822A\u4E2D\u952E"
                                    };
                         wrappedLines = wrapText(labels[0], screenWidth-
                          font.stringWidth("\u5E2E\u52A9"));setState((byte) 7);startTime=System.currentTimeMillis();
                         break;
           			}
         			        		++labelIndex ;
           			wrappedLines = wrapText(
                         labels[labelIndex], 100);
         			        		break;
         			        	                    }
         		// The first key that reaches this point only sets hasFocus. Later keys page the
         		// text.
         		hasFocus=true;
         		break;
         }

           			// Each wrapped line takes twice lineHeight. Example: textBoxHeight 20, 3 lines and
           			// lineHeight 12 give 20 + 3*24 = 92.
           			frameTick=(textBoxHeight+(wrappedLines.length*(lineHeight<<1)));
   }
     break;
    case 14:
    if (currentKey== -6)
    {
      if (gameOver)
       gameOver = false;
     resetHeldKeys();
     setState((byte) 3);
    } break;

    case 15:
    if (currentKey== -7)
    {if(!musicOn)
    stopMusic(0);
     running = false;
    }

    if (currentKey== -6) {
     resetHeldKeys();
     setState((byte) 1);
     menuState2 = 1;
    } break;

    case 16:
    System.out.println(menuState2);if(currentKey!= -99){  hidden= false;
    musicOn=musicWasOn;
    if(resumeState!=8)
   playMusic(resumeState == 3 || resumeState == 14 ? 1 : 0);
    resetHeldKeys();pushState( resumeState);}
    break;

    	case 101:switch (currentKey) {
    			case -7:
    			if(!musicOn)
    					  stopMusic(0);
				  	  menuMusic.close();
				  	  battleMusic.close();
				  	  	running=false;
    			break;
    			case -6:
    				// keyHeld lets this branch run only once.
    				if(!keyHeld)	{
							smsText = "SMS_CODE_PLACEHOLDER";
				loadSmsText();
				confirmTarget=2;
					keyHeld = true;
					tickIdle();
				}
				break;
			case -2:
   			 case 56:
    			// Scrolls by one font line per press.
    			scrollY += font.getHeight();
    			break;
    		case -1:
    			 case 50:
    			scrollY -= font.getHeight();
    			break;
    		default:
    			break;
	}
	break;

    default:break;
  }
  // Clears the key after handling so it is read once. Branches that return early skip this reset,
  // so keyReleased also clears currentKey.
  currentKey = -99;
}
  protected void keyReleased(int keyCode) {
    // 9999 marks no pending soft key.
    pendingKey = 9999;
   currentKey = -99;
   switch (state) {
     case 3:
     switch (getGameAction(keyCode)) {
       case Canvas.UP:moveUp = false;break;
       case LEFT: moveLeft = false;break;
       case Canvas.RIGHT:moveRight = false;break;
       case DOWN:moveDown = false;break;
       default:break;
       }
     // Not every phone gives the number keys a game action, so they are also cleared by code.
     switch (keyCode) {
       case KEY_NUM2: moveUp = false; break;
       case KEY_NUM4: moveLeft = false; break;
       case KEY_NUM6: moveRight = false; break;
       case KEY_NUM8: moveDown = false; break;
       default: break;
     }
      break;
    default:break;
    }
  }

  /**
   * Reads every record in enumeration order and keeps the five highest scores in highScores, and
   * every record id goes into entityList, so saveRecord can address a record by its position
   * there. A RecordStoreException leaves highScores partly filled. The store is closed in every
   * case.
   */
  private void loadScores() {
     int slot = 0;
     RecordStore store=null;
     try {
   entityList.removeAllElements();
    store =
    RecordStore.openRecordStore("baiChi999",true);
      RecordEnumeration enumr = store.enumerateRecords(null, null, true);
    while (enumr.hasNextElement()) {
    int recId = enumr.nextRecordId();
    int value = Integer.parseInt(new String(store.getRecord(recId)));
    if (slot<= 4) {
    highScores[slot++] =
   value;
   } else {
    // Past five records, a higher score takes the place of the lowest kept so far.
    int low = 0;
    for (int idx = 1; idx <= 4; ++idx) if (highScores[idx] < highScores[low]) low = idx;
    if (value > highScores[low]) highScores[low] = value;
   }
    entityList.addElement(new Integer(recId));
   }
  } catch (RecordStoreException e) {
   } finally {
    try {
      if (store != null)
        store.closeRecordStore();
    } catch (RecordStoreException e) {}
    }
   // sort the top five scores in descending order
   for (int idx = 0; idx< 4; ++idx) {
      for (int idy = 0;idy< (4 - idx); ++idy) {
         int tmp = 0;
     if (this.highScores[idy] <
        this.highScores[(idy + 1)]) {
    tmp = this.highScores[idy];
   this.highScores[idy] =
     this.highScores[(idy + 1)];
    this.highScores[(idy + 1)] = tmp;
    }
   }
  }
 }

  /**
   * listIndex is an index into entityList, not a record id. A negative index appends a new record, and
   * empty content deletes the record. Returns false only when the store lacks room for the bytes.
   */
  private boolean saveRecord(int listIndex, String content) {
    RecordStore store = null;
   try {
   store = RecordStore.openRecordStore("baiChi999",true);
    if (listIndex >= 0) {
   int id = ( (Integer) entityList.elementAt(listIndex)).intValue();
   if (content.length() > 0) {
      byte[] bts = content.getBytes();
    store.setRecord(id, bts, 0, bts.length);
   } else {
    store.deleteRecord(id);
    }
   } else {
     if (store.getSizeAvailable() <
      (content.getBytes().length))
      return false;
      byte[] bts = content.getBytes();
    entityList.addElement(
        new Integer(store.addRecord(bts, 0, bts.length)));
   }
  } catch (RecordStoreException e) {
   return true;
  } finally {
    try {
    if (store != null)
     store.closeRecordStore();
   } catch (RecordStoreException e) {}
  }
   return true;
 }

  /**
   * Inserts at the first slot whose score is strictly lower, so ties keep their place. Lower
   * entries shift down and the fifth drops off. Example: {50,40,30,20,10} with score 35 becomes
   * {50,40,35,30,20}. A score that places is also appended to the store as a new record.
   */
  private void insertScore() {
    int slot = 0;
     while (slot<= 4) {
    if (score> highScores[slot]) {
    for (int idx = 4; idx > slot; --idx)  highScores[idx]=highScores[idx-1];
     highScores[slot] = score;
     saveRecord( -1,  new StringBuffer().append("").append( score).toString());
     break;
  }
    ++slot;
   }
 }

    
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
        // enemyImages row.
        for (int i = 1; i < layoutTableC.length; i++) {
            if (enemyImages[layoutTableC[i][0]][0].getHeight() > maxHeightC) {
                maxHeightC = enemyImages[layoutTableC[i][0]][0].getHeight();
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
        // smallScreen is set only by loadLogos on a 128-wide screen, which loads just the three logos
        // drawn here.
        if (smallScreen) {
            counter++;
            g.setClip(0, 0, canvasWidth, canvasHeight);
            System.out.println("sound_index= " + counter);
            // Frames 1-20 show the game logo on black, 21-40 show logo2 on white and 41-70 show
            // logo4 on white. Frame 71 frees them and enters the menu.
            if (counter > 70) {
                gameLogoImage = null;
                logoImages[4] = null;
                logoImages[2] = null;
                loadStep(0, true, 999);
                playMusic(0);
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
                g.drawImage(gameLogoImage, canvasWidth / 2, canvasHeight / 2 - 20, 3);
            }
            return;
        }
        g.setClip(0, 0, canvasWidth, canvasHeight);
        // The flash shows the game logo for 20 frames, then resets counter for the next phase.
        if (flashActive) {
            g.setColor(0);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(gameLogoImage, canvasWidth / 2, canvasHeight / 2 - 20, 3);
            if (flashActive) {
                counter++;
                if (counter > 20) {
                    flashActive = false;
                    counter = 0;
                }
            }
            return;
        }
        // Stays on the question until a soft key arrives in currentKey. Both answers start the intro,
        // and only "on" plays sound1.
        if (askSoundVisible) {
            g.setColor(0);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
            g.drawImage(gameLogoImage, canvasWidth / 2, canvasHeight / 2 - 20, 3);
            counter++;
            
            g.setColor(0xFF0000);
            g.drawImage(soundAskImage, canvasWidth / 2, canvasHeight, 33);
            // -6/-21：开启声音；-7/-22：关闭声音
            if (currentKey == -6 || currentKey == -21) {
                musicOn = true;
                sfxOn = true;
                introRunning = true;
                askSoundVisible = false;
                playSound("sound1", false, 1);
            } else if (currentKey == -7 || currentKey == -22) {
                musicOn = false;
                sfxOn = false;
                introRunning = true;
                askSoundVisible = false;
            }
            return;
        }
        if (introRunning) {
            introTick++;
            // frame advances on every second tick, so each sequence row is shown for two paints.
            if (introTick % 2 == 0) {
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
                    if (bgmPlayer.getState() == Player.PREFETCHED) {
                        loadStep(0, true, 999);
                        playMusic(0);
                        state = 1;
                        gameLogoImage = null;
                        soundAskImage = null;
                        introBackground = null;
                        logoImages = null;
                        soundIcon1 = null;
                        soundIcon2 = null;
                        // frame is static and shared with later states, so it is reset before
                        // leaving the intro.
                        frame = 0;
                    }
                } else {
                    loadStep(0, true, 999);
                    playMusic(0);
                    state = 1;
                    gameLogoImage = null;
                    soundAskImage = null;
                    introBackground = null;
                    logoImages = null;
                    soundIcon1 = null;
                    soundIcon2 = null;
                    frame = 0;
                }
            } else {
                loadStep(0, true, 999);
                playMusic(0);
                state = 1;
                gameLogoImage = null;
                soundAskImage = null;
                introBackground = null;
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
        g.drawImage(introBackground, canvasWidth / 2, canvasHeight / 2, 3);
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
                        g.drawImage(soundIcon1, x + offsets[col], introBaseY + 55, 17);
                    } else if (sequenceTable[frame][col * 2 + 1] == dyTable[1]) {
                        g.drawImage(logoImages[sequenceTable[frame][col * 2]], x, introBaseY + 28 + 55, 3);
                    } else if (sequenceTable[frame][col * 2 + 1] == dyTable[2]) {
                        g.drawImage(soundIcon2, x + offsets[col], introBaseY + 55, 17);
                    }
                    continue;
                }
                // Example: with introBaseY 100, a dy of 0 puts the image centre at y = 183.
                g.drawImage(logoImages[sequenceTable[frame][col * 2]], x, sequenceTable[frame][col * 2 + 1] + introBaseY + 28 + 55, 3);
            }
        }
    }

    /**
     * Resources that fail to load are left null because the exception is only logged.
     */
    public void loadLogos() {
        canvasWidth = defaultWidth;
        canvasHeight = defaultHeight;

        // A 128-wide screen takes the short splash path. It returns before columnX and introBaseY
        // are set, and that path never reads them.
        if (canvasWidth == 128) {
            smallScreen = true;
            try {
                logoImages = new Image[6];
                gameLogoImage = Image.createImage("/logo/gameLogo.png");
                logoImages[2] = Image.createImage("/logo/logo2.png");
                logoImages[4] = Image.createImage("/logo/logo4.png");
            } catch (Exception ex) {
            }
            return;
        }

        try {
            gameLogoImage = Image.createImage("/logo/gameLogo.png");
            gameLogoImage = Image.createImage("/logo/gameLogo.png");
            if ((canvasWidth == 240 || canvasWidth == 360)) {
                introBackground = Image.createImage("/logo/z_bg.png");
                soundAskImage = Image.createImage("/logo/d_soundAsk.png");
            } else {
                introBackground = Image.createImage("/logo/d_bg.png");
                soundAskImage = Image.createImage("/logo/z_soundAsk.png");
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
        // On a 360x360 screen gap is 53, which gives columnX {125, 180, 233} and introBaseY 100. On
        // a 240-wide screen gap is 70, which gives {48, 120, 190}.
        int gap = ((canvasWidth == 240)) ? 70 : 53;
        this.columnX[0] = (canvasWidth / 2 - (gap + 2));
        this.columnX[1] = (canvasWidth / 2);
        this.columnX[2] = (canvasWidth / 2 + gap);
        this.introBaseY = (canvasHeight / 2 - 80);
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
            // A playback failure is recorded in soundFailed instead of being thrown to the caller.
            soundFailed = true;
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

    public static boolean isPlaying() {
        return ((bgmPlayer != null) && (bgmPlayer.getState() == Player.STARTED));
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
        if (currentKey == -6 || currentKey == -5) {
            openWebsite();
            exitApp();
        } else if (this.currentKey == -7) {
            exitApp();
        }
    }

    private void paintLandscapeWarning(Graphics g) {
        clearScreen(g, 0x0);
        String landscapeWarning = "本游戏不支持横屏";
        // Centres on the live canvas size, not the fixed 360 defaults.
        drawOutlinedText(g, landscapeWarning, (getWidth() / 2) - font.stringWidth(landscapeWarning) / 2,
                (getHeight() / 2), 0x000000, 0xffffff);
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
        if (this.currentKey == -6 || this.currentKey == -5) {
            setState((byte) 1);
            menuState2 = 1;
            // The key is handled here, so the menu list must not act on it too.
            this.currentKey = -99;
            resetHeldKeys();
            cursor = 0;
            helpOpened = false;
            loadStep(2, false, 999);
            loadStep(0, true, 999);
            insertScore();
            stopMusic(1);
            playMusic(0);
        } else if (this.currentKey == -7) {
            state = 8;
            // The key is handled here, so the pause menu must not act on it too.
            this.currentKey = -99;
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
        if (currentKey == -6 || currentKey == -5) {
            state = codeLastMore;
        } else if (this.currentKey == -7) {
            menuState2 = 1;
            backImage = null;
            foreImage = null;
            setState((byte) 1);
        }
    }

    public void paintMorePage(Graphics g) {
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
        if (currentKey == -6 || currentKey == -5) {
            openWebsite();
            exitApp();
        } else if (this.currentKey == -7) {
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
        clearScreen(g);
        TextRenderer.drawWrapped(g, "需要联网才能使用互动功能，是否立即联网？", 0xffffff, 20, defaultHeight / 3, defaultWidth - 40, 100);
        g.setColor(0xffffff);
        int leftTextY = defaultHeight - font.getHeight() - 3;
        g.drawString("是", 3, leftTextY, 0);
        g.drawString("否", defaultWidth - font.stringWidth("否") - 3, leftTextY, 0);

        // The "connecting" text is painted in the same frame that state changes, so it appears
        // before the next paint.
        if (this.currentKey == -6) {
            state = -102;
            clearScreen(g, 0x0);
            g.setColor(0xffffff);
            g.drawString("联网中，请稍后", defaultWidth / 2 - (font.stringWidth("联网中，请稍后")) / 2, defaultHeight / 2, 0);
        }
        if (this.currentKey == -7) {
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
            // The key is handled here, so the menu must not act on it too.
            this.currentKey = -99;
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

        /**
         * Holds per-boss state. x and y are the center of images[0] on screen, and
         * bossId picks the image folder and the tables built in loadImages.
         * Non-static inner class, so each Animation is tied to the GameCanvas that created it.
         */
        private class Animation {

            // X and Y position of the current playing animation.
            int x;
            int y;
            int attackMode;
            int moveTimer;
            // Remaining points of the boss, reduced by takeDamage().
            int hp;
            int maxHp;
            int imageWidth;
            int imageHeight;
            int halfWidth;
            int halfHeight;
            int patternIndex;
            int[][] attackPattern;
            // Per-block data:
            // [0] and [1] offset of the block from the animation position
            // [2] firing direction sign of the block
            // [3] set to 1 once the block has fired a bullet.
            int[][] firePoints;
            short[][] turretOffsets;
            short[][][] routes;
            byte routeStep;
            byte waitTicks;
            boolean active;
            boolean onSecondRoute;
            // Set whenever takeDamage() has reduced the remaining points.
            boolean dirty;
            Image[] images;
            int deathTick;
            byte movePhase;
            int attackTimer;
            byte[] frameData;
            byte[] dataBuffer;
            private int moveTick;
            byte bossId; // boss编号

        /**
         * Types 1-3 get one-element frameData and dataBuffer arrays, and type 4 leaves them null.
         * Any other type leaves images null before loadImages runs.
         */
        Animation(byte type) {
            patternIndex = 0;
            routeStep = 0;
            waitTicks = 0;
            active = false;
            onSecondRoute = false;
            dirty = false;
            deathTick = 0;
            movePhase = 0;
            attackTimer = -1;
            moveTick = 0;

            this.bossId = type;

            switch (this.bossId) {
                case 1:
                    maxHp = 16000;
                    images = new Image[3];
                    frameData = new byte[1];
                    dataBuffer = new byte[1];
                    frameData[0] = 0;

                    dataBuffer[0] = 0;

                    break;

                case 2:
                    maxHp = 20000;
                    images = new Image[1];
                    frameData = new byte[1];
                    dataBuffer = new byte[1];
                    frameData[0] = 0;

                    dataBuffer[0] = 0;
                    break;
                case 3:
                    maxHp = 23000;
                    images = new Image[1];
                    frameData = new byte[1];
                    dataBuffer = new byte[1];
                    frameData[0] = 0;

                    dataBuffer[0] = 0;
                    break;
                case 4:
                    maxHp = 28000;
                    images = new Image[1];
                    break;

            }

            // loadImages runs last so it sees the images array chosen by type.
            loadImages();
        }

            private void loadImages() {
                for (int i = 0; i < this.images.length; i++) {
                    this.images[i] = GameCanvas.this.loadImage(this.images[i], new StringBuffer().append("/boss").append(this.bossId).append("/boss_").append(i).append(".png").toString());
                }
                // images[0] alone sets the size used for positioning, so at least one image must
                // load. Every slot is filled first from "/boss" + bossId + "/boss_" + i + ".png",
                // for example "/boss2/boss_0.png".
                this.imageWidth = this.images[0].getWidth();
                this.imageHeight = this.images[0].getHeight();
                this.hp = this.maxHp;
                this.halfWidth = this.imageWidth >> 1; // 计算图片宽度的一半
                this.halfHeight = this.imageHeight >> 1; // 计算图片高度的一半
                this.x = GameCanvas.screenWidth >> 1; // 确定boss的位置
                // The starting y is minus half the height, so the centered image begins just above
                // the top edge. update then slides it down.
                this.y = -this.halfHeight;
                this.moveTimer = 0;
                this.attackMode = 0;
                switch (this.bossId) {
                    case 1:
                        // Route 0 is used only by boss 1, and route 1 is the second route. Steps
                        // are either {x, y, v} targets, with v passed to computeStep, or {-999,
                        // frames} waits. Bosses 2 to 4 leave route 0 empty.
                        routes = new short[][][]{
                                new short[][]{
                                        new short[]{160, 50, 1},
                                        new short[]{160, 74, 1},},
                                new short[][]{
                                        new short[]{-999, 20},
                                        new short[]{160, 7, 8},
                                        new short[]{160, 84, 8},
                                        new short[]{160, 53, 2},
                                        new short[]{-999, 40},
                                        new short[]{160, 79, 2},
                                        new short[]{-999, 30},
                                        new short[]{160, 152, 4},
                                        new short[]{-999, 30},
                                        new short[]{160, 58, 3},
                                        new short[]{-999, 30},
                                        new short[]{160, 161, 2},
                                        new short[]{-999, 50},},
                        };
                        // Rows hold offsets from the boss center for the circles drawn in
                        // drawSprite. A positive fourth value requests one circle, and drawSprite
                        // resets it to -1. The third value is not read here.
                        firePoints = new int[][]{
                                new int[]{-4, 40, 0, -1},
                                new int[]{-23, -15, -1, -1},
                                new int[]{17, -15, 1, -1},
                                new int[]{-38, 5, -1, -1},
                                new int[]{32, 5, 1, -1},};
                        attackPattern = new int[][]{
                                new int[]{-20},
                                new int[]{0, 0},
                                new int[]{-20},
                                new int[]{1, 1, 2},
                                new int[]{-20},
                                new int[]{4, 1, 2},
                                new int[]{-30},
                                new int[]{7, 0},
                                new int[]{-50},
                                new int[]{2, 3, 4},
                                new int[]{-20},
                                new int[]{2, 1, 2},
                                new int[]{-10},
                                new int[]{2, 0},
                                new int[]{-15},
                                new int[]{5, 1, 2},
                                new int[]{1, 3, 4},
                                new int[]{-30},
                                new int[]{8, 0},
                                new int[]{-10},
                                new int[]{1, 3, 4},
                                new int[]{-50}
                        };
                        turretOffsets = new short[][]{
                                new short[]{-35, 35},
                                new short[]{-15, 40},
                                new short[]{16, 40},
                                new short[]{36, 35},};
                        break;
            case 2:
                routes = new short[][][]{{},         
                    new short[][]{
                    new short[]{83, 23, 4},
                    new short[]{-999, 20},
                    new short[]{88, 66, 1},
                    new short[]{-999, 40},
                    new short[]{62, 30, 5},
                    new short[]{-999, 30},
                    new short[]{114, 75, 4},
                    new short[]{-999, 30},
                    new short[]{62, 87, 8},
                    new short[]{115, 33, 8},
                    new short[]{-999, 60},
                    new short[]{88, 66, 2},
                    new short[]{-999, 60},
                }
                };
                firePoints = new int[][]{
                    
                    new int[]{0, 23, 0, -1},
                    new int[]{-16, -20, -1, -1},
                    new int[]{-28, -20, -1, -1},
                    new int[]{28, -20, 1, -1},
                    new int[]{16, -20, 1, -1},
                    new int[]{-28, -20, -1, -1},
                    new int[]{28, -20, 1, -1},
                    new int[]{0, 15, 0, -1},};
                attackPattern = new int[][]{
                    
                    new int[]{8, 0},
                    new int[]{-10},
                    new int[]{12, 0},
                    new int[]{-20},
                    new int[]{5, 5, 6},
                    new int[]{-10},
                    new int[]{1, 3, 5},
                    new int[]{1, 4, 6},
                    new int[]{-30},
                    new int[]{9, 5, 6},
                    new int[]{-50},
                    new int[]{99, 7},
                    new int[]{-20},
                    new int[]{10, 5, 6},
                    new int[]{-30},
                    new int[]{14, 0},
                    new int[]{-50},};
                break;
            case 3:
                routes = new short[][][]{{},
                new short[][]{
                    new short[]{-999, 40},
                    new short[]{87, 18,7},
                    new short[]{87, 72, 4},
                    new short[]{-999, 20},
                    new short[]{139, 26, 4},
                    new short[]{-999, 40},
                    new short[]{36, 81, 4},
                    new short[]{-999, 40},
                    new short[]{134, 66, 4},
                    new short[]{-999, 30},
                    new short[]{39, 29, 2},
                    new short[]{-999, 10},
                    new short[]{89, 73, 3},
                    new short[]{-999, 50},
                    new short[]{138, 89, 12},
                    new short[]{140, 27, 12},
                    new short[]{38, 114, 12},
                    new short[]{33, 30, 12},
                    new short[]{87, 61, 3},
                    new short[]{-999, 60},
                }
                };
                firePoints = new int[][]{
                    new int[]{43, 13, 0, -1},
                    new int[]{-26, 13, -1, -1},
                    new int[]{27, 13, 1, -1},
                    new int[]{44, 13, -1, -1},
                };
                attackPattern = new int[][]{ 
                    new int[]{-40},
                    new int[]{7, 0},
                    new int[]{-20},
                    new int[]{0, 0},
                    new int[]{1, 0},
                    new int[]{-10},
                    new int[]{5, 0},
                    new int[]{5, 1, 2},
                    new int[]{-20},
                    new int[]{8, 0},
                    new int[]{-20},
                    new int[]{14, 3},
                    new int[]{-30},
                    new int[]{14, 0},
                    new int[]{-50},
                };
                break;
            case 4:
                routes = new short[][][]{{},
                new short[][]{
                    new short[]{-999, 30}, 
                    new short[]{88, -31, 10}, 
                    new short[]{88, 66, 8}, 
                    new short[]{-999, 30}, 
                    new short[]{136, 104, 5}, 
                    new short[]{-999, 20}, 
                    new short[]{33, 55, 4}, 
                    new short[]{-999, 20},
                    new short[]{40, 88, 2},
                    new short[]{-999, 30},
                    new short[]{122, 59, 3},
                    new short[]{-999, 10},
                    new short[]{89, 70, 2}, 
                    new short[]{-999, 30},
                    new short[]{130, 138, 10},
                    new short[]{44, 103, 10},
                    new short[]{136, 83, 10},
                    new short[]{40, 57, 10},
                    new short[]{87, 73, 2},
                    new short[]{-999, 50},                
                }
                };
                firePoints = new int[][]{
                    new int[]{0, 22, 0, -1},
                    new int[]{44, 18, -1, -1},
                    new int[]{-43, 18, 1, -1},
                    new int[]{44, 18, -1, -1},
                    new int[]{-43, 18, 1, -1},
                    new int[]{0, 22, -1, -1}, 
                };
                attackPattern = new int[][]{
                    new int[]{-30},
                    new int[]{7, 3, 4},
                    new int[]{-20},
                    new int[]{12, 0},
                    new int[]{13, 0},
                    new int[]{-5},
                    new int[]{14, 0},
                    new int[]{-10},
                    new int[]{14, 1},
                    new int[]{-10},
                    new int[]{14, 3},
                    new int[]{-10},
                    new int[]{14, 4},
                    new int[]{-30},
                    new int[]{9, 0},
                    new int[]{-10},
                    new int[]{8, 0},
                    new int[]{4, 1, 2, 3, 4},
                    new int[]{-20},
                    new int[]{2, 3, 4},
                    new int[]{-10},
                    new int[]{2, 0},
                    new int[]{-30},
                    new int[]{1, 3, 4},
                    new int[]{-30},
                    new int[]{10, 3, 4},
                    new int[]{7, 5},
                    new int[]{-30},
                    new int[]{3, 5},
                    new int[]{9, 5},
                    new int[]{-50},
                    new int[]{11, 5},                
                    new int[]{-50},
                    new int[]{8, 0},                
                    new int[]{-30},                
                };
                break;
            default:
                break;
        }
    }
            private void drawSprite(Graphics graphics) {
                switch (this.bossId) {
                    case 1:
                        // 1 | 2 is HCENTER | VCENTER, so x and y are the center point of
                        // the boss image.
                        graphics.drawImage(this.images[0], this.x, this.y, 1 | 2);
                        // These parts are drawn on even frame2 only, so they blink. Each part is
                        // drawn once to the left and once mirrored (transform 2) to the right,
                        // with opposite anchors. Boss 1 therefore needs at least three images.
                        if (GameCanvas.this.frame2 % 2 == 0) {
                            graphics.drawImage(this.images[1], this.x - 35, this.y + 56, 16 | 8);
                            graphics.drawRegion(this.images[1], 0, 0, this.images[1].getWidth(), this.images[1].getHeight(), 2, this.x + 29, this.y + 56, 16 | 4);
                            graphics.drawImage(this.images[2], this.x - 34, this.y - 49, 32 | 8);
                            graphics.drawRegion(this.images[2], 0, 0, this.images[2].getWidth(), this.images[2].getHeight(), 2, this.x + 28, this.y - 49, 32 | 4);
                        }

                        // The cycle counter runs only while neither row 1 nor row 2 of firePoints
                        // has a pending flash. Otherwise it is held at 0.
                        if (firePoints[1][3] < 0 && firePoints[2][3] < 0) {

                            // frameData[0] is a byte, and the modulo keeps it in 0 to 24, giving
                            // five phases of 5 frames.
                            this.frameData[0] = (byte) (++this.frameData[0] % 25);
                            switch (this.frameData[0] / 5) {
                                case 0:
                                    this.dataBuffer[0] = 0;
                                    break;
                                case 1:
                                case 4:
                                    this.dataBuffer[0] = 1;
                                    break;
                                case 2:
                                case 3:
                                    this.dataBuffer[0] = 2;
                                    break;
                            }
                        } else {
                            this.frameData[0] = 0;
                            this.dataBuffer[0] = 0;
                        }
                        switch (this.frameData[0] / 5) {
                            case 2:
                                this.dataBuffer[0] = -1;
                                break;
                            default:
                                this.dataBuffer[0] = 0;
                                break;
                        }

                        break;

                    case 2:
                        graphics.drawImage(this.images[0], this.x, this.y, 1 | 2);
                        break;
                    case 3:
                        
                        // A 30-frame cycle in six phases of 5 frames. The vertical offset goes -1,
                        // -2, -3, -2, -1, 0. For example, counter 12 is phase 2 and draws the boss
                        // 3 px higher.
                        this.frameData[0] = (byte) (++this.frameData[0] % 30);
                        switch (this.frameData[0] / 5) {
                            case 0:
                            case 4:
                                this.dataBuffer[0] = -1;
                                break;
                            case 1:
                            case 3:
                                this.dataBuffer[0] = -2;
                                break;
                            case 2:
                                this.dataBuffer[0] = -3;
                                break;
                            case 5:
                                this.dataBuffer[0] = 0;
                                break;
                        }
                        graphics.drawImage(this.images[0], this.x, this.y + this.dataBuffer[0], 1 | 2);

                        break;
                    case 4:
                        graphics.drawImage(this.images[0], this.x, this.y, 1 | 2);
                        break;
                }
                this.dirty = false;
                for (int i = 0; i < this.firePoints.length; i++) {
                    // A row whose fourth value is positive gets one 8x8 white (0xFFFFFF) circle
                    // centered at x plus its first value, y plus its second. The -4 in each
                    // coordinate centers the 8 px arc on that point.
                    if (this.firePoints[i][3] > 0) {
                        switch (this.bossId) {
                            case 1: 
                                if (GameCanvas.this.frame2 % 2 == 0) {
                                    graphics.setColor(16777215);
                                    graphics.fillArc(this.x + this.firePoints[i][0] - 4, this.y + this.firePoints[i][1] - 4, 8, 8, 0, 360);
                                } break;
                            case 2: 
                                // For boss 2, row 7 never shows the circle, but its flag is still
                                // cleared below.
                                if (GameCanvas.this.frame2 % 2 == 0 && i!=7) {                            
                                    graphics.setColor(16777215);
                                    graphics.fillArc(this.x + this.firePoints[i][0] - 4, this.y + this.firePoints[i][1] - 4, 8, 8, 0, 360);    
                                } break;
                            case 3:
                                if (GameCanvas.this.frame2 % 2 == 0) {                            
                                    graphics.setColor(16777215);
                                    graphics.fillArc(this.x + this.firePoints[i][0] - 4, this.y + this.firePoints[i][1] - 4, 8, 8, 0, 360);    
                                }
                                break;
                            case 4:
                                if (GameCanvas.this.frame2 % 2 == 0) {                            
                                    graphics.setColor(16777215);
                                    graphics.fillArc(this.x + this.firePoints[i][0] - 4, this.y + this.firePoints[i][1] - 4, 8, 8, 0, 360);    
                                }
                                break;
                        }                
                        // The flag is cleared even on odd frame2 values, when nothing is drawn. A
                        // flag raised just before an odd frame therefore produces no flash.
                        this.firePoints[i][3] = -1;
                    }
                }
            }
            private void drawOverlay(Graphics graphics) {
                if (this.active && GameCanvas.this.bossStarted) {
                    
                }
            }

            private boolean playDeath(Graphics graphics) {
                this.deathTick++;
                // deathTick is incremented first, so ticks 1 to 19 draw the boss plus three drawExplosion
                // calls: at its center and 20 px up-left and up-right.
                if (this.deathTick < 20) {
                    switch (this.bossId) {
                        case 1: 
                            graphics.drawImage(this.images[0], this.x, this.y, 1 | 2);
                            break;
                        case 2:
                            graphics.drawImage(this.images[0], this.x, this.y, 1 | 2);
                            break;
                        case 3:
                            graphics.drawImage(this.images[0], this.x, this.y, 1 | 2);
                            break;
                        case 4:
                            graphics.drawImage(this.images[0], this.x, this.y, 1 | 2);
                            break;
                    }
                    GameCanvas.this.drawExplosion(graphics, this.deathTick, this.x - 20, this.y - 20);
                    GameCanvas.this.drawExplosion(graphics, this.deathTick, this.x + 20, this.y - 20);
                    GameCanvas.this.drawExplosion(graphics, this.deathTick, this.x, this.y);

                } else if (this.deathTick < 40) {                    
                    // The full-screen flash switches between red (0xFF0000) and white every 2
                    // ticks of the outer boss field's deathTick counter.
                    if (GameCanvas.this.boss.deathTick % 4 < 2) {
                        graphics.setColor(16711680);
                    } else {
                        graphics.setColor(16777215);
                    }
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    // i runs from 0 to 19. Eight hit frames spread out from the center by 2 px per
                    // tick, reaching 38 px at tick 39.
                    int i = this.deathTick - 20;
                    GameCanvas.this.drawHitFrame(graphics, i, this.x - i * 2, this.y - i * 2);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x, this.y - i * 2);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x + i * 2, this.y - i * 2);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x - i * 2, this.y);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x + i * 2, this.y);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x - i * 2, this.y + i * 2);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x, this.y + i * 2);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x + i * 2, this.y + i * 2);
                    // true is returned only on tick 39. Later calls draw nothing and return false.
                    if (this.deathTick == 39) {
                        return true;
                    }
                }

                return false;
            }

            private boolean moveAlong(short[] step) {
                // -999 表示原地等待 step[1] 帧
                if (step[0] == -999) {
                    ++this.waitTicks;
                    if (this.waitTicks == step[1]) {
                        this.waitTicks = 0;
                        return true;
                    }
                    return false;
                }
                // moveTick was already incremented in update, so a new step is computed only on
                // every third frame. Each axis moves a quarter of the computeStep result,
                // truncated toward zero. For example, 13 and -6 become 3 and -1. A component
                // between -3 and 3 gives no movement on that axis.
                if (this.moveTick % 3 == 0) {
                    GameCanvas.this.aimStep = GameCanvas.this.computeStep(this.x, this.y, step[0], step[1], step[2]);
                    this.x += GameCanvas.this.aimStep[0] / 4;
                    this.y += GameCanvas.this.aimStep[1] / 4;
                }
                // The target counts as reached within 4 px on both axes, not only on an exact
                // match.
                if (Math.abs(this.x - step[0]) <= 4 && Math.abs(this.y - step[1]) <= 4) {
                    return true;
                }
                return false;
            }

            private void update() {
                this.moveTick++;
                switch (this.movePhase) {
                    case 0:
                        this.y++;
                        // Entry slide moves one pixel per frame until the top edge is 10 px on
                        // screen. For example, height 100 starts at y -50 and switches to route 0
                        // at y 60 after 110 frames.
                        if (this.y - (this.imageHeight >> 1) >= 10) {
                            this.movePhase = 1;
                        }
                        break;
                    case 1:
                        if (moveAlong(this.routes[0][this.routeStep])) {
                            // routeStep is a byte index that wraps with the route length, so a
                            // route repeats from its first step. Routes must stay under 128 steps.
                            this.routeStep = (byte) (++this.routeStep % this.routes[0].length);
                        }   
                        break;
                    case 2:
                        if (moveAlong(this.routes[1][this.routeStep])) {
                            this.routeStep = (byte) (++this.routeStep % this.routes[1].length);
                        }break;
                }
                // This runs in the same call that first sets movePhase to 1. Bosses 2 to 4
                // therefore jump to route 1 before case 1 ever reads their empty routes[0]. Only
                // boss 1 follows routes[0].
                if (!this.onSecondRoute && this.movePhase > 0) { // 切换到第二组移动路线
                    switch (this.bossId) {
                        case 1: 
                            // Returns early while any of the first 20 actor slots is active with
                            // type 39. Boss 1 keeps looping routes[0] until none are left.
                            for (int i = 0; i < MAX_ACTORS; i++) {
                                if (GameCanvas.this.actorType[i] == 39 && GameCanvas.this.actorActive[i]) {
                                    return;
                                }
                            }
                            this.onSecondRoute = true;
                            this.routeStep = 0;
                            this.movePhase = 2;
                            GameCanvas.this.setSpeed(4); break;
                        case 2:
                            this.onSecondRoute = true;
                            this.routeStep = 0;
                            this.movePhase = 2;
                            GameCanvas.this.setSpeed(4); break;
                        case 3:
                            this.onSecondRoute = true;
                            this.routeStep = 0;
                            this.movePhase = 2;
                            GameCanvas.this.setSpeed(4); 
                            // Only boss 3 also sets formationPhase to 1 when entering its second route.
                            GameCanvas.this.formationPhase = 1;                        
                        break;
                        case 4:
                            this.onSecondRoute = true;
                            this.routeStep = 0;
                            this.movePhase = 2;
                            GameCanvas.this.setSpeed(4);  break;
                    }
                    
                }
            }

            /**
             * Steps through attackPattern one row at a time. playPattern reports when the current
             * row is finished.
             */
            private void advanceAttack() {
                this.attackTimer++;
                // attackTimer is set to -1 so the increment at the start of the next call hands
                // playPattern a timer of 0 for the next row. patternIndex wraps to 0 after the last
                // row.
                if (playPattern(this.attackPattern[this.patternIndex], this.attackTimer)) {
                    this.attackTimer = -1;
                    this.patternIndex++;
                    if (this.patternIndex >= this.attackPattern.length) {
                        this.patternIndex = 0;
                    }
                }
            }


        // Fires bullet pattern ptn at tick cnt; returns true once the pattern has finished.
        private boolean playPattern(int[] ptn, int cnt) {
            // endPos and pidx are used only by cases 2 and 6.
            int endPos = 0;
            int pidx = 0;
            // The id is cut to a byte, so values outside -128..127 wrap; 200 becomes -56 and is
            // read as a wait.
            byte patternId = (byte) ptn[0];
            // A negative id is a pure wait. Nothing fires, and the pattern ends when cnt reaches
            // its magnitude: ptn[0] = -20 ends at cnt 20.
            if (patternId < 0) {
                if (cnt == (-patternId))
                    return true;
                else
                    return false;
            }

            // Entries after the id are block indices. If only the id is present and it is not
            // negative, the loop is empty and the method keeps returning false.
            for (int i = 1; i < ptn.length; i++) {
                byte block = (byte) ptn[i];
                // Indices past the table are skipped without being marked. The finish tests
                // compare against the last entry, so that entry must be a usable index or those
                // patterns never report done.
                if (block >= firePoints.length) continue;
                // Marked before the switch, so a block counts as having fired even on ticks where
                // its pattern spawns nothing.
                firePoints[block][3] = 1;
                switch (patternId) {

                    case 0:
                        if (cnt == 0) {
                            // Five-shot fan with dx from -16 to 16. The y offsets -5, -3, -1, -3,
                            // -5 start the centre shot 4 further along than the outer ones.
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1] - 5,
                                    -2 * 8, 30, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1] - 3,
                                    -1 * 8, 30, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1] - 1,
                                    0 * 8, 30, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1] - 3,
                                    1 * 8, 30, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1] - 5,
                                    2 * 8, 30, 999);

                        } else if (cnt == 10) {

                            // The second volley at cnt 10 falls between the first volley's angles:
                            // dx -12, -4, 4, 12.
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1] - 4,
                                    -3 * 4, 30, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1] - 2,
                                    -1 * 4, 30, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1] - 2,
                                    1 * 4, 30, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1] - 4,
                                    3 * 4, 30, 999);
                            // Completion is reported only from the last listed block, after every
                            // earlier block has fired its volley for this tick.
                            if (i == ptn.length - 1) {
                                return true;
                            }

                        }
                        break;
                    case 1:
                        if (cnt == 0) {
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], -2 * 4,
                                    15, 999);
                            spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], 0, 18,
                                    999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], 2 * 4,
                                    15, 999);
                        } else if (cnt == 15) {
                            spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], -3 * 10,
                                    20, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], 0, 23,
                                    999);
                            spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], 3 * 10,
                                    20, 999);
                            if (i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 2:
                        if (cnt >= 0 && cnt <= 5) {
                            endPos = 0;
                            // endPos is always 0 here, so middle equals cnt.
                            int middle = cnt - endPos;
                            // The sign of column [2] picks the sweep. Negative sweeps dx from 40
                            // down to 5, positive from -40 up to -5, and zero fires a pair opening
                            // from ±7 to ±42. dy grows from 30 to 45 over cnt 0..5.
                            if (firePoints[block][2] < 0) {
                                spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], 40 - middle * 7,
                                        30 + middle * 3, 999);
                            } else if (firePoints[block][2] > 0) {
                                spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], -40 + middle * 7,
                                        30 + middle * 3, 999);

                            } else {
                                spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], middle * 7 + 7,
                                        30 + middle * 3, 999);
                                spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], -middle * 7 - 7,
                                        30 + middle * 3, 999);
                            }
                            // Ends after the sixth volley, at cnt 5.
                            if (cnt == 5 && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;

                    case 3:
                        if (cnt % 5 == 0) {
                            // One table step every 5 ticks, wrapping at the table end.
                            int alter = (cnt / 5) % dirDx.length;

                            // This branch and the next read dirDy backwards using dirDx's
                            // length, so dirDy must hold at least as many entries as dirDx.
                            // Case 8 relies on the same.
                            if (firePoints[block][2] < 0)
                                spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                        dirDx[alter] * 5, dirDy[alter] * 5, 999);
                            else if (firePoints[block][2] > 0)
                                spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                        dirDx[dirDx.length - 1 - alter] * 5, dirDy[dirDy.length - 1 - alter] * 5,
                                        999);
                            else {
                                // For multiples of 5, (cnt + 50) / 5 is cnt / 5 + 10, so a
                                // zero-sign block runs ten steps ahead of the positive one.
                                alter = ((cnt + 50) / 5) % dirDx.length;
                                spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                        dirDx[dirDx.length - 1 - alter] * 5, dirDy[dirDy.length - 1 - alter] * 5,
                                        999);
                            }

                            // Ends at cnt = 5 × dirDx.length. That tick still fires, with alter
                            // wrapped back to 0.
                            if (cnt / 5 >= dirDx.length && i == ptn.length - 1) {
                                return true;
                            }

                        }
                        break;
                    case 4:

                        if (cnt % 10 == 0) {
                            // Java's % keeps the sign of the dividend, so the jitter is -2 to 2
                            // for any int. Shots come at 0, 10, ..., 50, six per block.
                            spawnBullet(BULLET_LASER, x + firePoints[block][0] + random.nextInt() % 3,
                                    y + firePoints[block][1], 0, 30, 999);
                            if (cnt == 50 && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 5:
                        if (cnt == 0) {
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], 0, 30, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0] - 10, y + firePoints[block][1], -10, 30,
                                    999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0] + 10, y + firePoints[block][1], 10, 30,
                                    999);
                        } else if (cnt == 10) {
                            spawnBullet(BULLET_LASER, x + firePoints[block][0] - 5, y + firePoints[block][1], -10, 30,
                                    999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0] + 5, y + firePoints[block][1], 10, 30,
                                    999);
                            if (i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 6:
                        if (cnt >= 0 && cnt <= 16) {
                            pidx = 2;
                            // pidx is fixed at 2, so cnt 0..16 reads table entries 16..32, and
                            // both tables need at least 33 entries. The second shot mirrors dx.
                            spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1],
                                    dirDx[cnt + 8 * pidx] * 2, dirDy[cnt + 8 * pidx] * 2, 999);

                            spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1],
                                    -dirDx[cnt + 8 * pidx] * 2, dirDy[cnt + 8 * pidx] * 2, 999);

                            // Ends at cnt 16, after 17 mirrored pairs.
                            if (cnt == 8 * pidx && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 7:
                        if (cnt % 6 == 0 && cnt <= 30) {
                            // Six shots per volley from entries 18, 20, ..., 28, fired at ticks 0,
                            // 6, ..., 30.
                            for (int alter = 2; alter <= 12; alter += 2)
                                spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1],
                                        dirDx[alter + 8 * 2] * 2, dirDy[alter + 8 * 2] * 2, 999);

                            if (cnt == 30 && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 8:
                        // Walks the whole table one entry per tick, with a mirrored pair each
                        // tick.
                        if (cnt >= 0 && cnt < dirDx.length) {
                            spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1],
                                    dirDx[cnt] * 4, dirDy[cnt] * 4, 999);
                            spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1],
                                    -dirDx[cnt] * 4, dirDy[cnt] * 4, 999);

                            if (cnt == dirDx.length - 1 && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 9:
                        if (cnt >= 0 && cnt < 40) {
                            // The nine-tick cycle sweeps the three-shot spread: centre at 0, 4 and
                            // 8, left at 1 and 3, far left at 2, right at 5 and 7, far right at 6.
                            // It ends at 39, where cnt % 9 is 3.
                            switch (cnt % 9) {
                                case 0:
                                case 4:
                                case 8:
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1],
                                            -2 * 10, 45, 999);
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], 0, 50, 999);
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1],
                                            2 * 10, 45, 999);
                                    break;
                                case 7:
                                case 5:
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], 4 * 10,
                                            40, 999);
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], 2 * 10,
                                            45, 999);
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], 0, 50, 999);
                                    break;
                                case 6:
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], 6 * 10,
                                            35, 999);
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], 4 * 10,
                                            40, 999);
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], 2 * 10,
                                            45, 999);
                                    break;
                                case 1:
                                case 3:
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], -4 * 10,
                                            40, 999);
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], -2 * 10,
                                            45, 999);
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], 0, 50, 999);

                                    break;
                                case 2:
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], -6 * 10,
                                            35, 999);
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], -4 * 10,
                                            40, 999);
                                    spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1], -2 * 10,
                                            45, 999);
                                    break;
                            }
                            if (cnt == 39 && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 10:
                        if (cnt % 20 == 0 && cnt <= 60) {
                            // Nine shots from every second entry 16..32, with dx negated, at ticks
                            // 0, 20, 40 and 60.
                            for (int alter = 0; alter < 9; alter++) {
                                spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                        -dirDx[alter * 2 + 8 * 2] * 3, dirDy[alter * 2 + 8 * 2] * 3, 999);
                            }
                            if (cnt == 60 && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 11:
                        // Eight shots per tick in bursts of six ticks (0..5, 10..15, 20..25), with
                        // nothing fired on ticks 6..9, 16..19 and 26..29. Each burst turns the
                        // spread the opposite way to the one before.
                        if (cnt >= 0 && cnt < 6) {
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], cnt * 7,
                                    -40, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], -cnt * 7,
                                    40, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], 40, cnt * 7,
                                    999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], -40, -cnt * 7,
                                    999);

                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    40 + cnt * 5, -40 + cnt * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    40 - cnt * 5, 40 + cnt * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -40 + cnt * 5, -40 - cnt * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -40 - cnt * 5, 40 - cnt * 5, 999);

                        } else if (cnt >= 10 && cnt < 16) {
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -(cnt - 10) * 7, -40, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    (cnt - 10) * 7, 40, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], -40,
                                    (cnt - 10) * 7, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], 40,
                                    -(cnt - 10) * 7, 999);

                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -40 - (cnt - 10) * 5, -40 + (cnt - 10) * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -40 + (cnt - 10) * 5, 40 + (cnt - 10) * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    40 - (cnt - 10) * 5, -40 - (cnt - 10) * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    40 + (cnt - 10) * 5, 40 - (cnt - 10) * 5, 999);
                        } else if (cnt >= 20 && cnt < 26) {
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], (cnt - 20) * 7,
                                    -40, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -(cnt - 20) * 7, 40, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], 40, (cnt - 20) * 7,
                                    999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], -40,
                                    -(cnt - 20) * 7, 999);

                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    40 + (cnt - 20) * 5, -40 + (cnt - 20) * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    40 - (cnt - 20) * 5, 40 + (cnt - 20) * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -40 + (cnt - 20) * 5, -40 - (cnt - 20) * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -40 - (cnt - 20) * 5, 40 - (cnt - 20) * 5, 999);
                        } else if (cnt >= 30 && cnt < 36) {
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], -(cnt - 30) * 7,
                                    -40, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    (cnt - 30) * 7, 40, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], -40,
                                    (cnt - 30) * 7, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1], 40,
                                    -(cnt - 30) * 7, 999);

                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -40 - (cnt - 30) * 5, -40 + (cnt - 30) * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -40 + (cnt - 30) * 5, 40 + (cnt - 30) * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    40 - (cnt - 30) * 5, -40 - (cnt - 30) * 5, 999);
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    40 + (cnt - 30) * 5, 40 - (cnt - 30) * 5, 999);

                            if (cnt == 35 && i == ptn.length - 1)
                                return true;
                        }
                        break;
                    case 12:
                        if (cnt >= 0 && cnt <= 7) {
                            // Ticks 0..7 sweep entries 16, 18, ..., 30 with dx negated. Ticks
                            // 10..17 repeat them unmirrored, and ticks 8 and 9 are silent.
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    -dirDx[cnt * 2 + 8 * 2] * 3, dirDy[cnt * 2 + 8 * 2] * 3, 999);

                        } else if (cnt >= 10 && cnt <= 17) {
                            spawnBullet(BULLET_LASER, x + firePoints[block][0], y + firePoints[block][1],
                                    dirDx[(cnt - 10) * 2 + 8 * 2] * 3,
                                    dirDy[(cnt - 10) * 2 + 8 * 2] * 3, 999);
                            if (cnt == 17 && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 13:
                        if (cnt >= 0 && cnt < 30) {

                            // Three random shots on every even tick from 0 to 28, giving 15
                            // volleys; the pattern is done at 29.
                            if (cnt % 2 == 0) {
                                // The remainder lies in -15..15 before Math.abs, so the index is
                                // always 16..31 and Math.abs never sees Integer.MIN_VALUE.
                                byte randVal = (byte) (Math.abs(random.nextInt() % 16) + 8 * 2);
                                spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1],
                                        dirDx[randVal] * 3, dirDy[randVal] * 3, 999);

                                randVal = (byte) (Math.abs(random.nextInt() % 16) + 8 * 2);
                                spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1],
                                        dirDx[randVal] * 3, dirDy[randVal] * 3, 999);

                                randVal = (byte) (Math.abs(random.nextInt() % 16) + 8 * 2);
                                spawnBullet(BULLET_BOMB, x + firePoints[block][0], y + firePoints[block][1],
                                        dirDx[randVal] * 3, dirDy[randVal] * 3, 999);
                            }
                            if (cnt == 29 && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 14:
                        if (cnt == 0) {
                            // Aimed from the animation position without the block offset, while
                            // the shot itself starts at the offset. The two returned values become
                            // dx and dy.
                            aimStep = computeStep(x, y, playerX, playerY, 10);
                            spawnBullet(BULLET_MISSILE, x + firePoints[block][0], y + firePoints[block][1],
                                    aimStep[0], aimStep[1], 999);

                        } else if (cnt == 10) {
                            // Later shots use fixed diagonals of ±8, ±30 at ticks 10, 20, 30 and
                            // 40.
                            spawnBullet(BULLET_MISSILE, x + firePoints[block][0], y + firePoints[block][1], -8, 30, 999);
                        } else if (cnt == 20) {
                            spawnBullet(BULLET_MISSILE, x + firePoints[block][0], y + firePoints[block][1], 8, -30, 999);
                        } else if (cnt == 30) {
                            spawnBullet(BULLET_MISSILE, x + firePoints[block][0], y + firePoints[block][1], 8, 30, 999);
                        } else if (cnt == 40) {
                            spawnBullet(BULLET_MISSILE, x + firePoints[block][0], y + firePoints[block][1], -8, -30, 999);
                            if (i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 99:
                        // Only boss 2's block 7 runs the timed sequence below.
                        if (bossId == 2 && block == 7) {
                            // At cnt 0, one type-4 shot starts at the animation x without the
                            // block's x offset. Its y is shifted by 84 (12 × 7) plus frameData[0]
                            // beyond the block's y offset.
                            if (cnt == 0)
                                spawnBullet(BULLET_ENEMYMISSILE, x, y + firePoints[block][1] + 12 * 7 + frameData[0], 0, 30,
                                        999);

                            // From tick 16, frameData[0] grows by 3 each tick. dataBuffer[0] rises
                            // by 3 for ticks 16 to 25 and falls by 3 for ticks 26 to 35, so it
                            // ends where it began (+30 then -30).
                            if (cnt >= 16) {
                                frameData[0] += 3;
                                if (cnt < 26)
                                    dataBuffer[0] += 3;
                                else if (cnt < 36)
                                    dataBuffer[0] -= 3;
                            }
                            if (cnt == 35 && i == ptn.length - 1) {
                                // Both offsets go back to 0 when the sequence ends, so the next
                                // run starts from the same place. By then frameData[0] has grown
                                // by 60 over ticks 16 to 35.
                                dataBuffer[0] = frameData[0] = 0;
                                return true;
                            }
                            // Leaves only the switch, so the loop goes on to the next listed
                            // block.
                            break;
                        }
                        // Any other boss or block under pattern 99 ends the whole pattern here, at
                        // the first listed block, so later entries in ptn are never visited.
                        return true;
                }
            }
            return false;
        }

        // Takes a shot's damage off the points of an active boss and adds it to the score.
        private void takeDamage(int damage) {
            // An inactive boss keeps its points and dirty flag and adds no score.
            if (!active)
                return;
            // Any damage, even 0, sets dirty. hp is not clamped and can go below zero.
            hp -= damage;
            dirty = true;
            // Score grows by exactly the points taken off.
            addScore(damage);
        }
}

    /**
     * inBattle is set only after the state change to 11.
     */
    public void startScene(String type) {
        loadStage(false, 0);
        loadStage(true, 6);
        loadStep(2, true, 999);


        planeType = 0;

        setState((byte) 11);
        inBattle = true;

    }


}
