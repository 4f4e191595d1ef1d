/*
 * Serves browser operations for workflow requests by delegating each call to the injected
 * RequestBrowserService. Each operation comes in two overloads. The plain overload forwards the
 * params map and returns the delegate's result. The overload that takes a BridgeServiceEnum first
 * stores it through BridgeServiceUtil.setBridgeServiceEnum and then makes the same delegate call.
 * The store must therefore happen before the delegate runs, because that is the only place the
 * bridge value enters the call. Checked exceptions from the delegate propagate to the caller
 * unchanged.
 */
package com.zalmevel.workflow.list.api.rest.impl.browser;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.list.api.rest.browser.WflRequestBrowser4CoreRest;
import com.zalmevel.workflow.list.cmd.browser.RequestBrowserService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("workflowlist_WflRequestBrowser4CoreRest")
public class WflRequestBrowser4CoreRpcImpl implements WflRequestBrowser4CoreRest {

    private Logger logger = LoggerFactory.getLogger(WflRequestBrowser4CoreRpcImpl.class);

    /**
     * The qualifier picks the bean named WorkflowRequestBrowserService among RequestBrowserService
     * implementations; with field injection the field stays null if the class is built outside
     * Spring.
     */
    @Autowired
    @Qualifier("WorkflowRequestBrowserService")
    RequestBrowserService requestBrowserService;


    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        return requestBrowserService.init(params);
    }

    /**
     * The bridge value is set before init is delegated; swapping the two lines would run init
     * without the value given here.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // 设置实现核心的代替代码实现调用
        BridgeServiceUtil.setBridgeServiceEnum(bridgeService);
        // Same delegate call as the one-argument init above; only the preceding bridge setting
        // differs.
        return this.requestBrowserService.init(params);
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        return requestBrowserService.getBrowserConditionInfo(params);
    }

    /**
     * Follows the same set-then-delegate order as init, for the search condition lookup.
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // 设置实现核心的代替代码实现调用
        BridgeServiceUtil.setBridgeServiceEnum(bridgeService);
        return this.requestBrowserService.getBrowserConditionInfo(params);
    }

    @Override
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
        return requestBrowserService.getAdvancedSearchLayoutSet(params);
    }

    /**
     * Advanced search layout, with the bridge value stored before the delegate is reached.
     */
    @Override
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // 设置实现核心的代替代码实现调用
        BridgeServiceUtil.setBridgeServiceEnum(bridgeService);
        return this.requestBrowserService.getAdvancedSearchLayoutSet(params);
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        return requestBrowserService.browserAutoComplete(params);
    }

    /**
     * Autocomplete results are returned as the delegate's map, with the bridge value set first.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // 设置实现核心的代替代码实现调用
        BridgeServiceUtil.setBridgeServiceEnum(bridgeService);
        return this.requestBrowserService.browserAutoComplete(params);
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        return requestBrowserService.getBrowserData(params);
    }

    /**
     * Browser data is fetched after the bridge setting, and the delegate's map is returned
     * unchanged.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // 设置实现核心的代替代码实现调用
        BridgeServiceUtil.setBridgeServiceEnum(bridgeService);
        return this.requestBrowserService.getBrowserData(params);
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        return requestBrowserService.getMultBrowserDestData(params);
    }

    /**
     * Multi-select destination data follows the same two-step order as the other bridged
     * overloads.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // 设置实现核心的代替代码实现调用
        BridgeServiceUtil.setBridgeServiceEnum(bridgeService);
        return this.requestBrowserService.getMultBrowserDestData(params);
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        return requestBrowserService.getTotal(params);
    }

    /**
     * The count is the delegate's int, returned after the bridge value is set.
     */
    @Override
    public int getTotal(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // 设置实现核心的代替代码实现调用
        BridgeServiceUtil.setBridgeServiceEnum(bridgeService);
        return this.requestBrowserService.getTotal(params);
    }

    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return requestBrowserService.saveBrowserHistoryData(params);
    }

    /**
     * Saving history data also sets the bridge value first, so the save runs with the value given
     * here.
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // 设置实现核心的代替代码实现调用
        BridgeServiceUtil.setBridgeServiceEnum(bridgeService);
        return this.requestBrowserService.saveBrowserHistoryData(params);
    }

    @Override
    public Map<String, Object> associate(Map<String, Object> params) throws Exception {
        return requestBrowserService.associate(params);
    }

    /**
     * The last bridged pair; the delegate's associate result is returned as is.
     */
    @Override
    public Map<String, Object> associate(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // 设置实现核心的代替代码实现调用
        BridgeServiceUtil.setBridgeServiceEnum(bridgeService);
        return this.requestBrowserService.associate(params);
    }
}
