/*
 * Filters a file chooser by extension. Directories always pass, and a file passes only when the
 * text after its last dot, lowercased, was registered with addExtension. getDescription builds its
 * text on first use and caches it in fullDescription, and addExtension and setDescription clear
 * that cache so the next call rebuilds it.
 */
package BrivoLor;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter
       extends FileFilter
{
    /**
     * Used as a set: only the keys matter, and each key maps to this filter as a non-null marker
     * for get.
     */
    private Hashtable extensions = null;
    private String description = null;
    private String fullDescription = null;
    private boolean includeExtensions = true;

    public ExtensionFileFilter() {
        extensions = new Hashtable();
    }

    public final boolean accept(File f) {
        if (f != null)
        {
            if (f.isDirectory()) {
                return true;
            }
            String extension = getExtension(f);
            if ((extension != null)
                 && (extensions.get(getExtension(f)) != null))
                return true;
        }
        return false;
    }

    private static String getExtension(File f) {
        if (f != null)
        {
            String filename = f.getName();
            // A dot at index 0 or at the end gives no extension, so .profile and name. are
            // rejected, while Name.TXT gives txt.
            int i = filename.lastIndexOf('.');
            if ((i > 0) && (i < filename.length() - 1))
                return filename.substring(i + 1).toLowerCase();
        }
        return null;
    }

    public final void addExtension(String extension) {
        if (extensions == null) {
            extensions = new Hashtable(5);
        }
        extensions.put(extension.toLowerCase(), this);
        fullDescription = null;
    }

    public final String getDescription()
    {
        if (fullDescription == null)
        {
            if ((description == null) || (includeExtensions))
            {
                // With description Profiles and extensions pro and txt this yields Profiles (.pro,
                // .txt), listed in the Hashtable's own key order; with includeExtensions false and
                // a description set, the description stands alone.
                fullDescription = (description == null ? "(" : description + " (");

                Enumeration extensionsEnumeration = extensions.keys();
                if (extensionsEnumeration != null) {
                    fullDescription =
                            fullDescription + "." + extensionsEnumeration.nextElement();
                    while (extensionsEnumeration.hasMoreElements()) {
                        fullDescription =
                                fullDescription + ", " + extensionsEnumeration.nextElement();
                    }

                }

                fullDescription = fullDescription + ")";
            } else {
                fullDescription = description;
            }
        }
        return fullDescription;
    }

    public final void setDescription(String description) {
        this.description = description;
        fullDescription = null;
    }
}
