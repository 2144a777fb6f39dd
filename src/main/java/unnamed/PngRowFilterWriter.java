/*
 * Turns raw PNG rows into filtered rows and feeds them to a compressing encoder. A caller sets the
 * output stream, compression settings and filter type, then calls writeRow for each row and close
 * at the end. writeRow creates the encoder on its first call, advances rowIndex and hands the row
 * to the subclass's processRow. The subclass uses applyFilter to build a filtered row whose byte 0
 * is the filter type, then writeRawRow to send it and tally that type in filterCounts.
 */
package unnamed;

import ar.com.hjg.pngj.FilterType;
import ar.com.hjg.pngj.PngjOutputException;

import java.io.OutputStream;
import java.util.zip.Deflater;
import ar.com.hjg.pngj.pixels.CompressorStream;
import ar.com.hjg.pngj.PngHelperInternal;
import ar.com.hjg.pngj.ImageInfo;

/**
 * Applies PNG row filtering and writes the filtered rows to a compressing encoder.
 *
 */
public abstract class PngRowFilterWriter {
    public final ImageInfo imageInfo; // only reference
    public final int bytesPerRow; // without the filter byte
    public final int rowLengthWithFilter; // bytesPerRow + 1
    public final int bytesPerPixel; // only for filtering

    public boolean initialized = false;
    public CompressorStream encoder; // receives the filtered bytes

    /**
     * Read only when createEncoder builds the encoder, so changes after the first writeRow have no
     * effect; the same holds for compressionStrategy and outputStream.
     */
    public int compressionLevel = 6;
    public int compressionStrategy = Deflater.DEFAULT_STRATEGY;
    public OutputStream outputStream;

    /**
     * Starts at -1 so the first writeRow makes it 0.
     */
    public int rowIndex = -1;
    /**
     * Indexed by the filter byte written at row[0]; applyFilter only writes the values of the five
     * filters it handles.
     */
    public int[] filterCounts = new int[5];
    public FilterType filterType = FilterType.FILTER_DEFAULT;

    public PngRowFilterWriter(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        bytesPerRow = imageInfo.bytesPerRow;
        rowLengthWithFilter = bytesPerRow + 1;
        bytesPerPixel = imageInfo.bytesPixel;
        rowIndex = -1;
        filterType = FilterType.FILTER_DEFAULT;
    }

    public abstract void processRow(byte[] rowb);

    /**
     * Writes an already filtered row (filter byte first) to the encoder and counts its filter type
     */
    public void writeRawRow(byte[] rowb) {
        encoder.write(rowb, 0, rowb.length);
        // A filter byte outside 0-4 or a negative one would throw ArrayIndexOutOfBoundsException.
        filterCounts[rowb[0]]++;
    }

