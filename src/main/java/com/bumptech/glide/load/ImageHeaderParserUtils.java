/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type and
 * returns the first definite answer. The public entry points differ only in the source they read:
 * a stream, a ByteBuffer, or a ParcelFileDescriptorRewinder. Each wraps its source in a callback,
 * f_2 for orientation or g_2 for type, and c or g runs that callback once per parser. Stream
 * sources are marked once and reset after every parser, so each parser starts reading from the
 * same byte. The rewinder variants instead open a fresh buffered stream for each parser and close
 * it afterwards.
 */
package com.bumptech.glide.load;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class ImageHeaderParserUtils {

    /**
     * Read limit passed to mark: 5242880 bytes (5 × 1024 × 1024). Under the InputStream contract,
     * a parser that reads past this many bytes may make the following reset throw IOException.
     */
    public static final int a = 5242880;

    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull final ArrayPool byteArrayPool) throws IOException {
        // 如果是空返回-1，否则返回实际值
        if (is == null) {
            return -1;
        }

        // Replaying the header for every parser needs mark/reset, so a stream without it is
        // wrapped in a pooled RecyclableBufferedInputStream, and from here on the parsers read
        // through the wrapper.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Mark the current position in the stream.
        final InputStream markedStream = is;
        markedStream.mark(a);

        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                // The reset sits in finally so that a parser that throws, or stops partway, still
                // leaves the stream at the mark; an exception still propagates and ends the loop
                // in c.
                try {
                    return parser.getOrientation(markedStream, byteArrayPool);
                } finally {
                    // Reset the stream to the initial mark for the next image header parser.
                    markedStream.reset();
                }
            }
        });
    }

    // Returns the first orientation a parser recognises, or -1 if none does.
    public static int c(@NonNull List<ImageHeaderParser> parsers, f_2 callback) throws IOException {
        // The first result other than -1 wins, and an empty list returns -1. Example: if the first
        // parser returns -1 and the second returns 6, the result is 6 and later parsers are never
        // called.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int result = callback.a(parser);
            if (result != -1) {
                return result;
            }
        }

        return -1;
    }

    @NonNull
    public static ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ArrayPool byteArrayPool) throws IOException {
        // A null stream yields UNKNOWN without consulting any parser.
        if (is == null) {
            return ImageType.UNKNOWN;
        }

        // Same wrapping and mark/reset scheme as getOrientation, so each parser sees the header
        // from the marked position.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Mark the current position in the stream.
        final InputStream markedStream = is;
        markedStream.mark(a);

        return g(parsers, new g_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(markedStream);
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    @NonNull
    public static ImageType getType(@NonNull final List<ImageHeaderParser> parsers, @Nullable final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageType.UNKNOWN;
        }

        return g(parsers, new g_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                // No mark or reset happens on this path; every parser receives the same ByteBuffer
                // instance.
                return parser.getType(buffer);
            }
        });
    }

    // Returns the first image type a parser recognises, or UNKNOWN if none does.
    @NonNull
    public static ImageType g(@NonNull List<ImageHeaderParser> parsers, g_2 callback) throws IOException {
        // Same first-match rule as c, with UNKNOWN as the not-recognised value; an empty parser
        // list returns UNKNOWN.
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageType result = callback.a(parser);
            if (result != ImageType.UNKNOWN) {
                return result;
            }
        }

        return ImageType.UNKNOWN;
    }

    public interface g_2 {
        ImageType a(ImageHeaderParser parser) throws IOException;
    }

    public interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                // Each parser gets its own buffered stream over the descriptor returned by a(),
                // rather than one shared marked stream.
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        // Failures on close are swallowed so they cannot replace the parser's
                        // result or the exception it threw.
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }

                    // Because this sits in finally, a() is called again even when the parser
                    // threw.
                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });


    }

    @NonNull
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static ImageType getType(@NonNull List<ImageHeaderParser> parsers, @NonNull final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, @NonNull final ArrayPool byteArrayPool) throws IOException {
        // Type counterpart of the rewinder-based getOrientation: the same per-parser open, close
        // and a() sequence, with UNKNOWN meaning not recognised.
        return g(parsers, new g_2() {
            @Override
            public ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }

                    parcelFileDescriptorRewinder.rewindAndGet();
                }
            }
        });
    }


}
