/*
 * Loads suffix to MIME type pairs once, when the class is initialised, from the classpath resource
 * and serves them read-only. If loading throws IOException, the map stays empty and every lookup
 * returns null.
 */
package com.zalmevel.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 *  mimeType获取工具
 *  从 weaverMimeTypes.properties 文件加载后缀名与MimeType的对应关系.
 *
 */
public final class MimeTypeUtil {

    private static final Map<String, String> MIMETYPE_MAP;
    static {
        Map<String, String> tempMap = new HashMap<>();
        try {
            Properties properties = new Properties();
            try (InputStream in = MimeTypeUtil.class.getResourceAsStream("/weaverMimeTypes.properties")) {
                properties.load(in);
            }
            for(Map.Entry entry : properties.entrySet()){
                tempMap.put((String)entry.getKey(), (String)entry.getValue());
            }
        }catch (IOException e){
            // 加载失败时不中断，使用空映射
            e.printStackTrace();
        }
        // The unmodifiable wrapper makes getMimeTypes callers get UnsupportedOperationException on
        // any write.
        MIMETYPE_MAP = Collections.unmodifiableMap(tempMap);
    }

    /**
     * 根据文件后缀名获取 Mimetype
     * 不带 . 符号的.
     *
     */
    public static String getMimeType(String suffix){
        // Exact, case-sensitive key match: "pdf" rather than ".pdf". An unknown suffix returns
        // null.
        return MIMETYPE_MAP.get(suffix);
    }

    /**
     * 返回所有的后缀名与Mimetype
     *
     * @return
     */
    public static Map<String, String> getMimeTypes() {
        return MIMETYPE_MAP;
    }

}
