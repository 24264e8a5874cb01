package app.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StringUtils {

    private StringUtils() {
        // noop
    }

    /**
     * Splits the String at every occurrence of any of the given delimiters.
     *
     * @param s String to split
     * @param delimiters delimiters to split at
     * @return the parts between the delimiters
     */
    private static String[] splitKeepingDelimiters(String s, String[] delimiters) {
        // Delimiter positions and the delimiter found there are kept in two parallel vectors; the
        // same index in both describes one match.
        Vector<Integer> delimIndexes = new Vector<Integer>(10);
        Vector<String> usedDelimiters = new Vector<String>(10);
        int length = s.length();
        for (int count = 0; count < delimiters.length; ++count) {
            String del = delimiters[count];
            int ix = s.indexOf(del);
            while (ix >= 0) {
                delimIndexes.addElement(ix);
                usedDelimiters.addElement(del);
                // The next search starts after the whole match, so overlapping occurrences of one
                // delimiter are not counted twice.
                ix = s.indexOf(del, ix + del.length());
            }
        }
        // Sort the delimiters found.
        int numDelims = delimIndexes.size();
        // Only the positions are reordered here; usedDelimiters keeps its search order, so with
        // delimiters of different lengths the cut after a match may use the wrong length.
        for (int i = 0; i < numDelims; ++i) {
            int min = delimIndexes.elementAt(i);
            for (int j = i + 1; j < numDelims; ++j) {
                int ix = delimIndexes.elementAt(j);
                if (ix < min) {
                    Integer temp = delimIndexes.elementAt(i);
                    delimIndexes.setElementAt(delimIndexes.elementAt(j), i);
                    delimIndexes.setElementAt(temp, j);
                }
            }
        }
        // One more part than delimiters: "a,b," with "," gives "a", "b" and "".
        String[] res = new String[numDelims + 1];
        if (numDelims == 0) {
            // No separators found, so add the string as is.
            res[0] = s;
        } else {
            // Add each last delimiter+1 to start of next delimiter.
            res[0] = s.substring(0, (delimIndexes.elementAt(0)).intValue());
            int j;
            for (j = 1; j < numDelims; j = j + 1) {
                int ix = j - 1;
                String dm = usedDelimiters.elementAt(ix);
                // Each part starts just past the previous delimiter and ends where the next one
                // begins.
                res[j] = s.substring((delimIndexes.elementAt(ix)).intValue() + dm.length(),
                        (delimIndexes.elementAt(j)).intValue());
            }
            // Add last element.
            int lastIx = j - 1;
            String delim = usedDelimiters.elementAt(lastIx);
            int ix = (delimIndexes.elementAt(lastIx)).intValue() + delim.length();
            // A delimiter at the very end yields a trailing empty part instead of being dropped.
            res[j] = (ix < s.length()) ? s.substring(ix) : "";
        }
        return res;
    }

    /**
     * removes any characters c that may occur at the
     * beginning or end of the String.
     *
     * @param str String to be stripped
     * @param c char to strip
     * @return String stripped.
     */
    public static String stripChar( String str, char c ) {
        if ( str == null ) {
            return null;
        }
        if ( str.length() == 0 ) {
            return "";
        }

        // len indexes the last character; offset and len move inward from the two ends.
        int len = str.length() - 1;
        int offset = 0;
        while ( str.charAt( offset ) == c ) {
            offset = offset + 1;
            // Stops only past the end, so "xxa" stripped of 'x' returns "a" and "xxx" returns "".
            if ( offset > len ) {
                return "";
            }
        }
        while ( str.charAt( len ) == c ) {
            len = len - 1;
            // Once len passes offset, nothing is left between them to keep.
            if ( len < offset ) {
                return "";
            }
        }
        // substring's end is exclusive, so len is moved past the last kept character.
        len = len + 1;
        return str.substring( offset, len );
    }

    /**
     * Encodes a list as "L" followed by its elements, each terminated by "#".
     *
     * @param list list to encode
     * @return encoded String
     */
    private static String encodeList(List<?> list) {
        StringBuilder ret = new StringBuilder();

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    // This compares references, so only an element that is the same instance as
                    // the "" literal is skipped; an equal string built at run time is still
                    // written.
                    if (list.get(i) != "") {
                        String oid;
                        if (list.get(i) instanceof List) {
                            // Nested lists and maps are written inline with their own "L" or "M"
                            // prefix, followed by the "#" terminator.
                            oid = encodeList((List<?>)list.get(i));
                            ret.append(oid);
                        } else if (list.get(i) instanceof Map) {
                            oid = encodeMap((Map<?, ?>)list.get(i));
                            ret.append(oid);
                        } else {
                            ret.append(list.get(i));
                        }
                        ret.append(LIST_SEPARATOR);
                    }
                }
            }
        }
        // An empty or null list encodes to "L" alone.
        return "L" + ret.toString();
    }

    /**
     * Encodes a map as "M" followed by its entries, each terminated by "|".
     *
     * @param map map to encode
     * @return encoded String
     */
    private static String encodeMap(Map<?, ?> map) {
        StringBuilder ret = new StringBuilder();

        for (Object key : map.keySet()) {
            // Null keys are dropped; a null value is not guarded and fails at toString.
            if (key == null) {
                continue;
            }

            String mapping;
            String res;
            Object value = map.get(key);

            if (value instanceof List) {
                // Container values are joined to their key with "#" instead of "=", e.g. {a=[x]}
                // gives "Ma#Lx#|".
                mapping = new StringBuilder().append(key.toString()).append("#").toString();
                res = encodeList((List<?>)value);
            } else {
                if (value instanceof Map) {
                    mapping = new StringBuilder().append(key.toString()).append("#").toString();
                    res = encodeMap((Map<?, ?>)value);
                } else {
                    mapping = new StringBuilder().append(key.toString()).append(KEY_VALUE_SEPARATOR).toString();
                    // Plain values are written with toString, so a value containing "#", "|" or
                    // "=" cannot be told apart from the separators when decoding.
                    res = value.toString();
                }
            }
            ret.append(mapping + res).append(MAP_SEPARATOR);
        }
        return "M" + ret.toString();
    }

    /**
     * Decodes a list String starting with "L" and separated by "#".
     *
     * @param listString encoded list
     * @return decoded list, or null for a null or empty String
     */
    private static List<Object> decodeList(String listString) {
        if (listString == null || listString.equals("")) return null;

        // Drops the leading "L" tag without checking it.
        String content = listString.substring(1);
        List<Object> list = new ArrayList<Object>();
        // String.split drops trailing empty strings, so the final "#" terminator adds no empty
        // element: "Lx#y#" gives [x, y].
        String[] objectList = content.split(LIST_SEPARATOR);

        for (String object : objectList) {
            Object value = object;
            // An element whose text begins with 'M' or 'L' is decoded as a nested container even
            // if it was written as a plain string; an empty element fails here.
            if (object.charAt(0) == 'M') {
                value = decodeMap(object);
            } else if (object.charAt(0) == 'L') {
                value = decodeList(object);
            }
            list.add(value);
        }
        return list;
    }

    /**
     * Decodes a map String starting with "M" with entries separated by "|".
     *
     * @param mapString encoded map
     * @return decoded map, or null for a null or empty String
     */
    private static Map<String, Object> decodeMap(String mapString) {
        if (mapString == null || mapString.equals("")) return null;

        Map<String, Object> map = new HashMap<String, Object>();
        String content = mapString.substring(1);
        // "|" is a regex metacharacter and must be escaped for split.
        String[] objectList = content.split("\\|");

        for (String object : objectList) {
            
            String[] entry = object.split(KEY_VALUE_SEPARATOR);
            // An entry without "=" still passes this check, and entry[1] then throws.
            if (entry.length >= 1) {
                String key = entry[0];
                String value = entry[1];
                Object subObject = value;
                if (value.charAt(0) == 'M') {
                    subObject = decodeMap(value);
                } else {
                    if (value.charAt(0) == 'L') {
                        subObject = decodeList(value);
                    }
                }
                map.put(key, subObject);
            }
        }

        return map;
    }

    /**
     * Two nulls count as equal; exactly one null counts as not equal.
     */
    private static boolean equalsIgnoreCase(String s, String comp) {
        if (s == null && comp == null) {
            return true;
        } else {
            if (s != null && comp != null) {
                return s.toLowerCase().equals(comp.toLowerCase());
            }
        }
        return false;
    }

    public static Vector toVector(Object[] array) {
        Vector v = new Vector(array.length);
        for (Object obj : array) {
            v.addElement(obj);
        }
        return v;
    }

    public static boolean endsWithIgnoreCase(String s, String e) {
        return s.toLowerCase().endsWith(e.toLowerCase());
    }

    public static boolean isTrue(String s) {
        if (s != null) {
            if (s.equals("")) {
                return false;
            }
            return equalsIgnoreCase(s, "true");
        }
        return false;
    }

    /**
     * @param str String to search
     * @return index after the first newline, or -1 if there is none
     */
    public static int indexAfterNewline(String str) {
        // Without a further "\n", index becomes -1 and that is what is returned.
        int index = 0;

        while (true) {
            if ((index = str.indexOf("\n", index)) != -1) {
                // Inspects the character at the "\n" itself, never a "\r" before it, so this loop
                // does not run and the next check always holds.
                while (str.charAt(index) == '\r') {
                    index = index + 1;
                }
                if (str.charAt(index) == '\n') {
                    return index + 1;
                }
            } else {
                break;
            }
        }
        return index;
    }

    public static boolean isHttpUrl(String url) {
        String res = getScheme(url);
        if (res == null) {
            return false;
        } else {
            return res.equals("http") || res.equals("https");
        }
    }

    /**
     * @param orgHref url
     * @return the url up to the first slash after the http(s) scheme
     */
    public static String getOrigin(String orgHref) {
        // Only http and https prefixes are skipped; any other scheme stays part of the search for
        // the first slash.
        int orgPart = 0;
        if (orgHref.startsWith("https://")) {
            orgPart = 8;
        } else if (orgHref.startsWith("http://")) {
            orgPart = 7;
        }

        int slash = orgHref.substring(orgPart).indexOf('/');
        if (slash >= 0) {
            return orgHref.substring(0, slash + orgPart);
        }
        return orgHref;
    }

    public static String getHost(String url, String scheme) {
        String s = scheme + "://";
        if (url.startsWith(s)) {
            url = url.substring(s.length(), url.length());
        }

        // The port is cut before the path, so "h:80/p" gives "h".
        int colon = url.indexOf(':');
        if (colon >= 0) {
            url = url.substring(0, colon);
        }
        int slash = url.indexOf('/');
        if (slash >= 0) {
            url = url.substring(0, slash);
        }
        return url;
    }

    public static String removePort(String url, String scheme) {
        String s = scheme + "://";
        int index = 0;
        if (url.startsWith(s)) {
            // Skips the scheme and "://" so the colon after the scheme is not mistaken for the
            // port.
            index = scheme.length() + 3;
        }
        int colon = url.indexOf(':', index);
        if (colon >= 0) {
            int slash = url.indexOf('/', colon);
            if (slash >= 0) {
                url = url.substring(0, colon) + url.substring(slash);
            } else {
                url = url.substring(0, colon);
            }
        }
        return url;
    }

    /**
     * Puts every comma separated part on its own line, indenting all but the first.
     *
     * @param str String to format
     * @return formatted String
     */
    public static String formatCsvLines(String str) {
        String[] result = splitByChars(str, ",");
        StringBuilder text = new StringBuilder();

        StringBuilder stringBuilder;
        for (int i = 0; i < result.length; i += 1) {

            // Every part except the last gets its comma back, since splitting removed them.
            String line = result[i] + (i != result.length -1 ? "," : "");
            if (i == 0) {
                stringBuilder = new StringBuilder();
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append(TAB);
            }
            text.append(stringBuilder.append(line).append(NEWLINE).toString());
        }

        return text.toString();
    }

    private static String getScheme(String href) {
        int pos = href.indexOf("://");
        // pos must be above 0, so "://x" with an empty scheme gives null.
        if (pos > 0) {
            return href.substring(0, pos);
        }
        return null;
    }

    /**
     * Splits the String at every character contained in chars.
     */
    private static String[] splitByChars(String s, String chars) {
        String[]seprators = new String[chars.length()];
        for (int i = 0; i < chars.length(); i++) {
            seprators[i] = new String(String.valueOf(chars.charAt(i)));
        }
        return splitKeepingDelimiters(s, seprators);
    }

    public static String replaceChar(String s, char oldChar, char newChar) {
        StringBuilder stringBuilder = new StringBuilder(s);

        for (int i = 0; i < stringBuilder.length(); i = i + 1) {
            if (stringBuilder.charAt(i) == oldChar) {
                stringBuilder.setCharAt(i, newChar);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * removes backslashes from the String
     *
     * @param str String to process
     * @return String without backslashes
     */
    public static String removeBackslashes(String str) {
        return removeChar(str, '\\');
    }

    /**
     * removes spaces from the String
     *
     * @param str String to process
     * @return String without spaces
     */
    public static String removeSpaces(String str) {
        return removeChar(str, ' ');
    }

    /**
     * removes a character from the String
     *
     * @param str String to remove characters
     * @param ch char
     * @return String without the character
     */
    private static String removeChar(String str, char ch) {
        if (str == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(str);

        // Walking backwards keeps earlier indexes valid after each deleteCharAt.
        for (int i = sb.length() - 1; i >= 0; i = i - 1) {
            if (ch == sb.charAt(i)) {
                sb.deleteCharAt(i);
            }
        }
        return sb.toString();
    }

    /**
     * joins the Strings with the given separator
     *
     * @param s Strings to join
     * @param separator separator
     * @return String
     */
    public static String join(String[] s, String separator) {
        // s[0] is read first, so an empty array throws.
        StringBuilder stringBuilder = new StringBuilder(s[0]);
        int s_length = s.length;

        for (int i = 1; i < s_length; i = i + 1) {
            stringBuilder.append(separator);
            stringBuilder.append(s[i]);
        }
        return stringBuilder.toString();
    }

    /**
     * check if given string is null, blank or "null"
     *
     * @param s String to check
     * @return boolean
     */
    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        if (s.trim().equals("")) {
            return true;
        }
        if (s.trim().equals("null")) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * convert given string to half text width
     *
     * @param s String to convert to half width
     * @return String
     */
    public static String toHalfWidth(String s) {
        if (isBlank(s)) {
            return s;
        }

        char[]sArray = s.toCharArray();
        for (int i = 0; i < sArray.length; i = i + 1) {
            // 12288 is the ideographic space and maps to the ASCII space 32.
            if (sArray[i] == 12288) {
                sArray[i] = 32;
            } else {
                if (sArray[i] >= 65281) {
                    if (sArray[i] <= 65374) {
                        // The full-width forms 65281 to 65374 sit 65248 above ASCII 33 to 126,
                        // e.g. 65313 becomes 65 ('A').
                        sArray[i] = (char)(sArray[i] - 65248);
                    } else {
                        sArray[i] = sArray[i];
                    }
                } else {
                    sArray[i] = sArray[i];
                }
            }
        }
        return new String(sArray);
    }

    /**
     * convert given string to full text width
     *
     * @param s String to convert to full width
     * @return String
     */
    public static String toFullWidth(String s) {
        if (isBlank(s)) {
            return s;
        }

        char[]sArray = s.toCharArray();
        for (int i = 0; i < sArray.length; i = i + 1) {

            if (sArray[i] == 32) {
                sArray[i] = 12288;
            } else {
                if (sArray[i] >= 33) {
                    if (sArray[i] <= 126) {
                        // Reverse of toHalfWidth: ASCII 33 to 126 move up by 65248 into the
                        // full-width block.
                        sArray[i] = (char)(sArray[i] + 65248);
                    } else {
                        sArray[i] = sArray[i];
                    }
                } else {
                    sArray[i] = sArray[i];
                }
            }
        }
        return new String(sArray);
    }

    /**
     * copies the elements of the vector into a string array
     *
     * @param v vector of strings
     * @return string array
     */
    public static String[] toStringArray(Vector v) {
        if (v == null) {
            return null;
        }
        String[] result = new String[v.size()];

        for (int i = 0; i < v.size(); i = i + 1) {
            // Every element must be a String, or the cast throws ClassCastException.
            result[i] = (String)v.elementAt(i);
        }

        return result;
    }

    public static String replaceAllOccurrences(String orig, String str, String rep) {
        StringBuilder buf = new StringBuilder();
        int last = 0;

        // An empty search string matches at every index and this loop does not end.
        int ind = orig.indexOf(str);
        while (ind != -1) {
            buf.append(orig.substring(last, ind));
            buf.append(rep);
            // A match that reaches the end of orig stops the loop, since no text is left after it.
            if (str.length() + ind < orig.length()) {
                last = str.length() + ind;

                ind = orig.indexOf(str, ind + str.length());
            } else {
                last = orig.length();
                ind = -1;
            }
        }
        if (last < orig.length()) {
            buf.append(orig.substring(last));
        }
        return buf.toString();
    }

    private static final String LIST_SEPARATOR = "#";
    private static final String MAP_SEPARATOR = "|";
    private static final String KEY_VALUE_SEPARATOR = "=";
    private static final String TAB = "\t";
    private static final String NEWLINE = "\r\n";
}
