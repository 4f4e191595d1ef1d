/*
 * Decides whether editable form fields on the next node cancel auto approve or auto penetrate,
 * following the path's auto-approve settings. execute first asks hasEditField, then applies it to
 * each flag that is still on. A follow-up setting containing "0" makes editable fields block auto
 * approve, and an adjacent setting containing "1" makes them block auto penetrate. hasEditField
 * resolves the node to check, using the parent for added free nodes, then finds the request's
 * related form and asks the node relate service. Missing data or any error counts as "no editable
 * fields", which leaves both flags as they were. The final flags are written back to the temp data
 * and logged.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.impl.NodeRelateServiceImpl;
import com.zalmevel.workflow.common.constant.core.flow.RequestAutoFlowFailedTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.form.FormDataDao;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.time.LocalDateTime;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 检查下一节点是否有可编辑字段
 **/
public class JudgeEditFieldCmd extends RequestFlowCommonCommand<AutoApproveTempDataEntity> {

    private Logger logger = LoggerFactory.getLogger(getClass());
    private AutoApproveTempDataEntity autoApproveTempData;

    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    protected RequestBaseDao requestBaseDao;
    @Resource
    private FormDataDao formDataDao;
    @Autowired
    private RequestAutoApproveLogUtil autoApproveLogUtil;

    /**
     * hasEditField reads the next-node info from this object; if it is missing, the error is
     * caught and the node counts as having no editable fields.
     */
    public JudgeEditFieldCmd(RequestRuntimeDataEntity runtimeData, AutoApproveTempDataEntity autoApproveTempData) {
        super(runtimeData);
        this.autoApproveTempData = autoApproveTempData;
    }

    @Override
    public AutoApproveTempDataEntity execute(CommandContext commandContext) {

        WfpPathEntity wfpPath = runtimeData.getRequestBaseInfo().getWfpPath();
        //自动审批
        WfpAutoApproveEntity autoApprove = wfpPath.getAutoApprove();
        //下一节点有可编辑字段
        PermissionCheckResEntity permissionCheckResEntity = hasEditField();
        boolean hasEditField = permissionCheckResEntity.isData();
        //自动审批、自动穿透
        boolean isAutoApprove = autoApproveTempData.isAutoApprove();
        boolean isAutoPenetrate = autoApproveTempData.isAutoPenetrate();
        if (isAutoApprove)
        {
            // The test is substring containment, e.g. "0,1" contains "0"; with an editable field
            // present this turns isAutoApprove false.
            String followUpCheck = DataTransUtil.null2String(autoApprove.getFollowUpCheck());
            if (followUpCheck.indexOf("0") > -1)
            {
                isAutoApprove = !hasEditField;
            }
            // This block runs only when the flag was on, so the log is written only when this
            // check turned it off.
            if (!isAutoApprove)
            {
                autoApproveTempData.setAutoApproveLog(autoApproveLogUtil.failedAutoApproveLog(RequestAutoFlowFailedTypeEnum.HAS_EDIT_FILED,runtimeData.getCurrentDatetime(),permissionCheckResEntity.getMsg(),permissionCheckResEntity.getOtherParams()));
            }
        }
        // Penetration is judged apart from approval; e.g. an adjacent setting of "1" with editable
        // fields turns penetrate off even if approve stays on.
        if (isAutoPenetrate)
        {
            String adjacentCheck = DataTransUtil.null2String(autoApprove.getAdjacentCheck());
            if (adjacentCheck.indexOf("1") > -1)
            {
                isAutoPenetrate = !hasEditField;
            }
            if(!isAutoPenetrate){
                autoApproveTempData.setAutoPenetrateLog(autoApproveLogUtil.failedAutoPenetrateLog(RequestAutoFlowFailedTypeEnum.HAS_EDIT_FILED,runtimeData.getCurrentDatetime(),permissionCheckResEntity.getMsg(),permissionCheckResEntity.getOtherParams()));
            }
        }
        // Both flags are written back even when unchanged.
        autoApproveTempData.setAutoApprove(isAutoApprove);
        autoApproveTempData.setAutoPenetrate(isAutoPenetrate);
        flowLog.addExeCmdLog("是否满足自动批准isAutoApprove:"+isAutoApprove+",isAutoPenetrate:"+isAutoPenetrate
                +",hasEditField:"+hasEditField+",followUpCheck:"+DataTransUtil.null2String(autoApprove.getFollowUpCheck())
                +",adjacentCheck:"+DataTransUtil.null2String(autoApprove.getAdjacentCheck()));
        flowLog.setEndDate(LocalDateTime.now());
        return autoApproveTempData;
    }

