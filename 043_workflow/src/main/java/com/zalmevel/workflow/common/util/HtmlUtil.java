/*
 * Turns an HTML fragment into plain text. delHtml first passes the input through toExcel, which
 * drops line breaks, decodes a few entities (so encoded tags become real tags) and escapes every
 * remaining & as &amp;. It then removes a fixed list of opening and closing tags with two
 * case-insensitive regexes. HTMLtoTxt finally strips a shorter tag list and decodes &amp;, &lt;,
 * &gt; and the %nbsp; marker. Every helper is static and keeps no state.
 */
package com.zalmevel.workflow.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Html处理 工具类
 * </p>
 * 
 * @Title: HTMLUtil
 * @Description:  Html处理 工具类
 */
public class HtmlUtil {

    public HtmlUtil() {
    }

    /**
     * Null input becomes "" in toExcel and stays "". For example "<P class=\"t\">a\r\nb</P>" loses
     * its CR and LF in toScreen, then both tags are removed by name, giving "ab". A tag whose name
     * is not in the list, or is followed by more letters (such as <pre>), is kept.
     */
    public static String delHtml(final String inputString) {
        String htmlStr = inputString;
        // Runs first so that encoded &lt;...&gt; tags become real tags and are stripped too.
        htmlStr = toExcel(htmlStr);
        String textStr = "";
        try {
            /**过滤所有包括换行在内的HTML标签*/
            String newRegExHtml =
                    "<((span)|(p)|(div)|(h\\d)|(br)|(a)|(img)|(table)|(tr)|(td)|(strong)|(b)|(script)|(ul)|(li)|(em)|(u)|(s))(\\s+[^>]*?(/?)(\\s*?)>|>)";
            String newRegExHtml2 =
                    "</(span|p|div|a|(h\\d)|br|img|table|tr|td|strong|b|script|ul|li|em|u|s)>";
            // A listed name must be followed by whitespace or '>', which is why <br> matches the
            // br branch while <b> falls through to b.
            Pattern pHtml = Pattern.compile(newRegExHtml, Pattern.CASE_INSENSITIVE);
            Matcher mHtml = pHtml.matcher(htmlStr);
            htmlStr = mHtml.replaceAll("");
            /**过滤所有包括换行在内的HTML标签*/
            Pattern pHtml2 = Pattern.compile(newRegExHtml2, Pattern.CASE_INSENSITIVE);
            Matcher mHtml2 = pHtml2.matcher(htmlStr);
            htmlStr = mHtml2.replaceAll("");
            textStr = htmlStr;
        } catch (Exception e) {
            // If compiling or matching throws, textStr keeps its initial "", so the method returns
            // an empty string.
            System.err.println("Html2Text: " + e.getMessage());
        }
        // This second pass is case-sensitive and lacks em, u and s, so its main effect is decoding
        // the entities left by toExcel.
        return HTMLtoTxt(textStr).trim();
    }

    // 过滤无关html标签，并转换特殊字符
    private static String HTMLtoTxt(final String input) {
        // Null or whitespace-only text gives "" before any regex runs.
        if ((input == null) || (input.trim().equals(""))) {
            return "";
        }
        String s = input;
        // 过滤无关html标签
        s = s
                .replaceAll(
                        "<((span)|(p)|(div)|(h\\d)|(br)|(a)|(img)|(table)|(tr)|(td)|(strong)|(b)|(script)|(ul)|(li))(\\s+[^>]*?(/?)(\\s*?)>|>)",
                        "");
        s = s.replaceAll("</(span|p|div|a|(h\\d)|br|img|table|tr|td|strong|b|script|ul|li)>", "");
        // 转换特殊字符
        s = s.replaceAll("%nbsp;", " ");
        s = s.replaceAll("&amp;", "&");
        s = s.replaceAll("&lt;", "<");
        s = s.replaceAll("&gt;", ">");
        return s;
    }

    /**
     * Null returns "". Every later step uses stringReplace, a literal replace, so none of these
     * targets is read as a regex.
     */
    private static String toExcel(String s) {
        if (s == null) {
            return "";
        } else {
            // Parked as € so the & escaping below skips it, then restored; a literal € in the
            // input also ends up as &euro;.
            s = s.replaceAll("&euro;", "€");
            String converted = toScreen(s);
            converted = stringReplace(converted, "&ang;", "∠");
            converted = stringReplace(converted, "&phi;", "φ");
            converted = stringReplace(converted, "&quot;", "\"");
            // The semicolon is not part of the target, so it survives and completes the "%nbsp;"
            // marker that HTMLtoTxt looks for.
            converted = stringReplace(converted, "&nbsp", "%nbsp");
            converted = stringReplace(converted, "&lt;", "<");
            converted = stringReplace(converted, "&gt;", ">");
            // The "<br>" produced here is a listed tag, so delHtml strips it afterwards.
            converted = stringReplace(converted, "&dt;&at;", "<br>");
            // HTMLtoTxt undoes one level of this, so "&copy;" and "&amp;" both come out unchanged.
            converted = stringReplace(converted, "&", "&amp;");
            if ("&dt;&at;".equals(converted)) {
                converted = "";
            }
            converted = converted.replaceAll("€", "&euro;");
            return converted;
        }
    }

    /**
     * Drops every '\r' and '\n' and copies all other characters unchanged, so "a\nb" becomes "ab"
     * with no space inserted.
     */
    private static String toScreen(String s) {
        int i = 0;
        char[] chars = s.toCharArray();
        StringBuilder sb = new StringBuilder();
        while (i < chars.length) {
            char c = chars[i++];
            switch (c) {
                case '\r':
                    sb.append("");// 不转义
                    break;
                case '\n':
                    sb.append("");// 不转义
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * All three arguments go through DataTransUtil.null2String before String.replace. Any
     * exception is swallowed and the value as it stood is returned.
     */
    private static String stringReplace(String s, String target, String replacement) {
        String result = DataTransUtil.null2String(s);
        target = DataTransUtil.null2String(target);
        replacement = DataTransUtil.null2String(replacement);
        try {
            result = result.replace(target, replacement);
        } catch (Exception exception) {
        }
        return result;
    }

}
