/*
 * Removes the document shares and resource-share records created by a request's operations whose
 * modify type is DELETE. `execute` passes the constructor's values to `delDocShare`. That method
 * looks up the workflow id and keeps only the DELETE modify entries. It then calls the remote
 * doc-share service, runs `DeleteResourceShareCmd` with the same ids, and, for whole-log deletes
 * only, removes the share rows through the DAO. Every failure is logged rather than thrown, so the
 * command always reports true.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.remote.DocShareClientService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.resouceShare.resourceShare.DeleteResourceShareCmd;
import com.zalmevel.workflow.core.dao.resouceShare.WfcResouceShareDao;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.resourceshare.WfResourceShareUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfDeleteDocShareCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(WfDeleteDocShareCmd.class);

    private WorkflowEvent eventType;

    private WorkflowRequestEntityInterface requestEntity;

    private Map<String, Object> customPropertiesMap;
    
    @RpcReference
    private DocShareClientService docShareClientService;
    
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;


    @Autowired
    private WfcResouceShareDao wfcResouceShareDao;
    
    @Autowired
    private WfResourceShareUtil wfResourceShareUtil;
    
    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest relateFormRest;

    @Autowired
    private WfFormFieldService formFieldService;

    public WfDeleteDocShareCmd(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,
                               Map<String, Object> customPropertiesMap) {
        this.eventType = eventType;
        this.requestEntity = requestEntity;
        this.customPropertiesMap = customPropertiesMap;
        // Sets the inherited user field; `delDocShare` later passes it to `findByRequestId` and
        // `DeleteResourceShareCmd`.
        this.user = requestEntity.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        return delDocShare(eventType, requestEntity, customPropertiesMap);
    }

    public boolean delDocShare(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {

        try {
            WeaUser currentUser = requestEntity.getUser();
            long requestId = requestEntity.getRequestId();
            // The base info is read only for its workflow id, which `DeleteResourceShareCmd`
            // needs.
            RequestBaseInfoEntity requestBaseInfoEntity = requestCommonBaseUtil.findByRequestId(requestId, this.user);
            long workflowId = requestBaseInfoEntity.getWorkflowId();
 
            List<RequestOperateModifyDataEntity> requestOperateModifyDataEntityList = requestEntity.getOperateModifyData();
            // A null or empty modify list deletes nothing, and the method still returns true.
            if (requestOperateModifyDataEntityList != null && requestOperateModifyDataEntityList.size() > 0) {
                List<RequestOperateModifyDataEntity> filterRequestOperateModifyDatas =
                        requestOperateModifyDataEntityList.stream().filter(entity -> entity.getModifyType() == DataModifyTypeEnum.DELETE).collect(Collectors.toList());
                if (filterRequestOperateModifyDatas.size() > 0) {
                    // Only the first DELETE entry supplies the log id and the whole-log flag; the
                    // others add only their operate ids. Example: entries (log 5, op 11, false)
                    // and (log 5, op 12, false) give mainActionId 5 and operateIds [11, 12].
                    long mainActionId = filterRequestOperateModifyDatas.get(0).getOperateLogId();
                    boolean isDeleteByOperateLogId = filterRequestOperateModifyDatas.get(0).isDeleteByOperateLogId();
                	// In a whole-log delete this stays an empty list, not null, and is passed that
                	// way to both the remote call and `DeleteResourceShareCmd`.
                	List<Long> operateIds = new ArrayList<>();
                    if (!isDeleteByOperateLogId) {
                    	operateIds = filterRequestOperateModifyDatas.stream().map(RequestOperateModifyDataEntity::getOperateId).collect(Collectors.toList());
                    }
                    logger.info("requestid:{},mainActionId:{}, operateIds:{},userId:{}",requestId,mainActionId,operateIds,currentUser.getUserId());
                    // Deletes the shares for the workflow entity type, scoped to the current
                    // user's id and tenant.
                    docShareClientService.delUserShareForModule(mainActionId, operateIds, EntityType.workflow, currentUser.getUserId(), currentUser.getTenantKey());
                    
                    //删除关联资源表
                    CommandExecutorUtil.execute(new DeleteResourceShareCmd(workflowId,requestId,mainActionId,operateIds,this.user));

                    if (isDeleteByOperateLogId) {
                        //按操作日志整体删除时再删除共享记录，否则只做增量删除
                    	wfcResouceShareDao.deleteResouceShareByRequestIdAndMainId(requestId,mainActionId,currentUser.getTenantKey());
                    }
                }
            }
            
        } catch (Exception e) {
            // Any exception, including one from the request lookup, is only logged; steps after
            // the failing one do not run.
            logger.error("err", e);
        }

        // The caller cannot tell success from a logged failure by this value.
        return true;
    }

    /**
     * 收集下一节点操作人ID，代理时取代理人ID
     */
    private Set<Long> getOperatorId(List<RequestNextNodeInfoEntity> nextNodeInfoEntityList) {
        // The set merges duplicate ids across nodes; a null list or a null operator list throws
        // NullPointerException.
        Set<Long> operatorIdSet = new HashSet<>();
        for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntityList) {

            List<OperatorInfoEntity> nodeOperators = nextNodeInfoEntity.getNodeOperators();
            for (OperatorInfoEntity operatorInfo : nodeOperators) {
                // For an agent entry only the agent's id is collected, not the original
                // operator's.
                if (operatorInfo.isAgent()) {
                    operatorIdSet.add(operatorInfo.getAgentUserId());
                } else {
                    operatorIdSet.add(operatorInfo.getUserId());
                }
            }

        }

        return operatorIdSet;
    }

}
