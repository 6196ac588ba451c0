/*
 * Converts raw navigation input into hint codes, then into hint content for the panel.
 * resolveHintType checks the angle to the path first, so off-route codes take priority. Otherwise
 * it maps the cross state and user action, with distance thresholds, to turn, stair, arrival or
 * relocating codes, and uses -2 for no hint. buildHint fills a NavigationHint with an icon
 * resource, text and image file name, and skips a repeat of the last code and distance. That skip
 * works only if the caller records the shown code and distance through the setters.
 */
package com.netease.insightar.core.ui.navi;

import com.netease.insightar.navig.CrossState;
import com.unity3d.player.R;

/**
 * Generates iconRes and text for navigation hint according to cross state from callback.
 **/
public class NavigationHintGenerator {

    /**
     * Starts at NONE, 0, which no resolved code equals, so the first buildHint call always builds
     * a hint.
     */
    public int lastHintType = HintCodes.NONE;
    public int lastDistance = 0;

    public int getLastHintType() {
        return lastHintType;
    }

    /**
     * An angle of 65 or less, or 295 or more, counts as on the path. For example, 100 gives
     * OFF_ROUTE_LEFT, 180 gives OFF_ROUTE_BACK and 270 gives OFF_ROUTE_RIGHT whatever the cross
     * state, while 30 or 320 goes on to the cross state check.
     */
    public int resolveHintType(float angleWithPath, double dist, int userAction, int userCrossState) {

        // off track
        if (angleWithPath > 65 && angleWithPath < 295) {
            if (angleWithPath > 65 && angleWithPath < 135) {
                return OffRouteCodes.OFF_ROUTE_LEFT;
            }
            if (angleWithPath >= 135 && angleWithPath <= 225) {
                return OffRouteCodes.OFF_ROUTE_BACK;
            }
            if (angleWithPath > 225 && angleWithPath < 295) {
                return OffRouteCodes.OFF_ROUTE_RIGHT;
            }
            // -2: no hint to show
            return -2;
        }

        // A may-reach state means relocating whatever the action. Only on-floor or on-stair states
        // go on to the action switch, and any other state returns -2.
        if (userCrossState == CrossState.CROSS_MAY_REACH.getValue()) {
            return LocatingCodes.RELOCATING;
        } else if (userCrossState == CrossState.CROSS_ON_FLOOR.getValue()
                || userCrossState == CrossState.CROSS_ON_STAIR.getValue()) {
            // The userAction values map as follows: 0 relocating, 1 straight, 2 and 3 turns, 4 and
            // 5 stairs up and down, 6 straight to the destination, 7 arrived; anything else gives
            // -2.
            switch (userAction) {
                case 0:
                    return LocatingCodes.RELOCATING;
                // straight
                case 1:
                    return TurnCodes.STRAIGHT;
                case 2:
                    // tips after straight
                    if (dist < 3) {
                        return TurnCodes.TURN_LEFT_NOW;
                    } else if (dist <= 15) {
                        return TurnCodes.TURN_LEFT;
                    }
                    break;
                case 3:
                    if (dist < 3) {
                        return TurnCodes.TURN_RIGHT_NOW;
                    } else if (dist <= 15) {
                        return TurnCodes.TURN_RIGHT;
                    }
                    break;
                case 4:
                    // straight ahead
                    if (dist >= 3 && dist < 15) {
                        return StairCodes.STAIR_UP_AHEAD;
                    }
                    // go stair now
                    if (dist < 3) {
                        return StairCodes.STAIR_GO_NOW;
                    }
                    break;
                case 5:
                    // straight ahead
                    if (dist >= 3 && dist < 15) {
                        return StairCodes.STAIR_DOWN_AHEAD;
                    }
                    // go stair now
                    if (dist < 3) {
                        return StairCodes.STAIR_GO_NOW_DOWN;
                    }
                    break;
                case 6:
                    return ArrivalCodes.STRAIGHT_TO_DESTINATION;
                case 7:
                    // ARRIVED is the code that makes the panel start its end countdown.
                    return ArrivalCodes.ARRIVED;
                default:
                    return -2;
            }
        }

        // -2: no hint to show
        return -2;
    }

