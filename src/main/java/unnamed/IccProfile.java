package unnamed;

/**
 * An embedded ICC colour profile and its number of colour components (iText copy, see ImageBase).
 */
public class IccProfile {
    public final byte[] data;
    public final int componentCount;

    private IccProfile(byte[] data, int componentCount) {
        this.data = data;
        this.componentCount = componentCount;
    }

    /** The colour space signature (bytes 16-19) gives the component count: GRAY 1, RGB 3, CMYK 4. */
    public static IccProfile parse(byte[] data) {
        String space = data.length >= 20 ? new String(data, 16, 4, java.nio.charset.StandardCharsets.US_ASCII) : "";
        int count = space.startsWith("GRAY") ? 1 : space.startsWith("RGB") || space.startsWith("Lab") ? 3 : space.startsWith("CMYK") ? 4 : 0;
        return new IccProfile(data, count);
    }
}
