package unnamed;

import unnamed.FontStyle;

/**
 * Builds a label string from text, a font style and two float values. getName identifies the
 * provider.
 */
public interface LabelProvider {
    String createLabel(String str, FontStyle fontStyle, float f, float f2);

    String getName();
}
