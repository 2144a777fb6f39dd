/*
 * Gives a table body an iText accessibility identity: a fresh id, the role TBODY unless changed,
 * never inline, and an attribute map created lazily.
 */
package unnamed;

import com.itextpdf.text.AccessibleElementId;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;

import java.util.ArrayList;
import java.util.HashMap;
import com.itextpdf.text.pdf.interfaces.IAccessibleElement;
import com.itextpdf.text.pdf.PdfPRow;

// --------------------------------------------------------
// 表格可访问的元素
// --------------------------------------------------------
public class TableAccessibleElement implements IAccessibleElement {
	/**
	 * Each instance gets a new id, unless setId assigns a shared one.
	 */
	public AccessibleElementId elementId = new AccessibleElementId();
	public ArrayList<PdfPRow> rows = null;
	public PdfName role = PdfName.TBODY;
	/**
	 * This stays null until the first setAccessibleAttribute, so both getters return null until
	 * then.
	 */
	public HashMap<PdfName, PdfObject> attributes = null;

	@Override
	public PdfObject getAccessibleAttribute(PdfName key) {
		return this.attributes != null ? attributes.get(key) : null;
	}

	@Override
	public HashMap<PdfName, PdfObject> getAccessibleAttributes() {
		return this.attributes;
	}

	@Override
	public PdfName getRole() {
		return this.role;
	}

	@Override
	public AccessibleElementId getId() {
		return this.elementId;
	}

	@Override
	public void setId(final AccessibleElementId id) {
		this.elementId = id;
	}

	@Override
	public boolean isInline() {
		return false;
	}

	@Override
	public void setAccessibleAttribute(PdfName key, PdfObject object) {
		if (this.attributes == null) {
			this.attributes = new HashMap<>();
		}
		// Setting the same key again replaces its value.
		this.attributes.put(key, object);
	}

	@Override
	public void setRole(final PdfName role) {
		this.role = role;
	}
}
