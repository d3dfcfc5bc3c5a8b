package com.dormevo.ixvovex.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders files with directories first, then by path, comparing names in a
 * natural order where runs of digits are compared as numbers.
 *
 */
public class FileNameComparator {
    public final static Comparator<File> NATURAL_ORDER = new Comparator<File>() {
        @Override
        public int compare(File f1, File f2) {
            return compareFiles(f1, f2);
        }
    };


    /**
     * One source of all file comparisons.
     */
    static int compareFiles(final File f1, final File f2) {
        return compareByPath(f1, f2);
    }

    /**
     * Returns char 0 past the end, which callers treat as the end of the string. Lowercasing makes
     * every comparison case-insensitive.
     */
    private static char charAtLower(final String s, final int i) {
        final String l = s.toLowerCase();
        if (i >= l.length()) {
            return 0;
        }

        return l.charAt(i);
    }

    /**
     * Compares the digit runs at the start of both strings. The longer run is larger; at equal
     * length the first differing digit decides. "12a" vs "9b" gives 1, and "123" vs "124" gives
     * -1.
     */
    private static int compareNumberRuns(final String s1, final String s2) {
        int i1 = 0;
        int i2 = 0;
        int nzeros = 0;
        char ch1 = charAtLower(s1, i1);
        char ch2 = charAtLower(s2, i2);

        // find the number hiding in the strings
        while (Character.isDigit(ch1) || Character.isDigit(ch2)) {
            if (!Character.isDigit(ch1)) {
                // s1 < s2
                return -1;
            }

            if (!Character.isDigit(ch2)) {
                // s1 > s2
                return 1;
            }

            // they are both digits
            if (ch1 < ch2) {
                // Only the first differing digit is kept; it counts only if both runs have the
                // same length.
                if (nzeros == 0) {
                    nzeros = -1;
                }
            } else if (ch1 > ch2) {
                if (nzeros == 0) {
                    nzeros = 1;
                }
            } else if (ch1 == 0) {
                // they are equal and we reached the end
                break;
            }

            ch1 = charAtLower(s1, ++i1);
            ch2 = charAtLower(s2, ++i2);
        }

        return nzeros;
    }

    // compare 2 files by their full paths
    private static int compareByPath(final File f1, final File f2) {
        // try to compare by full path
        if (f1.isDirectory() && !f2.isDirectory()) {
            // dir < file
            return -1;
        }

        if (!f1.isDirectory() && f2.isDirectory()) {
            // file > dir
            return 1;
        }

        // compare by full path
        List<File> l1 = new ArrayList<File>(10);
        // Collects the file and every ancestor; after the reverse below, index 0 holds the root.
        File tempF1 = f1;
        do {
            l1.add(tempF1);
            tempF1 = tempF1.getParentFile();
        } while (tempF1 != null);

        List<File> l2 = new ArrayList<File>(10);
        File tempF2 = f2;
        do {
            l2.add(tempF2);
            tempF2 = tempF2.getParentFile();
        } while (tempF2 != null);

        // reverse the lists and compare them folder by folder
        Collections.reverse(l1);
        Collections.reverse(l2);

        for (int i = 0; i < l1.size() && i < l2.size(); i++) {
            File x = l1.get(i);
            File y = l2.get(i);

            // The first differing ancestor decides, by a natural comparison of absolute paths.
            if (!x.equals(y)) {
                // compare the absolute paths of the first differing entries
                int nat = compareNatural(x.getAbsolutePath(), y.getAbsolutePath());

                return nat;
            }
        }

        // they match so far may be the length of the paths are different.
        if (l1.size() == l2.size()) {
            final int lastIndex = l1.size() - 1;

            return compareNatural(l1.get(lastIndex).getName(), l2.get(lastIndex).getName());
        } else {
            // the shorter path sorts after the longer one
            if (l1.size() < l2.size()) {
                return 1;
            } else {
                return -1;
            }
        }
    }


    /**
     * Case-insensitive natural order. Spaces and zeros before each character are skipped, and
     * digit runs compare as numbers, so "file2" sorts before "file10". Zeros skipped at the very
     * end still count, so "a0" sorts after "a".
     */
    private static int compareNatural(final String s1, final String s2) {
        char ch1 = ' ', ch2 = ' ';
        int space1, space2; // zeros counted in the skipped run of s1 and s2
        int i1 = 0, i2 = 0;

        do {
            space1 = 0;
            space2 = 0;

            ch1 = charAtLower(s1, i1);
            ch2 = charAtLower(s2, i2);

            // skip spaces and zeros, counting the zeros
            while (Character.isSpaceChar(ch1) || ch1 == '0') {
                if (ch1 == '0') {
                    space1++;
                } else {
                    // A space resets the zero count, so only zeros after the last space count.
                    space1 = 0;
                }

                ch1 = charAtLower(s1, ++i1);
            }

            while (Character.isSpaceChar(ch2) || ch2 == '0') {
                if (ch2 == '0') {
                    space2++;
                } else {
                    space2 = 0;
                }

                ch2 = charAtLower(s2, ++i2);
            }

            // process both (new) strings
            if (Character.isDigit(ch1) && Character.isDigit(ch2)) {
                // process run of digits

                // find out which number is larger
                final int n = compareNumberRuns(s1.substring(i1), s2.substring(i2));

                if (n != 0) {
                    return n;
                }
            }

            if (ch1 == 0 && ch2 == 0) {
                // the end, they are equal except for skipped zeros
                return space1 - space2;
            } else if (ch1 < ch2) {
                return -1;
            } else if (ch1 > ch2) {
                return 1;
            }

            i1++;
            i2++;
        } while (true);
    }


}
