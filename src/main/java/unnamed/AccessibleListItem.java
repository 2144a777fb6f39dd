/*
 * Holds the tagged-PDF accessibility data for a list item body in iText: a structure role that
 * starts as LBODY, an element id and an attribute map, the last two created only when first
 * needed. Callers read and replace these through the IAccessibleElement methods, and the element
 * always reports itself as block-level rather than inline.
 */
package unnamed;

import com.itextpdf.text.AccessibleElementId;
import com.itextpdf.text.ListItem;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;

import java.util.HashMap;
import com.itextpdf.text.pdf.interfaces.IAccessibleElement;

public class AccessibleListItem implements IAccessibleElement {
    public PdfName role = PdfName.LBODY;
    public AccessibleElementId id = null;
    public HashMap<PdfName, PdfObject> accessibleAttributes = null;

    public AccessibleListItem(final ListItem li) {
    }

    @Override
    public AccessibleElementId getId() {
        // The id is created on first request and then kept, so repeated calls return the same
        // object unless setId replaces it.
        if (this.id == null) {
            this.id = new AccessibleElementId();
        }
        return this.id;
    }

    @Override
    public void setId(final AccessibleElementId id) {
        this.id = id;
    }

    @Override
    public HashMap<PdfName, PdfObject> getAccessibleAttributes() {
        return this.accessibleAttributes;
    }

    @Override
    public PdfObject getAccessibleAttribute(final PdfName key) {
        // Null is returned both when no attribute has ever been set and when the key is absent
        // from the map.
        if (this.accessibleAttributes != null) {
            return this.accessibleAttributes.get(key);
        }
        return null;
    }

    @Override
    public void setAccessibleAttribute(final PdfName key, final PdfObject value) {
        if (this.accessibleAttributes == null) {
            this.accessibleAttributes = new HashMap<PdfName, PdfObject>();
        }
        this.accessibleAttributes.put(key, value);
    }

    @Override
    public PdfName getRole() {
        return this.role;
    }

    @Override
    public void setRole(final PdfName role) {
        this.role = role;
    }

    @Override
    public boolean isInline() {
        return false;
    }
}
