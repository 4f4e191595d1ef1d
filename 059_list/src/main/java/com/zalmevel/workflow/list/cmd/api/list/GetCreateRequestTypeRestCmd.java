/*
 * Builds a deduplicated list of workflow types, as id and name pairs, covering the workflows the
 * user may create. execute first fetches the creatable workflows remotely. getWfpTypeInfoEntities
 * then loads the type records for their type ids and puts a built-in "other" entry at the head of
 * that list. execute maps each workflow's type through RequestListUtil.getWorkflowTypeId, looks
 * the result up in that list, and emits one entry per type id in first-seen order. Only the type
 * lookup is guarded by a catch; it is not around the workflow fetch.
 */
package com.zalmevel.workflow.list.cmd.api.list;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListParamConstant;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.publicapi.NewFlowTypeListPAEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 查询新建流程类型列表Cmd
 *
 */
public class GetCreateRequestTypeRestCmd extends AbstractCommand<List<NewFlowTypeListPAEntity>> {

    private int wfpCode;

    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;

    private final Logger logger = LoggerFactory.getLogger(GetCreateRequestTypeRestCmd.class);


    public GetCreateRequestTypeRestCmd(RequestListParamApiEntity newFlowRestParam, WeaUser user, int wfpCode) {
        this.user = user;
        this.wfpCode = wfpCode;
    }

    @Override
    public List<NewFlowTypeListPAEntity> execute(CommandContext commandContext) {
        List<WfpBaseInfoEntity> createWorkflowListByUserId = operatorInfoRest.getCreateWorkflowListByUserId(user.getUserId(),wfpCode);
        List<WfpTypeInfoEntity> wfpTypeInfoList = getWfpTypeInfoEntities(createWorkflowListByUserId);
        List<NewFlowTypeListPAEntity> wfpTypeLists = new ArrayList<>();
        Set<Long> typeIdList = new HashSet<>();
        for (WfpBaseInfoEntity wfpBaseInfoEntity : createWorkflowListByUserId) {
            // The normalised id from RequestListUtil is the value used both to match type records
            // and to deduplicate, rather than the raw getWorkflowType value.
            long workflowTypeId = RequestListUtil.getWorkflowTypeId(wfpBaseInfoEntity.getWorkflowType());
            // This is a linear scan of the type list for every workflow. When no record matches, a
            // fresh empty WfpTypeInfoEntity supplies the name, so an entry is still emitted for
            // that id.
            WfpTypeInfoEntity workflowTypeInfo = wfpTypeInfoList.stream().filter(item->item.getId() == workflowTypeId).findFirst().orElse(new WfpTypeInfoEntity());
            String workflowTypeName = workflowTypeInfo.getTypeName();
            // The set keeps one output entry per type id, in order of first appearance; for
            // example, normalised ids 3, 5, 3 give entries for 3 and then 5.
            if(!typeIdList.contains(workflowTypeId)){
                NewFlowTypeListPAEntity wfpTypeList = new NewFlowTypeListPAEntity(workflowTypeId, workflowTypeName);
                typeIdList.add(workflowTypeId);
                wfpTypeLists.add(wfpTypeList);
            }
        }
        return wfpTypeLists;
    }

    /**
     * 获取分类信息
     * @param createWorkflowList
     * @return
     */
    private List<WfpTypeInfoEntity> getWfpTypeInfoEntities(List<WfpBaseInfoEntity> createWorkflowList) {
        List<WfpTypeInfoEntity> resList = new ArrayList<>();
        //增加其它
        WfpTypeInfoEntity otherTypeInfo = new WfpTypeInfoEntity();
        // The other entry is added before the try block, so it is present even when the remote
        // type lookup fails.
        otherTypeInfo.setIconId(25);
        otherTypeInfo.setTypeName(SystemEnv.getHtmlLabelName(55634L,user.getLanguageId(),"其它"));
        otherTypeInfo.setId(RequestListParamConstant.OTHER_WORKFLOW_TYPE_ID);
        resList.add(otherTypeInfo);
        try{
            // Raw workflow type values are deduplicated before the lookup, so each type is
            // requested once; the user id is passed as a long.
            List<Long> workflowTypeIds = createWorkflowList.stream().map(WfpBaseInfoEntity::getWorkflowType).distinct().collect(Collectors.toList());
            resList.addAll(wfpTypeSetRest.getWfpTypeInfoByIds(workflowTypeIds,user.getUserId().longValue()));
        }catch (Exception e){
            // After a failure, resList holds only the other entry, so execute can match workflows
            // only against that entry and otherwise falls back to an empty entity.
            logger.error("获取路径类型信息失败:{}",e.getMessage());
            logger.error("err",e);
        }
        return resList;
    }
}
