import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import billing.sdk.core.GameCallback;
import billing.sdk.core.GameSettings;

/**
 * Canvas that both draws and runs the menu and game as a state machine on state. keyPressed
 * records a key and updateState acts on it.
 */
public class GameCanvas extends Canvas implements Runnable, GameCallback {

	public int confirmTarget = 4;
	String smsText = "";
	long startTime;
	boolean fighting;
  private final Font font = Font.getFont(Font.FACE_PROPORTIONAL,
        Font.STYLE_PLAIN, Font.SIZE_SMALL);

  private static final boolean debugEnabled = false;
  private static final boolean DEBUG = GameCanvas.debugEnabled;
  private static short screenWidth = 360;
  private int stage;
  public boolean buttonPressed;
  public Player bgmPlayer2;
  public Player battleMusic;
  boolean musicWasOn;
  private Vector entityList;
  private int[] highScores;
  private static int score = 0;

  private static Main midlet;
  GameCallback callback;

  private boolean helpOpened;
  boolean running;
  private int frame2;
  private int pageIndex;

  private byte state;
  private byte menuState2;
  private byte menuState3;
  private int cursor;
  private int cursorMax;
  private static int savedStage = 1;
  private Image[] titleImages;
  private boolean[] active;
  private int comboCount;
  private int mode2;
  private int ammo;
  private int bonusPoints;
  private int clipHeight;
  private boolean moveUp;
  private boolean moveDown;
  private boolean moveLeft;
  private boolean moveRight;
  private int dialogSelect;
  GameContext connector;
  private int scrollY;
  String[] hintTexts;
  byte mode;
  boolean hidden;
  private byte[][] animData;
  private short[][] bossPath;
  boolean gameOver;
  private String[] buttonLabels;
  private Image[] backgroundImages;
  private String[] labels;
  private String[] wrappedLines;
  private Image[] countdownImages;
  private int blinkCounter;
  private int textTop;
  private int baseX;
  private int lineHeight;
  int centerY;
  int firstVisibleLine;
  int selectionY;
  private boolean hasFocus;
  private boolean busy;
  byte subMode;
  int menuReturn;
  private int[] explosionStage;
  private boolean[] explosionDone;
  private int explosionIndex;
  // line index at which the last '&' break was found while wrapping
  private int markedLine;
  private int rightKeyCode;
  private int leftKeyCode;
  private int pendingKey;
  int softKey;
  int delayTimer;
  int bossHp;
  public int counter;
  int menuChoice;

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
    int[] step = new int[] { stepX, stepY };
   return step;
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
    // On a width overflow the character at idx begins the next line. A '&' or '\n' is skipped by
    // the start++ below. Consecutive break characters produce empty lines.
    if ( (width >= maxWidth) || (text.charAt(idx) == '&') ||(text.charAt(idx)=='\n') ) {
     vec.addElement(new String(text.substring(start, idx)));
      start = idx;
    if(text.charAt(idx)=='\n')start++;
        if (text.charAt(idx) == '&') {
       start++;
       markedLine = lineCount;
     }
      ++lineCount;
      width = 0;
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
   * Keeps the raw key code in bossHp for updateState, and maps the two soft keys to pendingKey.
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
    bossHp = keyCode;
 }

