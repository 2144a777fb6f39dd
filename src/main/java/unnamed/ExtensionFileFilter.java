/*
 * Keeps every visible directory and, when extensions are given, visible files whose name ends with
 * one of them in all-lower or all-upper case. A null or empty extension array accepts every file,
 * hidden ones included.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {
    public String[] extensions;

    public ExtensionFileFilter(String[] extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File f) {
        // A hidden directory does not return here; it is judged by the extension test below like a
        // file.
        if(f.isDirectory() && !f.isHidden()) {
            return true;
        } else if(this.extensions != null && this.extensions.length > 0) {
            String[] exts = this.extensions;
            int count = exts.length;

            for(int index = 0; index < count; ++index) {
                String extension = exts[index];
                // Example: extension "Pdf" matches "a.pdf" and "a.PDF" but not "a.Pdf", since only
                // the lowered and uppered forms are compared.
                if((f.getName().endsWith(extension.toLowerCase()) || f.getName().endsWith(extension.toUpperCase())) && !f.isHidden()) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
