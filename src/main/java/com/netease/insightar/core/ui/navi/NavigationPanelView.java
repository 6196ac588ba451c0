/*
 * Shows navigation hints for an AR session in a panel: refreshCurrentNaviUi takes each user state
 * and its tips, asks the shared NavigationHintGenerator for a hint code and a hint, then sets the
 * icon, background and text. The generator's last hint type and last distance are state shared by
 * both classes, so the icon is redrawn only when the code changes, and nothing is redrawn when
 * both the code and the distance repeat. The arrived code starts a countdown. When it finishes, or
 * when the end button is tapped, the end callback fires and the panel resets.
 */
package com.netease.insightar.core.ui.navi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talvaro.insight.comlibs.utils.DisplayUtil;
import com.netease.insightar.navig.MapNavigationInfo;
import com.unity3d.player.R;

public class NavigationPanelView extends FrameLayout {

    public static final int COUNTDOWN_INTERVAL_MILLIS = 500;
    public static final int COUNTDOWN_MILLIS = 2200;
    public CountDownTimer countDownTimer;
    /**
     * True while the arrival countdown runs. It stops repeated arrived updates from restarting the
     * timer, and both the end button and onFinish clear it.
     */
    public boolean navigating = false;
    public OnEndNavigationCallback endNavigationCallback;
    /**
     * When this is empty, bundled drawables are used; otherwise images load through Glide from
     * basePath + "/" + file name.
     */
    public String basePath = "";

    public ImageView hintIcon;
    public TextView hintText;
    public RelativeLayout panelLayout;
    public TextView endButton;
    public int distanceTextSize;
    public Animation rotateAnimation;

    public NavigationPanelView(@NonNull Context context) {
        this(context, null);
    }

