/*
 * Saves one node's robot email settings for the user's tenant. It loads any stored record and its
 * multi-value list of context field ids, then has fillData turn the incoming form field ids into
 * context field ids and gather field names for both versions. Next it creates or updates the
 * multi-value data and inserts or updates the settings row. Last, writeLog records the old and new
 * entities. fillData must run before the multi-value save, because it replaces the incoming id
 * list with the context ids that are stored.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.robot.email;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.robot.WfpNodeRobotEmailSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.restImpl.FormRelateRestImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.nodeset.dao.robot.NodeRobotEmailSetDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @ClassName SaveNodeRobotEmailSetCmd
 * @Description 流程邮件操作设置
 */
public class SaveNodeRobotEmailSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static Logger logger = LoggerFactory.getLogger(FormRelateRestImpl.class);
    /**
     * Entity supplied by the caller; it is changed in place (ids, key, times, tenant) and then
     * passed to the dao and the log as the new value.
     */
    private WfpNodeRobotEmailSetEntity wfpNodeRobotEmailSetEntity;

    @Autowired
    private NodeRobotEmailSetDao nodeRobotEmailSetDao;
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * Remote form service, used here only to turn the old record's field ids into field entities
     * whose names go into the log.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * The user is kept in the inherited field; its tenant key scopes every lookup and write, and
     * its user id becomes the creator on insert.
     */
    public SaveNodeRobotEmailSetCmd(WfpNodeRobotEmailSetEntity wfpNodeRobotEmailSetEntity, WeaUser user) {
        this.wfpNodeRobotEmailSetEntity = wfpNodeRobotEmailSetEntity;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        long nodeId =  this.wfpNodeRobotEmailSetEntity.getNodeId();
        long workflowId =  this.wfpNodeRobotEmailSetEntity.getWorkflowId();

        // Only the node id and tenant select the existing record; the workflow id is not part of
        // the lookup.
        WfpNodeRobotEmailSetEntity oldNodeRobotEmailSetInfo = this.nodeRobotEmailSetDao.getNodeRobotEmailSetInfo(nodeId, this.user.getTenantKey());
        long emailFormFieldKey = 0;
        if (oldNodeRobotEmailSetInfo != null) {
            // A key of 0 is kept when there is no old record, so the branch below treats that case
            // as new multi-value data.
            emailFormFieldKey = oldNodeRobotEmailSetInfo.getEmailFormFieldKey();
            // 查询多值数据
            List<Long> data = MultiDataUtilNew.getData(emailFormFieldKey, MultiDataSceneEnum.WFP_NODE_ROBOT_EMAIL_FORM_FIELD, user);
            // The old list holds context field ids, not form field ids; fillData resolves them
            // back to field names for the log.
            oldNodeRobotEmailSetInfo.setEmailFormFieldIds(data);
        }

        // 填充逻辑判断用到的临时数据
        fillData(this.wfpNodeRobotEmailSetEntity, oldNodeRobotEmailSetInfo);

        List<Long> emailFormFieldIds = this.wfpNodeRobotEmailSetEntity.getEmailFormFieldIds();
        // A key of 0 or less covers both a node with no record and a record saved without a
        // multi-value key. A new key is created only when the converted list is non-empty, so an
        // empty selection leaves the key unset.
        if (emailFormFieldKey <= 0) { // 新增
            if(!CollectionUtils.isEmpty(emailFormFieldIds)){
                // 保存多值数据
                long key = MultiDataUtilNew.addData(workflowId,this.wfpNodeRobotEmailSetEntity.getEmailFormFieldIds(),MultiDataSceneEnum.WFP_NODE_ROBOT_EMAIL_FORM_FIELD,this.user);
                // The new key is put on the entity so that the insert or update below stores the
                // link to the multi-value data.
                this.wfpNodeRobotEmailSetEntity.setEmailFormFieldKey(key);
            }
        } else {
            // 更新多值数据
            MultiDataUtilNew.updateData(workflowId,emailFormFieldKey,this.wfpNodeRobotEmailSetEntity.getEmailFormFieldIds(),MultiDataSceneEnum.WFP_NODE_ROBOT_EMAIL_FORM_FIELD,this.user);
        }

        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        this.wfpNodeRobotEmailSetEntity.setUpdateTime(currentDate);
        this.wfpNodeRobotEmailSetEntity.setTenantKey(this.user.getTenantKey());
        // hadData ends up true on both paths: it is true when a record already existed, and it is
        // set to true after an insert.
        boolean hadData = oldNodeRobotEmailSetInfo != null;
        if(oldNodeRobotEmailSetInfo == null) { // 新增
            // A new row gets a generated id, the creator and the creation time. An existing row
            // keeps its own values, and only the update time and tenant set above change.
            this.wfpNodeRobotEmailSetEntity.setId(IdGenerator.generate());
            this.wfpNodeRobotEmailSetEntity.setCreator(this.user.getUserId());
            this.wfpNodeRobotEmailSetEntity.setCreateTime(currentDate);
            this.wfpNodeRobotEmailSetEntity.setTenantKey(this.user.getTenantKey());
            this.nodeRobotEmailSetDao.insertNodeRobotEmailSet(this.wfpNodeRobotEmailSetEntity);
            hadData = true;
        } else {
            this.nodeRobotEmailSetDao.updateNodeRobotEmailSet(this.wfpNodeRobotEmailSetEntity);
        }

        // The log gets the mutated new entity and the old one, whose email field names fillData
        // has filled in.
        writeLog(this.wfpNodeRobotEmailSetEntity, oldNodeRobotEmailSetInfo);

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("result",true);
        result.put("hadData",hadData);
		return result;
    }

    /**
     * Prepares both entities for saving and logging. It first swaps the new entity's raw form
     * field ids for newly created context field ids. It then sets the new entity's email field
     * names from the request's field objects. If an old record exists, it also sets that record's
     * names by resolving its context ids back to form fields.
     */
    private void fillData(WfpNodeRobotEmailSetEntity newValue, WfpNodeRobotEmailSetEntity oldValue) {
        List<Long> emailFormFieldId = newValue.getEmailFormFieldIds();
        // 新增上下文
        List<Long> emailFormFieldIdNew = new ArrayList<>();
        // The fresh list is put on the entity before any conversion, so an empty or null input
        // leaves an empty list on the entity rather than the raw ids.
        newValue.setEmailFormFieldIds(emailFormFieldIdNew);
        if(!CollectionUtils.isEmpty(emailFormFieldId)){

            // Stays -1 when the workflow has no related form, and that value is passed on
            // unchanged to addContextField.
            long relateId = -1;
            try {
                WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class)
                    .getFirstRelateForm(newValue.getWorkflowId(), user);
                if(null != firstRelateForm){
                    relateId= firstRelateForm.getId();
                }

                // 新增上下文，获取对应的上下文id
                for (Long fieldId : emailFormFieldId) {
                    long contextId = ServiceUtil.getService(ContextServiceImpl.class).addContextField(newValue.getWorkflowId(),relateId, ContextUsageScene.WAITE_NODE_EMAIL_SET, 
                        fieldId+"",user);
                    emailFormFieldIdNew.add(contextId);
                }
            } catch (Exception e) {
                // A failure is logged and stops the save, so no shortened list is stored.
                logger.info(e.toString());
                throw new RuntimeException(e);
            }

        }

        // 流程邮件字段名称，用于写日志
        List<String> emailFormFieldNames = new ArrayList<>();
        // Names come from the "name" entry of each field object sent with the request, with null
        // turned into a string by null2String; they are used only for the log.
        List<Map<String, Object>> emailFormFieldObj = newValue.getEmailFormFieldObj();
        if(!CollectionUtils.isEmpty(emailFormFieldObj) && null != emailFormFieldObj && emailFormFieldObj.size()>0){
            for (Map<String, Object> interveneMulitDatum : emailFormFieldObj) {
                emailFormFieldNames.add(DataTransUtil.null2String( interveneMulitDatum.get("name")));
            }
        }
        newValue.setEmailFormFieldNames(emailFormFieldNames);

        // For a new record there are no old names to resolve, so only the new entity is filled.
        if(oldValue == null) {
            return;
        }
        List<String> oldEmailFormFieldNames = new ArrayList<>();
        List<Long> oldEmailFormFieldIds = oldValue.getEmailFormFieldIds();
        if(!CollectionUtils.isEmpty(oldEmailFormFieldIds)){
            List<Long> interveneFieldList = new ArrayList<>();
            List<Object> interveneFieldBrowserEntities = new ArrayList<>();
            // 获取真实的字段id
            for (Long contextFieldId : oldEmailFormFieldIds) {
                String fieldId = "";
                try {
                    WfpContextFieldEntity contextField = ServiceUtil.getService(ContextServiceImpl.class).getContextField(contextFieldId, user);
                    if(null!= contextField){
                        fieldId = contextField.getFieldKey();
                        interveneFieldList.add(Long.parseLong(fieldId));
                    }
                } catch (Exception e) {
                    logger.info("robot-emaillog===fieldId:" + fieldId+" 上下文id:"+contextFieldId+" "+e.toString());
                }
            }

            // 根据字段id获取字段名称
            interveneFieldBrowserEntities = wfcFormRest.convertIdsToEntity(interveneFieldList,FormBrowserTypeEnum.FORM_FIELD,user.getUserId());
            if (null != interveneFieldBrowserEntities && interveneFieldBrowserEntities.size()>0) {
                for (Object interveneFieldBrowserEntity : interveneFieldBrowserEntities) {
                    // The cast assumes the FORM_FIELD browser type returns WfFormFieldEntity
                    // objects.
                    WfFormFieldEntity wfFormFieldEntity = (WfFormFieldEntity)interveneFieldBrowserEntity;
                    oldEmailFormFieldNames.add(wfFormFieldEntity.getName());
                }

            }
        }
        // Set even when empty, so the old entity always carries a name list for the log.
        oldValue.setEmailFormFieldNames(oldEmailFormFieldNames);
    }

    /**
     * Builds a node robot-setting log entry keyed by the node id, named after the node when its
     * cached info is found. It is an ADD when there was no old record and an UPDATE otherwise, and
     * both entities are attached as the old and new values.
     */
    private void writeLog(WfpNodeRobotEmailSetEntity newValue, WfpNodeRobotEmailSetEntity oldValue){
        if (oldValue == null && newValue == null) {
            return;
        }

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_ROBOTSET);
        logEntity.setTargetId(newValue.getNodeId()+"");
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(newValue.getNodeId(),this.user);
        if (null != nodeBaseEntity) {
            logEntity.setTargetName(nodeBaseEntity.getNodeName());
            logEntity.setOperatedesc(nodeBaseEntity.getNodeName());
        }

        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
