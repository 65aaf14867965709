import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import game.core.api.GameCallback;

public class GameCanvas extends Canvas implements Runnable, GameCallback {

    private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private static final boolean DEBUG = false;

    private static short screenWidth = 360;

    final int dirFire;

    private int frame2;

    private int pageIndex;

    private final short maxEntities;

    private int[] actorKind;
    private short[][] bossPath;

    int frameDelay;
    int index;
    int bossHp;
    int[] columnX;

    static final byte MARKER_BYTE = -55;

    /**
     * Non-static inner class, so each Animation is tied to the GameCanvas that created it.
     */
    private class Animation {

        // X and Y position of the current playing animation.
        int x, channelType;
        // Remaining time of the animation, reduced by advance().
        int frame;
        int blockSize;
        byte[] frameData;
        byte[] dataBuffer;
        boolean active;
        // Set whenever advance() has reduced the remaining time.
        boolean dirty;
        byte bossId;
        byte amplitude;
        // Per-block data:
        // [0] and [1] offset of the block from the animation position
        // [2] firing direction sign of the block
        // [3] set to 1 once the block has fired a bullet.
        int[][] numberTable;

        // Fires bullet pattern ptn at tick cnt; returns true once the pattern has finished.
        private boolean playPattern(int[] ptn, int cnt) {
            // endPos and pidx are used only by cases 2 and 6.
            int endPos = 0;
            int pidx = 0;
            // The id is cut to a byte, so values outside -128..127 wrap; 200 becomes -56 and is
            // read as a wait.
            byte bid = (byte) ptn[0];
            // A negative id is a pure wait. Nothing fires, and the pattern ends when cnt reaches
            // its magnitude: ptn[0] = -20 ends at cnt 20.
            if (bid < 0) {
                if (cnt == (-bid))
                    return true;
                else
                    return false;
            }

            // Entries after the id are block indices. If only the id is present and it is not
            // negative, the loop is empty and the method keeps returning false.
            for (int i = 1; i < ptn.length; i++) {
                byte oi = (byte) ptn[i];
                // Indices past the table are skipped without being marked. The finish tests
                // compare against the last entry, so that entry must be a usable index or those
                // patterns never report done.
                if (oi >= numberTable.length) continue;
                // Marked before the switch, so a block counts as having fired even on ticks where
                // its pattern spawns nothing.
                numberTable[oi][3] = 1;
                switch (bid) {

                    case 0:
                        if (cnt == 0) {
                            // Five-shot fan with dx from -16 to 16. The y offsets -5, -3, -1, -3,
                            // -5 start the centre shot 4 further along than the outer ones.
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1] - 5,
                                    -2 * 8, 30, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1] - 3,
                                    -1 * 8, 30, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1] - 1,
                                    0 * 8, 30, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1] - 3,
                                    1 * 8, 30, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1] - 5,
                                    2 * 8, 30, 999);

                        } else if (cnt == 10) {

                            // The second volley at cnt 10 falls between the first volley's angles:
                            // dx -12, -4, 4, 12.
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1] - 4,
                                    -3 * 4, 30, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1] - 2,
                                    -1 * 4, 30, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1] - 2,
                                    1 * 4, 30, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1] - 4,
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
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], -2 * 4,
                                    15, 999);
                            spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], 0, 18,
                                    999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], 2 * 4,
                                    15, 999);
                        } else if (cnt == 15) {
                            spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], -3 * 10,
                                    20, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], 0, 23,
                                    999);
                            spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], 3 * 10,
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
                            if (numberTable[oi][2] < 0) {
                                spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], 40 - middle * 7,
                                        30 + middle * 3, 999);
                            } else if (numberTable[oi][2] > 0) {
                                spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], -40 + middle * 7,
                                        30 + middle * 3, 999);

                            } else {
                                spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], middle * 7 + 7,
                                        30 + middle * 3, 999);
                                spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], -middle * 7 - 7,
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
                            int alter = (cnt / 5) % debrisDx.length;

                            // This branch and the next read cosTable backwards using debrisDx's
                            // length, so cosTable must hold at least as many entries as debrisDx.
                            // Case 8 relies on the same.
                            if (numberTable[oi][2] < 0)
                                spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                        debrisDx[alter] * 5, cosTable[alter] * 5, 999);
                            else if (numberTable[oi][2] > 0)
                                spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                        debrisDx[debrisDx.length - 1 - alter] * 5, cosTable[cosTable.length - 1 - alter] * 5,
                                        999);
                            else {
                                // For multiples of 5, (cnt + 50) / 5 is cnt / 5 + 10, so a
                                // zero-sign block runs ten steps ahead of the positive one.
                                alter = ((cnt + 50) / 5) % debrisDx.length;
                                spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                        debrisDx[debrisDx.length - 1 - alter] * 5, cosTable[cosTable.length - 1 - alter] * 5,
                                        999);
                            }

                            // Ends at cnt = 5 × debrisDx.length. That tick still fires, with alter
                            // wrapped back to 0.
                            if (cnt / 5 >= debrisDx.length && i == ptn.length - 1) {
                                return true;
                            }

                        }
                        break;
                    case 4:

                        if (cnt % 10 == 0) {
                            // Java's % keeps the sign of the dividend, so the jitter is -2 to 2
                            // for any int. Shots come at 0, 10, ..., 50, six per block.
                            spawnBullet(2, x + numberTable[oi][0] + random.nextInt() % 3,
                                    channelType + numberTable[oi][1], 0, 30, 999);
                            if (cnt == 50 && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 5:
                        if (cnt == 0) {
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], 0, 30, 999);
                            spawnBullet(2, x + numberTable[oi][0] - 10, channelType + numberTable[oi][1], -10, 30,
                                    999);
                            spawnBullet(2, x + numberTable[oi][0] + 10, channelType + numberTable[oi][1], 10, 30,
                                    999);
                        } else if (cnt == 10) {
                            spawnBullet(2, x + numberTable[oi][0] - 5, channelType + numberTable[oi][1], -10, 30,
                                    999);
                            spawnBullet(2, x + numberTable[oi][0] + 5, channelType + numberTable[oi][1], 10, 30,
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
                            spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    debrisDx[cnt + 8 * pidx] * 2, cosTable[cnt + 8 * pidx] * 2, 999);

                            spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -debrisDx[cnt + 8 * pidx] * 2, cosTable[cnt + 8 * pidx] * 2, 999);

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
                                spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                        debrisDx[alter + 8 * 2] * 2, cosTable[alter + 8 * 2] * 2, 999);

                            if (cnt == 30 && i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 8:
                        // Walks the whole table one entry per tick, with a mirrored pair each
                        // tick.
                        if (cnt >= 0 && cnt < debrisDx.length) {
                            spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    debrisDx[cnt] * 4, cosTable[cnt] * 4, 999);
                            spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -debrisDx[cnt] * 4, cosTable[cnt] * 4, 999);

                            if (cnt == debrisDx.length - 1 && i == ptn.length - 1) {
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
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                            -2 * 10, 45, 999);
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], 0, 50, 999);
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                            2 * 10, 45, 999);
                                    break;
                                case 7:
                                case 5:
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], 4 * 10,
                                            40, 999);
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], 2 * 10,
                                            45, 999);
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], 0, 50, 999);
                                    break;
                                case 6:
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], 6 * 10,
                                            35, 999);
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], 4 * 10,
                                            40, 999);
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], 2 * 10,
                                            45, 999);
                                    break;
                                case 1:
                                case 3:
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], -4 * 10,
                                            40, 999);
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], -2 * 10,
                                            45, 999);
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], 0, 50, 999);

                                    break;
                                case 2:
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], -6 * 10,
                                            35, 999);
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], -4 * 10,
                                            40, 999);
                                    spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1], -2 * 10,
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
                                spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                        -debrisDx[alter * 2 + 8 * 2] * 3, cosTable[alter * 2 + 8 * 2] * 3, 999);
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
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], cnt * 7,
                                    -40, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], -cnt * 7,
                                    40, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], 40, cnt * 7,
                                    999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], -40, -cnt * 7,
                                    999);

                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    40 + cnt * 5, -40 + cnt * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    40 - cnt * 5, 40 + cnt * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -40 + cnt * 5, -40 - cnt * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -40 - cnt * 5, 40 - cnt * 5, 999);

                        } else if (cnt >= 10 && cnt < 16) {
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -(cnt - 10) * 7, -40, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    (cnt - 10) * 7, 40, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], -40,
                                    (cnt - 10) * 7, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], 40,
                                    -(cnt - 10) * 7, 999);

                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -40 - (cnt - 10) * 5, -40 + (cnt - 10) * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -40 + (cnt - 10) * 5, 40 + (cnt - 10) * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    40 - (cnt - 10) * 5, -40 - (cnt - 10) * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    40 + (cnt - 10) * 5, 40 - (cnt - 10) * 5, 999);
                        } else if (cnt >= 20 && cnt < 26) {
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], (cnt - 20) * 7,
                                    -40, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -(cnt - 20) * 7, 40, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], 40, (cnt - 20) * 7,
                                    999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], -40,
                                    -(cnt - 20) * 7, 999);

                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    40 + (cnt - 20) * 5, -40 + (cnt - 20) * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    40 - (cnt - 20) * 5, 40 + (cnt - 20) * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -40 + (cnt - 20) * 5, -40 - (cnt - 20) * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -40 - (cnt - 20) * 5, 40 - (cnt - 20) * 5, 999);
                        } else if (cnt >= 30 && boss.counter < 36) {
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], -(cnt - 30) * 7,
                                    -40, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    (cnt - 30) * 7, 40, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], -40,
                                    (cnt - 30) * 7, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1], 40,
                                    -(cnt - 30) * 7, 999);

                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -40 - (cnt - 30) * 5, -40 + (cnt - 30) * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -40 + (cnt - 30) * 5, 40 + (cnt - 30) * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    40 - (cnt - 30) * 5, -40 - (cnt - 30) * 5, 999);
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    40 + (cnt - 30) * 5, 40 - (cnt - 30) * 5, 999);

                            if (cnt == 35 && i == ptn.length - 1)
                                return true;
                        }
                        break;
                    case 12:
                        if (cnt >= 0 && cnt <= 7) {
                            // Ticks 0..7 sweep entries 16, 18, ..., 30 with dx negated. Ticks
                            // 10..17 repeat them unmirrored, and ticks 8 and 9 are silent.
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    -debrisDx[cnt * 2 + 8 * 2] * 3, cosTable[cnt * 2 + 8 * 2] * 3, 999);

                        } else if (cnt >= 10 && cnt <= 17) {
                            spawnBullet(2, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    debrisDx[(cnt - 10) * 2 + 8 * 2] * 3,
                                    cosTable[(cnt - 10) * 2 + 8 * 2] * 3, 999);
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
                                spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                        debrisDx[randVal] * 3, cosTable[randVal] * 3, 999);

                                randVal = (byte) (Math.abs(random.nextInt() % 16) + 8 * 2);
                                spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                        debrisDx[randVal] * 3, cosTable[randVal] * 3, 999);

                                randVal = (byte) (Math.abs(random.nextInt() % 16) + 8 * 2);
                                spawnBullet(0, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                        debrisDx[randVal] * 3, cosTable[randVal] * 3, 999);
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
                            bulletPower = computeStep(x, channelType, playerX, playerY, 10);
                            spawnBullet(3, x + numberTable[oi][0], channelType + numberTable[oi][1],
                                    bulletPower[0], bulletPower[1], 999);

                        } else if (cnt == 10) {
                            // Later shots use fixed diagonals of ±8, ±30 at ticks 10, 20, 30 and
                            // 40.
                            spawnBullet(3, x + numberTable[oi][0], channelType + numberTable[oi][1], -8, 30, 999);
                        } else if (cnt == 20) {
                            spawnBullet(3, x + numberTable[oi][0], channelType + numberTable[oi][1], 8, -30, 999);
                        } else if (cnt == 30) {
                            spawnBullet(3, x + numberTable[oi][0], channelType + numberTable[oi][1], 8, 30, 999);
                        } else if (cnt == 40) {
                            spawnBullet(3, x + numberTable[oi][0], channelType + numberTable[oi][1], -8, -30, 999);
                            if (i == ptn.length - 1) {
                                return true;
                            }
                        }
                        break;
                    case 99:
                        // Only boss 2's block 7 runs the timed sequence below.
                        if (bossId == 2 && oi == 7) {
                            // At cnt 0, one type-4 shot starts at the animation x without the
                            // block's x offset. Its y is shifted by 84 (12 × 7) plus frameData[0]
                            // beyond the block's y offset.
                            if (cnt == 0)
                                spawnBullet(4, x, channelType + numberTable[oi][1] + 12 * 7 + frameData[0], 0, 30,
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

        // Reduces the remaining time of an active animation and reports the elapsed time.
        private void advance(int t) {
            // An inactive animation keeps its time and dirty flag and adds no score.
            if (!active)
                return;
            // Any t, even 0, sets dirty. frame is not clamped and can go below zero.
            frame -= t;
            dirty = true;
            // Score grows by exactly the time taken off.
            addScore(t);
        }
    }
}
