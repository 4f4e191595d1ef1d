/*
 * Saves one time-limit setting of a workflow for the user's tenant. execute first looks up the
 * stored row by the entity's id and refuses when the user cannot manage that row's workflow.
 * fillData then swaps the submitted date field for a context-field id and takes node and field
 * names from the picker lists. The row is inserted or updated, the engine is asked over RPC to
 * rebuild the workflow's limit-time tasks, and writeLog records the old and new entities side by
 * side.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeHandleType;
import com.zalmevel.workflow.common.entity.core.flow.limittime.LimitTimeTaskParamEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.formdef.restImpl.FormRelateRestImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.limittime.LimitTimeDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOvertimeLogUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 工作流-限制时间设置-保存
 */
public class SaveLimitTimeCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger logger = LoggerFactory.getLogger(FormRelateRestImpl.class);

    @Autowired
    private LimitTimeDao limitTimeDao;
    /**
     * The submitted setting; execute and fillData change it in place, and it is both written to
     * the store and returned under "entity".
     */
    private LimitTimeSetEntity limitTimeSetEntity;
    /**
     * The stored row read in execute, or null for a new id; fillData adds display names to it so
     * the log can show both sides.
     */
    private LimitTimeSetEntity oldLimitTimeSetEntity;
    @Autowired
    WfpOvertimeLogUtil  wfpOvertimeLogUtil;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;
    @RpcReference(group = "workflow_engine")
    WfcOperateDataRest                wfcOperateDataRest;
    @Autowired
    private WorkflowPathUtil       workflowPathUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    /**
     * Taken once when the command is built, so the create or update time is the construction time,
     * not the moment execute runs.
     */
    LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Only stores the inputs; the tenant key is taken from the user in execute and overwrites
     * whatever the entity carries.
     */
    public SaveLimitTimeCmd(LimitTimeSetEntity limitTimeSetEntity, WeaUser user) {
        this.limitTimeSetEntity = limitTimeSetEntity;
        this.user = user;
    }


    /**
     * Inserts when no row with this id exists for the tenant and updates otherwise, then resets
     * the workflow's limit-time tasks and writes an ADD or UPDATE log. A row of a workflow the user
     * cannot manage is left as it is and "result" is false.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiData = new HashMap<String, Object>();
        boolean result = true;

        // The id is read before fillData and the lookup, and is written back on insert, so the new
        // row keeps the id the caller chose.
        long id = limitTimeSetEntity.getId();
        String tenantKey = user.getTenantKey();
        limitTimeSetEntity.setTenantKey(tenantKey);

        Long flowToNodeId = limitTimeSetEntity.getFlowToNodeId();
        int flowType = limitTimeSetEntity.getFlowType();
        if(flowType== WfpLimitTimeHandleType.SUBMIT_TO_NODE.getType()){
            limitTimeSetEntity.setFlowToNodeId(flowToNodeId);
        }

        // The lookup is by id and tenant, so an id that exists only in another tenant counts as
        // new here and is inserted.
        oldLimitTimeSetEntity = limitTimeDao.getLimitTimeSetById(limitTimeSetEntity.getId(), tenantKey);
        // The stored setting of a workflow the user cannot manage is neither updated nor logged.
        if (oldLimitTimeSetEntity != null && !pathAuthUtil.judgeAuth(oldLimitTimeSetEntity.getWorkflowId(), user)) {
            apiData.put("result", false);
            return apiData;
        }
        //填充日期字段id、日期字段名、流至节点名
        fillData(limitTimeSetEntity, oldLimitTimeSetEntity);

        // New row: the creator is the current user and only the create time is stamped.
        if (oldLimitTimeSetEntity == null) {
            limitTimeSetEntity.setId(id);
            limitTimeSetEntity.setCreateTime(currentDateTime);
            limitTimeSetEntity.setCreator(user.getUserId());
            limitTimeDao.insertLimitTimeSet(limitTimeSetEntity);
        } else {
            limitTimeSetEntity.setUpdateTime(currentDateTime);
            //查询多语言表并更新
            oldLimitTimeSetEntity.setLimitRemarkContentMultiLang(limitTimeSetEntity.getLimitRemarkContentMultiLang());
            List<Long> targetIds = new ArrayList<Long>(); // 来个目标id集合
            targetIds.add(id);
            // The old entity's remark translations are replaced by the ones stored for this id,
            // read before the update below, so the log compares the stored texts with the
            // submitted ones.
            Map<Integer, String> limitRemarkContentMultiLang =LimitTimeGetMultiLangUtil.getAllMultiLang(targetIds,user);
            oldLimitTimeSetEntity.setLimitRemarkContentMultiLang(limitRemarkContentMultiLang);

            limitTimeDao.updateLimitTimeSet(limitTimeSetEntity);
        }

        // A failed task reset does not undo the save: the message and exception are added to the
        // response, "result" stays true and the log is still written.
        try
        {
            wfcOperateDataRest.resetWorkflowLimitTimeTask(new LimitTimeTaskParamEntity(limitTimeSetEntity.getWorkflowId(), user.getTenantKey()));
        }
        catch (Exception e)
        {
            apiData.put("msg", e.getMessage());
            apiData.put("exception", e);

        }


        writeLog(limitTimeSetEntity, oldLimitTimeSetEntity);

        apiData.put("result", result);
        apiData.put("entity", limitTimeSetEntity);

        return apiData;
    }

    /**
     * Prepares both entities in place. The new one gets a context-field id for its date field and
     * its target node from the first picker entry. The old one, if present, gets readable names
     * for its date field and target node, so the log shows names rather than ids.
     */
    private void fillData(LimitTimeSetEntity newValue, LimitTimeSetEntity oldValue) {
        long dateField = newValue.getDateField();
        long dateFieldNewId = 0L;
        // A date field of 0 or less, or any failure below (logged at info level), leaves 0 as the
        // stored date field. For example, dateField 25 with a working lookup becomes the id
        // returned by addContextField, and dateField 0 is stored as 0.
        if (dateField > 0) {
            long relateId = -1;
            try {
                // relateId stays -1 when the workflow has no first related form, and that value is
                // passed on to addContextField.
                WfpRelateFormEntity firstRelateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(newValue.getWorkflowId(),
                        user);
                if (null != firstRelateForm) {
                    relateId = firstRelateForm.getId();
                }

                dateFieldNewId = ServiceUtil.getService(ContextServiceImpl.class).addContextField(newValue.getWorkflowId(), relateId,
                        ContextUsageScene.LIMITTIME_FIELDID_SET, dateField + "", user);

            } catch (Exception e) {
                logger.info(e.toString());
            }
        }
        newValue.setDateField(dateFieldNewId);
        List<Map<String, Object>> flowToNodeObj = newValue.getFlowToNodeObj();
        String newFlowToNodeName = "";
        long flowToNodeId =0;
        // Only the first picker entry counts. With an empty list the name becomes "" and the id
        // already in the entity is kept, because a parsed id of 0 or less is not applied.
        if (!CollectionUtils.isEmpty(flowToNodeObj)) {
            flowToNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(flowToNodeObj.get(0).get("id")));
            newFlowToNodeName = DataTransUtil.null2String(flowToNodeObj.get(0).get("content"));
        }
        newValue.setFlowToNodeName(newFlowToNodeName);
        if(flowToNodeId>0){
            newValue.setFlowToNodeId(flowToNodeId);
        }

        // For a new row the date field's form name is not filled, and the lookups for the old side
        // are skipped.
        if (oldValue == null) {
            return;
        }
        String dateFieldFormName = "";
        List<Map<String, Object>> dateFormFieldObjList = newValue.getDateFormFieldObj();
        if(!CollectionUtils.isEmpty(dateFormFieldObjList)){
            Map<String,Object> dateFormFieldObj = dateFormFieldObjList.get(0);
            dateFieldFormName = DataTransUtil.null2String(dateFormFieldObj.get("name"));
        }
        newValue.setDateFieldFormName(dateFieldFormName);


        String oldDateFieldFormName = "";
        long oldDateFieldFormId = oldValue.getDateField();
        // The old date field is a context-field id. Its field key is parsed as a form field id and
        // converted to a form field entity to get the name. A key that is not a number, or any
        // lookup failure, is logged and leaves the list empty, so the name stays "".
        if (oldDateFieldFormId > 0) {
            List<Long> flowFieldList = new ArrayList<Long>();
            //获取流程字段名称
            String fieldId = "";
            try {
                WfpContextFieldEntity contextField = ServiceUtil.getService(ContextServiceImpl.class).getContextField(oldDateFieldFormId,
                        user);
                if (null != contextField) {
                    fieldId = contextField.getFieldKey();
                    flowFieldList.add(Long.parseLong(fieldId));
                }
            } catch (Exception e) {
                logger.info("robot-emaillog===fieldId:"+fieldId+" 上下文id:" + oldDateFieldFormId + " " + e.toString());
            }


            List<Object> flowFieldBrowserEntities = wfcFormRest.convertIdsToEntity(flowFieldList, FormBrowserTypeEnum.FORM_FIELD, user.getUserId());
            if (!CollectionUtils.isEmpty(flowFieldBrowserEntities)) {
                // At most one id is sent; if several entities came back, the last one's name would
                // be kept.
                for (Object flowFieldBrowserEntity : flowFieldBrowserEntities) {
                    WfFormFieldEntity wfFormFieldEntity = (WfFormFieldEntity) flowFieldBrowserEntity;
                    oldDateFieldFormName = wfFormFieldEntity.getName();
                }
            }
        }
        oldValue.setDateFieldFormName(oldDateFieldFormName);


        // Only a positive old target node id is resolved to a node name; otherwise the old entity
        // keeps the name it already has.
        long flowToNodeIdOld = oldValue.getFlowToNodeId();
        if(flowToNodeIdOld > 0){
        	String oldNodeName = WfpNodeUtil.getNodeBaseInfo(flowToNodeIdOld, user).getNodeName();
            oldValue.setFlowToNodeName(oldNodeName);
        }

    }


    /**
     * Builds a workflow limit-time log entry keyed by the workflow id and named after the
     * workflow, with the whole old and new entities attached as the values to compare.
     */
    private void writeLog(LimitTimeSetEntity newValue, LimitTimeSetEntity oldValue) {
        if (oldValue == null && newValue == null) {
            return;// 不比对
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WORKFLOW_LIMITTIMESET);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        String workflowName = workflowPathUtil.getWorkflowName(newValue.getWorkflowId(),user.getUserId());
        logEntity.setTargetName(workflowName);
        logEntity.setOperatedesc(workflowName);
        // A null old entity means the save inserted and is logged as ADD; otherwise it is logged
        // as UPDATE.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
