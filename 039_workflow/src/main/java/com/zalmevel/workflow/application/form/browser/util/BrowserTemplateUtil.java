/*
 * Builds default display templates for browser nodes. Each method returns a map whose single key,
 * default, holds the theme col1_row2 and an ordered dataKeys list naming the record properties to
 * show. The methods differ only in those keys. Every call builds new HashMaps and ArrayLists, so a
 * caller may change a result without affecting later calls.
 */
package com.zalmevel.workflow.application.form.browser.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览器节点配置默认模板
 **/
public class BrowserTemplateUtil {

    /**
     * 表单节点浏览器模板
     *
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    public static Map<String, Object> getFormBrowserTemplate() {
        // The keys are shown in the order they are added: name first, then describe.
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        // 表单名称
        dataKeys.add("name");
        // 表单描述
        dataKeys.add("describe");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    /**
     * 表单字段节点浏览器模板
     *
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    public static Map<String, Object> getFormFieldBrowserTemplate() {
        // Same shape as the form template, but the second key is detailDes instead of describe.
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        // 表单字段名
        dataKeys.add("name");
        // 表单字段详细描述
        dataKeys.add("detailDes");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    /**
     * 新建节点浏览器模板
     *
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    public static Map<String, Object> getNodeLayoutBrowserTemplate() {
        // This is the only template with three keys; nodeName sits between name and describe.
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("nodeName");
        dataKeys.add("describe");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    /**
     * 新建节点 使用模板
     *
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    public static Map<String, Object> getFormLayoutBrowserTemplate() {
        // Builds exactly the same content as getFormBrowserTemplate, as a separate instance.
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();

        dataKeys.add("name");
        dataKeys.add("describe");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }
}
