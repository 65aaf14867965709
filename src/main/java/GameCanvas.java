import app.core.event.GameCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * 运行游戏的画布：保存游戏状态和各种数据表，并启动游戏线程。
 */
public class GameCanvas extends Canvas implements Runnable, GameCallback {

	public int confirmTarget = 4;

	public static int instanceCount;

	public boolean purchased;

	// 接收短信的号码
	String[] smsNumbers = { "106600000", "106600000", "106600000", "106600000" };

	// 短信文字
	String smsText = "";

	long startTime;

	static long baseTime;

	long timeout = 30000L;

	int scrollX;

	int scrollY;

	String sendingMessage = "信息发送中，请稍候...\n";

	Messenger messenger;

	boolean fighting;

	boolean messageSent;

	public static final byte CODE_A = 0x65;
	public static final byte CODE_B = 0x66;

	public String purchaseText = "\u672c\u53f7\u7ec8\u8eab\u6c38\u4e45\u4eab\u53d7\u6e38\u620f\u4e50\u8da3\u9700\u5f00\u542f\u672c\u6e38\u620f\u6b63\u7248,\u53ea\u9700\u53d1\u90012\u6761\u77ed\u4fe1\u79d8\u7c4d,\u6bcf\u67612\u5143(\u4e0d\u542b\u901a\u4fe1\u8d39).\u5408\u8ba1\u82b1\u8d394\u5143!\u5ba2\u670d\u7535\u8bdd:010-00000000\uff0c\u5de6\u8f6f\u952e \u786e\u5b9a \u53f3\u8f6f\u952e \u9000\u51fa\n& \u300a\u300b\u5448\u73b0\u7ed9\u73a9\u5bb6\u4e00\u6b3e\u573a\u666f\u5199\u5b9e\u3001\u903c\u771f\uff0c\u6218\u673a\u751f\u52a8\u3001\u70ab\u9177\uff0c\u7279\u6548\u7eda\u4e3d\u591a\u5f69\uff0c\u60c5\u8282\u7d27\u5f20\u523a\u6fc0\uff0c\u64cd\u4f5c\u7b80\u5355\u3001\u65b9\u4fbf\uff0c\u6e38\u620f\u6027\u9ad8\u7684\u98de\u884c\u5c04\u51fb\u7c7b\u6e38\u620f\u3002";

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
	final int dirUp = -6;
	/**
	 * Negative values, so these never match the standard Canvas keys such as KEY_NUM0, which are
	 * positive character codes.
	 */
	final int dirDown = -7;
	final int dirLeft = -1;
	final int dirRight = -2;

	final int dirNone = -3;
	final int dirFire = -4;
	final int dirSpecial = -5;

	private final byte initLevel = 1;
	private int stage = initLevel;
	public boolean buttonPressed = false;

	public Player musicPlayer;
	public Player soundPlayer;

	/**
	 * buttonPressed is declared just above and is still false here, so this always starts false.
	 */
	boolean musicWasOn = buttonPressed;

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

	private Sprite currentSprite;

	private boolean helpOpened = false;

	boolean running = true;

	private int menuIndex = 0;
	private int menuOffset = 0;

	private byte state = 0;
	private byte stateBeforeMenu = 0;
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
	private final byte[] cosTable = new byte[] { 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10,
			-9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10 };
	/**
	 * 33 entries for 32 directions: index 32 repeats index 0. Values run from -10 to 10; canvas y
	 * grows downward, so direction 8 (cos 0, sin -10) points straight up.
	 */
	private final byte[] sinTable = new byte[] { 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0,
			2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0 };

	private byte[] bulletStep = new byte[] { 8, 8 };
	private int bulletTick = 0;
	private int fireDelay = 9;

	private static int levelFactor = 1;

