/*
 * Implements the request-browser REST interface with methods that each return a constant and read
 * no argument: null for every object or map result, and 0 from both getTotal overloads. Each
 * operation has two overloads, one taking only the params map and one also taking a
 * BridgeServiceEnum. The two overloads give the same result because neither reads its inputs. The
 * class has no fields, so its calls share no state and need no order.
 */
package com.zalmevel.workflow.list.api.defimpl.browser;

import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.list.api.rest.browser.WflRequestBrowser4CoreRest;

import java.util.Map;

public class WflRequestBrowser4CoreRestDefImpl implements WflRequestBrowser4CoreRest {
    /**
     * 浏览按钮初始化接口
     *
     * @param params 浏览按钮参数
     * @return WeaBrowserBaseBean
     * @throws Exception
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // Returns null for any params, including null, so a caller that uses the result without a
        // null check gets a NullPointerException.
        return null;
    }

    /**
     * 浏览按钮初始化接口(桥接)
     *
     * @see WflRequestBrowser4CoreRest#init(Map)
     *
     * @return WeaBrowserBaseBean
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // bridgeService is not read, and the result is null, the same as the one-argument init.
        return null;
    }

    /**
     *根据浏览按钮类型获取查询条件
     *
     * @param params 必备入参
     * @return 查询条件
     * @throws Exception
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Neither params nor bridgeService is read, so this returns null just like the one-argument
     * form.
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        return null;
    }

    /**
     *获取浏览按钮高级查询的布局
     *
     * @throws Exception
     */
    @Override
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params) throws Exception {
        // Returns null, so no advanced-search layout is produced for any params.
        return null;
    }

    @Override
    public WeaBrowserSearchCondition getAdvancedSearchLayoutSet(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        return null;
    }

    /**
     *联想接口(浏览按钮类型：请求流程)
     *
     * @throws Exception
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // A caller with no suggestions gets null here, not an empty map.
        return null;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        return null;
    }

    /**
     *浏览按钮数据接口
     *
     * @throws Exception
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // Returns null for every params map, so no browser rows are produced.
        return null;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        return null;
    }

    /**
     *根据已选数据， 获得已选项的组件
     *
     * @throws Exception
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // The selected items are not read, and no component map is built; the result is null.
        return null;
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        return null;
    }

    /**
     *获得搜索结果总数
     *
     * @throws Exception
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Reports a total of 0 for any params; the declared Exception is never thrown.
        return 0;
    }

    @Override
    public int getTotal(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        // Also returns 0 for every bridgeService value, so both getTotal overloads always agree.
        return 0;
    }

    /**
     *保存近期数据来源数据
     *
     * @throws Exception
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        // Nothing is stored and the call has no side effect; it returns null.
        return null;
    }

    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params, BridgeServiceEnum bridgeService) throws Exception {
        return null;
    }

    /**
     *浏览按钮关联属性接口，根据“关联属性”配置项动态配置显示字段和显示值。
     *
     * @throws Exception
     */
    @Override
    public Map<String, Object> associate(Map<String, Object> mergeParams) throws Exception {
        // mergeParams is not read, so no associated display fields or values are produced.
        return null;
    }

    @Override
    public Map<String, Object> associate(Map<String, Object> mergeParams, BridgeServiceEnum bridgeService) throws Exception {
        return null;
    }
}
