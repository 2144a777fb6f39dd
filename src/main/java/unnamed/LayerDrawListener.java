package unnamed;

/**
 * Marks the screen that hosts the drawing layers (graffiti, mosaic); the layers call back into it
 * (ImageEditActivity) to record strokes and hide or show its bars.
 */
public interface LayerDrawListener {
}
