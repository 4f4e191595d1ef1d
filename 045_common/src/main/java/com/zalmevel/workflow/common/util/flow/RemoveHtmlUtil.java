/*
 * Converts stored field-value text into display text. The entity-replacing methods turn &lt;,
 * &gt;, &le; and &ge; (and &quot; in replaceForText) back into characters. Any content that
 * contains the marker in regex is left with its entities, except where removeHtml strips tags
 * first. expressionHandle and personAtHandle parse the text with Jsoup, replace emoji images and
 * @-mention links with inline tokens, and render the result as plain text.
 */
package com.zalmevel.workflow.common.util.flow;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 字段值文本处理工具
 */
public class RemoveHtmlUtil {
    public static final String regex = "_weaverMte_";

    /**
     * With removeHtml, tags are stripped first. Entity replacement then runs after text() has
     * already decoded one level, so "&amp;lt;" ends as "<". Null or empty content skips stripping.
     */
    public static String characterHandle(String content, boolean removeHtml) {
        if(removeHtml){
            if(content != null && !"".equals(content)){
                content = Jsoup.parse(content).text();
                content = content.replace("&lt;", "<").replace("&gt;", ">").replace("&le;", "≤").replace("&ge;", "≥");
                // Only the first occurrence of the marker is removed. The replacement on the line
                // above has already run whether or not the marker was present, so the marker guard
                // applies only in the final characterHandle call.
                content = content.replaceFirst(regex, "");

                // text() has already turned real &nbsp; entities into non-breaking space
                // characters, so this only matches text that was double-encoded, such as
                // &amp;nbsp;.
                content = content.replace("&nbsp;", " ");//文本替换&nbsp;为空格

            }
        }
        // Runs in both branches, so a null content comes back as null.
        content = characterHandle(content);
        return content;
    }

    /**
     * 文本替换
     * @param content
     * @return
     */
    public static String characterHandle(String content) {
        // A null passes through unchanged, and the presence of the marker anywhere in the text
        // suppresses every replacement.
        if(content != null && !content.contains(regex)){
            content = content.replace("&lt;", "<").replace("&gt;", ">").replace("&le;", "≤").replace("&ge;", "≥");
        }
        return content;
    }

    /**
     * 获取文本字段值，特殊处理&quot;
     * @param content
     * @return
     */
    public static String replaceForText(String content) {
        if(content != null && !content.contains(regex)){
            content = content.replace("&quot;","\"").replace("&lt;", "<").replace("&gt;", ">").replace("&le;", "≤").replace("&ge;", "≥");
        }
        // Unlike characterHandle, a null becomes an empty string.
        return content==null?"":content;
    }

    /**
     * 文本替换表情
     */
    public static String expressionHandle(String text) {
        // Any exception, including one from parsing, returns the input unchanged.
        try {
            Document parse = Jsoup.parse(text);
            Elements img = parse.getElementsByTag("img");
            for (Element element : img) {
                String attr = element.attr("data-id");
                if (!"".equals(attr)) {
                    // For example, an img with data-id "smile" becomes " :smile:". Images without
                    // a data-id stay in the tree, but text() drops them anyway.
                    element.before(" :" + attr + ":");
                    element.remove();
                }
            }
            // When the text has no img tag, the original markup is returned untouched, other tags
            // included.
            if (img.size() != 0) {
                text = parse.text();
            }
            return text;
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * @文本替换
     *
     * @param text
     * @return
     */
    public static String personAtHandle(String text) {
        try {
            Document parse = Jsoup.parse(text);
            Elements a = parse.getElementsByTag("a");
            for (Element element : a) {
                String pluginname = element.attr("pluginname");
                if ("at".equals(pluginname)) {
                    String attr = element.attr("data-id");
                    if (!"".equals(attr)) {
                        // An anchor with pluginname "at" and data-id "42" becomes " :@42; ", and
                        // the link's visible text is discarded.
                        element.before(" :@" + attr + "; ");
                        element.remove();
                    }
                }
            }
            // Any anchor counts, even a non-mention one, so all markup is then flattened to plain
            // text.
            if (a.size() != 0) {
                text = parse.text();
            }
            return text;
        } catch (Exception e) {
            return text;
        }
    }

}
