/*
 * Keeps the seven IHDR header fields as plain ints set through setters and writes them into a
 * 13-byte chunk body. Width and height take four bytes each, at offsets 0 and 4, and the other
 * five fields take one byte each, at offsets 8 to 12.
 */
package unnamed;

import ar.com.hjg.pngj.chunks.PngChunk;

public class PngIhdrChunk extends PngChunkBase {
    public int width;
    public int height;
    public int bitDepth;
    public int colorType;
    public int compressionMethod;
    public int filterMethod;
    public int interlaceMethod;

    public PngIhdrChunk(ImageInfo imageInfo) {
        super("IHDR", imageInfo);
    }

    @Override
    public RawChunk createChunkData() {
        RawChunk rawChunk = new RawChunk(13, PngChunkIds.IHDR, true);
        PngIo.writeInt(this.width, rawChunk.data, 0);
        PngIo.writeInt(this.height, rawChunk.data, 4);
        // The byte casts keep only the low 8 bits, so 256 would be written as 0; the setters do no
        // range check.
        rawChunk.data[8] = (byte) this.bitDepth;
        rawChunk.data[9] = (byte) this.colorType;
        rawChunk.data[10] = (byte) this.compressionMethod;
        rawChunk.data[11] = (byte) this.filterMethod;
        rawChunk.data[12] = (byte) this.interlaceMethod;
        return rawChunk;
    }

    @Override
    public PngChunk.ChunkOrderingConstraint getOrderingConstraint() {
        return PngChunk.ChunkOrderingConstraint.NA;
    }

    public void setBitDepth(int i) {
        this.bitDepth = i;
    }

    public void setColorType(int i) {
        this.colorType = i;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public void setCompressionMethod(int i) {
        this.compressionMethod = i;
    }

    public void setFilterMethod(int i) {
        this.filterMethod = i;
    }

    public void setInterlaceMethod(int i) {
        this.interlaceMethod = i;
    }

    public void setHeight(int i) {
        this.height = i;
    }
}
