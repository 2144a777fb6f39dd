/*
 * Holds one AudioFile as a list item of fixed type 2; the getter throws Kotlin's
 * UninitializedPropertyAccessException when the field was never set.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class AudioItem implements LocalAudioEntity {
    public AudioFile audioFile;

    public AudioItem() {
    }

    public final AudioFile getAudioFile() {
        AudioFile file = this.audioFile;
        if (file != null) {
            return file;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("audioFile");
            return null;
        }
    }

    @Override
    public final int getItemType() {
        return 2;
    }
}
