/*
 * Builds a preview table of one workflow's nodes. execute declares ten localized columns and loads
 * the workflow's nodes in orderid order through getNodeList. It then fetches multilingual names
 * and operator groups in one batch each, keyed on the ids that the operator utility returns for
 * those nodes. Each node becomes a row map holding its name, type label, attribute label from
 * getNodeAttrName and its operator group list. workflowId and the user must be set by the
 * constructor before execute runs, and getNodeAttrName runs a nested GetNodeMergeConfigCmd for
 * FORK_END nodes.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>功能描述: 获取节点预览列表</p>
 *
 */
public class GetNodeListPreviewCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {
    private static final Logger logger = LoggerFactory.getLogger(GetNodeListPreviewCmd.class);

    /**
     * Workflow whose nodes are listed; it filters the node query and scopes the batch operator
     * group lookup.
     */
    private long workflowId;

    /**
     * The collaborators below are filled by Spring autowiring, not by the constructor, and execute
     * dereferences them directly.
     */
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;
    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    /**
     * Stores the two values every later step reads; user is the inherited field that supplies
     * tenant, language and service context.
     */
    public GetNodeListPreviewCmd(long workflowId, WeaUser user) {
        this.workflowId=workflowId;
        this.user=user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable =new WeaTable<>();
        // Fixed page uid for this table, independent of the workflow shown.
        weaTable.setPageUid("table_node_list_preview");
        // Ten columns at 10% each add up to the full table width; each header uses a label id with
        // a Chinese fallback text.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(178252,"节点名称"),"nodeName","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57432,"节点类型"),"nodeTypeName","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57433,"节点属性"),"nodeAttrName","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(230394,"操作组名称"),"operateGroupName","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(66125,"操作组设置"),"operateGroupSet","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64714,"级别"),"operateLevel","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64712,"会签属性"),"sign","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58935,"条件"),"condition","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61595,"批次"),"orders","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107,"启用"),"enable","10%"));
        wfpNodeUtil.setNewLine(weaTable);

        List<WfpNodeBaseEntity> nodeList = getNodeList();
        // The two batch lookups below key on these returned ids, not on every node in nodeList.
        List<Long> newNodeIds = wfpOperatorUtil.getPubOperatorNodeIds(nodeList, user);

        // Translated node names by node id, applied to each entity inside the loop.
        Map<Long, WfpMultiLangSetEntity> nodeNameMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(newNodeIds, WfpMultiLangTableFieldConfEnum.wfp_node_nodename, user);
        //首先处理节点操作者
        Map<Long, List<OperatorGroupEntity>> operatorGroup =ServiceUtil.getService(OperatorSetServiceImpl.class, user).getOperatorGroupByNodeId(newNodeIds, workflowId);

        List<Map<String, Object>> datas = new ArrayList<>();
        for (WfpNodeBaseEntity entity : nodeList) {
            Map<String, Object> map =new HashMap<>();
                // The entity is replaced by the result carrying the translated name, so nodeName
                // below reads the localized value.
                entity = wfpNodeUtil.appendMultiLang(entity,nodeNameMultiLangMap);
                //节点名称
                map.put("nodeName", entity.getNodeName());
                //节点类型
                map.put("nodeTypeName",wfpNodeUtil.getNodeTypeName(entity));
                //节点属性
                map.put("nodeAttrName",getNodeAttrName(entity));

                WfpNodeType nodeType = entity.getNodeType();
                WfpNodeAttr nodeAttr = entity.getNodeAttr();
                List<Map<String, Object>> operateGroup = new ArrayList<>();
                // Robot and wait nodes, and fork start and fork end nodes, keep the empty list;
                // every other node gets its groups from the batch map.
                if(nodeType != WfpNodeType.ROBOT  && nodeType != WfpNodeType.WAIT  &&
                        nodeAttr != WfpNodeAttr.FORK_START &&nodeAttr != WfpNodeAttr.FORK_END){
                    operateGroup = wfpOperatorUtil.getOperatorGroupList(entity, operatorGroup, user, true);
                }
                // The key is always present, holding an empty list for the excluded node kinds.
                map.put("operateGroup",operateGroup);
            datas.add(map);
        }


        weaTable.setData(datas);

        return weaTable;
    }

    /**
     * Returns an empty string when the node has no attribute. For FORK_END it describes the merge
     * rule from the node's merge config. Any other attribute uses its enum label id in the user's
     * language, with the enum's own label as fallback.
     */
    private String  getNodeAttrName(WfpNodeBaseEntity nodeBaseEntity){
        WfpNodeAttr nodeAttr = nodeBaseEntity.getNodeAttr();
        if(nodeAttr ==null){
            return "";
        }
        if(nodeAttr == WfpNodeAttr.FORK_END){
            // Runs a separate command per merge node, so each FORK_END row costs one extra config
            // lookup.
            WfpNodeMergeConfigEntity nodeMergeConfigEntity=CommandExecutorUtil.execute(new GetNodeMergeConfigCmd(nodeBaseEntity.getId(),user));
            WfpMergeType mergeType = nodeMergeConfigEntity.getMergeType();
            switch (mergeType) {
                case ALL:
                    // 所有分支通过合并
                    return SystemEnv.getHtmlLabelName(57443, "所有分支通过合并");
                case ASSIGN:
                    // 指定分支通过合并
                    return SystemEnv.getHtmlLabelName(57441, "指定分支通过合并");
                case NUM:
                    //分支数合并 mergeNum
                    return SystemEnv.getHtmlLabelName(57440, "通过分支数合并")+"："+ nodeMergeConfigEntity.getMergeNum();
                case PERCENT:
                    //比例合并mergeNum%
                    return SystemEnv.getHtmlLabelName(57442, "比例合并")+"："+ nodeMergeConfigEntity.getMergeNum()+"%";
            }
           // Reached when the merge type matches none of the four cases.
           return "";

        }else{
           return SystemEnv.getHtmlLabelName(nodeAttr.getLabelId(), user.getLanguageId(), nodeAttr.getLabel());
        }
    }

    /**
     * 获取节点列表
     */
    private List<WfpNodeBaseEntity> getNodeList(){
        // Limits rows to the user's tenant, delete_type 0, workflow-node public attribute and this
        // workflow; ascending orderid fixes the row order of the table.
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("workflowid", workflowId);
        queryWrapper.orderByAsc("orderid");
        return nodeBaseDao.getNodeListPageByWorkflowId(null,queryWrapper);
    }


}
