/*
 * Compression stream that feeds the bytes written to it into a java.util.zip Deflater and writes
 * each non-empty compressed chunk to the wrapped stream, counting bytes in and out. mywrite drains
 * the deflater until it needs more input. done() finishes the deflater, drains what remains and
 * flushes, and it does this only once. close() calls done() first, then ends the deflater only
 * when this stream created it.
 */
package unnamed;

import ar.com.hjg.pngj.PngjOutputException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import ar.com.hjg.pngj.pixels.CompressorStream;

/**
 * Deflates the bytes written to it and passes the compressed output on to the
 * underlying stream.
 */
public class IdatOutputStream extends CompressorStream {
	static final int BUFFER_SIZE = 4092;
	public boolean ownsDeflater = true;

	public Deflater deflater;
	public byte[] tmpbuf = new byte[BUFFER_SIZE]; // temporary buffer for zip output

	public IdatOutputStream(OutputStream str, int len, long offset, Deflater def) {
		super(str, len, offset);
		this.deflater = def == null ? new Deflater() : def;
		// A deflater supplied by the caller is not ended here; ending it is left to the caller.
		this.ownsDeflater = def == null;
	}
	
	public IdatOutputStream(OutputStream str, int len, long offset, int zlibCompressionlevel, int zlibStrategy) {
		// The delegated constructor set ownsDeflater to false because it was handed a non-null
		// deflater, so the next line resets it.
		this(str, len, offset, new Deflater(zlibCompressionlevel));
		this.ownsDeflater = true; // if we enter here, we always own it
		deflater.setStrategy(zlibStrategy);
	}

	@Override
	public void close() {
		done();
		// Any error while ending the deflater is ignored, so super.close() still runs.
		try { if(ownsDeflater) {deflater.end();} } catch (Exception e) {
		}
		super.close();
	}

	@Override
	public void done() {
		if (done)
			return;
		if (!deflater.finished()) {
			deflater.finish();
			while (!deflater.finished()) {
				deflateChunk();
			}
		}
		done = true;
		flush();
	}

	@Override
	protected void mywrite(byte[] b, int off, int len) {
		if (deflater.finished() || done || isClosed())
			throw new PngjOutputException("write beyond end of stream");
		deflater.setInput(b, off, len);
		bytesIn += len;
		while (!deflater.needsInput())
			deflateChunk();
	}

	public void deflateChunk() {
		int len = deflater.deflate(tmpbuf, 0, tmpbuf.length);
		if (len > 0) {
			bytesOut += len;
			try {
				// With no underlying stream, the compressed bytes are still counted in bytesOut
				// but are discarded.
				if (os != null)
					os.write(tmpbuf, 0, len);
			} catch (IOException e) {
				throw new PngjOutputException(e);
			}
		}

	}

}
