/*
 * Holds x, y and z floats and passes the fixed value 7 to the TypedElement constructor.
 */
package unnamed;

public class Vector3 extends TypedElement {
    public float valueX;
    public float valueY;
    public float valueZ;

    public Vector3(float x, float y, float z) {
        super(7);
        this.valueX = x;
        this.valueY = y;
        this.valueZ = z;
        throw null;
    }
}