  void updateState() {
    switch (state)
    {
    case 1:
    // The first key press only arms the menu. Navigation and selection begin with the next press.
    if (menuState2 == 0 && bossHp != -99) {
      menuState2 = 1;
      return;
    }
    if (menuState2 == 1) {
    switch (bossHp) {
     case -2:
       // 50, 52, 53, 54 and 56 are Canvas.KEY_NUM2, KEY_NUM4, KEY_NUM5, KEY_NUM6 and KEY_NUM8.
       // They act the same as the paired negative codes.
       case 56:
     // The cursor wraps between 0 and cursorMax inclusive.
     if (++cursor > cursorMax)
        cursor = 0;
     return;
       case -1:
       case 50:
       if (--cursor < 0)          cursor = cursorMax;
       return;
   default:
    if (bossHp== -6 || bossHp== -5)
        {
    	delayTimer=200;
      switch (cursor)
       {
        case 0:
        for (int idx = 0; idx <  titleImages.length; ++idx)
           			 		 titleImages[idx] = (Image) null;
        		busy = false;
    firstVisibleLine = 0;
      selectionY = 0;           		       loadStage(true,0);
           		    wrappedLines = wrapText(labels[0], screenWidth);
           		setState((byte) 13);
           		savedStage=1;
         break;
         case 1:loadRecord();
            		for (int idx = 0; idx <  titleImages.length; ++idx)
           			 		 titleImages[idx] = (Image) null;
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
				connector.showScreen(midlet, this.callback);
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
				connector.openPage(midlet);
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
           		menuState3 = 0;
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
                      state = (byte) -77;break;
           			default:
           			break;
           		}

                        }
                         // Only -7 or -22 returns the menu to its unarmed state.
                         if (bossHp != -7 && bossHp != -22)
                           break;
                         menuState2 = 0;
                         return;
                   }
    }
    break;

    case 9:
    case 4:
    case 2:switch(bossHp){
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
if (bossHp == -5) {
     // With none of the first four active, the combo restarts from zero. It then grows by one per
     // press, up to at most 2, while bonusPoints is not negative.
     if (!active[0] && !active[1] && !active[2] && !active[3])
     comboCount= 0;

   if (comboCount< 2 && bonusPoints >= 0)
   ++comboCount;
    for (int idx = 0; idx < explosionStage.length; ++idx)
    {
   explosionStage[idx] = 0;
   explosionDone[idx]= true;
   } explosionDone[0] = false;
     explosionIndex = 0;
   launchBullets();
   return;
    }
   switch (bossHp) {
   case -4:case 54:
   // Press uses raw key codes, while keyReleased clears the flags by game action. Both number keys
   // and the direction keys must therefore map to the same flag.
   moveRight= true;
    return;
    case -3:case 52:
     moveLeft= true;
   return;
    case -2:case 56:
     moveDown= true;
    return;
    case -1:case 50:
   moveUp= true;
   return;
   default:
   if ((bossHp== -6) && (ammo> 0)) {
      log( new StringBuffer().append("aa").append( ammo).toString());
  stopMusic(1);
      setState((byte) 8);
    cursor= 0;

   resetHeldKeys();
    // Setting the key to -99 keeps the game-over check below from also acting on this press.
    bossHp= -99;
  } if ((bossHp== -7)&&(ammo<= 0)) {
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
    storeStage();
    loadStage(true, stage);
    // Pause menu. The cursor wraps modulo the label count, and -7 resumes play the same way as
    // choice 0.
    centerY = baseX + lineHeight;
    wrappedLines = wrapText(labels[blinkCounter], 100);
    setState((byte) 13);
    break;

    case 6:
    if (bossHp == -7) {
      menuReturn = 1;
      loadStep(0, true, 999);
      setState((byte) 1);
      cursor = 0;
      menuState2 = 1;
      break;
    }
    if (bossHp == -6) {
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

    case 8:switch (bossHp) {
     case -2:  case 56:
     cursor = (cursor + 1) % buttonLabels.length;
   return;
     case - 1:	case 50:
     if (--cursor< 0)
       cursor=buttonLabels.length - 1;
   return;
   default:
    if (bossHp != -6 && bossHp != -5) {
      if (bossHp == -7) {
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

    case 11:switch ( bossHp)
     {

    case -6: case 53:case -5:
         firstVisibleLine = 0;selectionY = 0;
      loadStage(false,6);
          	loadStage(true,1);
          	centerY=baseX+lineHeight;
           labels = new String[]{
                 " "
                                    };
            			wrappedLines = wrapText(
                         labels[blinkCounter], 100);
                    setState((byte) 13);
                    stage=savedStage;
             break;

         case -4:
         case 54:
           // Both left and right toggle mode2 between 0 and 1.
           if (mode2 == 0)
               ++mode2;
           else
             mode2= 0;
           break;

           case -3:
           case 52:
          if (mode2 > 0)
            --mode2 ;
           else
             mode2 = 1;
           break;

         default:
           break;
      }
      break;

    case 12:
    switch (bossHp) {
     case -5: case 53:
     case -6:
     case -7:
        setState((byte) 1);
        menuState2 = 1;
   break;
    case -4:  case 52:
     case -3:
     case 54: toggleMusic();
     break;
     default:
     break;
    } break;

   case 13:
   if(bossHp!=-99)
   {
         if ( (! (menuState3 == 1)) && (!busy) && (! (menuState3 == 6)))
         {
        if(hasFocus)    {  firstVisibleLine = 0;selectionY = 0;
           			// On the last label, the images /tui0.png onward are loaded and play moves to
           			// state 7. Otherwise the next label is wrapped.
           			if(blinkCounter>=labels.length-1)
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
         			        		++blinkCounter ;
           			wrappedLines = wrapText(
                         labels[blinkCounter], 100);
         			        		break;
         			        	                    }
         		// The first key that reaches this point only sets hasFocus. Later keys page the
         		// text.
         		hasFocus=true;
         		break;
         }

           			// Each wrapped line takes twice lineHeight. Example: textTop 20, 3 lines and
           			// lineHeight 12 give 20 + 3*24 = 92.
           			clipHeight=(textTop+(wrappedLines.length*(lineHeight<<1)));
   }
     break;
    case 14:
    if (bossHp== -6)
    {
      if (gameOver)
       gameOver = false;
     resetHeldKeys();
     this.getClass();
     setState((byte) 3);
    } break;

    case 15:
    if (bossHp== -7)
    {if(!buttonPressed)
    stopMusic(0);
     running = false;
    }

    if (bossHp== -6) {
     resetHeldKeys();
     setState((byte) 1);
     menuState2 = 1;
    } break;

    case 16:
    System.out.println(menuState2);if(bossHp!= -99){  hidden= false;
    buttonPressed=musicWasOn;
    if(state!=8)
   playMusic(0);
    resetHeldKeys();pushState( mode);}
    break;

    	case 101:switch (bossHp) {
    			case -7:
    			if(!buttonPressed)
    					  stopMusic(0);
				  	  bgmPlayer2.close();
				  	  battleMusic.close();
				  	  	running=false;
    			break;
    			case -6:
    				// fighting lets this branch run only once.
    				if(!fighting)	{
							smsText = "SMS_CODE_PLACEHOLDER";
				readSmsText();
				confirmTarget=2;
					fighting = true;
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
  // so keyReleased also clears bossHp.
  bossHp = -99;
}
  protected void keyReleased(int keyCode) {
    // 9999 marks no pending soft key.
    pendingKey = 9999;
   bossHp = -99;
   switch (state) {
     case 3:
     switch (getGameAction(keyCode)) {
       case Canvas.UP:moveUp = false;break;
       case LEFT: moveLeft = false;break;
       case Canvas.RIGHT:moveRight = false;break;
       case DOWN:moveDown = false;break;
       default:break;
       }
      break;
    default:break;
    }
  }

  /**
   * Reads every record in enumeration order. Only the first five are parsed into highScores, but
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
  String recStr = new String(store.getRecord(recId));
    if (slot<= 4) {
    highScores[slot++] =
   Integer.parseInt(recStr);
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
   * recId is an index into entityList, not a record id. A negative index appends a new record, and
   * empty content deletes the record. Returns false only when the store lacks room for the bytes.
   */
  private boolean saveRecord(int recId, String content) {
    RecordStore store = null;
   try {
   store = RecordStore.openRecordStore("baiChi999",true);
    if (recId >= 0) {
   int id = ( (Integer) entityList.elementAt(recId)).intValue();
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

}
