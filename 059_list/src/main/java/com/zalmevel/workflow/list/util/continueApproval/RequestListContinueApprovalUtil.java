/*
 * Manages per-user "continuous approval" state for request lists: it reads whether the user has
 * turned the feature on and caches the list query that the feature relies on. A Spring component
 * publishes itself into a static field at startup, and its static methods reach the injected cache
 * through that field. setContinueCondition turns the query wrapper into SQL and settles on a cache
 * key, either the one supplied or one built by getContinueCacheKey. It writes both back onto the
 * DTO and then calls setContinueCacheKey, which stores a JSON snapshot of dimension, SQL, form
 * filter SQL and ordering for one day.
 */
package com.zalmevel.workflow.list.util.continueApproval;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.continueapprove.ContinueApprovalQueryDto;
import com.zalmevel.workflow.common.dto.continueapprove.ContinueConditionDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 获取配置参数以及放入cache进行缓存
 */
@Component
public class RequestListContinueApprovalUtil {

    private final static Logger logger = LoggerFactory.getLogger(RequestListContinueApprovalUtil.class);

    @Resource
    private BaseCache baseCache;

    /**
     * Static handle to the Spring-managed instance, set in init(). The static methods below use it
     * to reach baseCache and the settings service, so they depend on the bean having been
     * initialised.
     */
    private static RequestListContinueApprovalUtil continueApprovalUtil;

    @PostConstruct
    private void init() {
        continueApprovalUtil = this;
    }


    /**
     * 获取用户连续审批配置
     *
     * @param user
     * @return
     */
    public static boolean getContinueSettingState(WeaUser user) {
        boolean continuousState = false;
        Object continueSeting = continueApprovalUtil.getPersonSetService(user)
                .continousHandle().get("continuousHandle");
        // Only the exact string "true" turns the feature on; a Boolean true, a different case or a
        // missing entry all give false.
        if ("true".equals(continueSeting)) {
            continuousState = true;
        }
        return continuousState;
    }

    /**
     * 设置缓存连续审批内容
     *
     */
    public static void setContinueCondition(ContinueApprovalQueryDto queryWrapper) {
        // sql转换
        String sqlQuery = RequestListUtil.getConditionSql(queryWrapper.getQueryWrapper(), "");
        // A caller-supplied key is reused, so later calls overwrite the same cache entry; a key is
        // generated only when the DTO's key is empty.
        String continueCacheKey = StringUtils.isEmpty(queryWrapper.getContinueKey()) ? getContinueCacheKey(queryWrapper) : queryWrapper.getContinueKey();
        queryWrapper.setContinueKey(continueCacheKey);
        queryWrapper.setConditionSql(sqlQuery);
        // Must run after the key and SQL are written back to the DTO, because setContinueCacheKey
        // reads both from it rather than from parameters.
        setContinueCacheKey(queryWrapper);
    }

    /**
     * 将连续审批的查询条件按key放入缓存
     *
     * @param queryWrapper
     */
    public static void setContinueCacheKey(ContinueApprovalQueryDto queryWrapper) {
        WeaUser user = queryWrapper.getUser();
        String continueCacheKey = queryWrapper.getContinueKey();
        String sqlQuery = queryWrapper.getConditionSql();
        String formControlSql = queryWrapper.getFormFilterSql();
        List<RequestListOrderEntity> orderList = queryWrapper.getOrderList();
        // 放到缓存中，保存一天
        ContinueConditionDto continueConditionDto = new ContinueConditionDto(queryWrapper.getDimension().getDimension(), sqlQuery, formControlSql, new ArrayList<>(), orderList);
        // The snapshot is serialised with fastjson under the module name and expires after 86400
        // seconds, one day; its fourth field is always a fresh empty list.
        continueApprovalUtil.baseCache.set(ModuleUtil.getModuleName(),
                continueCacheKey,
                JSON.toJSONString(continueConditionDto),
                86400);
    }

    /**
     * 生成continuecachekey
     *
     * @param queryWrapper
     * @return
     */
    public static String getContinueCacheKey(ContinueApprovalQueryDto queryWrapper) {
        RequestListDimensionEnum dimension = queryWrapper.getDimension();
        WeaUser user = queryWrapper.getUser();
        Map<String, Object> params = queryWrapper.getParams();
        StringBuilder key = new StringBuilder();
        // Key shape is "ct" + dimension + "_" + userId + tenantKey, with no separator between user
        // ID and tenant key. For example, dimension 2, user 100 and tenant "tk" give "ct2_100tk";
        // adding src "pc" and element "abcdefghij" gives "ct2_100tk_pc_efghij".
        key.append("ct").append(dimension.getDimension())
                .append("_").append(user.getUserId())
                .append(user.getTenantKey());
        // src is appended only when the key is present and its value is non-empty after
        // null2String conversion.
        if (params != null && params.containsKey("src") && !StringUtils.isEmpty(DataTransUtil.null2String(params.get("src")))) {
            String src = DataTransUtil.null2String(params.get("src"));
            key.append("_").append(src);
        }
        if (params != null && params.containsKey("element") && !StringUtils.isEmpty(DataTransUtil.null2String(params.get("element")))) {
            String element = DataTransUtil.null2String(params.get("element"));
            // 只取最后6位
            if (element.length() > 6) {
                // Only the last six characters are kept: "abcdefghij" (length 10) becomes
                // substring(4), "efghij". Values of six or fewer characters are appended whole.
                element = element.substring(element.length() - 6);
            }
            key.append("_").append(element);
        }
        return key.toString();
    }

    /**
     * 获取用户连续审批配置接口
     *
     * @param user
     * @return
     */
    private PersonalSetServiceImpl getPersonSetService(WeaUser user) {
        // Looks up the personal-settings service for this user through ServiceUtil;
        // getContinueSettingState calls it on the static instance.
        return ServiceUtil.getService(PersonalSetServiceImpl.class, user);
    }
}