    /**
     * Returns the instance execute changes.
     */
    public AutoApproveTempDataEntity getAutoApproveTempData() {
        return autoApproveTempData;
    }

    /**
     * Replaces the object the next execute call reads and changes.
     */
    public void setAutoApproveTempData(AutoApproveTempDataEntity autoApproveTempData) {
        this.autoApproveTempData = autoApproveTempData;
    }

    /**
     * @description 判断下一节点是否有可编辑字段
     */
    private PermissionCheckResEntity hasEditField() {
        try {
            RequestNextNodeInfoEntity nextNodeInfoItem = autoApproveTempData.getNextNodeInfo();
            WfpNodeEntity nextNode = nextNodeInfoItem.getNextNode();
            // An id that NodeUtil treats as free counts as an added node when it has a positive
            // parent id or no source node id; e.g. parent 5 gives true, while parent 0 with source
            // 3 gives false.
            boolean isAddNode = (NodeUtil.isFree(nextNode.getId()) && (nextNode.getBaseInfo().getParentNodeId() > 0 || nextNode.getBaseInfo().getSourceNodeid() <= 0));
            if (isAddNode) {
                //如果是加签节点（不是复制创建的起始节点也算自由节点），自由节点判断能否编辑
                boolean isModifiable = nextNode.getBaseInfo().getIsModifiable() == 1;
                flowLog.addExeCmdLog("自动批准可编辑字段判断："+isModifiable+",addNodeId:"+nextNode.getId());
                if (!isModifiable){
                    return new PermissionCheckResEntity(false);
                }
            }
            // 判断是否有可编辑字段
            if (user.getUserId() == 0) {
                RequestBaseInfoEntity requestBaseInfoEntity = runtimeData.getRequestBaseInfo();
                if (requestBaseInfoEntity == null) {
                    requestBaseInfoEntity = requestBaseDao.findByRequestId(runtimeData.getRequestId(), user.getTenantKey());
                }
                user = OrgUtil.getUser(requestBaseInfoEntity.getUserId());
            }
            // Form data may be absent; the Optional then yields a null form id and the method
            // returns false.
            Long relateFormId = Optional.ofNullable(formDataDao.getFormDataByRequest(runtimeData.getRequestId(),user.getTenantKey())).map(FormDataEntity::getRelateFormId).orElse(null);
            if(relateFormId == null){
                return new PermissionCheckResEntity(false);
            }
            WfpRelateFormEntity relateForm = wfpRelateFormRest.getRelateForm(relateFormId,user);
            if (relateForm == null) {
                return new PermissionCheckResEntity(false);
            }
            // 下一节点id，如果是自由节点.获取父节点id
            long targetNodeId = isAddNode ? nextNode.getBaseInfo().getParentNodeId() : nextNode.getId();
            PermissionCheckResEntity permissionCheckResEntity = ServiceUtil.getService(NodeRelateServiceImpl.class).
                    nodeHasEditFieldsWithMsg(targetNodeId,runtimeData.getRequestBaseInfo().getRequestId(), user);
            // A null answer from the service counts as no editable fields.
            if (permissionCheckResEntity==null){
                permissionCheckResEntity = new PermissionCheckResEntity(false);
            }
            flowLog.addExeCmdLog("自动批准可编辑字段判断："+getEditMsg(permissionCheckResEntity)+",targetNodeId:"+targetNodeId);
            return permissionCheckResEntity;

        } catch (Exception e) {
            // Any failure counts as no editable fields, so neither flag is cleared by this check.
            logger.error("err", e);
            return new PermissionCheckResEntity(false);
        }
    }

    private String getEditMsg(PermissionCheckResEntity permissionCheckResEntity) {
        // Gives "false" or "true" plus the field info, e.g. "true,可编辑字段信息：" followed by the
        // service's message.
        StringBuffer editMsg = new StringBuffer();
        boolean data = permissionCheckResEntity.isData();
        editMsg.append(data);
        if (data){
            editMsg.append(",可编辑字段信息：");
            editMsg.append(permissionCheckResEntity.getMsg());
        }
        return editMsg.toString();
    }
}