    public NavigationHint buildHint(int dist, int newHintCode, String destName) {
        // Both values must match: the same turn code at 12 and then 11 still builds a new hint, so
        // the shown distance keeps updating.
        if (lastHintType == newHintCode && lastDistance == dist) {
            return null;
        }
        if (newHintCode == -2) {
            return null;
        }

        NavigationHint navigationHint = new NavigationHint();

        switch (newHintCode) {
            case LocatingCodes.RELOCATING:
                navigationHint.setIconRes(R.drawable.nav_icon_update);
                navigationHint.setText("重新定位中");
                navigationHint.setImageName("native_nav_icon_update.png");
                break;
            // resolveHintType never returns STRAIGHT_AHEAD, but the code shares this straight
            // hint.
            case StairCodes.STRAIGHT_AHEAD:
            case TurnCodes.STRAIGHT:
                navigationHint.setIconRes(R.drawable.nav_icon_straight);
                // The distance is embedded as digits, which lets the panel's highlightDistance
                // find and enlarge it.
                navigationHint.setText("前方直行" + dist + "米");
                navigationHint.setImageName("native_nav_icon_straight.png");
                break;
            case ArrivalCodes.ARRIVED:
                navigationHint.setIconRes(R.drawable.nav_icon_arrived);
                navigationHint.setText("已到达目的地,导航即将结束");
                navigationHint.setImageName("native_nav_icon_arrived.png");
                break;
            case ArrivalCodes.STRAIGHT_TO_DESTINATION:
                navigationHint.setIconRes(R.drawable.nav_icon_straight);
                navigationHint.setText("直行" + dist + "米后，到达目的地");
                navigationHint.setImageName("native_nav_icon_straight.png");
                break;
            case TurnCodes.TURN_LEFT:
                navigationHint.setIconRes(R.drawable.nav_icon_left);
                navigationHint.setText("直行" + dist + "米后左转");
                navigationHint.setImageName("native_nav_icon_turnleft.png");
                break;
            case TurnCodes.TURN_RIGHT:
                navigationHint.setIconRes(R.drawable.nav_icon_right);
                navigationHint.setText("直行" + dist + "米后右转");
                navigationHint.setImageName("native_nav_icon_turnright.png");
                break;
            case TurnCodes.TURN_LEFT_NOW:
                navigationHint.setIconRes(R.drawable.nav_icon_left);
                navigationHint.setText("请左转");
                navigationHint.setImageName("native_nav_icon_left.png");
                break;
            case TurnCodes.TURN_RIGHT_NOW:
                navigationHint.setIconRes(R.drawable.nav_icon_right);
                navigationHint.setText("请右转");
                navigationHint.setImageName("native_nav_icon_right.png");
                break;
            case StairCodes.STAIR_UP_AHEAD:
                navigationHint.setIconRes(R.drawable.nav_icon_stair);
                navigationHint.setText("直行" + dist + "米后请上楼");
                navigationHint.setImageName("native_nav_icon_straight.png");
                break;
            case StairCodes.STAIR_DOWN_AHEAD:
                navigationHint.setIconRes(R.drawable.nav_icon_stair);
                navigationHint.setText("直行" + dist + "米后请下楼");
                navigationHint.setImageName("native_nav_icon_straight.png");
                break;
            // Both go-now stair hints embed destName rather than dist, and differ only in image
            // name.
            case StairCodes.STAIR_GO_NOW:
                navigationHint.setIconRes(R.drawable.nav_icon_stair);
                navigationHint.setText("请前往" + destName + "楼");
                navigationHint.setImageName("native_nav_icon_straight.png");
                break;
            case StairCodes.STAIR_GO_NOW_DOWN:
                navigationHint.setIconRes(R.drawable.nav_icon_stair);
                navigationHint.setText("请前往" + destName + "楼");
                navigationHint.setImageName("native_nav_icon_stair.png");
                break;
            case OffRouteCodes.OFF_ROUTE_LEFT:
                navigationHint.setIconRes(R.drawable.nav_icon_left);
                navigationHint.setText("您已偏离路线，请左转");
                navigationHint.setImageName("native_nav_icon_left.png");
                break;
            case OffRouteCodes.OFF_ROUTE_RIGHT:
                navigationHint.setIconRes(R.drawable.nav_icon_right);
                navigationHint.setText("您已偏离路线，请右转");
                navigationHint.setImageName("native_nav_icon_right.png");
                break;
            case OffRouteCodes.OFF_ROUTE_BACK:
                navigationHint.setIconRes(R.drawable.nav_icon_back);
                navigationHint.setText("您已偏离路线，请掉头");
                navigationHint.setImageName("native_nav_icon_back.png");
                break;
            default:
                break;
        }

        return navigationHint;
    }