	private Image[] menuImages = new Image[3];
	private Image[] planeImages = new Image[6];
	private Image[] arrowImages = new Image[2];
	private Image backgroundImage;
	private Image[] enemyImages = new Image[6];
	private int[] enemyX = new int[6];
	private int[] enemyY = new int[6];
	/**
	 * Static, so lane speeds are shared by every instance.
	 */
	private static byte[] laneSpeeds = { 1, 1, 1, 1 };
	private Image[] bossImages;
	private Image[] bulletImages = new Image[3];
	private Image[][] effectFrames = new Image[7][2];
	private Image[] itemImages = new Image[5];
	private Image[] wingmanImages = new Image[2];
	private Image hudImage;

	private int comboCount = 0;

	private boolean[] enemyDead = { false, false, false };

	private int startX = 49;
	private int startY = 30;

	private boolean[] laneActive = { false, false, false, false };
	private byte[] laneLives = { 3, 3, 3, 3 };
	/**
	 * Field order matters: startX is set above, so this gives {49, 98, 229, 278} with screenWidth
	 * 360; moving this line above startX would build it from 0.
	 */
	private int[] laneX = { startX, startX << 1, startX + screenWidth / 2, (startX << 1) + screenWidth / 2 };
	/**
	 * 360 + 49 = 409 for every lane, which is past the bottom of a 360-high screen.
	 */
	private int[] laneY = { screenHeight + startX, screenHeight + startX, screenHeight + startX,
			screenHeight + startX };
	private int[] laneTimer = new int[4];
	private int laneIndex;
	private int laneStep = 1;
	private Image cursorImage;
	private Image[] laneImages = new Image[4];
	private boolean[] laneHit = { false, false, false, false };

	private int playerX;
	private int playerY;
	private int playerDx;
	private int playerSpeed = 8;
	private int playerFrame = 0;
	private boolean playerVisible = true;
	private int invincibleTime = 0;
	private int shieldTime = 0;
	private int bombTime = 0;
	private int lives = 3;
	private int hp;
	private int maxHp = 5;
	private int bombs = 3;
	private boolean bombActive;
	private int bombX;
	private int bombY;
	private int weaponLevel = 0;
	private int weaponType = 1;

	/**
	 * The arrays below use the literal 100, not this constant, so changing it alone does not
	 * resize them; the same holds for MAX_ENEMIES, MAX_SHOTS and MAX_ITEMS.
	 */
	private final short MAX_BULLETS = 100;
	private boolean[] bulletActive = new boolean[100];
	private int[] bulletX = new int[100];
	private int[] bulletY = new int[100];
	private int[] bulletDx = new int[100];
	private int[] bulletDy = new int[100];
	private int[] bulletType = new int[100];
	private int[] bulletFrame = new int[100];
	private int[] bulletDamage = new int[100];
	private int[] bulletOwner = new int[100];
	private int bulletCount;
	private int bulletCursor;
	private int[] bulletTimer = new int[100];
	private int fireTimer;
	private int fireRate = 1;

	private boolean upHeld = false;
	private boolean downHeld = false;
	private boolean leftHeld = false;
	private boolean rightHeld = false;

	private static Image[] barImages = new Image[6];

	/**
	 * Must equal the length of the enemy arrays below (20).
	 */
	private final int MAX_ENEMIES = 20;

	private static Image[][] enemyFrames = new Image[60][6];

	private boolean[] enemyActive = new boolean[20];
	private int[] enemyPosX = new int[20];
	private int[] enemyPosY = new int[20];
	private int[] enemyDx = new int[20];
	private int[] enemyDy = new int[20];
	private int[] enemyType = new int[20];
	private int[] enemyHp = new int[20];
	private int[] enemyFrame = new int[20];
	private int[] enemyPath = new int[20];
	private int[] enemyStep = new int[20];
	private int[] enemyFireTimer = new int[20];
	private int[] enemyScore = new int[20];
	private int[] enemyWidth = new int[20];
	private int[] enemyHeight = new int[20];
	private boolean[] enemyHit = new boolean[20];
	private boolean[] enemyVisible = new boolean[20];

