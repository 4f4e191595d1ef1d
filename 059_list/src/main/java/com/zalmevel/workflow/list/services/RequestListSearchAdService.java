package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListFormCheckResEntity;

import java.util.Map;

/**
 * 查询参数配置
 */
public interface RequestListSearchAdService {

    /**
     * 获取列表的高级查询sql
     *
     * @param params 前端请求参数信息
     * @return WeaSearchCondition 输出对象
     */
    WeaSearchCondition getListSearchAd(Map<String, Object> params);

    /**
     * 获取列表的高级查询sql
     *
     * @param userId 当前登录用户
     * @param params 请求参数
     * @return WeaSearchCondition 高级查询对象
     */
    WeaSearchCondition getListSearchAd(Long userId, Map<String, Object> params);

    /**
     * 获取数据定义的配置
     *
     * @param params 参数
     * @return {@link WeaBrowserSearchCondition}
     */
    WeaBrowserSearchCondition getListDataDefSearchAd(Map<String, Object> params);

    /**
     * 获取督办的配置
     *
     * @param params
     * @return {@link WeaSearchCondition}
     */
    WeaSearchCondition getMonitorSearchAd(Map<String, Object> params);

    /**
     * 获取清除流程的高级查询
     *
     * @param isLibrary 是否是归档条件
     * @return {@link WeaSearchCondition}
     */
    WeaSearchCondition getRecycleWorkflowListSearchAd(boolean isLibrary);


    /**
     * 获取清除数据的高级查询
     *
     * @param isLibrary 是否是归档条件
     * @return {@link WeaSearchCondition}
     */
    WeaSearchCondition getRecycleRequestListSearchAd(boolean isLibrary);

    /**
     * 获取表单字段分成
     *
     * @param formId 表单id 正整数
     * @param params
     * @return {@link WeaSearchCondition} 搜索过滤表达
     */
    WeaSearchCondition getFormFields(long formId, Map<String, Object> params);


    /**
     * 获取待办表单介绍
     *
     * @param formId    表单id，包括负值
     * @param wfId
     * @return {@link WeaSearchCondition} 搜索表达
     */
    WeaSearchCondition getFormFieldsByFormId4Transfer(long formId, long wfId);

    /**
     * 表单解析搜索条件(新)
     *
     * @param formId 表单id
     * @return {@link WeaSearchCondition} 搜索结果
     */
    WeaSearchCondition getFormFieldsByFormId(long formId);

    /**
     * 获取列表的高级查询sql(询转办)
     *
     * @param params 请求参数
     * @return {@link WeaSearchCondition}
     */
    WeaSearchCondition getListSearchAdByFormid4Transfer(Map<String, Object> params);


    /**
     * 获取列表的高级查询sql(带表单被查询转办)
     *
     * @param params 请求参数
     * @return {@link WeaSearchCondition}
     */
    WeaSearchCondition getListSearchAdWithForm(Map<String, Object> params);

    /**
     * 根据已选的wfids返回多表单情况
     */
    RequestListFormCheckResEntity checkUniqueFormWithWfIds(Map<String, Object> requestMap);

    /**
     * 获取数据规则高级查询
     *
     * @param userid    用户id
     * @param paramsMap 参数map
     * @return {@link WeaSearchCondition}
     */
    WeaSearchCondition getDataRuleSearchAd(Long userid, Map<String, Object> paramsMap);

    /**
     * 获取自定义应用的高级查询
     *
     * @return {@link WeaSearchCondition}
     */
    WeaSearchCondition getCustomAppSearchAd(Long userid, Map<String, Object> paramsMap);

    /**
     * 得到表单过滤的列表高级页查询条件
     *
     * @param userId 用户id
     * @param source
     * @return {@link WeaSearchCondition}
     */
    WeaSearchCondition getFormRequestFilterSearchAd(Long userId, Map<String, Object> source);

    /**
     * 查询代理事宜列表高级查询条件
     *
     * @param requestMap 请求参数
     * @return {@link WeaSearchCondition}
     */
    WeaSearchCondition getAgentRequestSearchAd(Map<String, Object> requestMap);
}
