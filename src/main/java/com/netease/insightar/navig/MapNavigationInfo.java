/*
 * A navigation update as the renderer sends it in JSON: the remaining path length (metres), the
 * route split by floor, the user's state on the route and the next hint.
 */
package com.netease.insightar.navig;

import java.util.List;

public class MapNavigationInfo {
    private double pathLength;
    private List<MapNavigSplitPath> navPaths;
    private UserState userState;
    private UserNavTips userNavTips;

    public double getPathLength() {
        return pathLength;
    }

    public List<MapNavigSplitPath> getNavPaths() {
        return navPaths;
    }

    public UserState getUserState() {
        return userState;
    }

    public UserNavTips getUserNavTips() {
        return userNavTips;
    }

    /**
     * The user's cross-floor state (a CrossState value) and the angle between heading and path.
     */
    public static class UserState {
        private int userCrossState;
        private float angleWithPath;

        public int getUserCrossState() {
            return userCrossState;
        }

        public float getAngleWithPath() {
            return angleWithPath;
        }
    }

    /**
     * The distance to the next action (metres) and that action's code.
     */
    public static class UserNavTips {
        private double distance;
        private int userAction;

        public double getDistance() {
            return distance;
        }

        public int getUserAction() {
            return userAction;
        }
    }
}
