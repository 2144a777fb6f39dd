package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.functions.Function;

/**
 * Appends one chunk of the live session's PCM to "<record name>.pcm" in the temp folder (the
 * raw audio the wave views are drawn from).
 */
public final class AudioChunkWriter implements Function<String, Integer> {
    public final AstPresenter presenter;
    public final byte[] data;
    public final String name;

    public AudioChunkWriter(AstPresenter presenter, byte[] data, String name) {
        this.presenter = presenter;
        this.data = data;
        this.name = name;
    }

    @Override
    public Integer apply(String unused) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(FileStorage.getTempDir(), name + ".pcm"), true)) {
            out.write(data);
        }
        return data.length;
    }
}
