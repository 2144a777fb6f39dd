/*
 * Two render hooks: one takes only a Task, the other also takes point arrays, type values, counts
 * and a PathSegment buffer.
 */
package unnamed;

public interface PathRenderCallback {

        void renderPath(Task r);

        void renderPaths(Task r, float[][] pts, float[] types, int numParams, int k, PathSegment[] typeTemp);

}