    /**
     * compute filtered row into result; for FILTER_NONE the original row is returned
     */
    public final byte[] applyFilter(FilterType filterType, byte[] row, byte[] rowPrev, byte[] result) {
        // The arrays are indexed from 1 because byte 0 holds the filter type. With FILTER_NONE the
        // result is the input row itself, so the input's byte 0 is overwritten and no copy is
        // made.
        if (filterType == FilterType.FILTER_NONE) { // do not filter, return
            // original
            result = row;
        }
        result[0] = (byte) filterType.val;
        switch (filterType) {
            case FILTER_NONE:
                break;
            case FILTER_SUB:
                // The first pixel has no left neighbour, which counts as 0, so its bytes are
                // copied unchanged.
                for (int i = 1; i <= bytesPerPixel; i++) {
                    result[i] = row[i];
                }
                for (int i = 1 + bytesPerPixel, j = 1; i <= bytesPerRow; i++, j++) {
                    // j trails i by one pixel. With bytesPerPixel 3, result[4] = row[4] - row[1];
                    // the byte cast wraps the difference modulo 256.
                    result[i] = (byte) (row[i] - row[j]);
                }
                break;
            case FILTER_UP:
                // rowPrev must be a full row buffer of the same layout; UP, AVERAGE and PAETH all
                // read it.
                for (int i = 1; i <= bytesPerRow; i++) {
                    result[i] = (byte) (row[i] - rowPrev[i]);
                }
                break;
            case FILTER_AVERAGE:
                for (int i = 1; i <= bytesPerPixel; i++) {
                    result[i] = (byte) (row[i] - (rowPrev[i] & 0xFF) / 2);
                }
                for (int i = 1 + bytesPerPixel, j = 1; i <= bytesPerRow; i++, j++) {
                    // &0xFF makes the bytes unsigned before averaging. Example: left byte -56
                    // (200) and up 100 give (200 + 100) / 2 = 150; signed bytes would give 22.
                    result[i] = (byte) (row[i] - ((row[j] & 0xFF) + (rowPrev[i] & 0xFF)) / 2);
                }
                break;
            case FILTER_PAETH:
                for (int i = 1; i <= bytesPerPixel; i++) {
                    // For the first pixel, left and upper-left are passed as 0.
                    result[i] = (byte) PngHelperInternal.filterRowPaeth(row[i], 0, rowPrev[i] & 0xFF, 0);
                }
                for (int i = 1 + bytesPerPixel, j = 1; i <= bytesPerRow; i++, j++) {
                    result[i] = (byte) PngHelperInternal.filterRowPaeth(row[i], row[j] & 0xFF, rowPrev[i] & 0xFF, // up
                            rowPrev[j] & 0xFF); //upleft
                }
                break;
            default:
                // Any FilterType other than the five handled here must be resolved to one of them
                // before calling.
                throw new PngjOutputException("Filter type not recognized: " + filterType);
        }
        return result;
    }

    public FilterType chooseAutoFilter() {
        // Returns NONE for palette images, depths below 8 bits or fewer than 1024 pixels; a 30x30
        // image (900 pixels) therefore gets no filtering.
        if (imageInfo.indexed || imageInfo.bitDepth < 8 || imageInfo.getTotalPixels() < 1024) {
            return FilterType.FILTER_NONE;
        }
        // A single row has no previous row to use, so SUB, which looks only left, is chosen; a
        // single column has no left neighbour, so UP is chosen.
        if (imageInfo.rows == 1) {
            return FilterType.FILTER_SUB;
        }
        if (imageInfo.cols == 1) {
            return FilterType.FILTER_UP;
        }
        return FilterType.FILTER_PAETH;
    }

    public final FilterType getFilterType() {
        return filterType;
    }

    // called the first time a row is written (from writeRow())
    public final void ensureInitialized() {
        if (!initialized) {
            // Runs once, on the first row, so outputStream and the compression settings must be
            // set before then.
            createEncoder();
            initialized = true;
        }
    }

    public void createEncoder() {
        // An encoder already assigned is kept. The new one is given the row length including the
        // filter byte and the image's total raw byte count.
        if (encoder == null) {
            encoder = new IdatOutputStream(outputStream, rowLengthWithFilter, imageInfo.getTotalRawBytes(), compressionLevel, compressionStrategy);
        }
    }

    public final void writeRow(byte[] row) {
        if (!initialized) {
            // ensureInitialized checks the flag again, so this outer check only skips the call.
            ensureInitialized();
        }
        rowIndex++;
        processRow(row);
    }

    public void close() {
        // Does nothing if no row was ever written, since the encoder is created lazily.
        if (encoder != null) {
            encoder.close();
        }
    }

    /**
     * Returns the row buffer.
     */
    public abstract byte[] getRowBuffer();

    public void setCompressionLevel(Integer compressionLevel) {
        // The Integer is unboxed here, so a null argument throws NullPointerException.
        this.compressionLevel = compressionLevel;
    }

    public final void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    public final void setOutputStream(OutputStream outputStream1) {
        this.outputStream = outputStream1;
    }
}
