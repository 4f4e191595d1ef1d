/*
 * Builds the data for a workflow's list of added operations, which the caller sees only with edit
 * or menu-view permission on the workflow. execute first settles the permission level and the ESB
 * pay flag, then turns each PC-or-unset-client operation into a card. Each card carries its
 * trigger mode, the nodes it affects and the names of its trigger data rules, resolved through the
 * node service and one batched data-rule call per operation. Lookup failures are logged and shown
 * as "deleted" labels or left out, so one bad record does not fail the whole response.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.esb.api.rest.EsbActionFlowRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperateDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.datarule.api.WdBaseRest;
import com.zalmevel.workflow.datarule.entity.WdDataRuleEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAddOperationCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(GetAddOperationCmd.class);

    @Autowired
    PathAuthUtil pathAuthUtil;

    /**流程Id*/
    private long workflowId;

    /**任意操作Dao*/
    @Autowired
    AddOperationDao addOperationDao;

    /**任意操作明细Dao*/
    @Autowired
    AddOperationDetailDao addOperationDetailDao;

    @RpcReference
    EsbActionFlowRest esbActionFlowRest;

    @RpcReference(group = "workflow_datarule_engine")
    WdBaseRest wdBaseRest;

    /**
     * The user is stored in the inherited field that execute reads for auth checks, tenant keys
     * and service lookups.
     */
    public GetAddOperationCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        HashMap<String, Object> apidatas = new HashMap<>();
        //判断权限
        boolean isView = true;
        // Edit permission is checked first; the view-menu check runs only when edit is denied.
        boolean isEdit = pathAuthUtil.judgeAuth(workflowId,this.user);
        if (isEdit == false) {
            isView = pathAuthUtil.judgeMenuViewAuth(workflowId,this.user);
            if(isView == false){
                // Without either permission the caller gets an empty map, with no permission key
                // and no data.
                return apidatas;
            }
        }
        apidatas.put("permission",isEdit ? "isEdit" : "isView");
        boolean esbPayAuth = false;
        try{
            // A failed call leaves esbPayAuth false, because it throws into the catch.
            esbPayAuth = esbActionFlowRest.getEsbPayAuth(this.user.getTenantKey(),this.user.getUserId()).getData();
        }catch (Exception e){
            log.error("[GetAddOperationCmd]获取数据规则卡片信息报错",e);
        }
        apidatas.put("esbPayAuth", esbPayAuth);
        NodeBaseService baseService = (NodeBaseService)ServiceUtil.getService(NodeBaseServiceImpl.class, this.user);

        List<Object> list = new ArrayList<>();

        // Editors get a leading placeholder card with id "-1" that cannot be dragged, ahead of the
        // real operations.
        if(isEdit){
            HashMap<String, Object> addCard = new HashMap<>();
            addCard.put("id","-1");
            addCard.put("draggable",false);
            list.add(addCard);
        }

        // The null arguments are passed through unfiltered, so client filtering is done in the
        // loop below.
        List<WfpAddOperationEntity> AddOperationEntityList = this.addOperationDao.getAddOperation(this.workflowId, null, null,this.user.getTenantKey());

        for (WfpAddOperationEntity wfpAddOperationEntity : AddOperationEntityList) {
            // Operations are kept when the client is "PC" in any case, or is null or empty; any
            // other client value is skipped.
            if (!("PC".equalsIgnoreCase(wfpAddOperationEntity.getClient())) && !("".equalsIgnoreCase(wfpAddOperationEntity.getClient() != null ? wfpAddOperationEntity.getClient() : ""))) {
                continue;
            }
            List<WfpAddOperateDetailEntity> operateDetailSet = this.addOperationDetailDao.getAddOperateDetail(wfpAddOperationEntity.getId(),this.user.getTenantKey());
            Map<String, Object> hashMap = new HashMap<>();
            // The card id is the operation's order number, while operationId holds its database
            // id, both as strings.
            hashMap.put("id", wfpAddOperationEntity.getOrderId() + "");
            hashMap.put("operationId", wfpAddOperationEntity.getId() + "");
            hashMap.put("name", wfpAddOperationEntity.getAddOperationName());
            hashMap.put("triggerMode", WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(wfpAddOperationEntity.getTriggerMode()).getDesc());
            hashMap.put("triggerModeId", WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(wfpAddOperationEntity.getTriggerMode()).getType());
            String nodeStr = "";
            String triggerStr = "";

            List<Long> dataRuleIds = new ArrayList<Long>();
            LinkedHashSet<String> nodeNameSet = new LinkedHashSet<>();

            /*影响节点、触发规则*/
            for (WfpAddOperateDetailEntity wfpAddOperateDetailEntity : operateDetailSet) {
                try {
                    // A performId of -1 marks a detail row that names an affected node in objId;
                    // any other performId is the id of a trigger data rule.
                    if(wfpAddOperateDetailEntity.getPerformId() == -1){ //影响节点
                        // An objId of 2 is shown as the end-of-approval label rather than being
                        // looked up as a node.
                        if(wfpAddOperateDetailEntity.getObjId() == 2){
                            nodeNameSet.add( (SystemEnv.getHtmlLabelName(20043, "审批结束")) + "  ");
                        }else {
                            WfpNodeBaseEntity wfpNodeBase = baseService.getWfpNodeBase(this.workflowId, wfpAddOperateDetailEntity.getObjId());
                            // A node that is missing or has a non-zero deleteType is shown as the
                            // deleted-node label.
                            if(wfpNodeBase != null && wfpNodeBase.getDeleteType() == 0){
                                // Each name gets two trailing spaces as a separator. The
                                // LinkedHashSet keeps first-seen order and drops repeats, so
                                // several deleted nodes collapse into one label.
                                nodeNameSet.add(wfpNodeBase.getNodeName()  + "  ");
                            }else{
                                nodeNameSet.add(("(" + SystemEnv.getHtmlLabelName(83430,"节点已删除") + ")  "));
                            }
                        }
                    }else{//触发规则
                        dataRuleIds.add(wfpAddOperateDetailEntity.getPerformId());
                    }
                } catch (Exception e) {
                    log.error("获取触发规则报错", e);
                }
            }

            List<WdDataRuleEntity> dataRuleEntities = null;
            try {
                try {
                    WeaverSentinelContext.setDowngradeType(false);
                    // All of this operation's rule ids go out in one batch call, even when the
                    // list is empty.
                    dataRuleEntities = wdBaseRest.showRuleBatch(dataRuleIds);
                } catch (RpcException e) {
                    if (WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                        log.error("dataRuleCommonService.showRuleBatch WeaverDubboSentinel Trigger");
                        // When no provider or network is reachable, an empty list stands in, so
                        // every rule below is shown as deleted instead of the card losing its
                        // trigger text.
                        dataRuleEntities = new ArrayList<>();
                    }
                    log.error("获取触发规则列表报错", e);
                }
                // Rules are indexed by id so the names can be emitted in detail-row order,
                // whatever order the batch returns them in.
                Map<Long, WdDataRuleEntity> ruleMap = new HashMap<>();
                for (WdDataRuleEntity dataRuleEntity : dataRuleEntities) {
                    if (dataRuleEntity != null) {
                        ruleMap.put(dataRuleEntity.getId(), dataRuleEntity);
                    }
                }
                for (Long ruleId : dataRuleIds) {
                    WdDataRuleEntity dataRuleInfo = ruleMap.get(ruleId);
                    // For example, with ids [5, 7] and only rule 5 (named "A") returned,
                    // triggerStr becomes "A  " followed by the deleted-rule label in parentheses
                    // and two spaces. Unlike node names, repeated rule ids are not deduplicated.
                    if (dataRuleInfo == null) {
                        triggerStr += ("(" + (SystemEnv.getHtmlLabelName(95397, "数据规则已删除")) + ")  ");
                    }else {
                        triggerStr += (dataRuleInfo.getName() + "  ");
                    }
                }
            } catch (Exception e) {
                log.error("获取触发规则名称报错", e);
            }

            // operateNode and trigger are added only when non-empty, so cards without nodes or
            // rules lack these keys entirely.
            if (nodeNameSet.size() > 0){
                StringBuilder stringBuilder = new StringBuilder();
                nodeNameSet.forEach(e -> stringBuilder.append(e));
                hashMap.put("operateNode", stringBuilder.toString());
            }
            if (!triggerStr.equals("")){
                hashMap.put("trigger", triggerStr);
            }
            list.add(hashMap);
        }

        BaseSetServiceImpl baseSetService = ServiceUtil.getService(BaseSetServiceImpl.class, this.user);
        WfpBaseInfoEntity wfpBaseInfoEntity = baseSetService.getBaseInfo(workflowId);
        // The condition title joins the localized trigger-rule-condition label and the workflow
        // name with a hyphen.
        String conditionName = SystemEnv.getHtmlLabelName(58978, "触发规则条件") + "-"+wfpBaseInfoEntity.getWorkflowName();

        apidatas.put("data", list);
        apidatas.put("isPay", TenantUtil.currentTenantIsPay());
        apidatas.put("conditionName", conditionName);

        return apidatas;
    }

}
