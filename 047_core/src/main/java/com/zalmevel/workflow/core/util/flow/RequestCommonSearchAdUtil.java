/*
 * Builds pieces for the workflow advanced search: a two-option select item and a flat parameter
 * map parsed from a search payload. parseSearchParams accepts a JSON string or an object that
 * fastjson can serialize. It picks out "type", the "1" entry of "quickSearchDatas", and the fields
 * in every layout under "formDatas", handing each field object to parseJsonToMap.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程高级搜索项通用工具类
 */
public class RequestCommonSearchAdUtil {


    /**
     * Instance logger; the static methods here do not use it and create their own.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());


    /**
     * 获取流程高级搜索项通用选项（常用于下拉框）
     *
     * @return
     */
    public static WeaSearchConditionItem getSimpleSearchAdOptItem(WeaUser user) {
        // The select item offers the values "in" and "notin", each with a localized label, and is
        // marked as a condition.
        WeaSearchConditionItem weaSearchConditionItem = new WeaSearchConditionItem(WeaSearchConditionItemType.SELECT);
        weaSearchConditionItem.setCondition(Boolean.TRUE);
        List<WeaSearchConditionOption> option = new ArrayList<>(4);
        option.add(new WeaSearchConditionOption("in", SystemEnv.getHtmlLabelName(58774, user.getLanguageId(), user.getTenantKey(), "包含")));
        option.add(new WeaSearchConditionOption("notin", SystemEnv.getHtmlLabelName(58775, user.getLanguageId(), user.getTenantKey(), "不包含")));
        weaSearchConditionItem.setOptions(option);
        weaSearchConditionItem.setCondition(true);
        return weaSearchConditionItem;
    }

    /**
     * 构建组装对应查询Map
     *
     * @param o
     * @return
     */
    public static Map<String, Object> parseSearchParams(Object o) {
        Logger logger = LoggerFactory.getLogger(RequestCommonSearchAdUtil.class);
        Map<String, Object> searchParams = new HashMap<>();
        // A null payload returns an empty map.
        if (o == null) {
            return searchParams;
        } else {
            // If the input's toString() does not parse as JSON, the object itself is serialized
            // with fastjson, and the later parsing works on that JSON text.
            try {
                // 尝试解析为JSONObject 看是否可以解析
                JSONObject.parseObject(o.toString());
            } catch (Exception e) {
                o = JSONObject.toJSONString(o);
            }
        }

        String dataStr = o.toString();
        // The string is parsed again for each of the three sections. An exception anywhere stops
        // parsing, but the entries already collected are kept and returned.
        try {

            // 解析 type
            Object type = JSONObject.parseObject(dataStr).get("type");
            if (type != null) {
                searchParams.put("type", type);
            }

            // 解析 quickSearchDatas 中 key 为 1 的数据
            Object quickSearchDatas = JSONObject.parseObject(dataStr).get("quickSearchDatas");
            if (quickSearchDatas != null) {
                // quickSearchDatas is cast to a JSON object and only its "1" entry is kept; other
                // keys are ignored.
                Object quickSearchDataStr = ((JSONObject) quickSearchDatas).get("1");
                if (quickSearchDataStr != null) {
                    searchParams.put("quickSearchDatas", quickSearchDataStr);
                }
            }

            // 解析高级搜索需要的 SearchParams
            Object formDatas = JSONObject.parseObject(dataStr).get("formDatas");
            // Example: {"type":"2","formDatas":{"a":[{"name":"x","ids":["3","4"],"n":5}]}} yields
            // type "2", name "x" and ids ["3","4"], while n is skipped.
            if (formDatas != null) {
                JSONObject formDataJsonObject = (JSONObject) formDatas;
                // Each layout value is read as a JSON array of field objects. Fields from all
                // layouts go into one map, so a repeated key keeps whichever value is read last,
                // and a field key can overwrite "type" or "quickSearchDatas".
                for (String layoutKey : formDataJsonObject.keySet()) {
                    Object layout = formDataJsonObject.get(layoutKey);

                    JSONArray layout_items = JSONObject.parseArray(layout.toString());
                    for (Object item : layout_items) {
                        parseJsonToMap(item, searchParams);
                    }

                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }

        return searchParams;
    }

    /**
     * String values are copied as they are. Array values become lists of strings: string elements
     * are kept, and object elements contribute their "id" through DataTransUtil.null2String.
     * Numbers, booleans, nested objects and other element kinds are skipped, and items that are
     * not JSON objects are ignored.
     */
    private static void parseJsonToMap(Object item, Map<String, Object> searchParams) {
        if (item instanceof JSONObject) {
            for (String itemKey : ((JSONObject) item).keySet()) {
                Object value = ((JSONObject) item).get(itemKey);
                if (value instanceof String) {
                    searchParams.put(itemKey, value.toString());
                }
                if (value instanceof JSONArray) {
                    JSONArray value_arr = (JSONArray) value;
                    List<String> valueList = new ArrayList<>();
                    for (Object value_item : value_arr) {
                        if (value_item instanceof String) {
                            valueList.add(value_item.toString());
                        }
                        if (value_item instanceof JSONObject) {
                            valueList.add(DataTransUtil.null2String(((JSONObject) value_item).get("id")));
                        }
                    }
                    searchParams.put(itemKey, valueList);
                }
            }
        }
    }


}
