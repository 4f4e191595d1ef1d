/*
 * Static helpers for request-browser suggestions. They run a scheduled cleanup of stored browser
 * selection data and keep ranked suggestion lists in BaseCache per tenant, user and field. They
 * also count chosen values and pick the most frequent one when it reaches an expected percentage,
 * and read form, field and workflow ids from request parameters. Static methods reach the injected
 * DAO and cache through the static browserUtil holder, which init() points at the Spring-managed
 * bean. Until then, the holder is a plain new instance whose injected fields are still null.
 */
package com.zalmevel.workflow.list.util.browser;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.escheduler.handler.annotation.ESchedulerHandler;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.workflow.common.constant.list.browser.WflReqBrowserSuggestMatchEnum;
import com.zalmevel.workflow.common.entity.list.browser.WflReqBrowserSuggestMatchDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.browser.RequestBrowserDao;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestBrowserUtil {

    /**
     * Parameter key whose value is a JSON string; formId and fieldId are read from it.
     */
    private static final String FORM_PARAM_NAME = "formParam";

    @Autowired
    private RequestBrowserDao browserDao;
    @Resource
    protected BaseCache baseCache;

    /**
     * Static holder so that static methods can use instance fields filled in by Spring.
     */
    private static RequestBrowserUtil browserUtil = new RequestBrowserUtil();

    /**
     * Runs after injection, making the static holder refer to this bean and its injected
     * browserDao and baseCache.
     */
    @PostConstruct
    private void init() {
        //初始化单例对象
        browserUtil = this;
    }

    private static final Logger logger = LoggerFactory.getLogger(RequestBrowserUtil.class);

    /**
     * 浏览按钮历史选择数据智能推荐清理
     */
    @ESchedulerHandler(value = "delBrowserHistorySelData", cron = "0 30 1 * * ?")
    public static void delBrowserHistorySelData() {
        // Scheduled by the cron "0 30 1 * * ?", that is, every day at 01:30.
        logger.info("开始执行浏览按钮智能推荐数据清理");
        // The routing value "allDS" is set on this thread before the delete, and this method
        // removes it when done.
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        try {
        long start = System.currentTimeMillis();
        // The DAO gets both the current time and the time three months back; how it uses them is
        // up to the DAO.
        LocalDateTime threeMothsAgo = LocalDateTime.now().minusMonths(3L);
        browserUtil.browserDao.deleteBrowserCompletes(LocalDateTime.now(), threeMothsAgo);
        // Logs the elapsed time in milliseconds.
        logger.info("浏览按钮智能推荐数据清理-执行结束：" + (System.currentTimeMillis() - start));
        } finally {
            // Removing the route value in finally keeps it off this thread even when the delete
            // throws.
            RouteDSThreadLocal.getRouteThreadLocal().remove();
        }
    }

    /**
     * Does nothing for a null or empty list and always returns true, whatever the cache write
     * returns. The field id may be -1 when params carry none, and the list is then cached under
     * that id.
     */
    public static boolean saveBrowserSuggestToRedis(Map<String, Object> params, WeaUser user, List<WflReqBrowserSuggestMatchDto> suggestEntities) {
        //保存结果至缓存
        if (!CollectionUtils.isEmpty(suggestEntities)) {
            long fieldIdByParam = getFieldIdByParam(params, user);
            // Sorts the caller's list in place, highest percent first: percents 40.0 and 75.5 end
            // up as 75.5, 40.0.
            suggestEntities.sort(Comparator.comparing(WflReqBrowserSuggestMatchDto::getSuggestPercent).reversed());
            setSuggestCacheDtoList(user, fieldIdByParam, suggestEntities);
        }
        return true;
    }

    public static String getSuggestCacheKey(WeaUser user, Long fieldId) {
        // Reads and writes both build their key here, so any change must keep them in step. For
        // example, tenant "t1", user 5 and field 9 give "reqBrowserSuggest@t1@5@9".
        return "reqBrowserSuggest@" + user.getTenantKey() + "@" + user.getUserId() + "@" + fieldId;
    }

    public static List<WflReqBrowserSuggestMatchDto> getSuggestCacheDtoList(WeaUser user, Long fieldId) {
        //获取缓存
        String cacheKey = getSuggestCacheKey(user, fieldId);
        List<WflReqBrowserSuggestMatchDto> result = new ArrayList<>();
        // Entries are namespaced by the module name, as in setSuggestCacheDtoList.
        Object object = browserUtil.baseCache.get(ModuleUtil.getModuleName(), cacheKey);
        logger.info("getSuggestCacheDtoList:::获取进程结果-获取到的缓存中的进程结果为：cacheKey:{},object:{}", cacheKey, JSONObject.toJSONString(object));


        // Returns the cached list as a whole as soon as any element is a suggestion DTO. A
        // non-list value, an empty list or a list with no such element gives a new empty list.
        if (object instanceof List) {
            for (Object o : (List) object) {
                if (o instanceof WflReqBrowserSuggestMatchDto) {
                    logger.info("getSuggestCacheDtoList:::instance成功，cacheKey：{}", cacheKey);
                    result = (List<WflReqBrowserSuggestMatchDto>) object;
                    return result;
                } else logger.info("getSuggestCacheDtoList:::instance:WflReqBrowserSuggestMatchDto失败，cacheKey：{}", cacheKey);
            }
        } else logger.info("getSuggestCacheDtoList:::instance:List失败，cacheKey：{}", cacheKey);


        return result;
    }

    public static boolean setSuggestCacheDtoList(WeaUser user, Long fieldId, List<WflReqBrowserSuggestMatchDto> suggestEntities) {
        String cacheKey = getSuggestCacheKey(user, fieldId);
        //存入redis
        boolean result = browserUtil.baseCache.set(ModuleUtil.getModuleName(), cacheKey, suggestEntities, 4 * 60 * 60);
        logger.info("setSuggestCacheDtoList:::标记进程结果：cacheKey:{},suggestEntities：{}", cacheKey, JSONObject.toJSONString(suggestEntities));

        return result;
    }

    /**
     * 计数添加
     * @param valueCountMap
     * @param object
     */
    public static void plusValueCountMap(Map<String, Integer> valueCountMap, String object) {
        if (valueCountMap == null) {
            valueCountMap = new HashMap<>();
        }
        // The first time a value is seen it is stored as 1, and each later time adds one: "a" seen
        // three times maps to 3.
        if (!valueCountMap.containsKey(object)) {
            valueCountMap.put(object, 1);
        } else {
            Integer count = valueCountMap.get(object);
            valueCountMap.put(object, count + 1);
        }
    }

    /**
     * The formId inside the formParam JSON wins. Without formParam, businessId is used, and with
     * neither, or with null params, the result is -1.
     */
    public static long getFormIdByParam(Map<String, Object> params, WeaUser user) {
        long formId = -1L;
        if (params != null) {
            //判断是否包含formParam字段
            if (params.containsKey(FORM_PARAM_NAME)) {
                String formParamsStr = DataTransUtil.null2String(params.get("formParam"));
                Map<String, Object> map = JSON.parseJsonStringToObject(formParamsStr, Map.class);
                formId = DataTransUtil.getLongValue(map.get("formId"));
            } else if (params.containsKey("businessId")) {
                formId = DataTransUtil.getLongValue(params.get("businessId"));
            }
        }
        return formId;
    }

    /**
     * 将结果Map中最大的值的key找出，判断是否大于期望值，并返回匹配结果对象
     * @param suggestStatistic
     * @param suggestMatchEnum
     * @param countAll
     * @param expectPercent
     * @return
     */
    public static WflReqBrowserSuggestMatchDto findMaxAndSum4SuggestMap(Map<String, Integer> suggestStatistic,
                                                                           WflReqBrowserSuggestMatchEnum suggestMatchEnum,
                                                                           int countAll,
                                                                           double expectPercent) {
        // Returns null for an empty map, a null enum, countAll of zero or less, or a non-positive
        // expected percent.
        if (!CollectionUtils.isEmpty(suggestStatistic)
                && suggestMatchEnum != null
                && countAll > 0
                && !(expectPercent <= 0)){
            WflReqBrowserSuggestMatchDto suggestEntity = new WflReqBrowserSuggestMatchDto();
            suggestEntity.setSuggestMatchEnum(suggestMatchEnum);
            // The value with the highest count, as chosen by RequestListUtil.getKeyOfMaxValue.
            String keyOfMaxValue = RequestListUtil.getKeyOfMaxValue(suggestStatistic);
            int maxValue = DataTransUtil.getIntValue(suggestStatistic.get(keyOfMaxValue));
            // Percent of all counted selections. For example, a top count of 3 out of 8 gives
            // 37.5, which meets an expected 30 and is returned after two-decimal formatting. An
            // expected 40 would give null instead.
            double maxPercent = maxValue * 100.0 / countAll;
            if (maxPercent >= expectPercent) {
                //判断是否高于期望值，高于返回匹配结果对象
                suggestEntity.setSuggestPercent(DataTransUtil.getDoubleValue(new DecimalFormat(".00").format(maxPercent)));
                suggestEntity.setMatchCount(maxValue);
                suggestEntity.setMatchValue(keyOfMaxValue);
                return suggestEntity;
            } else return null;
        } else return null;
    }

    /**
     * Follows the same lookup order as getFormIdByParam, but reads fieldId from formParam, falls
     * back to controlId, and gives -1 when neither is present.
     */
    public static long getFieldIdByParam(Map<String, Object> params, WeaUser user) {
        long fieldId = -1L;
        if (params != null) {
            //判断是否包含formParam字段
            if (params.containsKey(FORM_PARAM_NAME)) {
                String formParamsStr = DataTransUtil.null2String(params.get("formParam"));
                Map<String, Object> map = JSON.parseJsonStringToObject(formParamsStr, Map.class);
                fieldId = DataTransUtil.getLongValue(map.get("fieldId"));
            } else if (params.containsKey("controlId")) {
                fieldId = DataTransUtil.getLongValue(params.get("controlId"));
            }
        }
        return fieldId;
    }


    /**
     * 根据参数获取流程id，未维护时返回-1
     * @param params
     * @param user
     * @return
     */
    public static long getWorkflowIdByParam(Map<String, Object> params, WeaUser user) {
        long workflowId = -1L;
        if (params != null) {
            //判断是否包含formParam字段
            if (params.containsKey(FORM_PARAM_NAME) && params.containsKey("businessId")) {
                String formParamsStr = DataTransUtil.null2String(params.get("formParam"));
                Map<String, Object> map = JSON.parseJsonStringToObject(formParamsStr, Map.class);
                // Only a businessId that differs from the form's formId counts as a workflow id.
                // For example, formId 100 with businessId 200 gives 200, while equal ids give -1.
                if (DataTransUtil.getLongValue(map.get("formId")) != DataTransUtil.getLongValue(params.get("businessId"))) {
                    //formId  != workflowId 说明此时是维护了流程的workflowId
                    workflowId = DataTransUtil.getLongValue(params.get("businessId"));
                }
            }
        }
        return workflowId;
    }

}
