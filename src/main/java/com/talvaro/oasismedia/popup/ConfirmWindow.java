/*
 * A full-screen confirmation popup: it inflates a layout, fills in the content, OK and optional
 * cancel texts, dims the screen behind it, and dismisses itself when the root view or the default
 * cancel button is clicked. Chained setters change text style after construction and before show.
 * The show overloads can attach caller listeners to the OK and cancel areas and then display the
 * window.
 */
package com.talvaro.oasismedia.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * 全屏确认弹窗，点击背景或取消按钮关闭
 */
public class ConfirmWindow extends PopupWindow {
    /**
     * Root of the inflated layout. It is the content view, the click target that dismisses the
     * popup, and the view passed to showAtLocation.
     */
    private View window;
    private TextView mConfirmContentTV;
    private TextView mOkTV;
    private TextView mCancelTV;

    /**
     * Public so callers can reach the OK area directly. It has no listener until show is given a
     * non-null OK listener.
     */
    public View mOkView;
    /**
     * Stays null when the cancel text is empty. The show overloads check for null before attaching
     * a listener, while the cancel setters below do not.
     */
    private View mCancelView;

    public ConfirmWindow(Context context,
                         int layout,
                         String contentText,
                            String okText,
                         String cancelText) {
        // Delegates to the full constructor with null title and desc.
        this(context, layout, null, null, contentText, okText, cancelText);
    }

    public ConfirmWindow(Context context,
                         int layout,
                         String title,
                         String desc,
                         String contentText,
                             String okText,
                         String cancelText) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. The popup's MATCH_PARENT width and height set its size, so the
        // root's own layout params do not matter.
        window = inflater.inflate(layout, null);
        setContentView(window);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Semi-transparent black (alpha 0x7F of 0xFF) behind the dialog gives the dimmed backdrop.
        setBackgroundDrawable(new ColorDrawable(0x7F000000));
        setOutsideTouchable(true);

        // A custom layout must define confirm_content_tv, ok_btn_rl and ok_tv, and it must define
        // cancel_btn_rl and cancel_tv whenever a cancel text is given.
        mConfirmContentTV = window.findViewById(R.id.confirm_content_tv);
        mConfirmContentTV.setText(contentText);

        mOkView = window.findViewById(R.id.ok_btn_rl);
        mOkTV = window.findViewById(R.id.ok_tv);
        mOkTV.setText(okText);
        // The window fills the screen, so a click on the root view acts as a click on the
        // background and closes the popup.
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 取消按钮仅在有取消文字时启用
        if (!TextUtils.isEmpty(cancelText)) {
            mCancelView = window.findViewById(R.id.cancel_btn_rl);
            mCancelTV = window.findViewById(R.id.cancel_tv);
            mCancelTV.setText(cancelText);
            // Default cancel behaviour. show(ok, cancel) replaces this listener, and the
            // replacement must then call dismiss itself if the popup should close.
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        setAnimationStyle(R.style.search_popup_animation_style);
        // Lets the popup extend past the screen bounds, so the dim backdrop can cover the whole
        // display.
        setClippingEnabled(false);
    }


    public ConfirmWindow(Context context,
                            String contentText,
                         String okText,
                         String cancelText) {
        // Uses the default oasis_confirm_window layout.
        this(context, R.layout.oasis_confirm_window, contentText, okText, cancelText);
    }

    /**
     * Relies on a non-empty cancel text at construction, since mCancelTV is assigned only in that
     * case.
     */
    public ConfirmWindow setButtonNormal() {
        mOkTV.setTypeface(null, Typeface.NORMAL);
        mCancelTV.setTypeface(null, Typeface.NORMAL);
        return this;
    }


    public ConfirmWindow setContentTextColor(int color) {
        mConfirmContentTV.setTextColor(color);
        return this;
    }

    public ConfirmWindow setContentTextGravity(int gravity) {
        mConfirmContentTV.setGravity(gravity);
        return this;
    }

    public ConfirmWindow setContentTextSize(int size) {
        // The size is in dp, not sp, so it ignores the user's font scale. For example, 16 gives
        // 16dp on every font setting.
        mConfirmContentTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public ConfirmWindow setLeftButtonTextColor(int color) {
        mOkTV.setTextColor(color);
        return this;
    }

    public ConfirmWindow setLeftButtonTextSize(int size) {
        mOkTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public ConfirmWindow setRightButtonTextColor(int color) {
        // Like the other right-button setters, this needs the cancel views that exist only when a
        // cancel text was given.
        mCancelTV.setTextColor(color);
        return this;
    }

    public ConfirmWindow setRightButtonTextSize(int size) {
        mCancelTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public void show() {
        this.showAtLocation(window, Gravity.CENTER_VERTICAL, 0, 0);
    }

    public void show(View.OnClickListener onOkViewClickListener) {
        if (onOkViewClickListener != null && mOkView != null) {
            // Replaces nothing but the OK area's listener. The popup does not dismiss on OK unless
            // the listener calls dismiss.
            mOkView.setOnClickListener(onOkViewClickListener);
        }
        this.showAtLocation(window, Gravity.CENTER_VERTICAL, 0, 0);
    }

    public void show(View.OnClickListener onOkViewClickListener, View.OnClickListener onCancelViewClickListener) {
        // The listener is attached only if the cancel area exists. The call then continues through
        // show(ok), so the OK listener and the display happen there.
        if (onCancelViewClickListener != null && mCancelView != null) {
            mCancelView.setOnClickListener(onCancelViewClickListener);
        }
        show(onOkViewClickListener);
    }

}
