// Stand-in for the search service's RPC; not this product's code.
package com.zalmevel.esearch.search.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esearch.search.api.entity.et.ETBaseResultEntity;
import com.zalmevel.esearch.search.api.entity.et.ETResultBase;
import com.zalmevel.esearch.search.api.entity.et.ETResultFeedback;
import com.zalmevel.esearch.search.api.entity.feedback.FeedbackSearchEntity;
import com.zalmevel.teams.core.orm.mybatis.Page;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchResultEntity;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.eteams.fullsearch.client.enums.OrderbyOptEnum;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/** Keeps an in-memory index of feedback (comment) entries; a search pages through it. */
@Component
public class ESRemoteSearchRest {

    private final List<ETResultFeedback> feedbackIndex = new CopyOnWriteArrayList<>();

    public void index(ETResultFeedback feedback) {
        feedbackIndex.add(feedback);
    }

    /** The indexed feedback entries, page by page (pageNo from 1). */
    public WeaResult<ETBaseResultEntity> searchFeedback(FeedbackSearchEntity param) {
        int pageSize = param.getPageSize() > 0 ? param.getPageSize() : 10;
        int pageNo = param.getPageNo() > 0 ? param.getPageNo() : 1;
        List<ETResultBase> result = new ArrayList<>();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < feedbackIndex.size() && i < from + pageSize; i++) {
            result.add(feedbackIndex.get(i));
        }
        Page<ETResultBase> page = new Page<>(pageNo, pageSize);
        page.setResult(result);
        page.setTotalCount(feedbackIndex.size());
        ETBaseResultEntity entity = new ETBaseResultEntity();
        entity.setPage(page);
        return WeaResult.success(entity);
    }

    // ---- quick search of documents (the request list's search) ----

    private static final Map<String, Map<String, Map<String, Object>>> INDEX = new ConcurrentHashMap<>();

    private static String key(String module, String tenantKey) {
        return module + "|" + tenantKey;
    }

    /** Puts (or replaces) a document of a module; its "id" entry is its id. */
    public static void indexDoc(String module, String tenantKey, Map<String, Object> doc) {
        INDEX.computeIfAbsent(key(module, tenantKey), k -> new ConcurrentHashMap<>()).put(String.valueOf(doc.get("id")), doc);
    }

    public static void remove(String module, String tenantKey, Object id) {
        INDEX.getOrDefault(key(module, tenantKey), Collections.emptyMap()).remove(String.valueOf(id));
    }

    /** Quick search over the documents put with index(module, tenantKey, doc): filter/search conditions, sort, page. */
    public WeaResult<DocSearchResultEntity> quickSearch(DocSearchSearchEntity s) {
        List<Map<String, Object>> hits = INDEX.getOrDefault(key(s.getSearchModule(), s.getTenantKey()), Collections.emptyMap())
                .values().stream()
                .filter(d -> matches(d, s.getFilterCondition()) && matches(d, s.getSearchCondition()))
                .collect(Collectors.toList());
        if (s.getOrderByFileds() != null) {
            Comparator<Map<String, Object>> cmp = null;
            for (Map.Entry<String, OrderbyOptEnum> o : s.getOrderByFileds().entrySet()) {
                Comparator<Map<String, Object>> c = Comparator.comparing(d -> String.valueOf(d.get(o.getKey())));
                if (o.getValue() == OrderbyOptEnum.DESC) {
                    c = c.reversed();
                }
                cmp = cmp == null ? c : cmp.thenComparing(c);
            }
            if (cmp != null) {
                hits.sort(cmp);
            }
        }
        DocSearchResultEntity r = new DocSearchResultEntity();
        r.setTotal((long) hits.size());
        int size = s.getPageSize() == null || s.getPageSize() <= 0 ? hits.size() : s.getPageSize();
        int from = s.getPageNo() == null || s.getPageNo() <= 1 ? 0 : (s.getPageNo() - 1) * size;
        List<Map<String, Object>> page = from >= hits.size() ? new ArrayList<>() : hits.subList(from, Math.min(hits.size(), from + size));
        page.forEach(d -> r.getResult().add(d.get("id")));
        if (s.isSource()) {
            r.getSource().addAll(page);
        }
        return WeaResult.success(r);
    }

    private static boolean matches(Map<String, Object> doc, Map<QueryConditionRelationEnum, List<BaseConditionEntity>> cond) {
        if (cond == null) {
            return true;
        }
        for (Map.Entry<QueryConditionRelationEnum, List<BaseConditionEntity>> e : cond.entrySet()) {
            List<BaseConditionEntity> list = e.getValue() == null ? Collections.emptyList() : e.getValue();
            if (list.isEmpty()) {
                continue;
            }
            boolean ok = e.getKey() == QueryConditionRelationEnum.SHOULD
                    ? list.stream().anyMatch(c -> matches(doc, c))
                    : list.stream().allMatch(c -> matches(doc, c));
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(Map<String, Object> doc, BaseConditionEntity c) {
        if (c.getNestingCondition() != null && !c.getNestingCondition().isEmpty()) {
            return matches(doc, c.getNestingCondition());
        }
        Object v = doc.get(c.getSearchFieldName());
        List<?> vals = c.getSearchFieldValue() == null ? Collections.emptyList() : c.getSearchFieldValue();
        List<String> sv = vals.stream().map(String::valueOf).collect(Collectors.toList());
        String s = v == null ? null : String.valueOf(v);
        if (c.getOpertor() == null) {
            return sv.contains(s);
        }
        switch (c.getOpertor()) {
            case EQ:
            case IN:
                return s != null && sv.contains(s);
            case NOTEQ:
            case NOTIN:
                return s == null || !sv.contains(s);
            case LIKE:
            case WILDCARD_ALL:
                return s != null && sv.stream().anyMatch(x -> s.contains(x.replace("*", "")));
            case NOT_MATCH:
                return s == null || sv.stream().noneMatch(s::contains);
            case EXIST:
                return s != null && !s.isEmpty();
            case GT:
                return s != null && !sv.isEmpty() && compare(s, sv.get(0)) > 0;
            case GTE:
                return s != null && !sv.isEmpty() && compare(s, sv.get(0)) >= 0;
            case LT:
                return s != null && !sv.isEmpty() && compare(s, sv.get(0)) < 0;
            case LTE:
                return s != null && !sv.isEmpty() && compare(s, sv.get(0)) <= 0;
            case RANGE:
                return s != null && sv.size() > 1 && compare(s, sv.get(0)) >= 0 && compare(s, sv.get(1)) <= 0;
            default:
                return Objects.equals(s, sv.isEmpty() ? null : sv.get(0));
        }
    }

    private static int compare(String a, String b) {
        try {
            return new java.math.BigDecimal(a).compareTo(new java.math.BigDecimal(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
