/*
 * Orders files the way people read names: directories come before files, case is ignored, and runs
 * of digits compare by value, so file9 comes before file10. compareFilePaths builds each file's
 * chain of ancestors and compares the paths at the first level where they differ. compareNatural
 * walks two strings character by character and hands digit runs to compareNumericChunks.
 */
package com.dormevo.ixvovex.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NaturalFileComparator {
    /** A natural order comparator of {@link File} objects. */
    public static final Comparator<File> NATURAL_ORDER = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            return compareFiles(f1, f2);
        }
    };

    static int compareFiles(File f1, File f2) {
        return compareFilePaths(f1, f2);
    }

    /**
     * Lowercases the whole string on each call and returns char 0 past the end, which callers
     * treat as the end of the string.
     */
    private static char charAtLower(String s, int x) {
        s = s.toLowerCase();
        return x >= s.length() ? 0 : s.charAt(x);
    }

    /**
     * Walks two digit runs side by side. The first differing digit sets a tentative result, but a
     * run that ends first is the shorter number and loses at once. For "9" against "10", 9 > 1
     * sets the result to 1, then the first run ends while the second still has a digit, so -1 is
     * returned.
     */
    private static int compareNumericChunks(String s1, String s2) {
        int x1 = 0, x2 = 0;
        int result = 0;
        while (true) {
            final char c1 = charAtLower(s1, x1);
            final char c2 = charAtLower(s2, x2);
            if (!Character.isDigit(c1) && !Character.isDigit(c2)) {
                return result;
            } else if (!Character.isDigit(c1)) {
                return -1;
            } else if (!Character.isDigit(c2)) {
                return 1;
            } else if (c1 < c2) {
                if (result == 0)
                    result = -1;
            } else if (c1 > c2) {
                if (result == 0)
                    result = 1;
            } else if (c1 == 0) {
                return result;
            }
            x1++;
            x2++;
        }
    }

    private static int compareFilePaths(File f1, File f2) {
        // Directories sort before files whatever their paths.
        if (f1.isDirectory() && !f2.isDirectory()) {
            return -1;
        } else if (!f1.isDirectory() && f2.isDirectory()) {
            return 1;
        }

        // Each list gets the file and every parent up to the top, then is reversed so that index 0
        // holds the topmost part.
        final List<File> l1 = new ArrayList<>(10), l2 = new ArrayList<>(10);
        do {
            l1.add(f1);
            f1 = f1.getParentFile();
        } while (f1 != null);
        do {
            l2.add(f2);
            f2 = f2.getParentFile();
        } while (f2 != null);

        Collections.reverse(l1);
        Collections.reverse(l2);

        for (int i = 0; i < l1.size() && i < l2.size(); ++i) {
            final File p1x = l1.get(i), p2x = l2.get(i);
            // At the first level where the chains differ, the absolute paths are compared
            // naturally.
            if (!p1x.equals(p2x))
                return compareNatural(p1x.getAbsolutePath(), p2x.getAbsolutePath());
        }

        // Same depth with no differing level leaves only the names to decide. A shorter chain is
        // an ancestor of the other and sorts after it.
        if (l1.size() == l2.size()) {
            final int i = l1.size() - 1;
            return compareNatural(l1.get(i).getName(), l2.get(i).getName());
        } else if (l1.size() < l2.size()) {
            return 1;
        } else {
            return -1;
        }
    }

    private static int compareNatural(String s1, String s2) {
        int x1 = 0, x2 = 0;
        while (true) {
            int nZero1 = 0, nZero2 = 0;
            char c1 = charAtLower(s1, x1);
            char c2 = charAtLower(s2, x2);

            // Spaces and zeros are skipped, and nZero counts the zeros just before the next
            // character, with a space resetting it. The count matters only when both strings end
            // here: "a" sorts before "a0".
            while (Character.isSpaceChar(c1) || c1 == '0') {
                if (c1 == '0')
                    nZero1++;
                else
                    nZero1 = 0;
                ++x1;
                c1 = charAtLower(s1, x1);
            }

            while (Character.isSpaceChar(c2) || c2 == '0') {
                if (c2 == '0')
                    nZero2++;
                else
                    nZero2 = 0;
                ++x2;
                c2 = charAtLower(s2, x2);
            }

            // When both sides now stand on a digit, the whole digit runs are compared by value
            // first. Only if they tie does the loop go on character by character.
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int ret = compareNumericChunks(s1.substring(x1), s2.substring(x2));
                if (ret != 0)
                    return ret;
            }

            if (c1 == 0 && c2 == 0) {
                return nZero1 - nZero2;
            }

            // Otherwise the lowercased characters decide by char code.
            if (c1 < c2) {
                return -1;
            } else if (c1 > c2) {
                return 1;
            }

            ++x1;
            ++x2;
        }
    }
}
