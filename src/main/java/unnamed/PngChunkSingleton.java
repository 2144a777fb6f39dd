package unnamed;

import ar.com.hjg.pngj.chunks.PngChunk;

/**
 * Subclasses always return true from a(); both constructor arguments are null.
 */
public abstract class PngChunkSingleton extends PngChunk {

	@Override
	public final boolean allowsMultiple() {
		return true;
	}

	protected PngChunkSingleton() {
		super(null, null);
	}

}
