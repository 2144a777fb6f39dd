/*
 * Callback interface with one method that receives a byte array.
 */
package unnamed;

public interface DataCallback {
    void onData(byte[] data);
}
