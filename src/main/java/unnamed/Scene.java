/*
 * Keeps a view's current scene in its tag; exit runs exitAction only when this scene is still the
 * current one for sceneRoot and an action is set.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class Scene {
    public ViewGroup sceneRoot;
    public Runnable exitAction;

    public static Scene getCurrentScene(View sceneRoot) {
        return (Scene) sceneRoot.getTag(ViewTagIds.transition_current_scene);
    }

    public static void setCurrentScene(View view, Scene scene) {
        view.setTag(ViewTagIds.transition_current_scene, scene);
    }

    public void exit() {
        if (Scene.getCurrentScene(this.sceneRoot) == this && exitAction != null) {
            exitAction.run();
        }
    }
}
