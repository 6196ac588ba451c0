/*
 * Shows a bottom popup asking whether the user has reached a given floor, and confirms only when
 * the SeekBar is released at progress 100. Construction inflates the layout, starts the pulsing
 * arrow and thumb animations, optionally tints from a SettingStyle and dims the host Activity
 * window. The dismiss listener undoes the dimming and resets the slider. SlideListener receives
 * confirm and dismiss events, and isShowing still reports true for a short time after a confirm.
 */
package ar.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.device.DimenUtils;

import com.netease.insightar.entity.SettingStyle;
import com.unity3d.player.R;

public class SlideUnlockPopup extends PopupWindow {
    public ImageView slideIcon;
    public TextView hintText;
    public SeekBar slideSeekBar;
    public TextView descText;
    public final Activity activity;
    public SlideListener listener;
    public long lastClickTime;
    public SlideUnlockPopup(Activity activity, SettingStyle style, String floor, SlideListener  listener) {
        this.activity = activity;
        this.listener = listener;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null);
        slideIcon = view.findViewById(R.id.ivArrose);
        hintText = view.findViewById(R.id.tvConfirm);
        slideSeekBar = view.findViewById(R.id.seekbar);
        descText = view.findViewById(R.id.tvDesc);
        descText.setText("是否已到达" + floor + "楼？");
        // Fades the arrow icon between full and half opacity over 1000 ms, reversing forever.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        slideIcon.startAnimation(alphaAnimation);
        setContentView(view);
        setOutsideTouchable(false);
        setWidth(DimenUtils.dpToPx(activity, 343));
        setHeight(DimenUtils.dpToPx(activity, 176));
        setFocusable(false);
        setOutsideTouchable(false);
        // The layout must give the thumb a LayerDrawable whose second layer is an
        // AnimationDrawable; otherwise these casts throw ClassCastException.
        LayerDrawable layerDrawable = (LayerDrawable) slideSeekBar.getThumb();
        layerDrawable.getNumberOfLayers();
        AnimationDrawable animationDrawable = (AnimationDrawable) layerDrawable.getDrawable(1);
        animationDrawable.start();
        if (style != null) {
            applyStyle(style);
        }
        // The Activity window is dimmed to alpha 0.7 at construction, not when the popup is shown.
        setupWindow();
        slideSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only an exact progress of 100 switches the hint to the arrived text; any lower
                // value restores the swipe prompt.
                if (progress == 100) {
                    hintText.setText("我已到达");
                } else {
                    hintText.setText("右滑确认");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Released short of 100, the slider snaps back to 0. At 100 it stays full, and
                // only when a listener is set does it stamp lastClickTime and call onConfirm.
                if (seekBar.getProgress() == 100) {
                    if (SlideUnlockPopup.this.listener != null) {
                        lastClickTime = System.currentTimeMillis();
                        SlideUnlockPopup.this.listener.onConfirm();
                    }
                } else {
                    slideSeekBar.setProgress(0);
                }
            }
        });
    }

    public void setupWindow() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity and empties the slider, so a reused popup starts
                // from 0.
                slideSeekBar.setProgress(0);
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
                if (listener != null) {
                    listener.onDismiss();
                }

            }
        });
    }

    public final void applyStyle(SettingStyle style) {
        LayerDrawable layerDrawable = (LayerDrawable) slideSeekBar.getProgressDrawable();
        int count = layerDrawable.getNumberOfLayers();
        Drawable[] drawables = new Drawable[count];
        for (int i = 0; i < count; i++) {
            int id = layerDrawable.getId(i);
            // When a layer carries android.R.id.progress, the ClipDrawable at layer 0 is unwrapped
            // and its GradientDrawable is filled with the main color at alpha 70 of 255.
            // Color.parseColor throws IllegalArgumentException for an unreadable color string.
            if (id == android.R.id.progress) {
                ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.getDrawable(0);
                GradientDrawable drawable = (GradientDrawable) clipDrawable.getDrawable();
                drawable.setColor(Color.parseColor(style.getMainColor()));
                drawable.setAlpha(70);
            }
        }
        LayerDrawable sliderThumb = (LayerDrawable) slideSeekBar.getThumb();
        GradientDrawable drawable = (GradientDrawable) sliderThumb.getDrawable(0);
        drawable.setColor(Color.parseColor(style.getMainColor()));
    }

    public void setDescText(String floor) {
        descText.setText("是否已到达" + floor + "楼？");
    }

    public void setListener(SlideListener listener) {
        this.listener = listener;
    }

    public void showAtBottom() {
        // The 60 offset is in raw pixels, not converted from dp like the popup size.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 60);
    }

    @Override
    public boolean isShowing() {
        // For 500 ms after a confirm this reports showing even if the popup was already dismissed,
        // for example by onConfirm. While lastClickTime is still 0 the difference is huge, so the
        // real state is returned.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
            return true;
        }
        return super.isShowing();
    }

    public interface SlideListener {
        void onConfirm();
        void onDismiss();
    }
}
