/*
 * Holds the 2D map view with its controls drawn over it: the floor selector (a SelectingRecyclerView
 * over FloorSwitchAdapter), the hint naming the selected floor, the relocation button, the icon
 * that enlarges the map, and the remaining-distance text shown during navigation. Floor taps and
 * selectFloor go to the OnFloorSelectListener with the row's index and floor number; the size
 * icon and shrinkMapLayout go to the OnMapSizeChangeListener (1 enlarged, 2 normal). Offsets
 * given to moveViewPosition and moveLocationHintTv are in dp.
 */
package com.netease.insightar.commonbase.widgets.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.netease.insightar.core.manager.datacontract.OasisFloorInfo;
import com.netease.insightar.entity.SettingStyle;
import com.talvaro.insight.comlibs.utils.DisplayUtil;
import com.talvaro.oasisunityplugin.adapter.FloorSwitchAdapter;
import com.unity3d.player.R;

import java.util.List;

public class MapContainerLayout extends FrameLayout {
    private final SelectingRecyclerView floorSelector;
    private final FloorSwitchAdapter floorAdapter;
    private final TextView hintText;
    private final TextView lengthText;
    private final ImageView relocationButton;
    private final ImageView sizeIcon;
    private OnMapSizeChangeListener sizeListener;
    private OnFloorSelectListener floorListener;
    private List<OasisFloorInfo> floorList;
    private String currentSelectedFloor;
    private boolean floorFirstRefreshed;
    private int bottomMargin;

    public MapContainerLayout(Context context) {
        this(context, null);
    }

    public MapContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomMargin = DisplayUtil.dpToPx(context, 16);
        floorAdapter = new FloorSwitchAdapter(position -> {
            if (floorList != null && position >= 0 && position < floorList.size()) {
                selectFloor(floorList.get(position).getFloorNo());
            }
        });
        floorSelector = new SelectingRecyclerView(context);
        floorSelector.setLayoutManager(new LinearLayoutManager(context));
        floorSelector.setAdapter(floorAdapter);
        addView(floorSelector, params(Gravity.END | Gravity.CENTER_VERTICAL));

        hintText = new TextView(context);
        hintText.setTextColor(Color.parseColor("#222222"));
        hintText.setBackgroundColor(Color.WHITE);
        addView(hintText, params(Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        moveLocationHintTv(106);

        lengthText = new TextView(context);
        lengthText.setTextColor(Color.parseColor("#222222"));
        lengthText.setBackgroundColor(Color.WHITE);
        lengthText.setVisibility(GONE);
        addView(lengthText, params(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        relocationButton = new ImageView(context);
        relocationButton.setImageResource(R.drawable.nav_icon_update);
        addView(relocationButton, params(Gravity.BOTTOM | Gravity.START));

        sizeIcon = new ImageView(context);
        sizeIcon.setImageResource(R.drawable.btn_map);
        sizeIcon.setOnClickListener(v -> notifySize(1));
        addView(sizeIcon, params(Gravity.BOTTOM | Gravity.END));
        moveViewPosition(GONE, 0);
    }

    /**
     * The map view that the host adds goes under the controls.
     */
    @Override
    public void addView(View child) {
        super.addView(child, 0);
    }

    private LayoutParams params(int gravity) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        int margin = DisplayUtil.dpToPx(getContext(), 16);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private void notifySize(int sizeState) {
        if (sizeListener != null) {
            sizeListener.onMapSizeChanged(sizeState);
        }
    }

    public void setOnMapSizeChangeListener(OnMapSizeChangeListener listener) {
        this.sizeListener = listener;
    }

    public void setOnFloorSelectListener(OnFloorSelectListener listener) {
        this.floorListener = listener;
    }

    public void setFloorList(List<OasisFloorInfo> floorList) {
        this.floorList = floorList;
        floorAdapter.setFloorInfoList(floorList);
    }

    /**
     * Selects the floor as a tap on its row does: the floor listener is told.
     */
    public void selectFloor(String floor) {
        setSelectedFloor(floor);
        if (floorListener == null || floorList == null) {
            return;
        }
        for (int i = 0; i < floorList.size(); i++) {
            if (floorList.get(i).getFloorNo().equals(floor)) {
                floorListener.onFloorSelected(i, floor);
                return;
            }
        }
    }

    /**
     * Marks the floor as the selected one, without telling the floor listener.
     */
    public void setSelectedFloor(String floor) {
        currentSelectedFloor = floor;
        if (floorList != null) {
            for (OasisFloorInfo info : floorList) {
                info.setSelected(info.getFloorNo().equals(floor));
            }
            floorAdapter.notifyDataSetChanged();
        }
    }

    public String getCurrentSelectedFloor() {
        return currentSelectedFloor;
    }

    public void setFloorSelectorVisibility(boolean visible) {
        floorSelector.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Returns the enlarged map to its normal size.
     */
    public void shrinkMapLayout() {
        notifySize(2);
    }

    public void setNavigationVisible(boolean visible) {
        lengthText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTvLength(String text) {
        lengthText.setText(text);
    }

    public void setHintText(String floor) {
        hintText.setText(floor);
    }

    public void setHintVisibility(int visibility) {
        hintText.setVisibility(visibility);
    }

    public void setIconVisible(int visibility) {
        sizeIcon.setVisibility(visibility);
    }

    public void setReloactionVisile(int visibility) {
        relocationButton.setVisibility(visibility);
    }

    public void setRelocationListener(View.OnClickListener listener) {
        relocationButton.setOnClickListener(listener);
    }

    /**
     * Colours the texts with the style's main colour; the icons stay those of the layout.
     */
    public void setStyleColor(SettingStyle style, String stylePath) {
        int color = Color.parseColor(style.getMainColor());
        hintText.setTextColor(color);
        lengthText.setTextColor(color);
    }

    public void moveLocationHintTv(int topDp) {
        ((LayoutParams) hintText.getLayoutParams()).topMargin = DisplayUtil.dpToPx(getContext(), topDp);
        hintText.requestLayout();
    }

    /**
     * Lifts the bottom controls by offsetDp while a panel of that height shows below them
     * (visibility VISIBLE), and puts them back otherwise.
     */
    public void moveViewPosition(int visibility, int offsetDp) {
        int margin = bottomMargin + (visibility == VISIBLE ? DisplayUtil.dpToPx(getContext(), offsetDp) : 0);
        for (View view : new View[]{lengthText, relocationButton, sizeIcon}) {
            ((LayoutParams) view.getLayoutParams()).bottomMargin = margin;
            view.requestLayout();
        }
    }

    public boolean isFloorFirstRefreshed() {
        return floorFirstRefreshed;
    }

    public void setFloorRefreshState(boolean refreshed) {
        this.floorFirstRefreshed = refreshed;
    }

    public interface OnMapSizeChangeListener {
        void onMapSizeChanged(int sizeState);
    }

    public interface OnFloorSelectListener {
        void onFloorSelected(int index, String floor);
    }
}
