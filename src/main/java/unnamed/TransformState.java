/*
 * Holds translation, scale, rotation and pivotY values sampled from curves at a progress point;
 * mapPoint adds their effect for one point to an offset the caller passes in.
 */
package unnamed;

public class TransformState {

    public float scaleX;
    public float scaleY;
    public float translateX;
    public float translateY;
    public float rotation;
    public float pivotY;

    // Adds the translation, scale and rotation terms to the values in out
    public void mapPoint(float x, float y, int w, int h, float [] out){
        // out must hold at least two entries, and its incoming values are added to rather than
        // replaced.
        float dx = out[0];
        float dy = out[1];
        dx += translateX;
        dy += translateY;
        // x and y are 0-to-1 positions; (x - 0.5) * 2 maps them to -1..1, so x = 1 adds scaleX
        // once and x = 0.5 adds nothing.
        dx += scaleX * ((x - 0.5f) * 2);
        dy += scaleY * ((y - 0.5f) * 2);
        float rotationR = (float) Math.toRadians(pivotY);
        float anchorRadians = (float) Math.toRadians(rotation);
        double X = (x - 0.5f) * 2 * w;
        double Y = (y - 0.5f) * 2 * h;

        // The angle comes from pivotY and the factor from rotation, both in degrees; with rotation
        // 0 this term is zero, so x = 1, y = 0.5, translateX 2, scaleX 3 and out[0] = 0 give
        // out[0] = 5.
        out[0] = dx + (float) (-X * Math.sin(rotationR) - Math.cos(rotationR) * Y) * anchorRadians;
        out[1] = dy + anchorRadians * (float) (X * Math.cos(rotationR) - Y * Math.sin(rotationR));
    }

    public void reset(){
        // pivotY is not cleared here.
        rotation = translateY = translateX = scaleY = scaleX = 0.f;
    }

    public void setRotation(SplineCurve anim, float progress) {
        // A null curve leaves the previous value in place, so values persist across calls until
        // reset.
        if (anim != null) rotation = anim.getSlope(progress);
    }
    public void setRotationAndPivot(CycleOscillator anim, float progress) {
        if (anim != null) {
            rotation = anim.getSlope(progress);
            pivotY = anim.getValue(progress);
        }
    }

    public void setScale(SplineCurve x, SplineCurve y, float progress) {
        if (x == null && y == null) return;
        if (x != null) scaleX = x.getSlope(progress);
        if (y != null) scaleY = y.getSlope(progress);
    }

    public void setScaleKeyframes(CycleOscillator x, CycleOscillator y, float progress) {
        if (x != null) scaleX = x.getSlope(progress);
        if (y != null) scaleY = y.getSlope(progress);
    }

    public void setTranslate(SplineCurve x, SplineCurve y, float progress) {
        if (x != null) translateX = x.getSlope(progress);
        if (y != null) translateY = y.getSlope(progress);
    }

    public void setTranslateKeyframes(CycleOscillator x, CycleOscillator y, float progress) {
        if (x != null) translateX = x.getSlope(progress);
        if (y != null) translateY = y.getSlope(progress);
    }


}
