/*
 * A picker dialog for choosing a public flow item, with two tabs: public nodes and public flow
 * segments. init builds the dialog layout and the tabs. Each tab carries a tabId of "node" or
 * "segment" in both its common and data params. getBrowserData and getTotal read that tabId and
 * hand the call to the injected node service or segment service, so this class holds no data of
 * its own. Any tabId other than "node", including a missing one, goes to the segment service.
 * Autocomplete, history and multi-select target data return empty maps, and the search condition
 * is empty.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.entity.WeaBrowserTabBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * 公用流转新增添加节点的框
 */
@Component("publicFlowBrowserService")
@WeaBrowserTypeLink(type = "publicFlowBrowser")
public class PublicFlowBrowserService extends AbstractWeaBrowserBaseService {
    /**
     * Serves the segment tab, and also any request whose tabId is not "node".
     */
    @Autowired
    @Qualifier("publicSegmentBrowserService")
    private PublicSegmentBrowserService segmentBrowserService;

    /**
     * Serves only requests whose tabId is exactly "node".
     */
    @Autowired
    @Qualifier("publicNodeBrowserService")
    private PublicNodeBrowserService publicNodeBrowserService;
    /**
     * 初始化
     *
     * @param params 前台传入的需要参数
     * @return 布局初始化信息
     * @throws Exception
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // Sets up the dialog's look, its search panels and its tabs, but loads no data. Rows come
        // later through getBrowserData.
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        //设置弹窗基本信息。
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        String title = SystemEnv.getHtmlLabelName(193618,"选择公用流转");
        dialogPropsParams.put("title", title);
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon","Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor","#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);

        //左上角单选框展示内容 请选择
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718,"请选择"));
        bean.setBrowserAssociativeProps(associativeProps);

        //设置搜索条件
        bean.setHasAdvanceSearch(false);
        // Advanced search is off, and the common filter is turned off in both the panel props and
        // the advanced props.
        Map<String, Object> browserSearchAdvancedPanelProps = new HashMap<>();
        browserSearchAdvancedPanelProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedPanelProps(browserSearchAdvancedPanelProps);

        //下拉框搜索内容
        Map<String, Object> browserSearchAdvancedProps = new HashMap<>();
        browserSearchAdvancedProps.put("disableCommonFilter", true);
        bean.setBrowserSearchAdvancedProps(browserSearchAdvancedProps);

        //选项卡内容
        bean.setTabs(this.getTabs());
        return bean;
    }

    /**
     * 选项卡内容
     *
     * @return 选项卡集合
     */
    private List<WeaBrowserTabBean> getTabs() {
        // The tab keys "1" and "2" are not what the data calls route on. The routing uses the
        // tabId value placed in each tab's params.
        List<WeaBrowserTabBean> tabs = new ArrayList<>();
        //公用节点
        Map<String, Object> dataParams1 =   new HashMap<>();
        dataParams1.put("tabId","node");
        WeaBrowserBaseBean browserProps1= new WeaBrowserBaseBean();
        browserProps1.setCommonParams(dataParams1);
        // One map serves as both common and data params, so tabId goes out with each data request
        // and lets getBrowserData pick the right service.
        browserProps1.setDataParams(dataParams1);
        WeaBrowserTabBean tab1 = new WeaBrowserTabBean("1", SystemEnv.getHtmlLabelName(185558,"公用节点"), false,browserProps1);
        tabs.add(tab1);

        //公用流转片段
        Map<String, Object> dataParams2 =   new HashMap<>();
        // This value is not read anywhere. Any value other than "node" would still send the
        // request to the segment service.
        dataParams2.put("tabId","segment");
        WeaBrowserBaseBean browserProps2= new WeaBrowserBaseBean();
        browserProps2.setCommonParams(dataParams2);
        browserProps2.setDataParams(dataParams2);
        WeaBrowserTabBean tab2 = new WeaBrowserTabBean("2", SystemEnv.getHtmlLabelName(185650,"公用流转片段"), false,browserProps2);
        tabs.add(tab2);
        return tabs;
    }

    /**
     * 初始化数据
     *
     * @param params 前台穿过来的参数
     * @return 返回ecTable信息
     * @throws Exception
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // If tabId is missing or unknown, the request falls to the segment branch, not the node
        // branch.
        String tabId = DataTransUtil.null2String(params.get("tabId"));
        if("node".equals(tabId)){
            return getNodeData(params);
        }else {
            return getSegmentData(params);
        }
    }

    private Map<String, Object> getNodeData(Map<String, Object> params) throws  Exception{
        return publicNodeBrowserService.getBrowserData(params);
    }

    private Map<String, Object> getSegmentData(Map<String, Object> params) throws Exception{
        return segmentBrowserService.getBrowserData(params);
    }

    /**
     * Autocomplete returns an empty map, so typing in the picker brings up no suggestions.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        return new HashMap<>();
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Uses the same tabId branch as getBrowserData, so the total always comes from the service
        // that supplied the rows. If the two diverge, paging shows counts from the wrong tab.
        String tabId = DataTransUtil.null2String(params.get("tabId"));
        if("node".equals(tabId)){
            return publicNodeBrowserService.getTotal(params);
        }else {
            return segmentBrowserService.getTotal(params);
        }
    }

    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * 获取搜索栏内容
     *
     * @param params 前台传入的需要的参数
     * @return 返回搜索框类型
     * @throws Exception
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        // An empty condition gives the picker no search fields.
        return new WeaSearchCondition();
    }
}
