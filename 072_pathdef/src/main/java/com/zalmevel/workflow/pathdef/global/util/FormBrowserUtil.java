/*
 * Static helpers that build form controls for choosing workflow path nodes and fill those controls
 * with saved values. Two methods build a required, multi-select browser item of type
 * "workflowPathNodeBrowser". The first adds a node-type filter of "0,3" with the NIN condition
 * type, and the second passes only the workflow id. Two methods build a select item holding the
 * three WfpNodeScopeEnum options ALL, INCLUDE and EXCLUDE, labelled in the user's language for the
 * tenant; they differ only in the fallback label text. The last two read the saved node ids for a
 * grouping key through MultiDataUtilNew and turn them into browser entities, with or without the
 * same node-type filter.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormBrowserUtil {

    /**
     * 获取节点选择浏览按钮
     * @param workflowId：工作流程id
     * @return
     */
    public static WeaFormItem getNodeBrowserItemHelper(long workflowId) {

        WeaFormItem adjacentNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);

        WeaBrowserBean alterNodesBrowser = new WeaBrowserBean();
        alterNodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        alterNodesBrowser.setType("workflowPathNodeBrowser");

        Map<String,Object> params = new HashMap<>();
        // workflowId is stored here as a String, while the value helpers below put the Long itself
        // into their parameter map.
        params.put("workflowId", workflowId+"");
        // Node types 0 and 3 go together with the NIN condition type on the next line;
        // getNodeBrowserValueHelper sends the same pair, so the item and its saved values use one
        // filter.
        params.put("nodeTypes", "0,3");
        params.put("nodeTypesConditionType",WfBrowserQueryConditionTypeEnum.NIN.getType());

        // The one parameter map is given for data, completion and destination lookups, so all
        // three get the identical filter.
        alterNodesBrowser.setDataParams(params);
        alterNodesBrowser.setCompleteParams(params);
        alterNodesBrowser.setDestDataParams(params);

        // Multiple selection and advanced search are both on, and the item is marked required
        // below.
        alterNodesBrowser.setMultiple(Boolean.TRUE);
        alterNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);

        adjacentNodesItem.setBrowserBean(alterNodesBrowser);
        adjacentNodesItem.setRequired(true);

        return adjacentNodesItem;
    }

    /**
     * 获取节点选择按钮--包括所有节点
     * @param workflowId：工作流程id
     * @return
     */
    public static WeaFormItem getAllNodeBrowserItemHelper(long workflowId) {

        WeaFormItem adjacentNodesItem = new WeaFormItem(WeaFormItemType.BROWSER);

        WeaBrowserBean alterNodesBrowser = new WeaBrowserBean();
        alterNodesBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        alterNodesBrowser.setType("workflowPathNodeBrowser");

        Map<String,Object> params = new HashMap<>();
        // Unlike the helper above, no nodeTypes entry is set here, so the browser gets no
        // node-type filter; getNodeBrowserValue matches this.
        params.put("workflowId", workflowId+"");

        alterNodesBrowser.setDataParams(params);
        alterNodesBrowser.setCompleteParams(params);
        alterNodesBrowser.setDestDataParams(params);

        alterNodesBrowser.setMultiple(Boolean.TRUE);
        alterNodesBrowser.setHasAdvanceSearch(Boolean.TRUE);

        adjacentNodesItem.setBrowserBean(alterNodesBrowser);
        adjacentNodesItem.setRequired(true);

        return adjacentNodesItem;
    }

    /**
     * 获取节点选择中的选择框(包含名称)
     * @param currentTenantKey
     * @param userId
     * @return
     */
    public static WeaFormItem getNodeBrowserItemOptionsNameHelper(String currentTenantKey, long userId) {
        WeaFormItem selectOptionsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        // The language id comes from the user id and is combined with the tenant key to look up
        // each option's label.
        int languageId = I18nLanguageUtil.getLangId(userId);

        // Each option value is the enum type turned into a String, and getName() is the fallback
        // label text given to getHtmlLabelName.
        selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.ALL.getType()), SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.ALL.getLabelId() ,languageId, currentTenantKey, WfpNodeScopeEnum.ALL.getName())));
        selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.INCLUDE.getType()), SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.INCLUDE.getLabelId() ,languageId, currentTenantKey, WfpNodeScopeEnum.INCLUDE.getName())));
        selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.EXCLUDE.getType()), SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.EXCLUDE.getLabelId() ,languageId, currentTenantKey, WfpNodeScopeEnum.EXCLUDE.getName())));

        selectOptionsItem.setOptions(selectOptions);
        return selectOptionsItem;
    }

    /**
     * 获取节点选择中的选择框
     * @param currentTenantKey
     * @param userId
     * @return
     */
    public static WeaFormItem getNodeBrowserItemOptionsHelper(String currentTenantKey, long userId) {
        WeaFormItem selectOptionsItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> selectOptions = new ArrayList<>();
        int languageId = I18nLanguageUtil.getLangId(userId);

        // Same three options and values as the method above, but getBackName() is used as the
        // fallback label text.
        selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.ALL.getType()), SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.ALL.getLabelId() ,languageId, currentTenantKey, WfpNodeScopeEnum.ALL.getBackName())));
        selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.INCLUDE.getType()), SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.INCLUDE.getLabelId() ,languageId, currentTenantKey, WfpNodeScopeEnum.INCLUDE.getBackName())));
        selectOptions.add(new WeaFormOption(String.valueOf(WfpNodeScopeEnum.EXCLUDE.getType()), SystemEnv.getHtmlLabelName(WfpNodeScopeEnum.EXCLUDE.getLabelId() ,languageId, currentTenantKey, WfpNodeScopeEnum.EXCLUDE.getBackName())));

        selectOptionsItem.setOptions(selectOptions);
        return selectOptionsItem;
    }

    /**
     * 浏览框赋值
     * @param key：分组表的key
     * @param type：MultiDataSceneEnum
     * @param workflowId：工作流程id
     * @param user
     */
    public static List<BrowserEntity> getNodeBrowserValueHelper(Long key, MultiDataSceneEnum type, Long workflowId,WeaUser user) {
        List<BrowserEntity> alterNodesBrowserValue = new ArrayList<>();

        // A null or zero key returns an empty list with no lookup, so a field that was never saved
        // shows no value.
        if(key!=null && key!=0){

            List<Long> nodeids = MultiDataUtilNew.getData(key, type, user);

            Map<String, Object> otherParams = new HashMap<>();
            // workflowId is put here as a Long, together with the same node-type filter that
            // getNodeBrowserItemHelper sets.
            otherParams.put("workflowId", workflowId);
            otherParams.put("nodeTypes", "0,3");
            otherParams.put("nodeTypesConditionType", WfBrowserQueryConditionTypeEnum.NIN.getType());

            alterNodesBrowserValue =  WfBrowserDataUtil.transformToBrowserData(nodeids, otherParams, WfBrowserTypeEnum.PATH_NODE, user);

        }
        return alterNodesBrowserValue;
    }

    /**
     * Works like getNodeBrowserValueHelper but without the node-type filter, matching
     * getAllNodeBrowserItemHelper; a null or zero key again gives an empty list.
     */
    public static List<BrowserEntity> getNodeBrowserValue(Long key, MultiDataSceneEnum type, Long workflowId,WeaUser user) {
        List<BrowserEntity> alterNodesBrowserValue = new ArrayList<>();

        if(key!=null && key!=0){

            List<Long> nodeids = MultiDataUtilNew.getData(key, type, user);

            Map<String, Object> otherParams = new HashMap<>();
            otherParams.put("workflowId", workflowId);

            alterNodesBrowserValue =  WfBrowserDataUtil.transformToBrowserData(nodeids, otherParams, WfBrowserTypeEnum.PATH_NODE, user);

        }
        return alterNodesBrowserValue;
    }
}
