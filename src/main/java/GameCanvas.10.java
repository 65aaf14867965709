import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game.core.api.GameCallback;

public class GameCanvas extends Canvas implements Runnable, GameCallback {

    String sendingMessage = "信息发送中，请稍候...\n";

    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static final boolean DEBUG_MODE = false;
    private static final boolean debugEnabled = false;
        private static final boolean DEBUG = false;
        private static short screenWidth = 360;
        private static short screenHeight = 360;
        final int dirFire;
        public boolean buttonPressed;
        private Animation boss;
        private boolean helpOpened;
        private int frame2;
        private int pageIndex;
        int jumpCount;
        String[] hintTexts;
        String[] labelTexts;
        private short[][] bossPath;
        private Image[] bannerImages;
        int frameDelay;
        int charSpacing;
        int index;
        byte[][] animTable;
        int bossHp;
        public int counter;
        long startTime2;
        static final byte MARKER = -66;
        public static final byte MAGIC = -101;

        /**
         * Holds per-boss state. x and channelType are the center of images[0] on screen, and
         * bossId picks the image folder and the tables built in loadImages.
         */
        private class Animation {

            int x;
            int channelType;
            int attackMode;
            int moveTimer;
            int frame;
            int bufferSize;
            int chunkCount;
            int blockSize;
            int byteCount;
            int halfHeight;
            int pathIndex;
            int[][] attackPattern;
            int[][] numberTable;
            short[][] nullTable;
            short[][][] keyTable;
            byte loopFlag;
            byte mixFlag;
            boolean active;
            boolean elseFlag;
            boolean dirty;
            Image[] images;
            int hold;
            byte amplitude;
            int attackTimer;
            byte[] frameData;
            byte[] dataBuffer;
            private int position;
            byte bossId; // boss编号

