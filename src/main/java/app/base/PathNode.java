/*
 * Tree node pairing a clipper Path with child nodes; PathKind names any, open or closed paths.
 */
package app.base;

import com.itextpdf.text.pdf.parser.clipper.Path;

import java.util.ArrayList;
import java.util.List;

public class PathNode {
    public final Path path = new Path();
    public final List<PathNode> children = new ArrayList<>();

    public enum PathKind {
        ANY, OPEN, CLOSED;
    }
}
