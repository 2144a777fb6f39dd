/*
 * Stores float vectors under a two-level key, an object and then a field name, and grows each
 * vector on write so any non-negative index can be set. Reads of an absent key, field or index
 * yield NaN rather than throwing.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class KeyedFloatStore {

    public HashMap<Object, HashMap<String, float[]>> table = new HashMap<Object, HashMap<String, float[]>>();

    public KeyedFloatStore() {
    }

    public float get(Object key, String field, int index) {

        if (!table.containsKey(key)) {
            return Float.NaN;
        }
        HashMap<String, float[]> item = table.get(key);

        if (!item.containsKey(field)) {
            return Float.NaN;
        }

        float[] vec = item.get(field);
        if (vec.length <= index) {
            return Float.NaN;
        }
        return vec[index];
    }


    public void put(Object key, String field, int index, float value) {
        if (!table.containsKey(key)) {
            HashMap<String, float[]> item = new HashMap<String, float[]>();
            // A new vector is sized index + 1, so earlier slots default to 0.0f; for example
            // put(k, "x", 2, 5f) stores [0, 0, 5].
            float[] vec = new float[index + 1];

            vec[index] = value;
            item.put(field, vec);
            table.put(key, item);
            return;
        }
        HashMap<String, float[]> item = table.get(key);

        if (!item.containsKey(field)) {
            float[] vec = new float[index + 1];

            vec[index] = value;
            item.put(field, vec);
            table.put(key, item);
            return;
        }
        float[] vec = item.get(field);
        if (vec.length <= index) {
            // copyOf keeps the existing values and zero-fills the new slots, but it returns a new
            // array, so the put below must store it back into the map.
            vec = Arrays.copyOf(vec, index + 1);
        }
        vec[index] = value;
        item.put(field, vec);
    }


}