	private Image[][] explosionFrames = new Image[5][4];

	/**
	 * Must equal the length of the enemy shot arrays below (100).
	 */
	private final int MAX_SHOTS = 100;
	private boolean[] shotActive = new boolean[100];
	private int[] enemyShotX = new int[100];
	private int[] enemyShotY = new int[100];
	private int[] enemyShotDx = new int[100];
	private int[] enemyShotDy = new int[100];
	private int[] enemyShotType = new int[100];
	private int[] enemyShotFrame = new int[100];
	private int[] bonusPos = new int[2];

	/**
	 * Must equal the length of the item arrays below (10).
	 */
	private final int MAX_ITEMS = 10;

	private static Image[][] itemFrames = new Image[4][2];

	private boolean[] itemActive = new boolean[10];
	private int[] itemX = new int[10];
	private int[] itemY = new int[10];
	private int[] itemDx = new int[10];
	private int[] itemDy = new int[10];
	private int[] itemType = new int[10];
	private int[] itemTimer = new int[10];

	private int dialogState = 0;
	private Image dialogImage = null;
	private boolean dialogOpen = false;
	private int[] dialogItems = null;
	private boolean dialogDone = false;
	private int dialogSelect = 0;
	private boolean dialogCancel = false;

	GameContext context;

	private int tick;
	private int timeLeft;
	private int timeLimit = 60;
	private long lastTick;
	private long nowTick;

	int menuSelect;
	int menuTop;

	String[] shopItems = { "\u589e\u52a0\u751f\u547d", "\u6b66\u5668\u5347\u7ea7", "\u83b7\u5f97\u50da\u673a" };
	String[] shopTexts = {
			"\u6218\u4e89\u5fc5\u7136\u4f1a\u6709\u727a\u7272\uff0c\u4e3a\u4e86\u4fdd\u8bc1\u6218\u6597\u7684\u80dc\u5229\uff0c\u53d1\u90011\u6761\u77ed\u4fe1,2\u5143/\u6761(\u4e0d\u542b\u901a\u884c\u8d39),\u7ed9\u6218\u673a\u52a0\u6ee1\u8840,\u7ee7\u7eed\u6218\u6597\u5427!",
			"\u5f39\u836f\u5a01\u529b\u592a\u5c0f\u6839\u672c\u65e0\u6cd5\u5bf9\u654c\u4eba\u9020\u6210\u81f4\u547d\u7684\u4f24\u5bb3\uff0c\u53d1\u90011\u6761\u77ed\u4fe1,2\u5143/\u6761(\u4e0d\u542b\u901a\u884c\u8d39),\u6b66\u5668\u53472\u7ea7,\u8ddf\u654c\u4eba\u75af\u72c2\u7684\u6218\u6597\u5427!",
			"\u6ca1\u6709\u8db3\u591f\u7684\u50da\u673a\uff0c\u6218\u6597\u4f1a\u5f88\u8270\u82e6\u7684,\u53d1\u90011\u6761\u77ed\u4fe1,2\u5143/\u6761(\u4e0d\u542b\u901a\u884c\u8d39),\u5373\u53ef\u83b7\u5f9710\u4e2a\u50da\u673a,\u8ba9\u654c\u4eba\u89c1\u8bc6\u4e00\u4e0b\u6211\u65b9\u7684\u5a01\u529b\u5427\uff01",
			"\u8840\u5df2\u6ee1\u65e0\u9700\u52a0\u8840\u3002\u8c22\u8c22\u4f7f\u7528\uff01",
			"\u60a8\u7684\u6b66\u5668\u5df2\u7ecf\u662f\u6700\u9ad8\u7b49\u7ea7\u65e0\u9700\u5347\u7ea7\u3002\u8c22\u8c22\u4f7f\u7528\uff01" };

	byte shopIndex;
	boolean shopOpen = false;

