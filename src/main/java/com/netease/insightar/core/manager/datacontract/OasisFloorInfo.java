/*
 * One floor of the map's floor list (com.talvaro.oasisunityplugin.entity.OasisFloorInfo is the
 * same class): its number (as the floor id), name and height, whether it is selected, and
 * whether the user is on it.
 */
package com.netease.insightar.core.manager.datacontract;

public class OasisFloorInfo {
    private String floorNo;
    private String floorName;
    private float floorHeight;
    private boolean selected;
    private boolean currentLocationFloor;

    public String getFloorNo() {
        return floorNo;
    }

    public void setFloorNo(String floorNo) {
        this.floorNo = floorNo;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setFloorHeight(float floorHeight) {
        this.floorHeight = floorHeight;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCurrentLocationFloor() {
        return currentLocationFloor;
    }

    public void setCurrentLocationFloor(boolean currentLocationFloor) {
        this.currentLocationFloor = currentLocationFloor;
    }
}
