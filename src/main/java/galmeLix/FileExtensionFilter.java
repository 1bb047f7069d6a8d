package galmeLix;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File name extension filter.
 *
 */
public class FileExtensionFilter implements FilenameFilter {
    final String _extension;

    /**
     * Constructor of file extension filter.
     * @param ext extension string
     */
    public FileExtensionFilter(String ext) {
        _extension = ext;
    }

    /* (non-Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    public boolean accept(File dir, String name) {
        // Plain case-sensitive suffix test. An extension without a dot, such as "txt", also
        // matches "abctxt".
        return name.endsWith(_extension);
    }
}
