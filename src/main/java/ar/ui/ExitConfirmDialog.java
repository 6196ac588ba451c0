/*
 * A fixed-size bottom popup asking to confirm exit. Cancel only dismisses, while confirm runs the
 * callback and then dismisses. An optional SettingStyle gives the confirm button a two-color
 * diagonal gradient and rounds the corners of both buttons.
 */
package ar.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.device.DimenUtils;

import com.netease.insightar.entity.SettingStyle;
import com.unity3d.player.R;

public class ExitConfirmDialog extends PopupWindow {

    public final Activity activity;
    public TextView cancelView;
    public TextView confirmView;
    public ConfirmCallback confirmDialog;

    public ExitConfirmDialog(final Activity activity, SettingStyle style, final ConfirmCallback callback) {
        this.activity = activity;
        this.confirmDialog = callback;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_exitconfirm, null);
        setContentView(view);
        setOutsideTouchable(false);
        setWidth(DimenUtils.dpToPx(activity, 351));
        setHeight(DimenUtils.dpToPx(activity, 166));
        setFocusable(true);
        cancelView = view.findViewById(R.id.tvCancel);
        confirmView = view.findViewById(R.id.tvConfirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the constructor argument, so later changes to the confirmDialog
                // field have no effect. The callback runs before dismiss, and a null callback
                // throws here.
                callback.onConfirm();
                dismiss();
            }
        });
        if (style != null) {
            applyStyle(style);
        }
    }

    public void show() {
        // The 60 offset is raw pixels; the popup's width and height are converted from dp.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 60);
    }

    public final void applyStyle(SettingStyle style) {
        // The style's button color list needs at least two entries, each readable by
        // Color.parseColor, and both button backgrounds must be GradientDrawables.
        int color1 = Color.parseColor(style.getButtonColor().get(0));
        int color2 = Color.parseColor(style.getButtonColor().get(1));
        int[] colors = new int[]{
                color1,
                color2
        };
        GradientDrawable drawable = (GradientDrawable) confirmView.getBackground();
        drawable.setColors(colors);
        // The style's corner radius is in dp and is converted to pixels before use.
        drawable.setCornerRadius(DimenUtils.dpToPx(activity, style.getButtonCornerRadius()));
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        GradientDrawable drawable1 = (GradientDrawable) cancelView.getBackground();
        drawable1.setCornerRadius(DimenUtils.dpToPx(activity, style.getButtonCornerRadius()));
    }


    public interface ConfirmCallback {
        void onConfirm();
    }
}
