/*
 * A centered wrap-content popup showing a message from the caller, with a title and a button that
 * only dismisses it. The setters optionally replace the title and button text after construction;
 * a cancel text adds a second button, which also only dismisses it.
 */
package ar.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.unity3d.player.R;

public class TipDialog extends PopupWindow {
    public final Activity activity;
    public TextView sureView;
    public TextView titleText;
    public TextView cancelView;

    public TipDialog(final Activity activity, String content) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.oasis_ar_common_tip_dialog, null);
        setContentView(view);
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        TextView contentText = view.findViewById(R.id.tv_tip_content);
        contentText.setText(content);
        titleText = view.findViewById(R.id.tv_tip_title);
        sureView = view.findViewById(R.id.tv_tip_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cancelView = view.findViewById(R.id.tv_tip_cancel);
        cancelView.setOnClickListener(v -> dismiss());
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setSureText(String txt) {
        // Null or empty text is ignored, which keeps the button label from the layout.
        if (TextUtils.isEmpty(txt)) return;
        sureView.setText(txt);
    }

    public void setCancelText(String txt) {
        // Null or empty text leaves the cancel button hidden.
        if (TextUtils.isEmpty(txt)) return;
        cancelView.setText(txt);
        cancelView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String txt) {
        // Null or empty text is ignored, which keeps the title from the layout.
        if (TextUtils.isEmpty(txt)) return;
        titleText.setText(txt);
    }
}
