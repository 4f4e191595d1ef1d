package com.zalmevel.workflow.core.util.draftopinion;

import com.zalmevel.workflow.common.constant.draftopinion.WfpDraftOpinionContentFieldEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helpers of the draft opinion (拟签意见) widget: its default display model and the parsing of
 * its list search conditions.
 */
public class WfcDraftOpinionUtil {

    /** Key of the quick (full text) search value in the search condition. */
    public static final String QUICK_SEARCH_KEY = "quickSearchDatas";

    /**
     * The display model used when the widget set has none: the opinion text, then who gave it and
     * when, each field as {fieldKey}.
     */
    public static String getDefaultModel() {
        return "{" + WfpDraftOpinionContentFieldEnum.OFFICIAL_DOCUMENT_OPINION.getFieldKey() + "}\n"
                + "{" + WfpDraftOpinionContentFieldEnum.OPERATOR.getFieldKey() + "} "
                + "{" + WfpDraftOpinionContentFieldEnum.OPERATION_DATE.getFieldKey() + "} "
                + "{" + WfpDraftOpinionContentFieldEnum.OPERATION_TIME.getFieldKey() + "}";
    }

    /**
     * The quick search part of a search condition: "opinionContent" -> the quick search text,
     * or an empty map when there is no quick search text.
     */
    public static Map<String, String> getQuickSearchCondition(Map<String, Object> searchCondition) {
        Map<String, String> result = new HashMap<>();
        if (searchCondition == null) {
            return result;
        }
        String keyword = DataTransUtil.null2String(searchCondition.get(QUICK_SEARCH_KEY)).trim();
        if (!keyword.isEmpty()) {
            result.put("opinionContent", keyword);
        }
        return result;
    }

    /**
     * The advanced search part of a search condition: the given keys that have a value (lists as
     * string lists, other values as text), plus "searchType" ("and" / "or") when given. Keys
     * without a value are left out.
     */
    public static Map<String, Object> getAdvancedSearchCondition(Map<String, Object> searchCondition, Set<String> conditionKeys) {
        Map<String, Object> result = new HashMap<>();
        if (searchCondition == null) {
            return result;
        }
        for (String key : conditionKeys) {
            Object value = searchCondition.get(key);
            if (value instanceof Collection) {
                List<String> values = new ArrayList<>();
                for (Object item : (Collection<?>) value) {
                    String text = DataTransUtil.null2String(item);
                    if (!text.isEmpty()) {
                        values.add(text);
                    }
                }
                if (!values.isEmpty()) {
                    result.put(key, values);
                }
            } else if (value != null && !DataTransUtil.null2String(value).isEmpty()) {
                result.put(key, DataTransUtil.null2String(value));
            }
        }
        String searchType = DataTransUtil.null2String(searchCondition.get("searchType"));
        if (!searchType.isEmpty()) {
            result.put("searchType", searchType);
        }
        return result;
    }
}
