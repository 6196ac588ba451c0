/*
 * Where the user stands on a cross-floor route: on a floor, about to reach the target floor, or
 * on stairs, an escalator or an elevator. getValue gives the code the navigation data carries.
 */
package com.netease.insightar.navig;

public enum CrossState {
    CROSS_ON_FLOOR(0),
    CROSS_MAY_REACH(1),
    CROSS_ON_STAIR(2),
    CROSS_ON_ESCALATOR(3),
    CROSS_ON_ELEVATOR(4);

    private final int value;

    CrossState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