	private byte pathIndex = 0;
	private byte[][] pathGroups = { { 1 }, { 2 }, { 3 }, { 3, 4 } };
	private Sprite[] sprites;
	private short[][] pathOffsets = { { -1, -1 }, { 27, 27 }, { 27, 27 }, { 27, 27 } };

	boolean menuOpen;

	private String[] pauseMenuItems = { "\u56de\u5230\u6e38\u620f", "\u6e38\u620f\u5e2e\u52a9", "\u58f0\u97f3",
			"\u5173\u4e8e\u6e38\u620f", "\u56de\u4e3b\u83dc\u5355" };
	private Image[] pauseImages = new Image[2];

	/**
	 * fps
	 */
	long fpsTimer = 0;
	int fps = 0;
	int droppedFrames = 0;
	long freeMemory = Runtime.getRuntime().totalMemory();

	private Image[] numberImages = new Image[3];

	long lastFrameMs = 0;

	private String[] helpLines;
	private String[] aboutLines;
	private Image[] helpImages;
	private Image[] coverImages = new Image[1];

	private int scrollOffset = 0;
	private int scrollLine = 0;

	private int clipX = 0;
	private int clipY = 0;
	/**
	 * With screenWidth at 360 this is 360, and rightEdge below is 340.
	 */
	private int clipWidth = screenWidth;
	private int clipHeight = 300;

	private int cursorX = 20;
	private int baseX = 13;
	private int rightEdge = screenWidth - 20;
	private int bottomEdge = 113;

	/**
	 * Reads the font field, which must stay declared above this line or it is still null here.
	 */
	private int lineHeight = font.getHeight();

	/**
	 * Addition binds tighter than the shift, so this is (340 + 40) >> 1 = 190 with the defaults
	 * above.
	 */
	int centerX = rightEdge + cursorX * 2 >> 1;
	int textY = baseX + lineHeight;
	int textLines;
	int textPage;

	// 失去焦点情况下需要暂停
	private boolean hasFocus = true;
	// 来电情况下暂停
	private boolean paused;

	int bossX = -40;
	int bossY = 30;
	int bossHp;
	int bossDy = -30;

	int frameDelay = 40;

	byte bossPhase = -1;

	short[][] bossMoves = { { -138, 0, 0, 0, 4, 0, -4, 0, -138, 0 }, { 52, -64, 52, 0, 0, 4, 0, -4, 52, -64 },
			{ 176, 28, 133, 28, -4, 0, 4, 0, 176, 28 }, { 0, 208, 0, 37, 0, -4, 0, 4, 0, 208 } };

	int moveIndex;
	int moveX;
	int moveY;
	int moveStep;
	int moveTimer;
	int moveCount;

	int[][] layerX;
	int[][] layerY;
	int[][] layerSpeed;

	int[] scrollPos = { 0, 0 };
	int bgY;
	int bgStep = 13;
	int bgFrame = 0;
	int bgSpeed = 1;

	private final short[][] buttonRects = new short[][] {
			new short[] { 85, 40 }, new short[] { 50, 50 },
			new short[] { 100, 10 }, new short[] { 110, 35 }
	};

	int spawnCounter;

	int[] enemyTimer = new int[100];
	int[] hitY2 = new int[100];
	boolean[] bulletHit = new boolean[100];

	public int[] explosionPos = new int[] { 112, 179, 133, 142, 129, 215, 152,
			158, 103, 132, 293, 197, 164, 188, 287, 61, 139, 120, 98, 229, 101,
			95, 155, 218, 265, 109, 169, 289, 64, 195, 191, 132, 50, 243, 195,
			216, 62, 64, 177, 258, 132, 61, 80, 268, 49, 134, 144, 276, 179, 63 };

	/**
	 * One slot per pair of values in explosionPos: 50 values give 25 slots. It must stay declared
	 * after explosionPos.
	 */
	private int[] lineStarts = new int[explosionPos.length >> 1];

	private boolean[] lineVisible = new boolean[explosionPos.length >> 1];

	private int explosionIndex = 0;

