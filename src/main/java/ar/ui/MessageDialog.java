/*
 * A full-screen message popup built from a layout passed in by the caller, which must contain the
 * content and OK views, plus the cancel views when cancel text is given. The constructor fills in
 * the texts and sets a default cancel click that dismisses. The show variants attach the listeners
 * and then display the popup, and chainable setters restyle the texts. Every dismissal goes
 * through BaseDismissPopup, which resets the Activity window.
 */
package ar.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;

import com.unity3d.player.R;

public class MessageDialog extends BaseDismissPopup {
    public View rootView;
    public TextView contentText;
    public View okButton;
    public TextView okText;
    public View cancelButton;
    public TextView cancelText;

    public MessageDialog(Activity activity, @LayoutRes int layoutId, String content, String okText,
                         String cancelText) {
        this(activity, layoutId, null, null, content, okText, cancelText);
    }

    public MessageDialog(Activity activity, @LayoutRes int layoutId, String title, String subTitle,
                         String content, String okText, String cancelText) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, construction stops here, leaving rootView and every view field
        // null.
        if (inflater == null) {
            return;
        }
        rootView = inflater.inflate(layoutId, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x7f000000));

        contentText = rootView.findViewById(R.id.confirm_content_tv);
        contentText.setText(content);
        okButton = rootView.findViewById(R.id.ok_btn_rl);
        this.okText = rootView.findViewById(R.id.ok_tv);
        this.okText.setText(okText);

        // Cancel views are looked up only for non-empty cancel text; otherwise cancelButton and
        // cancelText stay null, while the cancel setters rely on them.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton = rootView.findViewById(R.id.cancel_btn_rl);
            this.cancelText = rootView.findViewById(R.id.cancel_tv);
            this.cancelText.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public MessageDialog resetTypeface() {
        okText.setTypeface(null, Typeface.NORMAL);
        if (cancelText != null) {
            cancelText.setTypeface(null, Typeface.NORMAL);
        }
        return this;
    }

    public MessageDialog setContentColor(@ColorInt int color) {
        contentText.setTextColor(color);
        return this;
    }

    /**
     * The OK button has no default listener, so without okListener tapping it does nothing.
     */
    public void show(View.OnClickListener okListener) {
        if (okListener != null && this.okButton != null) {
            okButton.setOnClickListener(okListener);
        }
        showAtLocation(rootView, Gravity.CENTER_VERTICAL, 0, 0);
    }

    /**
     * A non-null cancelListener replaces the default dismissing click, so it must dismiss the
     * popup itself if the popup should close.
     */
    public void show(View.OnClickListener okListener, View.OnClickListener cancelListener) {
        if (cancelListener != null && this.cancelButton != null) {
            cancelButton.setOnClickListener(cancelListener);
        }

        show(okListener);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public MessageDialog setContentGravity(int gravity) {
        this.contentText.setGravity(gravity);
        return this;

    }

    public void show() {
        showAtLocation(rootView, Gravity.CENTER_VERTICAL, 0, 0);
    }

    public MessageDialog setContentTextSize(int size) {
        // Sizes here and in the OK and cancel setters are taken as dip.
        this.contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;

    }

    public MessageDialog setOkTextColor(@ColorInt int color) {
        okText.setTextColor(color);
        return this;
    }

    public MessageDialog setOkTextSize(int size) {
        okText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public MessageDialog setCancelTextColor(@ColorInt int color) {
        cancelText.setTextColor(color);
        return this;
    }

    public MessageDialog setCancelTextSize(int size) {
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }
}
