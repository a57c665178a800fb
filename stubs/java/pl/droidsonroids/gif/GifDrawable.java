// Stand-in for android-gif-drawable's GifDrawable (the served one needs native code built for
// Android): an animated drawable for a GIF file or resource, decoded here in Java. Frames are
// decoded one at a time, as they are shown, into one bitmap; it plays from creation in a loop.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GifDrawable extends Drawable implements Animatable, Runnable {

    private static class Frame {
        int left, top, width, height, delay, disposal, transparent = -1, minCodeSize;
        boolean interlaced;
        int[] colors;
        byte[] data;
    }

    private final byte[] gif;
    private int pos;
    private final int width, height;
    private final List<Frame> frames = new ArrayList<Frame>();
    private final int[] pixels;
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int index = -1;
    private int[] restore = null;
    private boolean running = true;
    private boolean scheduled = false;

    public GifDrawable(String filePath) throws IOException {
        this(readAll(new FileInputStream(filePath)));
    }

    public GifDrawable(Resources res, int id) throws IOException {
        this(readAll(res.openRawResource(id)));
    }

    /**
     * A file that isn't a GIF, is cut short, or has a frame without colours throws a plain
     * IOException here. The library instead throws its GifIOException, an IOException subclass
     * that carries an error code.
     */
    private GifDrawable(byte[] data) throws IOException {
        gif = data;
        if (data.length < 13 || !new String(data, 0, 3, "US-ASCII").equals("GIF")) {
            throw new IOException("not a GIF");
        }
        pos = 6;
        width = u16();
        height = u16();
        int flags = u8();
        pos += 2;
        int[] globalColors = (flags & 0x80) != 0 ? colorTable(flags) : null;
        Frame control = new Frame();
        while (pos < gif.length) {
            int block = u8();
            if (block == 0x21) {
                if (u8() == 0xF9) {
                    pos++;
                    int packed = u8();
                    control.disposal = (packed >> 2) & 7;
                    control.delay = u16() * 10;
                    int transparent = u8();
                    control.transparent = (packed & 1) != 0 ? transparent : -1;
                }
                // Every extension other than graphic control is skipped unread, including the
                // looping one. The file's loop count is therefore never honoured and play repeats
                // forever, unlike the library, which stops after the number of loops the file
                // gives.
                subBlocks();
            } else if (block == 0x2C) {
                Frame frame = control;
                control = new Frame();
                frame.left = u16();
                frame.top = u16();
                frame.width = u16();
                frame.height = u16();
                int packed = u8();
                frame.interlaced = (packed & 0x40) != 0;
                frame.colors = (packed & 0x80) != 0 ? colorTable(packed) : globalColors;
                frame.minCodeSize = u8();
                frame.data = subBlocks();
                if (frame.colors == null) {
                    throw new IOException("GIF frame without colours");
                }
                frames.add(frame);
            } else {
                break;
            }
        }
        if (frames.isEmpty() || width <= 0 || height <= 0) {
            throw new IOException("GIF without frames");
        }
        pixels = new int[width * height];
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        advance();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private int u8() throws IOException {
        if (pos >= gif.length) {
            throw new IOException("GIF cut short");
        }
        return gif[pos++] & 0xFF;
    }

    private int u16() throws IOException {
        return u8() | (u8() << 8);
    }

    private int[] colorTable(int flags) throws IOException {
        int[] colors = new int[2 << (flags & 7)];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0xFF000000 | (u8() << 16) | (u8() << 8) | u8();
        }
        return colors;
    }

    private byte[] subBlocks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        while ((size = u8()) > 0) {
            if (pos + size > gif.length) {
                throw new IOException("GIF cut short");
            }
            out.write(gif, pos, size);
            pos += size;
        }
        return out.toByteArray();
    }

    /**
     * Undoes the shown frame as its disposal asks, then draws the next frame over the picture.
     */
    private void advance() {
        if (index >= 0) {
            Frame shown = frames.get(index);
            if (shown.disposal == 2) {
                fill(shown, 0);
            } else if (shown.disposal == 3 && restore != null) {
                System.arraycopy(restore, 0, pixels, 0, pixels.length);
            }
        }
        index = (index + 1) % frames.size();
        if (index == 0) {
            Arrays.fill(pixels, 0);
        }
        Frame frame = frames.get(index);
        restore = frame.disposal == 3 ? pixels.clone() : null;
        byte[] indexes = decode(frame.data, frame.minCodeSize, frame.width * frame.height);
        for (int row = 0; row < frame.height; row++) {
            int y = frame.top + (frame.interlaced ? interlacedRow(row, frame.height) : row);
            for (int col = 0; col < frame.width; col++) {
                int x = frame.left + col;
                int color = indexes[row * frame.width + col] & 0xFF;
                if (x < width && y < height && color != frame.transparent && color < frame.colors.length) {
                    pixels[y * width + x] = frame.colors[color];
                }
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private void fill(Frame frame, int color) {
        for (int y = frame.top; y < Math.min(height, frame.top + frame.height); y++) {
            for (int x = frame.left; x < Math.min(width, frame.left + frame.width); x++) {
                pixels[y * width + x] = color;
            }
        }
    }

    /**
     * Interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th from 2,
     * every 2nd from 1.
     */
    private static int interlacedRow(int row, int height) {
        int[] start = {0, 4, 2, 1};
        int[] step = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            int rows = (height - start[pass] + step[pass] - 1) / step[pass];
            if (row < rows) {
                return start[pass] + row * step[pass];
            }
            row -= rows;
        }
        return 0;
    }

    /**
     * The GIF flavour of LZW: variable code width up to 12 bits, with clear and end codes.
     */
    private static byte[] decode(byte[] data, int minCodeSize, int count) {
        byte[] out = new byte[count];
        int clear = 1 << minCodeSize;
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        int old = -1;
        int datum = 0, bits = 0, in = 0, outPos = 0;
        byte first = 0;
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int i = 0; i < clear && i < 4096; i++) {
            suffix[i] = (byte) i;
        }
        while (outPos < count) {
            while (bits < codeSize) {
                if (in >= data.length) {
                    return out;
                }
                datum |= (data[in++] & 0xFF) << bits;
                bits += 8;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == clear + 1 || code > next) {
                break;
            }
            if (old == -1) {
                first = suffix[code];
                out[outPos++] = first;
                old = code;
                continue;
            }
            int current = code;
            int sp = 0;
            if (code == next) {
                stack[sp++] = first;
                code = old;
            }
            while (code > clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code];
            stack[sp++] = first;
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next] = first;
                next++;
                if (next == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            old = current;
            while (sp > 0 && outPos < count) {
                out[outPos++] = stack[--sp];
            }
        }
        return out;
    }

    @Override
    public void run() {
        scheduled = false;
        if (running) {
            // The next frame is decoded here, on whichever thread runs the drawable's scheduled
            // callbacks through scheduleSelf. The library instead renders its frames on its own
            // background executor.
            advance();
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
        if (running && !scheduled && frames.size() > 1) {
            int delay = frames.get(index).delay;
            scheduled = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + (delay < 20 ? 100 : delay));
        }
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
        scheduled = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
