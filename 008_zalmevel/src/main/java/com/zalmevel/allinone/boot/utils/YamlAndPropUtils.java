/*
 * Turns YAML or properties content into flat Properties or maps whose keys are dot-joined paths
 * and whose values are strings. YAML text goes through yamlText2Map, which merges all documents
 * and passes the result to addMap for recursive flattening into a sorted map; load, yaml2Prop and
 * yaml2Map only supply that text from a string, file path or stream.
 */
package com.zalmevel.allinone.boot.utils;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import lombok.SneakyThrows;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;

public final class YamlAndPropUtils {

    private static final Logger log = LoggerFactory.getLogger(YamlAndPropUtils.class);

    public static Properties load(String text) {
        Properties properties = new Properties();
        properties.putAll(yamlText2Map(text));
        return properties;
    }

    @SneakyThrows
    public static Properties load(File file) {
        Properties properties;
        // Only a .properties suffix selects the properties reader; any other name, not just .yml
        // or .yaml, is parsed as YAML.
        if (isProperties(file.getName())) {
            properties = new Properties();
            try (FileReader reader = new FileReader(file)) {
                properties.load(reader);
            }
        } else {
            properties = yaml2Prop(file.getAbsolutePath());
        }
        return properties;
    }

    public static boolean isYml(String path) {
        return path.endsWith(".yml") || path.endsWith(".yaml");
    }

    public static boolean isProperties(String path) {
        return path.endsWith(".properties");
    }

    public static Properties yaml2Prop(String yamlPath) {
        Properties properties = new Properties();
        properties.putAll(yaml2Map(yamlPath));
        return properties;
    }

    public static Map<String, Object> yaml2Map(InputStream yamlInputStream) {
        try {
            return yamlText2Map(IOUtils.toString(yamlInputStream, "UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SneakyThrows
    public static Map yaml2Map(String yamlPath) {
        return yamlText2Map(FileUtils.readFileToString(new File(yamlPath), "UTF-8"));
    }

    private static Map yamlText2Map(String yamlText) {
        Map map = new TreeMap();
        Yaml yaml = new Yaml();
        try {
            Map data = CollUtils.newHashMap();
            // The build placeholder @profiles.active@ is replaced with none before parsing, since
            // @ cannot start a plain YAML scalar.
            yamlText = yamlText.replace("@profiles.active@", "none");
            // loadAll yields one object per document separated by ---; empty documents come back
            // null and are skipped.
            Iterable<Map> iterable = (Iterable) yaml.loadAll(yamlText);
            Iterator<Map> it = iterable.iterator();
            while (it.hasNext()) {
                Map document = it.next();
                if (document != null) {
                    // Merging is shallow: a top-level key in a later document replaces the whole
                    // value from an earlier one, nested maps included.
                    data.putAll(document);
                }
            }
            // The TreeMap sorts the flattened keys; for a: {b: 1, c: [x, y]} the result is a.b=1
            // and a.c=x,y.
            addMap("", data, map);
            return map;
        } catch (Exception e) {
            log.info("yamlText: {}", yamlText);
            throw new RuntimeException(e);
        }
    }

    private static void addMap(String key, Object value, Map map) {
        // Null values, such as a key with nothing after its colon, produce no entry at all.
        if (value == null) {
            return;
        }
        if (value instanceof Boolean || value instanceof Short || value instanceof Integer || value instanceof Long
                || value instanceof Character || value instanceof String || value instanceof Double || value instanceof Float) {
            map.put(key, value.toString());
        } else if (value instanceof List) {
            List list = (List) value;
            String[] strArr = new String[list.size()];
            // Each element is converted with String.valueOf, so a list such as [1, 2] gives 1,2.
            for (int i = 0; i < strArr.length; i++) {
                strArr[i] = String.valueOf(list.get(i));
            }
            map.put(key, String.join(",", strArr));
        } else if (value instanceof Map) {
            String prefix = key;
            if (key != "") {
                prefix = prefix + ".";
            }
            Map nestedMap = (Map) value;
            for (Object nestedKey : nestedMap.keySet()) {
                addMap(prefix + nestedKey, nestedMap.get(nestedKey), map);
            }
        } else {
            // Any other value type, such as a YAML timestamp that SnakeYAML reads as a date, ends
            // the conversion with this exception.
            throw new RuntimeException("Can not support the data: " + value);
        }
    }
}
