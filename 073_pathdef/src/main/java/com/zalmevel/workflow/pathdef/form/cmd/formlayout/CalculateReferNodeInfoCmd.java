/*
 * Groups the nodes of one workflow by the form layout they use on one terminal, producing a map
 * from layout id, as a string, to the node names, node ids and permission settings that reference
 * it. Nodes without their own layout are counted under the terminal's default layout, which is
 * fetched once from the engine. A group is then labelled as all nodes when it covers every listed
 * node, and each group gets browser entries for its node ids.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpTerminalTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.pathdef.form.entity.ReferenceNodeInfoDTO;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class CalculateReferNodeInfoCmd extends AbstractCommonCommand<Map<String, ReferenceNodeInfoDTO>> {

    private long workflowId;

    private long formId;


    private WfpTerminalTypeEnum terminal;

    @Autowired
    private WfpNodeLayoutRelateDao wfpNodeLayoutRelateDao;

    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;

    public CalculateReferNodeInfoCmd(long workflowId, WfpTerminalTypeEnum terminal, long formId, WeaUser user) {
        this.workflowId = workflowId;
        this.terminal = terminal;
        this.formId = formId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, ReferenceNodeInfoDTO> execute(CommandContext commandContext) {
        Map<String, ReferenceNodeInfoDTO> result = new HashMap<>();
        //查询出引用节点
        List<WfpFormLayoutEntity> formLayoutList = wfpNodeLayoutRelateDao.getNodeLayoutMapping(workflowId, terminal.getType(), user.getLanguageId(), user.getTenantKey());
        // Relations flagged as deleted are dropped before grouping, so they neither join a group
        // nor count toward the all-nodes total below.
        formLayoutList = formLayoutList.stream().filter(i -> i.isNodeRelateDelType() == false).collect(Collectors.toList());
        Map<WfpTerminalTypeEnum, Long> defaultLayoutId = wfcFormLayoutRest.getDefaultLayoutId(workflowId, formId, user);
        //按布局拼接节点名称，多个节点使用;拼接
        if (formLayoutList.size() > 0) {
            for (WfpFormLayoutEntity formLayout : formLayoutList) {
                //未关联布局的节点使用默认布局
                long layoutId = formLayout.getId();
                // A node whose layout id is zero or below uses the terminal's default layout; if
                // there is no default, the node is skipped.
                if (layoutId <= 0) {
                    layoutId = defaultLayoutId.get(terminal) != null ? defaultLayoutId.get(terminal) : -1;
                }
                if (layoutId == -1) {
                    continue;
                }
                // The first node seen for a layout fixes the group's permission id, stored as -1
                // when it is zero or below, and its node-permission flag; later nodes only add
                // their names and ids.
                if (!result.containsKey(DataTransUtil.null2String(layoutId))) {
                    ReferenceNodeInfoDTO referenceNodeInfo = new ReferenceNodeInfoDTO();
                    referenceNodeInfo.setNodeNames(formLayout.getNodeName());
                    ArrayList<String> nodeIds = new ArrayList<>();
                    nodeIds.add(DataTransUtil.null2String(formLayout.getNodeId()));
                    referenceNodeInfo.setNodeIds(nodeIds);
                    referenceNodeInfo.setPermissionId(DataTransUtil.null2String(formLayout.getPermissionid() <= 0 ? -1 : formLayout.getPermissionid()));
                    referenceNodeInfo.setEnableNodePermission(formLayout.getEnableNodePermission() == 1);
                    result.put(DataTransUtil.null2String(layoutId), referenceNodeInfo);
                } else {
                    ReferenceNodeInfoDTO referenceNodeInfo = result.get(DataTransUtil.null2String(layoutId));
                    // Names are joined with semicolons in list order, e.g. nodes Start and Approve
                    // on layout 5 give "Start;Approve" under key "5".
                    referenceNodeInfo.setNodeNames(referenceNodeInfo.getNodeNames() + ";" + formLayout.getNodeName());
                    referenceNodeInfo.getNodeIds().add(DataTransUtil.null2String(formLayout.getNodeId()));
                }
            }
        }else {
            // With no node relations at all, only the default layout is reported, as an entry with
            // no nodes, permission id -1 and node permission on.
            long layoutId = defaultLayoutId.get(terminal) != null ? defaultLayoutId.get(terminal) : -1;
            //没有节点的话就只有布局存在的时候有这条数据
            if(layoutId > 0){
                ReferenceNodeInfoDTO referenceNodeInfo = new ReferenceNodeInfoDTO();
                referenceNodeInfo.setNodeIds(new ArrayList<>());
                referenceNodeInfo.setEnableNodePermission(true);
                referenceNodeInfo.setPermissionId("-1");
                result.put(DataTransUtil.null2String(layoutId), referenceNodeInfo);
            }
        }
        for (Map.Entry<String, ReferenceNodeInfoDTO> entry : result.entrySet()) {
            ReferenceNodeInfoDTO nodeInfo = entry.getValue();
            // A group whose node count equals the filtered list size covers every node. With nodes
            // A and C on layout 5 and B on default layout 7, neither group reaches three, but if
            // all three sit on layout 5 its names become the all-nodes label. In the empty case
            // zero equals zero, so the lone default entry also gets that label.
            if (nodeInfo.getNodeIds().size() == formLayoutList.size()) {
                entry.getValue().setNodeNames(SystemEnv.getHtmlLabelName(56325, "全部节点"));
            }
            // Node ids stored as strings are turned back into longs to build the browser data.
            List<BrowserEntity> browserEntities = WfBrowserDataUtil.transformToBrowserData(nodeInfo.getNodeIds().stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()), WfBrowserTypeEnum.PATH_NODE, user);
            nodeInfo.setNodeBrowsers(browserEntities);
        }

        return result;
    }
}
