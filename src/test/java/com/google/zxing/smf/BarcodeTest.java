/*
 * Feeds DecodeHandler synthetic YUV frames whose luminance plane holds a barcode drawn by zxing's
 * writers or by DataMatrixSymbols. Each decode ends in one message on a main-looper handler: what
 * 3 with the Result and a grey bitmap of the frame, or what 4 with no payload. setType picks the
 * symbol family: 0 reads 1D codes and 1 reads Data Matrix, and the default reads QR but not a Code
 * 128 bar code. The last test runs zxing's Data Matrix Decoder directly on large multi-block
 * symbols, built by the encoder in DataMatrixSymbols, to check deinterleaving and error
 * correction.
 */
package com.google.zxing.smf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J35: DecodeHandler decodes camera frames (1D, QR, Data Matrix) on zxing core 1.7. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
    private final List<Message> messages = new ArrayList<>();
    private final DecodeHandler decoder = new DecodeHandler(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles msg once handleMessage returns.
            Message copy = Message.obtain();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    }, RuntimeEnvironment.getApplication());

    /** A planar YUV frame: the symbol in black on white, `scale` pixels a module, at x0,y0. */
    private static byte[] frame(BitMatrix symbol, int width, int height, int scale, int x0, int y0) {
        // A full Y plane plus quarter-size U and V planes gives 3/2 bytes a pixel; 240 x 160 needs
        // 57600 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Every byte, chroma included, starts at the light value 0xF0.
        java.util.Arrays.fill(yuv, (byte) 0xF0);
        for (int y = 0; y < symbol.getHeight() * scale; y++)
            for (int x = 0; x < symbol.getWidth() * scale; x++)
                if (symbol.get(x / scale, y / scale))
                    yuv[(y0 + y) * width + x0 + x] = 0x10;
        return yuv;
    }

    private Message decode(byte[] frame, int width, int height) {
        decoder.decode(frame, width, height);
        shadowOf(Looper.getMainLooper()).idle();
        // Each decode must produce exactly one message, so tests clear the list before a second
        // decode.
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    @Test
    public void qrFrameGivesTheResultAndTheGreyFrame() throws Exception {
        // Width and height 0 give the smallest matrix, one bit per module, including the writer's
        // 4-module quiet zone.
        BitMatrix qr = new QRCodeWriter().encode("sprat://page/7", BarcodeFormat.QR_CODE, 0, 0);
        Message m = decode(frame(qr, 240, 160, 4, 30, 20), 240, 160);
        assertEquals(3, m.what);
        Result result = (Result) m.obj;
        assertEquals("sprat://page/7", result.getText());
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
        Bitmap grey = m.getData().getParcelable("BARCODE_BITMAP");
        assertEquals(240, grey.getWidth());
        assertEquals(160, grey.getHeight());
        // The 4-module quiet zone at 4 px a module is 16 px, so (30+16, 20+16) is the first dark
        // module of the finder pattern; its Y value 0x10 fills all three colour channels.
        assertEquals(0xFF101010, grey.getPixel(30 + 16, 20 + 16));
        assertEquals(0xFFF0F0F0, grey.getPixel(0, 0));
    }

    @Test
    public void oneDimensionalCodeNeedsTypeZero() throws Exception {
        // The Code 128 symbol is drawn one pixel per matrix column and row at (20, 60) in a 240 x
        // 160 frame.
        BitMatrix code = new Code128Writer().encode("SPRAT-0042", BarcodeFormat.CODE_128, 200, 40, null);
        byte[] frame = frame(code, 240, 160, 1, 20, 60);
        // With the default type the 1D code is not found, so the failure code 4 comes back.
        assertEquals(4, decode(frame, 240, 160).what);
        messages.clear();
        decoder.setType(0);
        Message m = decode(frame, 240, 160);
        assertEquals(3, m.what);
        assertEquals("SPRAT-0042", ((Result) m.obj).getText());
        assertEquals(BarcodeFormat.CODE_128, ((Result) m.obj).getBarcodeFormat());
    }

    @Test
    public void upRightBarcodeIsReadOnTheQuarterTurnedFrame() throws Exception {
        BitMatrix code = new Code128Writer().encode("TURN-90", BarcodeFormat.CODE_128, 180, 40, null);
        // Transposes the matrix, so the bars run across a portrait 160 x 240 frame.
        BitMatrix upright = new BitMatrix(code.getHeight(), code.getWidth());
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y))
                    upright.set(y, x);
        decoder.setType(0);
        Message m = decode(frame(upright, 160, 240, 1, 50, 30), 160, 240);
        assertEquals(3, m.what);
        assertEquals("TURN-90", ((Result) m.obj).getText());
        Bitmap grey = m.getData().getParcelable("BARCODE_BITMAP");
        // The grey bitmap is 240 x 160, so the frame was turned a quarter turn before the code was
        // read.
        assertEquals(240, grey.getWidth());
        assertEquals(160, grey.getHeight());
    }

    @Test
    public void dataMatrixFrameDecodesWithTypeOne() {
        decoder.setType(1);
        // A 10 x 10 symbol with one region and one block: the ASCII codewords for O and K (each
        // character plus 1), the pad codeword 129, then 5 EC codewords.
        BitMatrix symbol = DataMatrixSymbols.symbol(10, 10, 1, 1, new int[] {'O' + 1, 'K' + 1, 129}, 5, 1);
        // A 14 x 14 matrix leaves 2 light modules of quiet zone around the symbol.
        BitMatrix framed = new BitMatrix(14, 14);
        for (int y = 0; y < 10; y++)
            for (int x = 0; x < 10; x++)
                if (symbol.get(x, y))
                    framed.set(x + 2, y + 2);
        // At 8 px a module the 112 px symbol sits at (40, 20) inside the 200 x 160 frame.
        Message m = decode(frame(framed, 200, 160, 8, 40, 20), 200, 160);
        assertEquals(3, m.what);
        assertEquals("OK", ((Result) m.obj).getText());
        assertEquals(BarcodeFormat.DATA_MATRIX, ((Result) m.obj).getBarcodeFormat());
    }

    @Test
    public void blankFrameSendsFailureWithoutPayload() {
        // A uniform frame holds no symbol, so the failure code 4 comes back with no object.
        Message m = decode(new byte[120 * 80 * 3 / 2], 120, 80);
        assertEquals(4, m.what);
        assertNull(m.obj);
    }

    @Test
    public void dataMatrixDecoderDeinterleavesBlocksAndCorrectsErrors() throws Exception {
        // 52x52: four 24x24 regions, 204 data codewords in two interleaved blocks of 102 + 42 EC.
        StringBuilder text = new StringBuilder();
        // 150 letters padded out to 204 data codewords, split into 2 blocks with 42 EC codewords
        // each.
        BitMatrix symbol = DataMatrixSymbols.symbol(52, 52, 2, 2, textCodewords(150, 204, text), 42, 2);
        assertEquals(text.toString(), new Decoder().decode(symbol).getText());

        // 144x144: ten blocks (eight of 156 data codewords, two of 155) whose EC codewords start
        // at block 8, where the data ended.
        StringBuilder longText = new StringBuilder();
        // 1500 letters padded out to 1558 data codewords over 10 blocks with 62 EC codewords each:
        // 8 x 156 + 2 x 155 = 1558.
        int[] longData = textCodewords(1500, 1558, longText);
        assertEquals(longText.toString(),
                new Decoder().decode(DataMatrixSymbols.symbol(144, 144, 6, 6, longData, 62, 10)).getText());

        // A few wrong modules are corrected; a whole wrong corner is not.
        symbol.flip(5, 5);
        symbol.flip(30, 40);
        assertEquals(text.toString(), new Decoder().decode(symbol).getText());
        // Columns and rows 1..24 are exactly the data area of the top-left 26 x 26 region, so a
        // quarter of the symbol is inverted.
        for (int y = 1; y < 25; y++)
            for (int x = 1; x < 25; x++)
                symbol.flip(x, y);
        try {
            new Decoder().decode(symbol);
            fail();
        } catch (ChecksumException expected) {
        }
    }

    /** ASCII codewords for n letters (appended to text), then the pad codeword and randomized pads. */
    private static int[] textCodewords(int n, int capacity, StringBuilder text) {
        // The caller must keep n below capacity, since data[n] holds the pad.
        int[] data = new int[capacity];
        for (int i = 0; i < n; i++) {
            // Letters step by 7 through the alphabet: i = 0 gives A, 1 gives H, 2 gives O.
            char c = (char) ('A' + (i * 7) % 26);
            text.append(c);
            // An ASCII-mode codeword is the character code plus 1.
            data[i] = c + 1;
        }
        // The first pad is 129 as it stands; the later pads are randomized.
        data[n] = 129;
        for (int i = n + 1; i < capacity; i++) {
            // The 253-state randomizing uses the 1-based position: for i = 151, 149 x 152 = 22648,
            // 22648 mod 253 = 131, so r = 132.
            int r = ((149 * (i + 1)) % 253) + 1;
            // Values past 254 wrap around: 129 + 132 = 261 becomes 7.
            data[i] = 129 + r <= 254 ? 129 + r : 129 + r - 254;
        }
        return data;
    }

    /**
     * Builds Data Matrix (ECC 200) symbols for the tests: Reed-Solomon over GF(256)/0x12D with
     * roots a^1..a^n, codewords interleaved round the blocks (position p in block p mod blocks), the
     * standard module placement, then split into data regions with their finder and alignment
     * patterns.
     */
    static final class DataMatrixSymbols {
        /**
         * Twice the field size, so mul can index LOG[a] + LOG[b] (at most 508) with no modulo.
         */
        private static final int[] EXP = new int[512];
        private static final int[] LOG = new int[256];

        static {
            // x doubles on each step and is reduced by 0x12D once it reaches 256, so EXP[i] holds
            // a^i and LOG is its inverse for nonzero values.
            for (int i = 0, x = 1; i < 255; i++, x = (x << 1) >= 256 ? (x << 1) ^ 0x12D : x << 1) {
                EXP[i] = x;
                LOG[x] = i;
            }
            // Repeats the powers so that EXP[i + 255] = EXP[i] for i up to 254.
            System.arraycopy(EXP, 0, EXP, 255, 257);
        }

        private static int mul(int a, int b) {
            // Zero has no logarithm, so any product involving it is zero.
            return a == 0 || b == 0 ? 0 : EXP[LOG[a] + LOG[b]];
        }

        /**
         * Builds the generator polynomial, the product of (x + a^i) for i = 1..n, then divides the
         * data by it in a shift register; the remainder holds the n EC codewords.
         */
        private static int[] ec(int[] data, int n) {
            int[] g = {1};
            for (int i = 1; i <= n; i++) {
                int[] ng = new int[g.length + 1];
                for (int j = 0; j < ng.length; j++)
                    ng[j] = (j > 0 ? g[j - 1] : 0) ^ (j < g.length ? mul(g[j], EXP[i]) : 0);
                g = ng;
            }
            int[] rem = new int[n];
            for (int d : data) {
                // The feedback is the incoming codeword xor the highest register.
                int f = d ^ rem[n - 1];
                for (int j = n - 1; j > 0; j--)
                    rem[j] = rem[j - 1] ^ mul(f, g[j]);
                rem[0] = mul(f, g[0]);
            }
            int[] out = new int[n];
            // Reversed so the highest-degree remainder term comes out as the first EC codeword.
            for (int j = 0; j < n; j++)
                out[j] = rem[n - 1 - j];
            return out;
        }

        /**
         * Size of the joined data regions without their finder and alignment borders.
         */
        private int nrow, ncol;
        /**
         * One entry per module: 0 means not yet placed, 1 a fixed dark filler, otherwise 10 x
         * codeword number (1-based) + bit number (1..8, most significant first).
         */
        private int[] map;

        private void module(int row, int col, int chr, int bit) {
            // Standard wrap-around for positions that fall off the top or left edge.
            if (row < 0) { row += nrow; col += 4 - ((nrow + 4) % 8); }
            if (col < 0) { col += ncol; row += 4 - ((ncol + 4) % 8); }
            // For example, codeword 3 bit 5 is stored as 35.
            map[row * ncol + col] = 10 * chr + bit;
        }

        /**
         * Eight row/column pairs give the eight bits of one codeword, bits 1 to 8 in order.
         */
        private void modules(int chr, int... rowColumn) {
            for (int i = 0; i < 16; i += 2)
                module(rowColumn[i], rowColumn[i + 1], chr, i / 2 + 1);
        }

        private void utah(int r, int c, int chr) {
            // The eight modules of the standard shape around (r, c); the last, (r, c) itself,
            // carries bit 8.
            modules(chr, r - 2, c - 2, r - 2, c - 1, r - 1, c - 2, r - 1, c - 1, r - 1, c, r, c - 2, r, c - 1, r, c);
        }

        private void place() {
            // Places codewords along diagonals from row 4, column 0: first up and to the right,
            // then down and to the left, with the four corner patterns used at the positions and
            // sizes where the standard calls for them.
            int n = nrow, m = ncol, chr = 1, row = 4, col = 0;
            map = new int[n * m];
            do {
                if (row == n && col == 0)
                    modules(chr++, n - 1, 0, n - 1, 1, n - 1, 2, 0, m - 2, 0, m - 1, 1, m - 1, 2, m - 1, 3, m - 1);
                if (row == n - 2 && col == 0 && m % 4 != 0)
                    modules(chr++, n - 3, 0, n - 2, 0, n - 1, 0, 0, m - 4, 0, m - 3, 0, m - 2, 0, m - 1, 1, m - 1);
                if (row == n - 2 && col == 0 && m % 8 == 4)
                    modules(chr++, n - 3, 0, n - 2, 0, n - 1, 0, 0, m - 2, 0, m - 1, 1, m - 1, 2, m - 1, 3, m - 1);
                if (row == n + 4 && col == 2 && m % 8 == 0)
                    modules(chr++, n - 1, 0, n - 1, m - 1, 0, m - 3, 0, m - 2, 0, m - 1, 1, m - 3, 1, m - 2, 1, m - 1);
                do {
                    if (row < n && col >= 0 && map[row * m + col] == 0)
                        utah(row, col, chr++);
                    row -= 2;
                    col += 2;
                } while (row >= 0 && col < m);
                // Moves to the start of the next diagonal, which runs down and to the left.
                row += 1;
                col += 3;
                do {
                    if (row >= 0 && col < m && map[row * m + col] == 0)
                        utah(row, col, chr++);
                    row += 2;
                    col -= 2;
                } while (row < n && col >= 0);
                row += 3;
                col += 1;
            } while (row < n || col < m);
            // When the bottom-right module is left unfilled, it and its neighbour become the fixed
            // dark value 1.
            if (map[n * m - 1] == 0)
                map[n * m - 1] = map[n * m - m - 2] = 1;
        }

        /**
         * Adds interleaved EC codewords after the data, places all codewords, then draws each
         * region with its borders and data modules.
         */
        static BitMatrix symbol(int rows, int cols, int regionsV, int regionsH, int[] data, int ecPerBlock, int blocks) {
            int[] codewords = new int[data.length + ecPerBlock * blocks];
            System.arraycopy(data, 0, codewords, 0, data.length);
            for (int b = 0; b < blocks; b++) {
                // Block b takes data positions b, b + blocks and so on; with 1558 codewords in 10
                // blocks, blocks 0..7 get 156 and blocks 8 and 9 get 155.
                int[] blockData = new int[(data.length - b + blocks - 1) / blocks];
                for (int i = 0; i < blockData.length; i++)
                    blockData[i] = data[b + i * blocks];
                int[] blockEc = ec(blockData, ecPerBlock);
                for (int k = 0; k < ecPerBlock; k++)
                    codewords[data.length + k * blocks + (b + blocks - data.length % blocks) % blocks] = blockEc[k];
            }
            DataMatrixSymbols g = new DataMatrixSymbols();
            // Each region loses two modules of finder and alignment border: 52 / 2 - 2 = 24.
            int regionRows = rows / regionsV - 2, regionCols = cols / regionsH - 2;
            g.nrow = regionRows * regionsV;
            g.ncol = regionCols * regionsH;
            g.place();
            // BitMatrix takes width first, then height.
            BitMatrix m = new BitMatrix(cols, rows);
            for (int ry = 0; ry < regionsV; ry++)
                for (int rx = 0; rx < regionsH; rx++) {
                    int top = ry * (regionRows + 2), left = rx * (regionCols + 2);
                    for (int i = 0; i < regionCols + 2; i++) {
                        // The bottom edge of each region is solid, and the top edge is dark on
                        // even columns only.
                        m.set(left + i, top + regionRows + 1);
                        if (i % 2 == 0)
                            m.set(left + i, top);
                    }
                    for (int i = 0; i < regionRows + 2; i++) {
                        // The left edge is solid, and the right edge is dark on odd rows only.
                        m.set(left, top + i);
                        if (i % 2 == 1)
                            m.set(left + regionCols + 1, top + i);
                    }
                    for (int r = 0; r < regionRows; r++)
                        for (int c = 0; c < regionCols; c++) {
                            // The region's offset within the joined placement map.
                            int v = g.map[(ry * regionRows + r) * g.ncol + rx * regionCols + c];
                            // For codes of 10 and above, v / 10 - 1 is the codeword index and v %
                            // 10 the bit from the top: v = 35 tests bit 3 of codewords[2] after a
                            // shift of 8 - 5.
                            boolean dark = v == 1 || (v >= 10 && ((codewords[v / 10 - 1] >> (8 - v % 10)) & 1) == 1);
                            if (dark)
                                m.set(left + 1 + c, top + 1 + r);
                        }
                }
            return m;
        }
    }
}
