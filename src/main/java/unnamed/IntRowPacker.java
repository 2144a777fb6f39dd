/*
 * Packs one row of integer samples into a PNG scanline byte buffer. The first byte gets the filter
 * type code and the samples follow: one byte each at bit depth 8, two big-endian bytes at 16, and
 * several per byte at lower depths. Callers fill the sample array, and each onData call reads it
 * afresh.
 */
package unnamed;

import ar.com.hjg.pngj.FilterType;
import ar.com.hjg.pngj.ImageInfo;

public class IntRowPacker implements DataCallback {
    public final ImageInfo imageInfo;
    public final int[] scanline;
    public final int size;
    public FilterType filterType = FilterType.FILTER_UNKNOWN;

    public IntRowPacker(ImageInfo imageInfo, int[] val) {
        this.imageInfo = imageInfo;
        this.size = this.imageInfo.samplesPerRow;
        // Reuses the given array only if it can hold a full row; otherwise a fresh zeroed array is
        // allocated.
        this.scanline = val == null || val.length < this.size ? new int[this.size] : val;
    }

    @Override
    public void onData(byte[] row) {
        row[0] = (byte) this.filterType.val;
        if (this.imageInfo.bitDepth == 8) {
            for (int i = 0; i < this.size; i++) {
                row[i + 1] = (byte) this.scanline[i];
            }
        } else if (this.imageInfo.bitDepth == 16) {
            int j = 1;
            for (int i = 0; i < this.size; i++) {
                int next = j + 1;
                // The high byte goes first, so 0x1234 becomes 0x12 then 0x34.
                row[j] = (byte) (this.scanline[i] >> 8);
                j = next + 1;
                row[next] = (byte) (this.scanline[i] & 255);
            }
        } else {
            // pack several sub-byte samples into each output byte, high bits first
            int availBitsPerUnit = 8 - this.imageInfo.bitDepth;
            int nbits = availBitsPerUnit;
            int val = 0;
            int jj = 1;
            int count = this.size;
            for (int j = 0; j < count; j++) {
                val |= this.scanline[j] << nbits;
                nbits -= this.imageInfo.bitDepth;
                // At bit depth 2 the shifts run 6, 4, 2, 0, and after the fourth sample nbits is
                // -2, so the byte is written out. A last partial byte is written at the final
                // sample, with its unused low bits left zero.
                if (nbits < 0 || j == count - 1) {
                    int next = jj + 1;
                    row[jj] = (byte) val;
                    val = 0;
                    nbits = availBitsPerUnit;
                    jj = next;
                }
            }
        }
    }

    @Override
    public String toString() {
        return " cols=" + this.imageInfo.cols + " bpc=" + this.imageInfo.bitDepth + " size=" + this.scanline.length;
    }
}