    public void setLastHintType(int lastHintType) {
        this.lastHintType = lastHintType;
    }

    public void setLastDistance(int disTackDistance) {
        this.lastDistance = disTackDistance;
    }

    /**
     * Returned by buildHint. iconRes is the bundled drawable, imageName is the file the panel
     * loads under basePath instead, and text is the line it shows.
     */
    public static class NavigationHint {
        public int iconRes;
        public String text;
        public String imageName;

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setImageName(String name) {
            imageName = name;
        }

        public String getImageName() {
            return imageName;
        }
    }

    /**
     * Base numbers for all hint codes. The groups below chain from them so that no two codes
     * collide: turns 1 to 5, stairs 6 to 10, arrival 11 and 12, off-route 13 to 15. Relocating is
     * -1, and -2 means no hint.
     */
    public static class HintCodes {
        public static final int NONE = 0;
        public static final int HINT_1 = 1;
        public static final int HINT_2 = 2;
        public static final int HINT_3 = 3;
        public static final int HINT_4 = 4;
        public static final int HINT_5 = 5;
        public static final int HINT_6 = 6;
        public static final int HINT_7 = 7;
    }

    public static class TurnCodes {
        public static final int STRAIGHT = HintCodes.HINT_1;
        public static final int TURN_LEFT = HintCodes.HINT_2;
        public static final int TURN_RIGHT = HintCodes.HINT_3;
        public static final int TURN_LEFT_NOW = HintCodes.HINT_4;
        public static final int TURN_RIGHT_NOW = HintCodes.HINT_5;
    }

    public static class StairCodes {
        public static final int STRAIGHT_AHEAD = HintCodes.HINT_6;
        public static final int STAIR_UP_AHEAD = HintCodes.HINT_7;
        public static final int STAIR_DOWN_AHEAD = HintCodes.HINT_7 + 1;
        public static final int STAIR_GO_NOW = HintCodes.HINT_7 + 2;
        public static final int STAIR_GO_NOW_DOWN = HintCodes.HINT_7 + 3;
    }

    public static class ArrivalCodes {
        /**
         * HINT_6 + 5 = 11 and HINT_6 + 6 = 12 place the arrival codes just past the last stair
         * code, 10.
         */
        public static final int STRAIGHT_TO_DESTINATION = HintCodes.HINT_6 + 5;
        public static final int ARRIVED = HintCodes.HINT_6 + 6;
    }

    public static class OffRouteCodes {
        public static final int OFF_ROUTE_LEFT = HintCodes.HINT_6 + 7;
        /**
         * 6 + 7 + 1 = 14, which falls between OFF_ROUTE_LEFT at 13 and OFF_ROUTE_RIGHT at 15.
         */
        public static final int OFF_ROUTE_BACK = HintCodes.HINT_6 + 7 + 1;
        public static final int OFF_ROUTE_RIGHT = HintCodes.HINT_6 + 7 + 2;

    }

    public static class LocatingCodes {
        /**
         * The panel also resets the last hint type to -1, so a reset and relocating look the same
         * to updateHintView.
         */
        public static final int RELOCATING = -1;
    }
}
