package unnamed;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Image;
import com.itextpdf.text.error_messages.MessageLocalization;

public class RawImage extends Image {

    /**
     * Creates an Image-object containing raw pixeldata.
     * @param width    the width of the image
     * @param height   the height of the image
     * @param components	the components per pixel
     * @param bpc   the bits per component of the raw image
     * @param data the image data
     * @throws BadElementException on error
     */
    public RawImage(int width, int height, int components, int bpc, byte[] data) throws BadElementException {
		super((java.net.URL) null);
		type = 34;
		scaledHeight = height;
		setTop(scaledHeight);
		scaledWidth = width;
		setRight(scaledWidth);
		// The component count doubles as the colorspace value. Any other count throws before bpc
		// or data are stored.
		if (components == 1 || components == 3 || components == 4) {
			colorspace = components;
		}
		else {
			throw new BadElementException(MessageLocalization.getMessage("components.must.be.1.3.or.4"));
		}
		// Only these bit depths are accepted; any other value throws.
		if (bpc == 1 || bpc ==2 || bpc == 4 || bpc == 8) {
			this.bpc = bpc;
		}
		else {
			throw new BadElementException(MessageLocalization.getMessage("bits.per.component.must.be.1.2.4.or.8"));
		}
		// Keeps a reference to the caller's array, so later changes to it show through.
		this.rawData = data;
		plainWidth = getWidth();
		plainHeight = getHeight();
	}

}
