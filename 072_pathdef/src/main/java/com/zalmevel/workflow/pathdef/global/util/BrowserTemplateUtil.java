/*
 * Builds the display templates handed to browse boxes, creating new mutable maps on each call so
 * that a caller can change one result without touching another. Two shapes are produced. Most
 * methods return {default: {theme, dataKeys}}, where dataKeys lists the data fields in the order
 * they are added. The path, type and operator-rule form methods instead return {default:
 * [column]}: each column map has a key and a configs list of row maps, and each row has a key and
 * a configs list of field maps that hold only a key.
 */
package com.zalmevel.workflow.pathdef.global.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no state; every method is static and builds its result from literals.
 */
public class BrowserTemplateUtil {
    /**
     * 获取审批路径浏览框模板
     */
    public static Map<String,Object> getWfpPathTemplate(){
        // Result: {default: {theme: col1_row2, dataKeys: [name, workflowTypeName]}}; the order of
        // dataKeys follows the add calls.
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("workflowTypeName");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }

    /**
     * 获取审批路径浏览框模板-form
     */
    public static Map<String,Object> getWfpPathTemplateForm(){
        // Nested form shape: default holds [col1], col1.configs holds [col1_row1], and
        // col1_row1.configs holds [{key: name}].
        Map<String,Object> templateMap = new HashMap<>();
        List<Map<String,Object>> defaultList = new ArrayList<>();
        templateMap.put("default",defaultList);

        Map<String,Object> col1 = new HashMap<>();
        // col1 is added to the list before it is filled; this works because the list holds the
        // reference, so the later puts still appear in the result.
        defaultList.add(col1);
        List<Map<String,Object>> configsList = new ArrayList<>();
        col1.put("key","col1");
        col1.put("configs",configsList);
        Map<String,Object> row1 = new HashMap<>();
        List<Map<String,Object>> row1configsList = new ArrayList<>();
        row1.put("key","col1_row1");
        row1.put("configs",row1configsList);
        Map<String,Object> row1config = new HashMap<>();
        row1config.put("key","name");
        row1configsList.add(row1config);
        // row1 is attached only after its configs hold the name field, but as with col1, the order
        // of these calls does not change the final map.
        configsList.add(row1);

        return templateMap;
    }

    /**
     * 获取审批路径左树节点浏览框模板
     */
    public static Map<String,Object> getWfpPathLeftTemplate(){
        // A single field, content, under theme col1_row1, the only flat template in this class to
        // use that theme.
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("content");
        defaultMap.put("theme","col1_row1");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }

    /**
     * 获取路径类型模板
     */
    public static Map<String,Object> getWfpTypeTemplate(){
        // Same flat shape as the path template, with typeDesc as the second field; the boolean
        // overload returns this same result.
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("typeDesc");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }

    /**
     * 获取路径类型模板 (SDK form with the tenant's detach state); a type row carries only its name and
     * description either way, so both give the same template.
     */
    public static Map<String,Object> getWfpTypeTemplate(boolean detachable){
        return getWfpTypeTemplate();
    }

    /**
     * 获取路径类型模板-form
     */
    public static Map<String,Object> getWfpTypeTemplateForm(){
        // Built exactly like getWfpPathTemplateForm, one column with one row carrying name, so a
        // change meant for both form templates has to be made in both places.
        Map<String,Object> templateMap = new HashMap<>();
        List<Map<String,Object>> defaultList = new ArrayList<>();
        templateMap.put("default",defaultList);

        Map<String,Object> col1 = new HashMap<>();
        defaultList.add(col1);
        List<Map<String,Object>> configsList = new ArrayList<>();
        col1.put("key","col1");
        col1.put("configs",configsList);
        Map<String,Object> row1 = new HashMap<>();
        List<Map<String,Object>> row1configsList = new ArrayList<>();
        row1.put("key","col1_row1");
        row1.put("configs",row1configsList);
        Map<String,Object> row1config = new HashMap<>();
        row1config.put("key","name");
        row1configsList.add(row1config);
        configsList.add(row1);
        return templateMap;
    }

    /**
     * 获取节点模板
     */
    public static Map<String,Object> getWfpNodeTemplate(){
        // Three data keys under col1_row2: name, workflowName and workflowTypeName; the theme
        // string stays the same whether two or three keys are listed.
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("workflowName");
        dataKeys.add("workflowTypeName");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }

