import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Game screen and loop. Actors, bullets and effects live in fixed-size parallel arrays indexed by
 * slot, and an active flag per slot marks whether the slot is in use.
 */
public class GameCanvas extends Canvas implements Runnable, game.core.api.GameCallback {
    private static final int MAX_ACTORS = 20;
    private static final int MAX_BULLETS = 100;
    private static final int BULLET_BOMB = 0;
    private static final int BULLET_SPREAD = 1;
    private static final int BULLET_LASER = 2;
    private static final int BULLET_MISSILE = 3;
    private static final int BULLET_ENEMYMISSILE = 4;
    private static final int MAX_EFFECTS = 10;
    private static final int EFFECT_FRAMES = 2;
    private static final int EFFECT_SPARK = 0;
    private static final int EFFECT_STATIC = 2;
    private static final int EFFECT_DEBRIS = 3;
    static long frameTime;
    String sendingText = "\u4fe1\u606f\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...\n";
    private static short screenWidth = 360;
    private static short screenHeight = 360;
    public Player player;
    private Random random;
    private Animation boss;
    private int frame2;
    private int state;
    private final byte[] debrisDx;
    private final byte[] cosTable;
    private byte[] barSize;
    private int laneWidth;
    private int laneOffset;
    private boolean[] active;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyHp2;
    private int comboCount;
    private boolean[] enemyDead;
    private int playerX;
    private int playerY;
    private boolean inBattle;
    private int hitX;
    private int hitY;
    private int formationVariant;
    private int scrollOffset;
    private boolean actorActive[];
    private int actorType[];
    private int actorX[];
    private int actorY[];
    private int actorStep[];
    private int actorDx[];
    private int actorDy[];
    private int actorOnDeath[];
    private int actorKind[];
    private int actorCooldown[];
    private int actorTimer[];
    private boolean actorFlag[];
    private Image bulletImages[][];
    private boolean bulletActive[];
    private int bulletType[];
    private int bulletX[];
    private int bulletVx2[];
    private int bulletDx2[];
    private int bulletDy2[];
    private int bulletDamage2[];
    private int bulletPower[];
    private static Image cachedImages[][] = new Image[4][2];
    private boolean effectActive[];
    private int effectType[];
    private int effectX[];
    private int effectY[];
    private int effectDx[];
    private int effectDy[];
    private int effectLife[];
    String[] labelTexts;
    private short[][] pathTable;
    int counter;
    private byte collisionTable[][];
    int colorIndex;
    byte[][] animTable;
    private int[] animFrames;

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
                spawnEnemyNow(13, screenWidth >> 1, -22, 15, (formationVariant + 1) % 3);
                break;
            case 16:
                spawnEnemyNow(13, screenWidth / 3 * 2, -22, 16, formationVariant);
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
                spawnEnemyNow(46, screenWidth / 3, 0, 0, formationVariant);
                break;
            case 47:
                spawnEnemyNow(46, screenWidth / 3 * 2, 0, 0, (formationVariant + 1) % 3);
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
                spawnEnemyNow(50, screenWidth >> 1, -18, 59, formationVariant);
                break;
            case 60:
                spawnEnemyNow(50, screenWidth / 3 * 2, -18, 60, (formationVariant + 1) % 3);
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
                            actorX[j] = (boss.x + boss.nullTable[actorStep[j]][0]);
                            actorY[j] = (boss.channelType + boss.nullTable[actorStep[j]][1]);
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
    private void spawnPattern(int flag, int x, int y, int owner) {
        switch (flag) {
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
                // bulletPower is reused as scratch to hold the two values computeStep returns.
                // They are scaled by 4 into tenths per frame.
                bulletPower = computeStep(x, y, playerX, playerY, 4);
                spawnBullet(BULLET_BOMB, x, y, bulletPower[0] * 4, bulletPower[1] * 4, owner);
                bulletPower = computeStep(x, y, playerX + 10, playerY, 4);
                spawnBullet(BULLET_BOMB, x, y, bulletPower[0] * 4, bulletPower[1] * 4, owner);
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
                        if (boss.bossId == 1 && boss.amplitude == 1) {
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
     * Frees actor slot i and awards its score. A death effect is shown only for kind 0 to 3, which
     * matches the rows of cachedImages.
     */
    private void removeActor(int i) {
        if (actorKind[i] < 4) spawnEffect(actorKind[i], actorX[i], actorY[i]);

        addScore(actorOnDeath[i]);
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
                // bulletVx2 holds y times 10, and dx and dy are added to them unscaled each move.
                // A bullet spawned at (100, 50) stores 1000 and 500, and a dy of 85 moves it 8.5
                // pixels per frame.
                bulletX[i] = x * 10;
                bulletVx2[i] = y * 10;
                bulletDx2[i] = dx;
                bulletDy2[i] = dy;

                // bulletDamage2 is a per-bullet countdown that checkBulletHits lowers by one on
                // every pass. A missile starts at 10 and bursts once the count drops below 0,
                // which is on the 11th pass. Every other type starts at 0.
                if (type == BULLET_MISSILE) {
                    bulletDamage2[i] = 10;
                } else {
                    bulletDamage2[i] = 0;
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
                                bulletX[i] / 10, bulletVx2[i] / 10, Graphics.VCENTER | Graphics.HCENTER);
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
                if ((bulletType[i] == BULLET_ENEMYMISSILE) && (bulletDamage2[i] > -26)) {
                    bulletX[i] = boss.x * 10;
                    bulletVx2[i] = ((boss.channelType + boss.numberTable[7][1] + boss.frameData[0] + 84) * 10);
                } else {
                    bulletX[i] += bulletDx2[i];
                    bulletVx2[i] += bulletDy2[i];
                }
            }
        }
    }

    /**
     * Per bullet, in order: count down the countdown, burst an expired missile into debris, free
     * it if it is off screen, then test it against the player and the enemies.
     */
    private void checkBulletHits() {
        int x = 0;
        int y = 0;

        for (int i = MAX_BULLETS - 1; i >= 0; i--) {
            if (bulletActive[i]) {
                bulletDamage2[i] -= 1;

                if ((bulletType[i] == BULLET_MISSILE) && (bulletDamage2[i] < 0)) {
                    bulletActive[i] = false;
                    x = bulletX[i] / 10;
                    y = bulletVx2[i] / 10;

                    // Only even indices are read, so cosTable must be at least as long as
                    // debrisDx. Debris speeds are doubled and owned by no actor (999).
                    for (int j = 0; j < debrisDx.length; j += 2) {
                        spawnBullet(BULLET_BOMB, x, y, debrisDx[j] * 2, cosTable[j] * 2, 999);
                    }
                }

                if (bulletX[i] / 10 < 0 || bulletX[i] / 10 > screenWidth || bulletVx2[i] / 10 < 0 || bulletVx2[i] / 10 > screenHeight) {
                    bulletActive[i] = false;
                }

                if (inBattle == true) {
                    // Box test on half-extents: the player's barSize plus the bullet type's row in
                    // collisionTable. collisionTable needs a row for each bullet type 0 to 4.
                    if (Math.abs(bulletX[i] / 10 - playerX) <= (barSize[0] + collisionTable[bulletType[i]][0]) && Math.abs(bulletVx2[i] / 10 - playerY) <= (barSize[1] + collisionTable[bulletType[i]][1])) {
                        // Enemy missiles are not consumed by a hit and keep flying through.
                        if (bulletType[i] != BULLET_ENEMYMISSILE) bulletActive[i] = false;

                        hitX = bulletX[i] / 10;
                        hitY = bulletVx2[i] / 10;
                        updateGameOver();
                    }
                }

                // When comboCount is 2, bullets never test against enemies.
                if (comboCount != 2) {
                    for (int j = 0; j < active.length; j++) {
                        // Shift binds looser than minus, so this is (laneWidth - 15) >> 1. For
                        // example, a laneWidth of 45 gives a half-width of 15, to which the
                        // bullet's half-width is added.
                        if (active[j] && Math.abs(bulletX[i] / 10 - enemyX[j]) <= ((laneWidth - 15 >> 1) + collisionTable[bulletType[i]][0])
                                && Math.abs(bulletVx2[i] / 10 - enemyY[j]) <= ((laneOffset - 10 >> 1) + collisionTable[bulletType[i]][1])) {
                            if (bulletType[i] != BULLET_ENEMYMISSILE) bulletActive[i] = false;

                            // Enemy hit points are only read here, and a hit does not lower them.
                            // An enemy is removed only if its hp is already at or below 0.
                            if (enemyHp2[j] <= 0) {
                                active[j] = false;
                                enemyDead[j] = true;
                            }
                        }
                    }
                }
            }
        }
    }

    public void drawEffects(Graphics g) {
        for (int i = MAX_EFFECTS - 1; i >= 0; i--) {
            if (effectActive[i] && effectType[i] <= EFFECT_DEBRIS) {
                // (frame2 % 10) / 5 alternates between the two images every five frames. The type
                // check keeps the row index below 4.
                g.drawImage(cachedImages[effectType[i]][(frame2 % (EFFECT_FRAMES * 5)) / 5], effectX[i], effectY[i], Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    /**
     * Takes the highest free effect slot. When all 10 are busy, the effect is dropped.
     */
    private void spawnEffect(int type, int x, int y) {
        int slot = MAX_EFFECTS - 1;

        while (true) {
            if (slot >= 0) {
                if (effectActive[slot]) {
                    --slot;
                    continue;
                }

                effectActive[slot] = true;
                effectType[slot] = type;
                this.effectLife[slot] = 500;
                this.effectX[slot] = x;
                this.effectY[slot] = y;

                // nextInt() % 8 lies in -7 to 7, so direction is 0 to 7. Directions 4 to 7 negate
                // rows 0 to 3, so animTable needs only four rows.
                byte direction = (byte) Math.abs(random.nextInt() % 8);

                if (direction < 4) {
                    this.effectDx[slot] = this.animTable[direction][0];
                    this.effectDy[slot] = this.animTable[direction][1];
                } else {
                    this.effectDx[slot] = -this.animTable[direction - 4][0];
                    this.effectDy[slot] = -this.animTable[direction - 4][1];
                }
            }

            return;
        }
    }

    private void updateEffects() {
        for (int i = MAX_EFFECTS - 1; i >= 0; i--) {
            if (effectActive[i]) {
                // While life remains, the effect bounces inside a 10 px margin (EFFECT_FRAMES * 5)
                // of each edge. Once life runs out, it flies freely and is freed only when it is
                // more than 10 px off screen.
                if (--this.effectLife[i] > 0) {
                    if (this.effectX[i] < EFFECT_FRAMES * 5 || this.effectX[i] > this.screenWidth - 10) {
                        if (this.effectX[i] < EFFECT_FRAMES * 5) {
                            this.effectX[i] = EFFECT_FRAMES * 5;
                        }

                        if (this.effectX[i] > this.screenWidth - 10) {
                            this.effectX[i] = this.screenWidth - 10;
                        }

                        this.effectDx[i] *= -1;
                    }

                    if (this.effectY[i] < EFFECT_FRAMES * 5 || this.effectY[i] > this.screenHeight - 10) {
                        if (this.effectY[i] < EFFECT_FRAMES * 5) {
                            this.effectY[i] = EFFECT_FRAMES * 5;
                        }

                        if (this.effectY[i] > this.screenHeight - 10) {
                            this.effectY[i] = this.screenHeight - 10;
                        }

                        this.effectDy[i] *= -1;
                    }
                } else if (this.effectX[i] < -10 || this.effectX[i] > this.screenWidth + 10 || this.effectY[i] < -10 || this.effectY[i] > this.screenHeight + 10) {
                    this.effectActive[i] = false;
                }

                this.effectX[i] += this.effectDx[i];
                this.effectY[i] += this.effectDy[i];
            }
        }
    }

    private void checkPlayerHits() {
        for (int i = MAX_EFFECTS - 1; i >= 0; i--) {
            // The pickup box is 21 px either side horizontally and 12 px vertically around the
            // player.
            if (effectActive[i] && inBattle && (Math.abs(playerX - this.effectX[i]) <= 21
                    && Math.abs(playerY - this.effectY[i]) <= 12)) {
                // Only when colorIndex is 0 is the effect collected. Otherwise colorIndex is set
                // to 200 and the effect stays.
                if (colorIndex == 0) {
                    if (effectType[i] == EFFECT_STATIC) {
                        // A static effect is counted as a spark, both in registerHit and in
                        // animFrames.
                        effectType[i] = EFFECT_SPARK;
                    }

                    registerHit(effectType[i]);
                    effectActive[i] = false;

                    if (animFrames[effectType[i]] < 2) {
                        // The count per effect type stops at 2.
                        animFrames[effectType[i]]++;
                    }
                } else {
                    colorIndex = 200;
                }
            }
        }
    }

}
