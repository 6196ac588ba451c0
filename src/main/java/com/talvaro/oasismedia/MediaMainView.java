/*
 * The capture UI over the AR view: buttons to take a photo, start and stop a video recording,
 * go back to the AR scene and leave AR, and a preview of the photo or video just taken. The
 * buttons only report to the OnMediaTakeListener, which does the capture; leaving AR goes to the
 * close listener the host gives. Attaching the view tells the listener that the capture UI is
 * entered; going back detaches it and tells the listener that it is closed.
 */
package com.talvaro.oasismedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvaro.insight.comlibs.utils.DisplayUtil;
import com.talvaro.insight.comlibs.utils.MediaSaveUtil;
import com.talvaro.oasismedia.player.TextureViewPreviewPlayer;
import com.unity3d.player.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaMainView extends FrameLayout {
    private OnMediaTakeListener listener;
    private View.OnClickListener closeListener;
    private boolean recording;
    private boolean previewingVideo;
    private final ImageView recordButton;
    private final FrameLayout previewLayout;
    private final ImageView previewImage;
    private final TextureViewPreviewPlayer previewPlayer;

    public MediaMainView(Context context) {
        this(context, null);
    }

    public MediaMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int margin = DisplayUtil.dpToPx(context, 24);
        ImageView exitButton = button(R.drawable.btn_exit, v -> {
            if (closeListener != null) {
                closeListener.onClick(v);
            }
        });
        LayoutParams exitParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        exitParams.setMargins(margin, margin, margin, margin);
        addView(exitButton, exitParams);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        bar.addView(button(R.drawable.btn_back, v -> close()), barParams(margin));
        bar.addView(button(R.drawable.btn_photo, v -> {
            if (listener != null) {
                listener.onPhotoShot();
            }
        }), barParams(margin));
        recordButton = button(R.drawable.btn_video, v -> {
            if (recording) {
                stopRecording();
            } else {
                setRecording(true);
                if (listener != null) {
                    listener.onStartRecordVideo();
                }
            }
        });
        bar.addView(recordButton, barParams(margin));
        LayoutParams barLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        barLayout.bottomMargin = margin;
        addView(bar, barLayout);

        previewLayout = new FrameLayout(context);
        previewLayout.setBackgroundColor(Color.BLACK);
        previewLayout.setClickable(true);
        previewImage = new ImageView(context);
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewLayout.addView(previewImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        previewPlayer = new TextureViewPreviewPlayer(context);
        previewLayout.addView(previewPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        closeParams.setMargins(margin, margin, margin, margin);
        previewLayout.addView(button(R.drawable.btn_close, v -> closePreview()), closeParams);
        previewLayout.setVisibility(GONE);
        addView(previewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private ImageView button(int icon, View.OnClickListener onClick) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        button.setOnClickListener(onClick);
        return button;
    }

    private static LinearLayout.LayoutParams barParams(int margin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, 0);
        return params;
    }

    public void setOnMediaTakeListener(OnMediaTakeListener listener, View.OnClickListener closeListener) {
        this.listener = listener;
        this.closeListener = closeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onEnterMainUI();
        }
    }

    /**
     * When a recording runs, a close request stops it instead, and true tells the caller that the
     * request is handled.
     */
    public boolean closeWhenRecording() {
        if (!recording) {
            return false;
        }
        stopRecording();
        return true;
    }

    private void setRecording(boolean recording) {
        this.recording = recording;
        recordButton.setAlpha(recording ? 0.5f : 1f);
    }

    private void stopRecording() {
        setRecording(false);
        if (listener != null) {
            listener.onStopRecordVideo();
        }
    }

    private void close() {
        if (recording) {
            stopRecording();
        }
        closePreview();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Shows a photo (isPhoto true) or plays a video from the file at path.
     */
    public void goPreviewMedia(String path, boolean isPhoto) {
        setRecording(false);
        previewLayout.setVisibility(VISIBLE);
        previewingVideo = !isPhoto;
        if (isPhoto) {
            previewPlayer.setVisibility(GONE);
            previewImage.setVisibility(VISIBLE);
            previewImage.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            previewImage.setVisibility(GONE);
            previewPlayer.setVisibility(VISIBLE);
            previewPlayer.setVideoPath(path, true);
            previewPlayer.onStart();
        }
    }

    /**
     * Saves the bitmap as a JPEG file at savePath, adds it to the gallery and shows it.
     */
    public void goPreviewMedia(Bitmap bitmap, String savePath) throws IOException {
        File file = new File(savePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaSaveUtil.saveMediaFile(getContext(), savePath, 1);
        goPreviewMedia(savePath, true);
    }

    private void closePreview() {
        if (previewingVideo) {
            previewPlayer.onDestroy();
            previewingVideo = false;
        }
        previewImage.setImageBitmap(null);
        previewLayout.setVisibility(GONE);
    }

    public void onStart() {
        if (previewingVideo) {
            previewPlayer.onStart();
        }
    }

    public void onResume() {
        onStart();
    }

    public void onPaused() {
        if (previewingVideo) {
            previewPlayer.onPaused();
        }
    }

    public void onDestroy() {
        previewPlayer.onDestroy();
    }

    /**
     * What the capture buttons ask for, and when the capture UI is entered and closed.
     */
    public interface OnMediaTakeListener {
        void onPhotoShot();

        void onStartRecordVideo();

        void onStopRecordVideo();

        void onClose();

        void onEnterMainUI();
    }
}
