// Stand-in for the platform's ebuilder filter SDK (filter settings); not this product's code.
package com.zalmevel.ebuilder.coms.sdk.biz;

import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a saved filter setting: {"datas": [conditions], "relation": "and"|"or"}; each condition
 * is {"conditionId" (or "id"), "compareType", "value"} or a nested group with its own "datas".
 */
public class QueryFilterBiz {

    /** The filter tree of the setting, with conditions lacking a value left out unless filterIsNull. */
    public static Map<String, Object> analysisConfigFilter(Map<String, Object> config, Map<String, Object> params, boolean filterIsNull) {
        Map<String, Object> tree = new LinkedHashMap<>();
        if (config == null) {
            tree.put("datas", new ArrayList<>());
            return tree;
        }
        tree.put("relation", String.valueOf(config.getOrDefault("relation", "and")));
        List<Object> datas = new ArrayList<>();
        Object raw = config.get("datas");
        if (raw instanceof List) {
            for (Object item : (List<?>) raw) {
                if (!(item instanceof Map)) {
                    continue;
                }
                Map<String, Object> condition = (Map<String, Object>) item;
                if (condition.get("datas") != null) {
                    datas.add(analysisConfigFilter(condition, params, filterIsNull));
                } else if (filterIsNull || (condition.get("value") != null && !String.valueOf(condition.get("value")).isEmpty())) {
                    datas.add(condition);
                }
            }
        }
        tree.put("datas", datas);
        return tree;
    }

    /** The filter tree as a condition tree: groups hold their relation in compareType. */
    public static ConditionTreeDto toConditionTree(Map<String, Object> tree) {
        ConditionTreeDto node = new ConditionTreeDto();
        if (tree == null) {
            return null;
        }
        if (tree.get("datas") instanceof List) {
            node.setIsParent(true);
            node.setCompareType(String.valueOf(tree.getOrDefault("relation", "and")));
            List<ConditionTreeDto> children = new ArrayList<>();
            for (Object item : (List<?>) tree.get("datas")) {
                if (item instanceof Map) {
                    children.add(toConditionTree((Map<String, Object>) item));
                }
            }
            node.setConditionList(children);
        } else {
            node.setIsParent(false);
            Object id = tree.containsKey("conditionId") ? tree.get("conditionId") : tree.get("id");
            node.setConditionId(id == null ? null : String.valueOf(id));
            node.setCompareType(tree.get("compareType") == null ? null : String.valueOf(tree.get("compareType")));
            node.setConditionValue(tree.get("value") == null ? null : String.valueOf(tree.get("value")));
        }
        return node;
    }
}
