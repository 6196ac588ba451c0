/*
 * The colour style of the AR views, read with Gson from a style folder's config.json: the main
 * colour, the two colours of the buttons' gradient, and the corner radii (dp) of the buttons and
 * of the other controls.
 */
package com.netease.insightar.entity;

import java.util.List;

public class SettingStyle {
    private float cornerRadius;
    private float buttonCornerRadius;
    private String mainColor;
    private List<String> buttonColor;

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getButtonCornerRadius() {
        return buttonCornerRadius;
    }

    public String getMainColor() {
        return mainColor;
    }

    public List<String> getButtonColor() {
        return buttonColor;
    }
}
