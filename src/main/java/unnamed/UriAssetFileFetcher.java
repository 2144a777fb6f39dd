/*
 * Glide local URI fetcher that opens a read-only AssetFileDescriptor for a Uri through the
 * ContentResolver and closes it when Glide releases the data. loadResource turns a null descriptor
 * from the resolver into a FileNotFoundException, so it never returns null. getDataClass tells
 * Glide which type this fetcher produces.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import com.bumptech.glide.load.data.LocalUriFetcher;

/**
 * Fetches an {@link AssetFileDescriptor} for a {@link Uri} using
 * {@link ContentResolver#openAssetFileDescriptor(android.net.Uri, String)}.
 */
public final class UriAssetFileFetcher extends LocalUriFetcher<AssetFileDescriptor> {

  public UriAssetFileFetcher(ContentResolver contentResolver, Uri uri) {
    super(contentResolver, uri);
  }

  @Override
  public AssetFileDescriptor loadResource(Uri uri, ContentResolver contentResolver)
      throws FileNotFoundException {
    AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
    if (assetFileDescriptor == null) {
      throw new FileNotFoundException("FileDescriptor is null for: " + uri);
    }
    return assetFileDescriptor;
  }

  @Override
  public void close(AssetFileDescriptor data) throws IOException {
    data.close();
  }

  @Override
  public Class<AssetFileDescriptor> getDataClass() {
    return AssetFileDescriptor.class;
  }
}
