package com.zalmevel.workflow.list.api.rest.browser;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;

import java.util.Map;

/**
 * The request browser button (browser type: request) for the core; each method has a variant
 * that takes the bridge service.
 */
public interface WflRequestBrowser4CoreRest {

    /** 浏览按钮初始化接口 */
    WeaBrowserBaseBean init(Map<String, Object> params) throws Exception;

    WeaBrowserBaseBean init(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception;

    /** 根据浏览按钮类型获取查询条件 */
    WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception;

    WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception;

    /** 获取浏览按钮高级查询的布局 */
    WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception;

    WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception;

    /** 联想接口(浏览按钮类型：请求流程) */
    Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception;

    Map<String, Object> browserAutoComplete(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception;

    /** 浏览按钮数据接口 */
    Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception;

    Map<String, Object> getBrowserData(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception;

    /** 根据已选数据， 获得已选项的组件 */
    Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception;

    Map<String, Object> getMultBrowserDestData(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception;

    /** 获得搜索结果总数 */
    int getTotal(Map<String, Object> params) throws Exception;

    int getTotal(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception;

    /** 保存近期数据来源数据 */
    Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception;

    Map<String, Object> saveBrowserHistoryData(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception;

    /** 浏览按钮关联属性接口，根据“关联属性”配置项动态配置显示字段和显示值。 */
    Map<String, Object> associate(Map<String, Object> mergeParams) throws Exception;

    Map<String, Object> associate(Map<String, Object> mergeParams, BridgeServiceEnum bridgeService) throws Exception;
}
