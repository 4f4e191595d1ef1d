/*
 * Builds a BROWSER form item whose multi-select node browser lists the nodes of one workflow. A
 * single params map carries the workflow id and three exclusions: the end node type, the fork
 * start and fork end attributes, and the node itself. Each exclusion is paired with a condition
 * key set to the NIN type. The same map goes to the data, complete and destination-data params, so
 * every browser request applies the same filters.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 高级检测 选择该节点（需和该节点）同步进入具体节点
 */
public class GetSyncNodeBrowserItemCmd extends PubConformanceCmd<WeaFormItem>{

    /**
     * Sent to the browser as a string under workflowId.
     */
    private long workflowId;

    /**
     * The node being configured, which is left out of its own list.
     */
    private long nodeId;

    private WeaUser currentUser;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    public GetSyncNodeBrowserItemCmd(long workflowId, long nodeId, WeaUser currentUser) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.currentUser = currentUser;
    }

    @Override
    public WeaFormItem execute(CommandContext commandContext) {
        // The browser bean is attached to this item only after all its params are set.
        WeaFormItem nodeFormItem = new WeaFormItem(WeaFormItemType.BROWSER);
        WeaBrowserBean nodeBrowser = new WeaBrowserBean();
        nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        nodeBrowser.setType("workflowPathNodeBrowser");
        nodeBrowser.setMultiple(true);
        nodeBrowser.setHasAdvanceSearch(true);
        Map<String, Object> params = new HashMap<>();
        // 流程id
        params.put("workflowId", DataTransUtil.null2String(workflowId));
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        nodeBrowser.setBrowserAssociativeProps(associativeProps);

        // 添加节点浏览器过滤条件
        // 排除结束节点
        params.put("nodeTypes", WfpNodeType.END.getType());
        params.put("nodeTypesConditionType", WfBrowserQueryConditionTypeEnum.NIN.getType());
        // 排除分叉起始、分叉结束节点
        params.put("nodeAttrs", WfpNodeAttr.FORK_START.getCode() + "," + WfpNodeAttr.FORK_END.getCode());
        params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
        // 排除自身节点
        params.put("nodeids", DataTransUtil.null2String(nodeId));
        params.put("nodeidsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());

        nodeBrowser.setDataParams(params);
        nodeBrowser.setCompleteParams(params);
        nodeBrowser.setDestDataParams(params);
        nodeFormItem.setBrowserBean(nodeBrowser);
        return nodeFormItem;
    }

    /**
     * Looks up NodeBaseService for the user through ServiceUtil by its implementation class and
     * casts the result.
     */
    private NodeBaseService getNodeBaseService(WeaUser user) {
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
    }
}