    public NavigationPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.oasis_ar_view_navigation_panel, this);

        hintIcon = findViewById(R.id.navigationPanelHintIV);
        hintText = findViewById(R.id.navigationPanelHintTV);
        endButton = findViewById(R.id.navigationPanelEnd);
        panelLayout= findViewById(R.id.navigationPanelRl);
        // 11 dp converted to pixels once; this is the size highlightDistance gives the distance
        // digits.
        distanceTextSize = DisplayUtil.dpToPx(context, 11);

        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.oasis_ar_loading_circle_rotate);

        endButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first means a tap during the arrival countdown cannot be followed by
                // onFinish firing the callback a second time.
                countDownTimer.cancel();
                navigating = false;

                if (endNavigationCallback != null) {
                    endNavigationCallback.onEndNavigation();
                }

               resetPanel();
            }
        });

        // counts down after arrival, then ends the navigation
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL_MILLIS) {
            @Override
            public void onTick(long l) {
                navigating = true;

                // l is the remaining time in milliseconds. Integer division turns about 2200 into
                // 2 and about 1200 into 1; below 1000 it becomes 0 and the label is left
                // unchanged.
                l /= 1000;
                if (l != 0) {
                    endButton.setText("结束(" + l + ")");
                }
            }

            @Override
            public void onFinish() {
                navigating = false;

                if (endNavigationCallback != null) {
                    endNavigationCallback.onEndNavigation();
                }

                resetPanel();
            }
        };
    }

    public NavigationHintGenerator hintGenerator = new NavigationHintGenerator();

    public int userCrossState;

    /**
     * Enlarges the first occurrence of the distance digits. For a distance of 0 or -1, or when the
     * digits are absent, the text comes back unstyled. For a turn hint with dist 12 the digits
     * follow a two-character prefix, so indices 2 to 4 get the span. Because indexOf takes the
     * first match, digits earlier in the text, such as in a destination name, would be styled
     * instead.
     */
    public final SpannableString highlightDistance(String text, int distance) {
        SpannableString spannableString = new SpannableString(text);
        if (distance == -1 || distance ==0) {
            return spannableString;
        }
        int startIndex = text.indexOf(String.valueOf(distance));
        if (startIndex == -1) {
            return spannableString;
        }
        spannableString.setSpan(new AbsoluteSizeSpan(distanceTextSize, false), startIndex, startIndex +
                String.valueOf(distance).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Setting the last type to -1 makes the next differing code redraw the icon and clear any
     * rotation.
     */
    public final void resetPanel() {
        hintText.setText(getContext().getResources().getString(R.string.default_locating));
        endButton.setText("结束");
        hintGenerator.setLastHintType(-1);
    }

    /**
     * Runs only on a code change. A last type of -1 means relocating or a reset came before, so
     * the rotation is cleared first. It restarts only for RELOCATING.
     */
    public final void updateHintView(int hintType, NavigationHintGenerator.NavigationHint hint) {
        if(hintGenerator.getLastHintType() == -1) {
            hintIcon.clearAnimation();
        }
        if(!TextUtils.isEmpty(basePath)){
            Glide.with(getContext()).load(basePath+"/"+hint.getImageName()).into(hintIcon);
        }else{
            hintIcon.setImageResource(hint.getIconRes());
        }
        if(hintType == NavigationHintGenerator.LocatingCodes.RELOCATING) {
           hintIcon.startAnimation(rotateAnimation);
        }
    }

    public int getUserCrossState() {
        return userCrossState;
    }

    public void refreshCurrentNaviUi(MapNavigationInfo.UserState userState, MapNavigationInfo.UserNavTips navTips, String destName) {
        userCrossState = userState.getUserCrossState();

        // The distance is truncated to an int here and in every later use, so 12.9 becomes 12 in
        // both the text and the highlight lookup.
        int hintType = hintGenerator.resolveHintType(userState.getAngleWithPath(), (int) navTips.getDistance(),
                navTips.getUserAction(), userState.getUserCrossState());

        if (hintType == NavigationHintGenerator.ArrivalCodes.ARRIVED) {
            // Only the first arrived update starts the countdown; later ones leave the running
            // timer alone.
            if (!navigating) {
                navigating = true;
                countDownTimer.start();
            }
        }

        NavigationHintGenerator.NavigationHint navigationHint = hintGenerator.buildHint((int) navTips.getDistance(), hintType, destName);
        // Null means code -2, or the same code and distance as last time, so the background and
        // text stay as they are.
        if (navigationHint == null) return;
        // Stored only after a hint was built, so the next buildHint compares against the last
        // shown distance.
        hintGenerator.setLastDistance((int)navTips.getDistance());
        if (hintGenerator.getLastHintType() != hintType) {
            updateHintView(hintType, navigationHint);
            hintGenerator.setLastHintType(hintType);
        }

        // Only the arrived icon selects the arrived background; every other hint uses the normal
        // one.
        if(navigationHint.getIconRes()==R.drawable.nav_icon_arrived){
                if(TextUtils.isEmpty(basePath)){
                    panelLayout.setBackgroundResource(R.drawable.nav_img_arrived);
                }else{
                    // The layout is not an ImageView, so a CustomTarget applies the loaded
                    // drawable as its background; a cleared load changes nothing.
                    Glide.with(this).load(basePath+"/native_nav_img_arrived.png").into(new CustomTarget<Drawable>() {
                        @Override public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition){
                            panelLayout.setBackground(resource);
                        }
                        @Override public void onLoadCleared(@Nullable Drawable placeholder){}
                    });
                }
        }else{
            if(TextUtils.isEmpty(basePath)){
                panelLayout.setBackgroundResource(R.drawable.nav_img_normat);
            }else{
                Glide.with(this).load(basePath+"/native_nav_img_normat.png").into(new CustomTarget<Drawable>() {
                    @Override public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition){
                        panelLayout.setBackground(resource);
                    }
                    @Override public void onLoadCleared(@Nullable Drawable placeholder){}
                });
            }
        }

        hintText.setText(highlightDistance(navigationHint.getText(), (int) navTips.getDistance()));
    }
    public void setClipPath(String path){
        basePath=path;
    }
    public void setOnEndNavigationCallback(OnEndNavigationCallback callback) {
        this.endNavigationCallback = callback;
    }

    @Keep
    public interface OnEndNavigationCallback {
        void onEndNavigation();
    }

}
