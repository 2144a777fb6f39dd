/*
 * Declares one boolean test over three int offsets, a char array and a PdfChunk array.
 */
package unnamed;

import com.itextpdf.text.pdf.PdfChunk;

public interface ScanMatcher {
    boolean matchPattern(
            int off_start, 
            int off_end, 
            int off_curr, 
            char[] input, 
            PdfChunk[] token_start);
}