	private int lineSeed = 0;
	private byte lineMode = 0;

	private final int[] scoreLevels = new int[] { 20000, 80000, 100000 };

	private int scoreIndex;

	short delays[] = { 340, 80, 50, 380, 4, 5, 6, 7, 8, 9,
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
			20, 21, 22, 23, 24, 25, 26, 27, 28,
			400, 130, 80, 60, 33, 34, 35, 400, 0, 0, 0,
			260, 380, 70, 3, 4, 5, 6, 7, 8, 9,
	};

	private byte[][] pathTable = { { 3, 3 }, { 3, 3 }, { 4, 5 }, { 6, 6 },
			{ 9, 9 },
	};

	int pathStep;

	byte[][] dirTable = new byte[][] { { 2, -1 }, { 1, -2 }, { -1, -2 },
			{ -2, -1 }, };

	private int[] keyCounts = { 0, 0, 0, 0 };

	private Image overlayImage;
	private int overlayAlpha;

	private int guardLow = -12345;
	private int guardHigh = -54321;
	private int guardKey = 12345;

	int scoreDisplay;
	int highScore;
	int bonusScore;

	/**
	 * Copies the value of screenWidth once when the class loads (360); later changes to
	 * screenWidth do not reach these two fields.
	 */
	static short viewWidth = GameCanvas.screenWidth;
	static short viewHeight = GameCanvas.screenHeight;

	/**
	 * These negative codes fit in a byte and stay apart from the screen ids 0 to 17 that state
	 * also holds.
	 */
	static final byte STATE_PREV = -10;
	static final byte STATE_NEXT = -11;

	public boolean sfxOn;
	public boolean musicOn = true;
	public boolean vibrateOn = true;
	public boolean lightOn = true;

	public int volume;
	public int lastKey;

	Image frameImage;
	Image buttonImage;
	Image cachedImage = null;
	Image[] frameImages;

	public static int canvasWidth;
	public static int canvasHeight;

	int animTick = 0;

	int[] columnX = { 48, 120, 190 };
	int[] speeds = { 16, 14, 5, 1, -3, -2, 2 };
	int[] jumpSpeeds = { 16, 12, 2, -8, -12 };
	int[] shotDx = { 18, 15, -2, 0 };

	int laneSpacing = 72;

	public static int waveGap = 40;

