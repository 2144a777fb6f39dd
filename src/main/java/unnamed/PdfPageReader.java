/*
 * Wraps iText's JBIG2 segment reader over a random-access file. After construction, read() must
 * run before pages holds anything; it parses the file and stores one PageInfo per page. Callers
 * then take each page's size and data from pages, and the file-wide global segments from
 * getMetadata.
 */
package unnamed;

import com.itextpdf.text.pdf.codec.JBIG2SegmentReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the pages of a JBIG2 file with iText's segment reader (iText copy, see ImageBase).
 */
public class PdfPageReader {

    /** One page: its bitmap size and data. */
    public static class PageInfo {
        public final int width, height;
        private final JBIG2SegmentReader.JBIG2Page page;

        PageInfo(JBIG2SegmentReader.JBIG2Page page) {
            this.page = page;
            this.width = page.pageBitmapWidth;
            this.height = page.pageBitmapHeight;
        }

        public byte[] getAttributes(boolean forEmbedding) throws IOException {
            return page.getData(forEmbedding);
        }
    }

    public final Map<Integer, PageInfo> pages = new HashMap<>();
    private final JBIG2SegmentReader reader;

    public PdfPageReader(RandomAccessReader file) throws IOException {
        reader = new JBIG2SegmentReader(file);
    }

    public void read() throws IOException {
        reader.read();
        // Pages are numbered from 1 to numberOfPages inclusive, so the map keys start at 1, not 0.
        for (int i = 1; i <= reader.numberOfPages(); i++) {
            pages.put(i, new PageInfo(reader.getPage(i)));
        }
    }

    public byte[] getMetadata(boolean forEmbedding) {
        return reader.getGlobal(forEmbedding);
    }
}
