/*
 * Holds a string and a list of split positions, and renders the string with a hyphen inserted at
 * each position.
 */
package unnamed;

public class HyphenatedText {
    public String text;
    public int[] indices;
    public int count;

    public HyphenatedText(String str, int[] inds) {
        text = str;
        indices = inds;
        count = inds.length;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        int lastIndex = 0;
        // The indices must be ascending and within the text length, or substring throws. For
        // example, text "abcd" with indices {1,3} yields "a", "-", "bc", "-", "d", which gives
        // "a-bc-d".
        for (int i = 0; i < count; ++i) {
            sb.append(text.substring(lastIndex, indices[i]));
            sb.append('-');
            lastIndex = indices[i];
        }
        sb.append(text.substring(lastIndex));
        return sb.toString();
    }
}