    /**
     * 获取节点templateForm
     */
    public static Map<String,Object> getWfpNodeTemplateForm(){
        // Unlike the path and type form methods, this form variant uses the flat theme/dataKeys
        // shape and lists only name.
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }

    /**
     * 获取link模板
     */
    public static Map<String,Object> getWfpLinkTemplate(){
        // Like the node template, but with nodeName in place of workflowTypeName as the third
        // field.
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("workflowName");
        dataKeys.add("nodeName");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }

    /**
     * 获取link templateForm
     */
    public static Map<String,Object> getWfpLinkTemplateForm(){
        // Same content as getWfpNodeTemplateForm: the flat shape with only name.
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }

    /**
     * 获取操作者规则模板
     */
    public static Map<String,Object> getWfpOperatorRuleTemplate(){
        // Nested form shape with three rows in column col1, in the order they are added: name in
        // col1_row1, updateTime in col1_row2 and creatorName in col1_row3.
        Map<String,Object> templateMap = new HashMap<>();
        List<Map<String,Object>> defaultList = new ArrayList<>();
        templateMap.put("default",defaultList);

        Map<String,Object> col1 = new HashMap<>();
        defaultList.add(col1);
        List<Map<String,Object>> configsList = new ArrayList<>();
        col1.put("key","col1");
        col1.put("configs",configsList);
        Map<String,Object> row1 = new HashMap<>();
        List<Map<String,Object>> row1configsList = new ArrayList<>();
        row1.put("key","col1_row1");
        row1.put("configs",row1configsList);
        Map<String,Object> row1config = new HashMap<>();
        row1config.put("key","name");
        row1configsList.add(row1config);
        configsList.add(row1);

        // Row keys are literal strings, so adding a row means choosing its key by hand as well as
        // appending its map to configsList.
        Map<String,Object> row2 = new HashMap<>();
        List<Map<String,Object>> row2configsList = new ArrayList<>();
        row2.put("key","col1_row2");
        row2.put("configs",row2configsList);
        Map<String,Object> row2config = new HashMap<>();
        row2config.put("key","updateTime");
        row2configsList.add(row2config);
        configsList.add(row2);

        Map<String,Object> row3 = new HashMap<>();
        List<Map<String,Object>> row3configsList = new ArrayList<>();
        row3.put("key","col1_row3");
        row3.put("configs",row3configsList);
        Map<String,Object> row3config = new HashMap<>();
        row3config.put("key","creatorName");
        row3configsList.add(row3config);
        configsList.add(row3);

        return templateMap;
    }
    /**
     * 获取片段模板
     */
    public static Map<String,Object> getSegmentTemplate(){
        // Flat template for segments: name, then segmentDesc, under col1_row2.
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("segmentDesc");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }
    /**
     * Flat template for public nodes: name, then nodeDesc, under col1_row2.
     */
    public static Map<String,Object> getPublicNodeTemplate(){
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("nodeDesc");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }
    /**
     * 获取外接表单返回模版
     */
    public static Map<String,Object> getExternalFormTemplate(){
        // Flat template for external forms: name, then formDesc, under col1_row2.
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("formDesc");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }

    public static Map<String,Object> getWfOperateTypeTemplate(){
        // The initial capacity of 2 fits the two entries put here and is only a sizing hint; the
        // map still grows if more are added.
        Map<String,Object> defaultMap = new HashMap<>(2);
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>(2);
        templateMap.put("default",defaultMap);
        return templateMap;
    }

    /**
     * Same as getWfOperateTypeTemplate, with type as a second field after name.
     */
    public static Map<String,Object> getWfOperateTypeShowClassTemplate(){
        Map<String,Object> defaultMap = new HashMap<>(2);
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("type");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>(2);
        templateMap.put("default",defaultMap);
        return templateMap;
    }

    /**
     * 获取外部系统返回模版 (the system's name on one line)
     */
    public static Map<String,Object> getExternalSystemTemplate(){
        // Same content as getWfOperateTypeTemplate: a single name key under col1_row2.
        Map<String,Object> defaultMap = new HashMap<>(2);
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme","col1_row2");
        defaultMap.put("dataKeys",dataKeys);
        Map<String,Object> templateMap = new HashMap<>(2);
        templateMap.put("default",defaultMap);
        return templateMap;
    }
}
