/*
 * Renders the camera's OES texture offscreen, into a framebuffer of the size given to start (the
 * Camera2 path) or start2 (the legacy camera path), and reads each frame back as RGBA bytes for
 * the frame listener, with the frame's timestamp in seconds. It works on the GL context current
 * on the calling thread, the one the camera's SurfaceTexture is attached to, and makes its GL
 * objects on the first frame; release and stop free them.
 */
package com.netease.insightar.input;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Needs setSurfaceTexture and start (or start2, which is the same) before onFrameAvailable does
 * anything. The first frame after that builds the program, colour texture and framebuffer at the
 * current width and height. Every frame reuses one pixel buffer: it is drawn into, read back and
 * handed to the listener. release deletes the GL objects and drops the buffer, so frames are
 * ignored until start is called again.
 */
public class CameraOffscreenRenderer {
    /**
     * Positions pass straight through. Texture coordinates go through the SurfaceTexture's
     * transform matrix, so the camera image is sampled with the orientation and crop it reports.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * An OES external texture can only be read through samplerExternalOES, and that type needs
     * this extension line.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
            + "}\n";
    /**
     * Each vertex is x, y and then u, v, so the stride is 16 bytes. In triangle-strip order the
     * four corners cover the whole viewport, from clip -1..1 to texture 0..1.
     */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f};

    private OnFrameDataAvailableListener frameListener;
    private SurfaceTexture surfaceTexture;
    private int oesTextureId;
    private int width;
    private int height;
    private int program;
    private int framebuffer;
    private int colorTexture;
    private ByteBuffer pixels;
    private final float[] texMatrix = new float[16];
    /**
     * GL reads client vertex arrays from a direct buffer in native byte order.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);

    public void setFrameListener(OnFrameDataAvailableListener listener) {
        this.frameListener = listener;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture, int oesTextureId) {
        this.surfaceTexture = surfaceTexture;
        this.oesTextureId = oesTextureId;
    }

    public void start(int width, int height) {
        this.width = width;
        this.height = height;
        // Four bytes per RGBA pixel; for example, 640x480 gives 1,228,800 bytes.
        pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
    }

    public void start2(int width, int height) {
        start(width, height);
    }

    /**
     * Draws the texture's newest frame (latched by updateTexImage) and hands its pixels on.
     */
    public void onFrameAvailable() {
        // Returns early before start or setSurfaceTexture, and after release.
        if (pixels == null || surfaceTexture == null) {
            return;
        }
        // A program of 0 marks that the GL objects have not been made yet.
        if (program == 0) {
            createGlObjects();
        }
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Position 0 points at x, y and position 2 at u, v inside the same interleaved array.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Resets the position so glReadPixels writes from byte 0. The listener gets this same
        // buffer each frame and must copy it before the next frame.
        pixels.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // Unbinding sends later drawing back to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (frameListener != null) {
            // Converts the SurfaceTexture timestamp from nanoseconds to seconds; for example,
            // 1,500,000,000 ns gives 1.5.
            frameListener.onFrameDataUpdated(pixels, surfaceTexture.getTimestamp() / 1e9);
        }
    }

    private void createGlObjects() {
        program = GLES20.glCreateProgram();
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Shaders deleted after the link stay in use until the program itself is deleted.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        colorTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorTexture);
        // Null data allocates the texture's storage without filling it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Linear filters without mipmaps keep the texture complete; the default min filter would
        // need mipmaps.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, colorTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void release() {
        // The program check keeps a second release from deleting again. Resetting it lets a later
        // frame rebuild the objects.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{colorTexture}, 0);
            program = 0;
        }
        pixels = null;
    }

    public void stop() {
        release();
    }

    public interface OnFrameDataAvailableListener {
        void onFrameDataUpdated(ByteBuffer data, double timestamp);
    }
}
