package unnamed;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Section;

import java.util.Iterator;

@Deprecated
public class SectionWrapper extends TitleHolder {
	public TitleHolder titleWrapper = null;
    
    /**
     * Moves the section's title into titleWrapper and clears it on the section. titleWrapper stays
     * null when the section has no title.
     */
    public SectionWrapper(final Section sec) {
        final Paragraph title = sec.title;
        if (title != null) {
        	titleWrapper = new TitleHolder(title);
        	sec.setTitle(null);
        }
        this.element = sec;
    }
    
    /**
     * Requires a title at construction, since titleWrapper is otherwise null. Rebuilds the
     * numbered title and keeps the original extra.
     */
    public TitleHolder buildTitle() {
    	final Paragraph title = (Paragraph)titleWrapper.element;
    	final Section sec = (Section)this.element;
    	final Paragraph p = Section.constructTitle(title, sec.numbers, sec.numberDepth, sec.numberStyle);
    	final TitleHolder tw = new TitleHolder(p);
    	tw.extra = titleWrapper.extra;
    	return tw;
    }
    
    /**
     * Hands children to the listener in order. A DocumentException returns false, and later
     * children are skipped.
     */
    @Override
    public boolean process(final iy listener) {
    	try {
    		final Iterator<tx> iter = ((Section)element).iterator();
	        while (iter.hasNext()) {
	        	listener.b(iter.next());
	        }
	        return true;
		} catch (final DocumentException e) {
			return false;
		}
    }
}
