/*
 * Wraps an iText Section as a MarkedObject and moves the section's title into a separate
 * MarkedObject, so the title can be rebuilt with numbering later. buildTitle combines the stored
 * title with the section's numbers, number depth and number style, then copies the markup
 * attributes of the title wrapper onto the result. process hands each child element of the section
 * to a listener.
 */
package unnamed;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Section;

import java.util.Iterator;
import com.itextpdf.text.MarkedObject;
import com.itextpdf.text.ElementListener;
import com.itextpdf.text.Element;
import com.itextpdf.text.ITextAccess;

@Deprecated
public class SectionWrapper extends MarkedObject {
	public MarkedObject titleWrapper = null;
    
    public SectionWrapper(final Section sec) {
        final Paragraph title = ITextAccess.title(sec);
        if (title != null) {
        	titleWrapper = new MarkedObject(title);
        	sec.setTitle(null);
        }
        this.element = sec;
    }
    
    public MarkedObject buildTitle() {
    	// titleWrapper stays null when the section had no title, so this method is meant only for
    	// sections that had one.
    	final Paragraph title = (Paragraph) ITextAccess.element(titleWrapper);
    	final Section sec = (Section)this.element;
    	final Paragraph p = Section.constructTitle(title, ITextAccess.numbers(sec), sec.getNumberDepth(), sec.getNumberStyle());
    	final MarkedObject tw = new MarkedObject(p);
    	ITextAccess.copyMarkupAttributes(tw, titleWrapper);
    	return tw;
    }
    
    @Override
    public boolean process(final ElementListener listener) {
    	try {
    		final Iterator<Element> iter = ((Section)element).iterator();
	        while (iter.hasNext()) {
	        	listener.add(iter.next());
	        }
	        return true;
		} catch (final DocumentException e) {
			// A DocumentException from the listener stops the iteration, and the method reports it
			// by returning false.
			return false;
		}
    }
}
