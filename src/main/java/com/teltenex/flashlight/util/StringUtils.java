/*
 * Static string helpers: literal substring replacement, splitting on single characters, trimming
 * or removing one character, blank and boolean checks, file-size formatting, full-width and
 * half-width conversion, URL scheme, host, port and origin handling, and a private tagged encoding
 * of nested lists and maps. The encoders write an "L" or "M" tag before each list or map, separate
 * list items with "#" and map entries with "|", and the decoders read that same layout back.
 */
package com.teltenex.flashlight.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class StringUtils {
    private static final String LIST_SEPARATOR = "#";
    private static final String MAP_SEPARATOR = "|";
    private static final String KEY_VALUE_SEPARATOR = "=";
    private static final String TAB = "\t";
    private static final String CRLF = "\r\n";
    
    private static final long KB = 1024;
    private static final long MB = 1048576;
    private static final long GB = 1073741824;
    private static final long TB = 1099511627776L;
    
    private StringUtils() {}
    
    /**
     * Replaces each non-overlapping occurrence of target, scanning left to right, without regular
     * expressions; e.g. source "aaa", target "aa", replace "b" gives "ba".
     */
    public static String replaceAll(String source, String target, String replace) {
        StringBuilder result = new StringBuilder();
        int index = source.indexOf(target);
        int startIdx = 0;
        
        while (index != -1) {
            result.append(source.substring(startIdx, index));
            result.append(replace);
            
            // When the match ends at the end of source there is nothing left to search, so the
            // loop stops and no tail is appended.
            if (target.length() + index < source.length()) {
                startIdx = target.length() + index;
                index = source.indexOf(target, index + target.length());
            } else {
                startIdx = source.length();
                index = -1;
            }
        }
        
        if (startIdx < source.length()) {
            result.append(source.substring(startIdx));
        }
        
        return result.toString();
    }

    /**
     * Each character of regex is a separate delimiter, so "," splits on commas only and ",;"
     * splits on either.
     */
    private static String[] splitToChars(String str, String regex) {
        String[] delimiters = new String[regex.length()];
        for (int i = 0; i < regex.length(); i++) {
            delimiters[i] = new String(String.valueOf(regex.charAt(i)));
        }
        return splitByDelimiters(str, delimiters);
    }

    private static String[] splitByDelimiters(String str, String[] delimiters) {
        Vector<Integer> positions = new Vector<Integer>(10);
        Vector<String> delimitersList = new Vector<String>(10);
        int length = str.length();
        int delimitersLength = delimiters.length;
        
        // Collects the start index of every occurrence of every delimiter, then sorts the
        // positions with a selection-style swap so tokens come out in text order.
        for (int i = 0; i < delimitersLength; i++) {
            String delimiter = delimiters[i];
            int pos = str.indexOf(delimiter);
            while (pos >= 0) {
                positions.addElement(new Integer(pos));
                delimitersList.addElement(delimiter);
                pos = str.indexOf(delimiter, pos + delimiter.length());
            }
        }
        
        int numTokensToReturn = positions.size();
        
        for (int i = 0; i < numTokensToReturn; i++) {
            int v1 = (positions.elementAt(i)).intValue();
            for (int j = i + 1; j < numTokensToReturn; j++) {
                int v2 = (positions.elementAt(j)).intValue();
                if (v2 < v1) {
                    Integer o = positions.elementAt(i);
                    positions.setElementAt(positions.elementAt(j), i);
                    positions.setElementAt(o, j);
                }
            }
        }
        
        // n delimiter hits give n+1 tokens, including empty ones between adjacent delimiters or at
        // either end; e.g. "a,,b" with "," gives ["a", "", "b"].
        String[] result = new String[numTokensToReturn + 1];
        if (numTokensToReturn == 0) {
            result[0] = str;
        } else {
            int i;
            result[0] = str.substring(0, (positions.elementAt(0)).intValue());
            for (i = 1; i < numTokensToReturn; i++) {
                String delim = delimitersList.elementAt(i - 1);
                result[i] = str.substring((positions.elementAt(i - 1)).intValue()
                        + delim.length(), (positions.elementAt(i)).intValue());
            }
            String delim = delimitersList.elementAt(i - 1);
            int start = (positions.elementAt(i - 1)).intValue() + delim.length();
            if (start < length) result[i] = str.substring(start);
            else result[i] = "";
        }
        
        return result;
    }

    public static String trimChar(String s, char c) {
        if (s == null) return null;
        if (s.length() == 0) return "";
        int left = 0;
        int right = s.length() - 1;
        
        while (s.charAt(left) == c) {
            // Stops once left passes right, which happens only when every character is c.
            if (++left > right) return "";
        }
        
        // Runs only after the left scan has stopped on a character other than c, so this scan
        // stops at left at the latest.
        while (s.charAt(right) == c) {
            if (--right < left) return "";
        }
        
        return s.substring(left, right + 1);
    }
    
    /**
     * Null, whitespace-only and the literal text "null" after trimming all count as blank.
     */
    public static boolean isBlank(String str) {
        if (str == null) return true;
        if (str.trim().equals("")) return true;
        if (str.trim().equals("null")) return true;
        return false;
    }
    
    /**
     * Produces "L" followed by each item and a trailing "#", nesting lists and maps inline; e.g.
     * ["a", "b"] gives "La#b#", and an empty or null list gives "L". Null entries are skipped.
     */
    private static String encodeList(List<?> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null || list.get(i) == "") continue;
                String str = "";
                if (list.get(i) instanceof List) {
                    str = encodeList((List) list.get(i));
                    sb.append(str);
                } else if (list.get(i) instanceof Map) {
                    str = encodeMap((Map) list.get(i));
                    sb.append(str);
                } else {
                    sb.append(list.get(i));
                }
                sb.append(LIST_SEPARATOR);
            }
        }
        return "L" + sb.toString();
    }
    
    /**
     * Produces "M" followed by "key=value|" for each entry; a list or map value is joined to its
     * key with "#" instead of "=". Null keys are skipped.
     */
    private static String encodeMap(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Object key : map.keySet()) {
            String str = "";
            if (key == null) continue;
            Object value = map.get(key);
            if (value instanceof List) {
                str = key.toString() + LIST_SEPARATOR + encodeList((List) value);
            } else if (value instanceof Map) {
                str = key.toString() + LIST_SEPARATOR + encodeMap((Map) value);
            } else {
                str = key.toString() + KEY_VALUE_SEPARATOR + value.toString();
            }
            sb.append(str);
            sb.append(MAP_SEPARATOR);
        }
        return "M" + sb.toString();
    }

    private static List<Object> decodeList(String str) {
        if (str == null || str.equals("")) return null;
        // Drops the leading "L" tag. Java's split discards trailing empty strings, so the final
        // "#" of "La#b#" yields just ["a", "b"].
        String src = str.substring(1);
        List<Object> result = new ArrayList<Object>();
        Object obj = null;
        String[] arr = src.split(LIST_SEPARATOR);
        for (String s : arr) {
            obj = s;
            if (s.charAt(0) == 'M') obj = decodeMap(s);
            else if (s.charAt(0) == 'L') obj = decodeList(s);
            result.add(obj);
        }
        return result;
    }
    
    private static Map<String, Object> decodeMap(String str) {
        if (str == null || str.equals("")) return null;
        String arrs = str.substring(1);
        Map<String, Object> result = new HashMap<String, Object>();
        String key = null;
        Object value = null;
        // The separator is escaped because "|" means alternation in a regular expression; "#" and
        // "=" need no escape.
        String[] tmp = arrs.split("\\" + MAP_SEPARATOR);
        String[] arr = null;
        
        for (String s : tmp) {
            arr = s.split(KEY_VALUE_SEPARATOR);
            if (arr.length < 1) continue;
            key = arr[0];
            String v = arr[1];
            value = v;
            if (v.charAt(0) == 'M') value = decodeMap(v);
            else if (v.charAt(0) == 'L') value = decodeList(v);
            result.put(key, value);
        }
        
        return result;
    }

    /**
     * Picks the largest unit not above size, e.g. 1536 gives "1.5 KB" and 1023 gives "1023 B";
     * anything below 1 gives "0 B".
     */
    public static String formatFileSize(long size) {
        String value = null;
        long[] base = {TB, GB, MB, KB, 1};
        String[] flag = {"TB", "GB", "MB", "KB", "B"};
        
        if (size < 1) {
            return "0 " + flag[4];
        }
        
        for (int i = 0; i < base.length; i++) {
            long unit = base[i];
            if (size >= unit) {
                value = formatUnit(size, unit, flag[i]);
                break;
            }
        }
        
        return value;
    }

    /**
     * Returns the index just after the first "\n", or -1 when there is none; e.g. "ab\ncd" gives
     * 3.
     */
    public static int indexOfLineBreak(String source) {
        int fromIndex = 0;
        int pos = -1;
        
        do {
            if ((pos = source.indexOf("\n", fromIndex)) == -1) return pos;
            fromIndex = pos;
            while (source.charAt(fromIndex) == '\r') fromIndex++;
        } while (source.charAt(fromIndex) != '\n');
        
        return fromIndex + 1;
    }
    
    /**
     * Splits on commas and puts each id on its own CRLF-ended line, keeping the comma on all but
     * the last and indenting every line after the first with a tab; e.g. "a,b" gives
     * "a,\r\n\tb\r\n".
     */
    public static String commaToRows(String ids) {
        String[] arrays = splitToChars(ids, ",");
        StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < arrays.length; i++) {
            String value = arrays[i] + ((i != arrays.length - 1) ? "," : "");
            if (i == 0) sb.append(value + CRLF);
            else sb.append(TAB + value + CRLF);
        }
        
        return sb.toString();
    }
    
    private static String formatUnit(long size, long unit, String flag) {
        double val = size;
        if (unit > 1) val = size / (double) (unit);
        // "#.##" keeps at most two decimals and drops trailing zeros, so 2048 bytes shows as "2
        // KB".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(val) + " " + flag;
    }

    /**
     * Maps 12288 to an ASCII space and shifts 65281–65374 down by 65248 onto 33–126, the printable
     * ASCII range other than space; toFullWidth does the reverse. Blank input, as isBlank defines
     * it, is returned unchanged.
     */
    public static String toHalfWidth(String str) {
        if (isBlank(str)) return str;
        char[] strChar = str.toCharArray();
        for (int i = 0; i < strChar.length; i++) {
            if (strChar[i] == 12288) strChar[i] = ' ';
            else if (strChar[i] > 65280 && strChar[i] < 65375) 
                strChar[i] = (char) (strChar[i] - 65248);
            else strChar[i] = strChar[i];
        }
        return new String(strChar);
    }
    
    public static boolean isTrue(String s) {
        if (s == null || s.equals("")) return false;
        // Case-insensitive, so "TRUE" and "True" also count; anything else, including null, is
        // false.
        return equalsIgnoreCase(s, "true");
    }

    private static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 == null && str2 == null) return true;
        else if (str1 != null && str2 != null) 
            return str1.toLowerCase().equals(str2.toLowerCase());
        return false;
    }

    /**
     * Requires at least one character before "://", so "://host" and a string without "://" both
     * give null.
     */
    private static String getScheme(String url) {
        int delimPos = url.indexOf("://");
        if (delimPos > 0) return url.substring(0, delimPos);
        return null;
    }
    
    public static boolean isHttpUrl(String url) {
        String scheme = getScheme(url);
        
        if (scheme == null) return false;
        
        return scheme.equals("http") || scheme.equals("https");
    }
    
    public static boolean endsWithIgnoreCase(String str, String suffix) {
        return str.toLowerCase().endsWith(suffix.toLowerCase());
    }

    public static String removeSpaces(String str) {
        return removeChar(str, ' ');
    }
    
    public static String removeBackslashes(String str) {
        return removeChar(str, '\\');
    }
    
    /**
     * Walks from the end so deleting a character never shifts an index still to be visited.
     */
    private static String removeChar(String s, char c) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        for (int i = sb.length() - 1; i >= 0; i--) {
            if (c == sb.charAt(i)) sb.deleteCharAt(i);
        }
        return sb.toString();
    }

    public static Vector toVector(Object[] array) {
        Vector<Object> vec = new Vector<Object>(array.length);
        for (Object element : array) vec.addElement(element);
        return vec;
    }
    
    public static String[] toStringArray(Vector vector) {
        if (vector == null) return null;
        String[] strs = new String[vector.size()];
        // Each element is cast to String, so any other element type throws ClassCastException.
        for (int i = 0; i < vector.size(); i++) strs[i] = (String) vector.elementAt(i);
        return strs;
    }
    
    public static String replaceChar(String s, char oldChar, char newChar) {
        StringBuilder sb = new StringBuilder(s);
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == oldChar) sb.setCharAt(i, newChar);
        }
        return sb.toString();
    }

    /**
     * Shifts 33–126 up by 65248, e.g. 'A' (65) becomes 65313, and turns a space into 12288.
     */
    public static String toFullWidth(String str) {
        if (isBlank(str)) return str;
        char[] strChar = str.toCharArray();
        for (int i = 0; i < strChar.length; i++) {
            if (strChar[i] == ' ') strChar[i] = (char) 12288;
            else if (strChar[i] > 32 && strChar[i] < 127) 
                strChar[i] = (char) (strChar[i] + 65248);
            else strChar[i] = strChar[i];
        }
        return new String(strChar);
    }
    
    public static String removePort(String urlStr, String scheme) {
        int firstColon = urlStr.indexOf(':', (urlStr.startsWith(scheme + "://") ? (scheme.length() + 3) : 0));
        if (firstColon >= 0) {
            int lastSlash = urlStr.indexOf('/', firstColon);
            urlStr = urlStr.substring(0, firstColon) + (lastSlash >= 0 ? urlStr.substring(lastSlash) : "");
        }
        return urlStr;
    }
    
    public static String getHost(String urlString, String scheme) {
        String prefix = scheme + "://";
        if (urlString.startsWith(prefix)) {
            urlString = urlString.substring(prefix.length(), urlString.length());
        }
        
        int colonIndex = urlString.indexOf(':');
        if (colonIndex >= 0) {
            urlString = urlString.substring(0, colonIndex);
        }
        
        int slashIndex = urlString.indexOf('/');
        if (slashIndex >= 0) {
            urlString = urlString.substring(0, slashIndex);
        }
        
        return urlString;
    }
    
    public static String getOrigin(String fullUriPath) {
        int delimPos = 0;
        if (fullUriPath.startsWith("https://")) delimPos = 8;
        else if (fullUriPath.startsWith("http://")) delimPos = 7;
        
        int firstSlashIdx = fullUriPath.substring(delimPos).indexOf('/');
        if (firstSlashIdx >= 0) {
            return fullUriPath.substring(0, firstSlashIdx + delimPos);
        } else {
            return fullUriPath;
        }
    }

    public static String join(String[] strings, String delimiter) {
        // strings[0] is read unconditionally, so the array needs at least one element.
        StringBuilder sb = new StringBuilder(strings[0]);
        int size = strings.length;
        
        for (int i = 1; i < size; i++) {
            sb.append(delimiter);
            sb.append(strings[i]);
        }
        
        return sb.toString();
    }
}
