/*
 * Builds the form items used to configure a node-based operator: a select for which node's
 * operators to include, a select for the person level, an optional select of virtual entries, and
 * an optional "last round only" checkbox. execute hands a fresh list to getIncludeType, which
 * appends the items in that order, and getNodeBaseList supplies the workflow's candidate nodes.
 * The current node is loaded first because its type decides which candidates are listed. The type
 * field decides the default include choice and whether the checkbox is added.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

//节点操作者的选项集
public class GetNodeItemsCmd extends AbstractCommonCommand<List<WeaFormItem>> {
    private long workflowId;
    private long nodeId;
    /**
     * Item type code, resolved through OperatorItemType; when it maps to NODE_CURRENT_OPERATOR the
     * include select defaults to the current node and the last-round checkbox is left out.
     */
    private int type;
    private WeaUser user;
    @Autowired
    NodeBaseDao nodeBaseDao;
    public GetNodeItemsCmd(){}
    public GetNodeItemsCmd(long workflowId, long nodeId, int type, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.type = type;
        this.user = user;
    }

    @Override
    public List<WeaFormItem> execute(CommandContext commandContext) {
        // getIncludeType appends to this list, so the order of items in the result is the order in
        // which they are added there.
        List<WeaFormItem> nodeItems = new ArrayList<>();
        getIncludeType(nodeItems);
        return nodeItems;
    }

    // 操作类型
    // 1.上一节点人员（默认值）2.当前节点人员 3.其他节点
    private void getIncludeType(List<WeaFormItem> nodeItem){
        String tenantKey = getTenantKey();
        List<WfpNodeBaseEntity> wfpNodeBaseEntityList = new ArrayList<>();
        WfpNodeBaseEntity wfpNodeBaseEntity = null;
        // A nodeId of zero or below skips the lookup and leaves the entity null, which decides
        // below whether any include options are offered.
        if(nodeId > 0) {
            wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoMultilang(workflowId, nodeId, tenantKey,user.getLanguageId());
        }
        boolean isEnd = false;
        // For an end node the candidate list leaves out robot nodes (see getNodeBaseList).
        if(wfpNodeBaseEntity != null && wfpNodeBaseEntity.getNodeType() == WfpNodeType.END) {
            isEnd = true;
        }
        getNodeBaseList(tenantKey, wfpNodeBaseEntityList, isEnd);

        // 操作类型
        WeaFormItem includeType = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> includeOptions = new ArrayList<>();
        WeaFormOption currentNodeItem = null;
        // Options are built only when the current node exists or nodeId is negative; for nodeId 0,
        // or a positive id with no matching node, the select gets an empty option list and no
        // value.
        if(wfpNodeBaseEntity != null || nodeId < 0){
            // The previous-node option is built in both cases, but it is offered and used as the
            // default only when the node exists.
            WeaFormOption preNodeItem = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR.getIncludeType()), SystemEnv.getHtmlLabelName(OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR.getLabelId(), OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR.getDesc()));
            if(wfpNodeBaseEntity != null) {
                includeOptions.add(preNodeItem);
            }
            if(wfpNodeBaseEntityList!=null && wfpNodeBaseEntityList.size()>0){
                for(WfpNodeBaseEntity wfpNodeBaseEntity1:wfpNodeBaseEntityList){
                    // Each candidate becomes an option valued "<includeType>-<nodeId>"; the
                    // candidate matching the current node uses the current-node include type and a
                    // prefixed label, and the rest use the chosen-node type with the plain node
                    // name.
                    if(wfpNodeBaseEntity1.getId()==nodeId){
                        currentNodeItem = new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE.getIncludeType()+"-"+wfpNodeBaseEntity.getId()), SystemEnv.getHtmlLabelName(OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE.getLabelId(), OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE.getDesc())+wfpNodeBaseEntity.getNodeName());
                        includeOptions.add(currentNodeItem);
                    }else{
                        includeOptions.add(new WeaFormOption(DataTransUtil.null2String(OperatorIncludeType.NODE_OPERATOR_CHOSE_NODE.getIncludeType()+"-"+wfpNodeBaseEntity1.getId()), wfpNodeBaseEntity1.getNodeName()));
                    }
                }
            }
            // The default is the previous node when the node exists; otherwise it is the first
            // listed option, which is reached only for a negative nodeId.
            if(wfpNodeBaseEntity != null) {
                includeType.setValue(preNodeItem);
            } else if (!includeOptions.isEmpty()) {
                includeType.setValue(includeOptions.get(0));
            }
        }
        includeType.setOptions(includeOptions);
        includeType.setHelpfulTip("includeType");
        OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(type);
        // Runs after the default above, so for the current-operator item type the current-node
        // option wins whenever the current node was among the candidates.
        if (operatorItemType == OperatorItemType.NODE_CURRENT_OPERATOR && currentNodeItem != null) {
            includeType.setValue(currentNodeItem);
        }
        nodeItem.add(includeType);

        // 人员级别
        WeaFormItem objLevelItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptions = new ArrayList<>();
        WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.NODE_SELF.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.NODE_SELF.getLabelId(), OperatorObjLevelType.NODE_SELF.getDesc()));
        weaFormOptions.add(option);
        WeaFormOption option02 = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.NODE_MANAGER.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.NODE_MANAGER.getLabelId(), OperatorObjLevelType.NODE_MANAGER.getDesc()));
        weaFormOptions.add(option02);
        WeaFormOption option03 = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.NODE_OTHER_MANAGER.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.NODE_OTHER_MANAGER.getLabelId(), OperatorObjLevelType.NODE_OTHER_MANAGER.getDesc()));
        weaFormOptions.add(option03);
        WeaFormOption option04 = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.NODE_ALL_MANAGER.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.NODE_ALL_MANAGER.getLabelId(), OperatorObjLevelType.NODE_ALL_MANAGER.getDesc()));
        weaFormOptions.add(option04);
        WeaFormOption option05 = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.NODE_ASSISTANT.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.NODE_ASSISTANT.getLabelId(), OperatorObjLevelType.NODE_ASSISTANT.getDesc()));
        weaFormOptions.add(option05);
        WeaFormOption option06 = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.NODE_DEPT_COOPERATOR.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.NODE_DEPT_COOPERATOR.getLabelId(), OperatorObjLevelType.NODE_DEPT_COOPERATOR.getDesc()));
        weaFormOptions.add(option06);

        // The sub-company cooperator level is offered only when a SubCompService is configured and
        // reports support for this tenant; otherwise six levels are listed.
        boolean isSubSupoort = false;
        SubCompService subCompService = OrgConfig.getSubCompService();
        if (subCompService != null) {
            isSubSupoort = subCompService.isSubCompanySupport(tenantKey);
        }
        if (isSubSupoort) {
            WeaFormOption option07 = new WeaFormOption(DataTransUtil.null2String(OperatorObjLevelType.NODE_SUB_COOPERATOR.getType()), SystemEnv.getHtmlLabelName(OperatorObjLevelType.NODE_SUB_COOPERATOR.getLabelId(), OperatorObjLevelType.NODE_SUB_COOPERATOR.getDesc()));
            weaFormOptions.add(option07);
        }
        objLevelItem.setHelpfulTip("objLevelType");
        objLevelItem.setOptions(weaFormOptions);
        // NODE_SELF, the first option, is the default level.
        objLevelItem.setValue(option);
        nodeItem.add(objLevelItem);

        // 虚拟人员
        WeaFormItem virtualItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> virtualOptions = new ArrayList<>();
        // Each returned map supplies an "id" value and a "content" label; when the list is null or
        // empty the whole virtual item is omitted.
        List<Map<String,String>> maps = OrgConfig.getUserService().loadVirtualList(user.getTenantKey());
        if(maps != null && !maps.isEmpty()) {
            for (Map<String, String> map : maps) {
                String id = map.get("id");
                String content = map.get("content");
                WeaFormOption virtualOption = new WeaFormOption(id, content);
                virtualOptions.add(virtualOption);
            }
            // The first entry becomes the default; the list is known to be non-empty here.
            virtualItem.setValue(virtualOptions.get(0));
            virtualItem.setOptions(virtualOptions);
            virtualItem.setHelpfulTip("virtualId");
            nodeItem.add(virtualItem);
        }

        // 仅最后一轮操作者
        WeaFormItem isLastCycleItem = new WeaFormItem(WeaFormItemType.CHECKBOX);
        List<WeaFormOption> isLastCycleOptions = new ArrayList<>();
        WeaFormOption weaFormOption = new WeaFormOption("1", SystemEnv.getHtmlLabelName(65296,"仅最后一轮操作者"));
        isLastCycleOptions.add(weaFormOption);
        isLastCycleItem.setOptions(isLastCycleOptions);
        // The single option "1" is pre-selected, so the checkbox starts checked.
        List<String> defaultValues = new ArrayList<>();
        defaultValues.add("1");
        isLastCycleItem.setValue(defaultValues);
        isLastCycleItem.setHelpfulTip("isLastCycle");
        // Left out for the current-operator item type, so the result holds two to four items
        // depending on this and on the virtual list.
        if (operatorItemType != OperatorItemType.NODE_CURRENT_OPERATOR) {
            nodeItem.add(isLastCycleItem);
        }
    }

    /**
     * Appends to the caller's list, in the order the DAO returns them, each workflow node whose
     * type is start, approve, commit, vote or end (plus robot unless isEnd) and whose attribute is
     * COMMON or FORK_MIDDLE. Other types and attributes are dropped. Example: a robot node with
     * COMMON attribute is skipped when isEnd is true and kept when isEnd is false.
     */
    private void getNodeBaseList(String tenantKey,List<WfpNodeBaseEntity> wfpNodeBaseEntityList,boolean isEnd){
        List<WfpNodeBaseEntity> wfpNodeEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, tenantKey,user.getLanguageId());
        if(wfpNodeEntityList!=null && wfpNodeEntityList.size()>0) {
            for (WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeEntityList) {
                WfpNodeAttr wfpNodeAttr = wfpNodeBaseEntity.getNodeAttr();
                WfpNodeType wfpNodeType = wfpNodeBaseEntity.getNodeType();
                if(isEnd) {
                    switch (wfpNodeType) {
                        case START:
                        case APPROVE:
                        case COMMIT:
                        case VOTE:
                        case END:
                            if(wfpNodeAttr == WfpNodeAttr.COMMON || wfpNodeAttr == WfpNodeAttr.FORK_MIDDLE) {
                                wfpNodeBaseEntityList.add(wfpNodeBaseEntity);
                            }
                            break;
                        default:
                            break;
                    }
                }else{
                    switch (wfpNodeType) {
                        case START:
                        case APPROVE:
                        case COMMIT:
                        case VOTE:
                        case END:
                        case ROBOT:
                            if(wfpNodeAttr == WfpNodeAttr.COMMON || wfpNodeAttr == WfpNodeAttr.FORK_MIDDLE) {
                                wfpNodeBaseEntityList.add(wfpNodeBaseEntity);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Uses the user's tenant and falls back to the current tenant only when no user was given.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
