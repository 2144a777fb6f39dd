package unnamed;

import ar.com.hjg.pngj.chunks.PngChunk;

/**
 * Subclasses always allow several chunks of their kind (allowsMultiple is true); both constructor
 * arguments are null.
 */
public abstract class PngChunkMultiple extends PngChunk {

	@Override
	public final boolean allowsMultiple() {
		return true;
	}

	protected PngChunkMultiple() {
		super(null, null);
	}

}