            private void loadImages() {
                for (int i = 0; i < this.images.length; i++) {
                    this.images[i] = GameCanvas.this.loadImage(this.images[i], new StringBuffer().append("/boss").append(this.bossId).append("/boss_").append(i).append(".png").toString());
                }
                // images[0] alone sets the size used for positioning, so at least one image must
                // load. Every slot is filled first from "/boss" + bossId + "/boss_" + i + ".png",
                // for example "/boss2/boss_0.png".
                this.chunkCount = this.images[0].getWidth();
                this.blockSize = this.images[0].getHeight();
                this.frame = this.bufferSize;
                this.byteCount = this.chunkCount >> 1; // 计算图片宽度的一半
                this.halfHeight = this.blockSize >> 1; // 计算图片高度的一半
                this.x = GameCanvas.screenWidth >> 1; // 确定boss的位置
                // The starting y is minus half the height, so the centered image begins just above
                // the top edge. update then slides it down.
                this.channelType = -this.halfHeight;
                this.moveTimer = 0;
                this.attackMode = 0;
                switch (this.bossId) {
                    case 1:
                        // Route 0 is used only by boss 1, and route 1 is the second route. Steps
                        // are either {x, y, v} targets, with v passed to computeStep, or {-999,
                        // frames} waits. Bosses 2 to 4 leave route 0 empty.
                        keyTable = new short[][][]{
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
                        numberTable = new int[][]{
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
                        nullTable = new short[][]{
                                new short[]{-35, 35},
                                new short[]{-15, 40},
                                new short[]{16, 40},
                                new short[]{36, 35},};
                        break;
            case 2:
                keyTable = new short[][][]{{},         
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
                numberTable = new int[][]{
                    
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
                keyTable = new short[][][]{{},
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
                numberTable = new int[][]{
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
                keyTable = new short[][][]{{},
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
                numberTable = new int[][]{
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
                        // 1 | 2 is HCENTER | VCENTER, so x and channelType are the center point of
                        // the boss image.
                        graphics.drawImage(this.images[0], this.x, this.channelType, 1 | 2);
                        // These parts are drawn on even frame2 only, so they blink. Each part is
                        // drawn once to the left and once mirrored (transform 2) to the right,
                        // with opposite anchors. Boss 1 therefore needs at least three images.
                        if (GameCanvas.this.frame2 % 2 == 0) {
                            graphics.drawImage(this.images[1], this.x - 35, this.channelType + 56, 16 | 8);
                            graphics.drawRegion(this.images[1], 0, 0, this.images[1].getWidth(), this.images[1].getHeight(), 2, this.x + 29, this.channelType + 56, 16 | 4);
                            graphics.drawImage(this.images[2], this.x - 34, this.channelType - 49, 32 | 8);
                            graphics.drawRegion(this.images[2], 0, 0, this.images[2].getWidth(), this.images[2].getHeight(), 2, this.x + 28, this.channelType - 49, 32 | 4);
                        }

                        // The cycle counter runs only while neither row 1 nor row 2 of numberTable
                        // has a pending flash. Otherwise it is held at 0.
                        if (numberTable[1][3] < 0 && numberTable[2][3] < 0) {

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
                        graphics.drawImage(this.images[0], this.x, this.channelType, 1 | 2);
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
                        graphics.drawImage(this.images[0], this.x, this.channelType + this.dataBuffer[0], 1 | 2);

                        break;
                    case 4:
                        graphics.drawImage(this.images[0], this.x, this.channelType, 1 | 2);
                        break;
                }
                this.dirty = false;
                for (int i = 0; i < this.numberTable.length; i++) {
                    // A row whose fourth value is positive gets one 8x8 white (0xFFFFFF) circle
                    // centered at x plus its first value, y plus its second. The -4 in each
                    // coordinate centers the 8 px arc on that point.
                    if (this.numberTable[i][3] > 0) {
                        switch (this.bossId) {
                            case 1: 
                                if (GameCanvas.this.frame2 % 2 == 0) {
                                    graphics.setColor(16777215);
                                    graphics.fillArc(this.x + this.numberTable[i][0] - 4, this.channelType + this.numberTable[i][1] - 4, 8, 8, 0, 360);
                                } break;
                            case 2: 
                                // For boss 2, row 7 never shows the circle, but its flag is still
                                // cleared below.
                                if (GameCanvas.this.frame2 % 2 == 0 && i!=7) {                            
                                    graphics.setColor(16777215);
                                    graphics.fillArc(this.x + this.numberTable[i][0] - 4, this.channelType + this.numberTable[i][1] - 4, 8, 8, 0, 360);    
                                } break;
                            case 3:
                                if (GameCanvas.this.frame2 % 2 == 0) {                            
                                    graphics.setColor(16777215);
                                    graphics.fillArc(this.x + this.numberTable[i][0] - 4, this.channelType + this.numberTable[i][1] - 4, 8, 8, 0, 360);    
                                }
                                break;
                            case 4:
                                if (GameCanvas.this.frame2 % 2 == 0) {                            
                                    graphics.setColor(16777215);
                                    graphics.fillArc(this.x + this.numberTable[i][0] - 4, this.channelType + this.numberTable[i][1] - 4, 8, 8, 0, 360);    
                                }
                                break;
                        }                
                        // The flag is cleared even on odd frame2 values, when nothing is drawn. A
                        // flag raised just before an odd frame therefore produces no flash.
                        this.numberTable[i][3] = -1;
                    }
                }
            }
            private void drawOverlay(Graphics graphics) {
                if (this.active && GameCanvas.this.dialogDone) {
                    
                }
            }

            private boolean playIntro(Graphics graphics) {
                this.hold++;
                // hold is incremented first, so ticks 1 to 19 draw the boss plus three drawEnemy
                // calls: at its center and 20 px up-left and up-right.
                if (this.hold < 20) {
                    switch (this.bossId) {
                        case 1: 
                            graphics.drawImage(this.images[0], this.x, this.channelType, 1 | 2);
                            break;
                        case 2:
                            graphics.drawImage(this.images[0], this.x, this.channelType, 1 | 2);
                            break;
                        case 3:
                            graphics.drawImage(this.images[0], this.x, this.channelType, 1 | 2);
                            break;
                        case 4:
                            graphics.drawImage(this.images[0], this.x, this.channelType, 1 | 2);
                            break;
                    }
                    GameCanvas.this.drawEnemy(graphics, this.hold, this.x - 20, this.channelType - 20);
                    GameCanvas.this.drawEnemy(graphics, this.hold, this.x + 20, this.channelType - 20);
                    GameCanvas.this.drawEnemy(graphics, this.hold, this.x, this.channelType);

                } else if (this.hold < 40) {                    
                    // The full-screen flash switches between red (0xFF0000) and white every 2
                    // ticks of the outer boss field's hold counter.
                    if (GameCanvas.this.boss.hold % 4 < 2) {
                        graphics.setColor(16711680);
                    } else {
                        graphics.setColor(16777215);
                    }
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    // i runs from 0 to 19. Eight hit frames spread out from the center by 2 px per
                    // tick, reaching 38 px at tick 39.
                    int i = this.hold - 20;
                    GameCanvas.this.drawHitFrame(graphics, i, this.x - i * 2, this.channelType - i * 2);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x, this.channelType - i * 2);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x + i * 2, this.channelType - i * 2);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x - i * 2, this.channelType);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x + i * 2, this.channelType);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x - i * 2, this.channelType + i * 2);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x, this.channelType + i * 2);
                    GameCanvas.this.drawHitFrame(graphics, i, this.x + i * 2, this.channelType + i * 2);
                    // true is returned only on tick 39. Later calls draw nothing and return false.
                    if (this.hold == 39) {
                        return true;
                    }
                }

                return false;
            }

            private boolean moveAlong(short[] step) {
                // -999 表示原地等待 step[1] 帧
                if (step[0] == -999) {
                    this.mixFlag = (byte) (++this.mixFlag);
                    if (this.mixFlag == step[1]) {
                        this.mixFlag = (byte) 0;
                        return true;
                    }
                    return false;
                }
                // position was already incremented in update, so a new step is computed only on
                // every third frame. Each axis moves a quarter of the computeStep result,
                // truncated toward zero. For example, 13 and -6 become 3 and -1. A component
                // between -3 and 3 gives no movement on that axis.
                if (this.position % 3 == 0) {
                    GameCanvas.this.bulletPower = GameCanvas.this.computeStep(this.x, this.channelType, step[0], step[1], step[2]);
                    this.x += GameCanvas.this.bulletPower[0] / 4;
                    this.channelType += GameCanvas.this.bulletPower[1] / 4;
                }
                // The target counts as reached within 4 px on both axes, not only on an exact
                // match.
                if (Math.abs(this.x - step[0]) <= 4 && Math.abs(this.channelType - step[1]) <= 4) {
                    return true;
                }
                return false;
            }

            private void update() {
                this.position++;
                switch (this.amplitude) {
                    case 0:
                        this.channelType++;
                        // Entry slide moves one pixel per frame until the top edge is 10 px on
                        // screen. For example, height 100 starts at y -50 and switches to route 0
                        // at y 60 after 110 frames.
                        if (this.channelType - (this.blockSize >> 1) >= 10) {
                            this.amplitude = 1;
                        }
                        break;
                    case 1:
                        if (moveAlong(this.keyTable[0][this.loopFlag])) {
                            // loopFlag is a byte index that wraps with the route length, so a
                            // route repeats from its first step. Routes must stay under 128 steps.
                            this.loopFlag = (byte) (++this.loopFlag % this.keyTable[0].length);
                        }   
                        break;
                    case 2:
                        if (moveAlong(this.keyTable[1][this.loopFlag])) {
                            this.loopFlag = (byte) (++this.loopFlag % this.keyTable[1].length);
                        }break;
                }
                // This runs in the same call that first sets amplitude to 1. Bosses 2 to 4
                // therefore jump to route 1 before case 1 ever reads their empty keyTable[0]. Only
                // boss 1 follows keyTable[0].
                if (!this.elseFlag && this.amplitude > 0) { // 切换到第二组移动路线
                    switch (this.bossId) {
                        case 1: 
                            // Returns early while any of the first 20 actor slots is active with
                            // type 39. Boss 1 keeps looping keyTable[0] until none are left.
                            for (int i = 0; i < 20; i++) {
                                if (GameCanvas.this.actorType[i] == 39 && GameCanvas.this.actorActive[i]) {
                                    return;
                                }
                            }
                            this.elseFlag = true;
                            this.loopFlag = (byte) 0;
                            this.amplitude = 2;
                            GameCanvas.this.setSpeed(4); break;
                        case 2:
                            this.elseFlag = true;
                            this.loopFlag = (byte) 0;
                            this.amplitude = 2;
                            GameCanvas.this.setSpeed(4); break;
                        case 3:
                            this.elseFlag = true;
                            this.loopFlag = (byte) 0;
                            this.amplitude = 2;
                            GameCanvas.this.setSpeed(4); 
                            // Only boss 3 also sets selected to 1 when entering its second route.
                            GameCanvas.this.selected = 1;                        
                        break;
                        case 4:
                            this.elseFlag = true;
                            this.loopFlag = (byte) 0;
                            this.amplitude = 2;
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
                // playPattern a timer of 0 for the next row. pathIndex wraps to 0 after the last
                // row.
                if (playPattern(this.attackPattern[this.pathIndex], this.attackTimer)) {
                    this.attackTimer = -1;
                    this.pathIndex++;
                    if (this.pathIndex >= this.attackPattern.length) {
                        this.pathIndex = 0;
                    }
                }
            }

    }
}
