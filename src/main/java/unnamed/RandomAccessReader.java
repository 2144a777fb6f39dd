package unnamed;

import com.itextpdf.text.io.RandomAccessSource;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;

/**
 * The file a TIFF or JBIG2 image is read from (iText copy, see ImageBase).
 */
public class RandomAccessReader extends RandomAccessFileOrArray {
    public RandomAccessReader(RandomAccessSource source) {
        super(source);
    }
}
