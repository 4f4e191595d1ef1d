package com.zalmevel.workflow.core.constant.tohtml;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CSS/JS snippets and icons that the flow page to HTML export puts into the pages it writes,
 * one map per page part (key "css", "js", or an icon name). Each map is read once from the
 * classpath file tohtml/&lt;mapName&gt;.properties; a part without such a file has an empty map.
 */
public class FlowPageToHtmlConstant {

    private static final Logger logger = LoggerFactory.getLogger(FlowPageToHtmlConstant.class);

    public static final Map<String, String> wfToHtmlCssMap = load("wfToHtmlCss");

    public static final Map<String, String> weaFormCssAndJsMap = load("weaFormCssAndJs");

    public static final Map<String, String> waterMarkCssAndJsMap = load("waterMarkCssAndJs");

    public static final Map<String, String> requestlogListCssAndJsMap = load("requestlogListCssAndJs");

    public static final Map<String, String> relevanceCssAndJsMap = load("relevanceCssAndJs");

    public static final Map<String, String> sysfieldCssAndJsMap = load("sysfieldCssAndJs");

    public static final Map<String, String> wkCanRecognizedCssAndJsMap = load("wkCanRecognizedCssAndJs");

    public static final Map<String, String> othericonBase64Map = load("othericonBase64");

    public static final Map<String, String> relevanceiconBase64Map = load("relevanceiconBase64");

    /** Emoticon name -> its image as a data URI. */
    public static final Map<String, String> emoticonBase64Map = load("emoticonBase64");

    /** Emoticon name -> an img tag showing it (the data URI of emoticonBase64Map). */
    public static final Map<String, String> emoticonBase64ImgHtmlMap = imgHtml(emoticonBase64Map);

    /** File icon name -> an img tag of the icon. */
    public static final Map<String, String> fileiconBase64Map = load("fileiconBase64");

    /** Browser type name -> its display settings (a map; each value of the file is a JSON object), for the relevance part. */
    public static final Map<String, Object> relevanceBrowserConfig = loadJsonValues("relevanceBrowserConfig");

    private static Map<String, Object> loadJsonValues(String mapName) {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, String> e : load(mapName).entrySet()) {
            map.put(e.getKey(), com.alibaba.fastjson.JSON.parseObject(e.getValue()));
        }
        return Collections.unmodifiableMap(map);
    }

    private static Map<String, String> imgHtml(Map<String, String> base64Map) {
        Map<String, String> map = new HashMap<>();
        base64Map.forEach((name, src) -> map.put(name, "<img src=\"" + src + "\" alt=\"" + name + "\"/>"));
        return map;
    }

    private static Map<String, String> load(String mapName) {
        Map<String, String> map = new HashMap<>();
        String path = "tohtml/" + mapName + ".properties";
        try (InputStream in = FlowPageToHtmlConstant.class.getClassLoader().getResourceAsStream(path)) {
            if (in != null) {
                Properties properties = new Properties();
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String key : properties.stringPropertyNames()) {
                    map.put(key, properties.getProperty(key));
                }
            }
        } catch (Exception e) {
            logger.error("FlowPageToHtmlConstant: could not read {}", path, e);
        }
        return Collections.unmodifiableMap(map);
    }
}
