package cn.evledex.cloudscanner.utils;

import android.support.v4.content.FileProvider;

/**
 * Empty subclass so the app's provider has its own class name in the manifest.
 */
public class CloudScannerFileProvider extends FileProvider {
}