	/**
	 * Built once per instance from the values of speeds, shotDx and waveGap at that moment;
	 * changing those later does not change these rows. Most rows hold 7 values; two hold an
	 * eighth.
	 */
	int[][] sequenceTable = {
			{ 2, speeds[6], 0, speeds[6], 1, speeds[6], 500 },
			{ 2, speeds[2], 0, speeds[2], 1, speeds[2], waveGap },
			{ 2, speeds[1], 0, speeds[1], 1, speeds[1], waveGap },
			{ 2, speeds[0], 0, speeds[0], 1, speeds[0], waveGap, 2 },
			{ -1, shotDx[0], -1, shotDx[0], -1, shotDx[0], waveGap },
			{ -1, shotDx[0], 5, shotDx[0], -1, shotDx[0], waveGap },
			{ -1, shotDx[0], 5, shotDx[1], -1, shotDx[0], waveGap },
			{ -1, shotDx[0], 5, shotDx[2], -1, shotDx[0], waveGap },
			{ -1, shotDx[0], 5, shotDx[3], -1, shotDx[0], waveGap },
			{ -1, shotDx[0], 5, shotDx[0], -1, shotDx[0], waveGap },
			{ -1, shotDx[0], 5, shotDx[1], 5, shotDx[0], waveGap, 1 },
			{ -1, shotDx[0], 5, shotDx[2], 5, shotDx[1], waveGap },
			{ 5, shotDx[0], 5, shotDx[3], 5, shotDx[2], waveGap },
			{ 5, shotDx[1], 5, shotDx[0], 5, shotDx[3], waveGap },
			{ 5, shotDx[2], 5, shotDx[1], 5, shotDx[0], waveGap },
			{ 5, shotDx[3], 5, shotDx[2], 5, shotDx[1], waveGap },
			{ 5, shotDx[0], 5, shotDx[3], 5, shotDx[2], waveGap },
			{ 5, shotDx[1], 5, shotDx[0], 5, shotDx[3], waveGap },
			{ 5, shotDx[2], 2, speeds[0], 5, shotDx[0], waveGap },
			{ 5, shotDx[3], 2, speeds[1], 5, shotDx[1], waveGap },
			{ 5, shotDx[0], 2, speeds[2], 5, shotDx[2], waveGap },
			{ 5, shotDx[1], 2, speeds[3], 5, shotDx[3], waveGap },
			{ 5, shotDx[2], 2, speeds[4], 5, shotDx[0], waveGap },
			{ 5, shotDx[3], 2, speeds[5], 5, shotDx[1], waveGap },
			{ 3, speeds[0], 2, speeds[6], 5, shotDx[2], waveGap },
			{ 3, speeds[1], 2, speeds[6], 5, shotDx[3], waveGap },
			{ 3, speeds[2], 2, speeds[6], 5, shotDx[0], waveGap },
			{ 3, speeds[3], 2, speeds[6], 5, shotDx[1], waveGap },
			{ 3, speeds[4], 2, speeds[6], 5, shotDx[2], waveGap },
			{ 3, speeds[5], 2, speeds[6], 5, shotDx[3], waveGap },
			{ 4, speeds[0], 2, speeds[6], 3, speeds[6], waveGap },
			{ 4, speeds[1], 2, speeds[6], 3, speeds[6], waveGap },
			{ 4, speeds[2], 2, speeds[6], 3, speeds[6], waveGap },
			{ 4, speeds[6], 2, speeds[6], 3, speeds[6], 1000 } };

	long startTime2 = 0L;
	public static int dialogTimer = 0;

	Image logoImage = null;
	Image titleImage = null;

	public boolean continuous = false;

	static Player bgmPlayer;

	/**
	 * Standard MMAPI content types for tone sequences, MIDI and WAV.
	 */
	public static String[] mimeTypes = { "audio/x-tone-seq", "audio/midi", "audio/x-wav" };

	static String statusText = "";

	static boolean soundLoaded;

	boolean imagesLoaded;

	static Image splashImage;
	static Image loadingImage;

	static final byte codeSkip = -55;
	static final byte bossId = -66;
	static final byte bossSprite = -77;
	static final byte codeNext = -22;
	static final byte STATE_UI_RMS = -50;

	public boolean pauseRequested = false;
	public int counter = 0;

	public static final byte codeMenuOpen = -23;
	public static final byte codeOk = -25;
	public static final byte codeCancel = -26;
	public static final byte codeBack = -24;
	public static final byte STATE_SPLASH = -101;
	public static final byte codeExit = -102;

	int lastIndex = -1;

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

		onReset();
		// Runs before the thread starts, so the first pass of the game loop sees STATE_SPLASH.
		setState(STATE_SPLASH);
		// The game thread starts here, before loadScores, createPlayers and the GameContext below
		// have run, so its run method works alongside the rest of this constructor and can see
		// these parts not yet set up.
		gameThread = new Thread(this);
		gameThread.start();
		loadScores();
		createPlayers();
		context = new GameContext();

		// menuState2 is set after the thread has started, so the thread can briefly see its
		// earlier value of 0.
		menuState2 = 2;
		// Keeps the state chosen by setState so the width check below can return to it; when state
		// already holds STATE_UI_RMS it is not stored as the state to return to.
		if (state != STATE_UI_RMS)
			stateBeforeMenu = state;

		// 屏幕宽度不是360时切换到 STATE_UI_RMS
		if (getWidth() == 360)
			state = stateBeforeMenu;
		else
			state = STATE_UI_RMS;
	}
}
