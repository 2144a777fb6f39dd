package unnamed;

/**
 * Result of CaptureHelper's camera scan.
 */
public interface CaptureCallback {
    /** Return true when the result is taken (scanning stops). */
    boolean onScanResult(String result);
}
