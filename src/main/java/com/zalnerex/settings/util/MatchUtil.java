/*
 * Regex helpers for URLs. matchUrl(String) logs each URL-like substring that find locates, and
 * matchUrl(String, Set) tests a URL against a whitelist of regular expressions, where the whole
 * URL must fit one pattern. encode percent-escapes text. Every method brackets its work with
 * AppMethodBeat.i/o calls that use a fixed id, and the early return also calls o before it leaves.
 */
package com.zalnerex.settings.util;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.zaze.utils.log.ZLog;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 匹配
 *
 */

public class MatchUtil {
    public static void matchUrl(String str) {
        AppMethodBeat.i(2);
        // This takes http or https up to, but not including, the next quote or space, so a URL at
        // the very end of the text, with nothing after it, is not logged.
        find(str, "http[s]?://.*?(?=['\" ])");
        // The logged group 0 is the whole href=... match, quotes included.
        find(str, "href=(['\"].*?['\"])");
        AppMethodBeat.o(2);
    }

    public static void find(String str, String regex) {
        AppMethodBeat.i(3);
        Pattern urlPattern = Pattern.compile(regex);
        Matcher matcher = urlPattern.matcher(str);
        while (matcher.find()) {
            ZLog.i("matcher", matcher.group(0));
        }
        AppMethodBeat.o(3);
    }

    /**
     * 判断 url 是否匹配白名单
     */
    public static boolean matchUrl(String url, Set<String> mWhiteUrlSet) {
        AppMethodBeat.i(5);
        // An empty whitelist lets every URL through.
        if (mWhiteUrlSet.isEmpty()) {
            AppMethodBeat.o(5);
            return true;
        }
        boolean isMatched = false;
        for (String whiteUrl : mWhiteUrlSet) {
            // The loop stops after the first pattern that matches, so Set iteration order decides
            // which patterns are compiled and logged before then.
            if (isMatched) {
                break;
            }
            isMatched = isMatched(url, whiteUrl);
        }
        AppMethodBeat.o(5);
        return isMatched;
    }

    /**
     * 根据正则判断是否匹配
     *
     * @param str:      需要匹配的字符串
     * @param patternStr: 规则
     * @return : 匹配结果, true:匹配, false:不匹配
     */
    private static boolean isMatched(String str, String patternStr) {
        AppMethodBeat.i(6);
        ZLog.i("isMatched", "matchStr : " + str + "; patternStr : " + patternStr);
        Pattern pattern = Pattern.compile(patternStr);
        boolean isMatched = pattern.matcher(str).matches();
        AppMethodBeat.o(6);
        return isMatched;
    }

    /**
     * URL编码
     */
    public static String encode( String in ) {
        AppMethodBeat.i(12);
        StringBuilder out = new StringBuilder( in.length() + 16 );
        for ( int i = 0; i < in.length(); i++ ) {
            char c = in.charAt( i );
            // Letters, digits and . - * _ are kept as they are, while every other character, space
            // included, becomes %XX per byte.
            if ( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || ".-*_".indexOf( c ) > -1 ) {
                out.append( c );
                continue;
            }

            // getBytes uses the platform default charset, and each byte's high and low nibbles
            // pick two hex digits, e.g. a space (0x20) gives "%20".
            byte[] bytes = new String(new char[]{ c }).getBytes();
            for ( int j = 0; j < bytes.length; j++ ) {
                out.append( '%' );
                out.append( "0123456789ABCDEF".charAt( (bytes[j] & 0xF0) >> 4 ) );
                out.append( "0123456789ABCDEF".charAt( bytes[j] & 0xF ) );

            }
        }
        String s = out.toString();
        AppMethodBeat.o(12);
        return s;
    }
}
