package app.main;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter that rejects every entry whose name begins with the given prefix; the prefix is
 * compared as given, with no case folding shown here.
 */
public final class PrefixExcludeFilter implements FilenameFilter {
    public final String prefix;

    public PrefixExcludeFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File file, String filename) {
        // accept only names that do not start with the prefix
        return !kotlin.text.StringsKt.startsWith(filename, this.prefix, false);
    }
}
