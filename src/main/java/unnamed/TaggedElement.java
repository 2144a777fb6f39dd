/*
 * Structure element whose role starts as the table-header name PdfName.TH and can be changed. The
 * copy constructor carries over the role, the marked-content id and the value from another
 * element. mcid starts at 0 and value starts at null.
 */
package unnamed;

import com.itextpdf.text.pdf.PdfName;

public class TaggedElement extends BaseStructureElement {
        public TaggedElement() {
			super();
			role = PdfName.TH;
		}
		
		public TaggedElement(final TaggedElement other) {
			super(other);
			role = other.role;
            mcid = other.mcid;
            value = other.getValue();
		}

        @Override
        public PdfName getRole() {
            return role;
        }

        @Override
        public void setRole(PdfName role) {
            this.role = role;
        }

        public String getValue() {
            return value;
        }

        public int mcid = 0;
        public String value = null;
	}
