/*
 * Gathers a page's PDF resource dictionaries by category and combines them into one resource
 * dictionary keyed by the standard resource names, such as Font and XObject.
 */
package unnamed;

import app.base.PdfDictionaryExt;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;

public class PdfResources {

    public PdfDictionary fonts = new PdfDictionary();

    public PdfDictionary xObjects = new PdfDictionary();

    public PdfDictionary colorSpaces = new PdfDictionary();

    public PdfDictionary patterns = new PdfDictionary();

    public PdfDictionary shadings = new PdfDictionary();

    public PdfDictionary extGStates = new PdfDictionary();

    public PdfDictionary properties = new PdfDictionary();


    /**
     * A one-element array, so the single int can be changed through a shared reference.
     */
    public int[] indices = { 0 };


    /**
     * Creates a new combined dictionary on each call, one entry per category under its standard
     * resource key.
     */
    public PdfDictionary buildResources() {

        PdfDictionaryExt resources = new PdfDictionaryExt();

        resources.mergeDictionary(PdfName.FONT, fonts);
        resources.mergeDictionary(PdfName.XOBJECT, xObjects);
        resources.mergeDictionary(PdfName.COLORSPACE, colorSpaces);
        resources.mergeDictionary(PdfName.PATTERN, patterns);
        resources.mergeDictionary(PdfName.SHADING, shadings);
        resources.mergeDictionary(PdfName.EXTGSTATE, extGStates);
        resources.mergeDictionary(PdfName.PROPERTIES, properties);

        return resources;
    }

    public void mergeColorSpaces(PdfDictionary colorSpace) {
        // The iText merge copies every entry of the argument into colorSpaces, replacing entries
        // that have the same name.
        colorSpaces.merge(colorSpace);
    }

}
