/*
 * Backs a RecyclerView list of floors. Each row shows a floor name and a selector icon, visible
 * only for the floor flagged as the current location, and a row tap reports its position to a
 * shared listener. The list is swapped as a whole through setFloorInfoList, which forces a full
 * rebind, and an empty or null list shows no rows.
 */
package com.talvaro.oasisunityplugin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.insightar.core.manager.datacontract.OasisFloorInfo;
import com.unity3d.player.R;

import java.util.List;

public class FloorSwitchAdapter extends RecyclerView.Adapter<FloorSwitchAdapter.FloorViewHolder> {

    private OnFloorSelectedListener mSelectListener;
    /**
     * Holds the caller's list reference as given, so changes made to it later are not seen until
     * setFloorInfoList or a notify call runs.
     */
    private List<OasisFloorInfo> mFloorInfoList;

    public FloorSwitchAdapter(OnFloorSelectedListener listener) {
        this.mSelectListener = listener;
    }

    @Override
    public int getItemCount() {
        return mFloorInfoList == null ? 0 : mFloorInfoList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FloorViewHolder holder, int position) {

        // Guards against a bind when the list is null or empty. getItemCount returns 0 in those
        // cases, so normally no bind happens.
        if (mFloorInfoList == null || mFloorInfoList.size() <= 0) {
            return;
        }

        OasisFloorInfo floorInfo = mFloorInfoList.get(position);
        holder.floorName.setText(floorInfo.getFloorName());
        boolean isLocationFloor = mFloorInfoList.get(position).isCurrentLocationFloor();
        // INVISIBLE rather than GONE keeps the icon's space, so the names stay aligned whether or
        // not the icon shows.
        holder.floorSelector.setVisibility(isLocationFloor ? View.VISIBLE : View.INVISIBLE);
    }

    @NonNull
    @Override
    public FloorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder gets the same listener that was passed to the adapter.
        return new FloorViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.oasis_ar_adapter_floor_switch, parent, false), mSelectListener);
    }

    public void setFloorInfoList(List<OasisFloorInfo> floorInfoList) {
        this.mFloorInfoList = floorInfoList;
        // Rebinds every row, because the adapter has no diff information for the new list.
        notifyDataSetChanged();
    }

    public static class FloorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView floorName;
        private ImageView floorSelector;
        private OnFloorSelectedListener mSelectedListener;

        public FloorViewHolder(@NonNull View itemView, OnFloorSelectedListener listener) {
            super(itemView);
            floorName = itemView.findViewById(R.id.floorNameTV);
            floorSelector = itemView.findViewById(R.id.floorSelectorIV);
            mSelectedListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
           // The position is passed on unchecked. During a pending data change getAdapterPosition
           // can return RecyclerView.NO_POSITION (-1), so the listener should check it before
           // indexing the list.
           mSelectedListener.onFloorSelected(getAdapterPosition());
        }
    }


    public interface OnFloorSelectedListener {
        void onFloorSelected(int position);
    }
}
