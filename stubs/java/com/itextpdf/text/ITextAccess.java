package com.itextpdf.text;

import java.util.ArrayList;

/**
 * Stand-in shim (same package as iText 5.5.13): opens the protected fields of Section and
 * MarkedObject to unnamed.SectionWrapper, the in-tree copy of MarkedSection.
 */
public final class ITextAccess {
    private ITextAccess() {
    }

    public static Paragraph title(Section section) {
        return section.title;
    }

    public static ArrayList<Integer> numbers(Section section) {
        return section.numbers;
    }

    public static Element element(MarkedObject object) {
        return object.element;
    }

    public static void copyMarkupAttributes(MarkedObject to, MarkedObject from) {
        to.markupAttributes = from.markupAttributes;
    }
}
