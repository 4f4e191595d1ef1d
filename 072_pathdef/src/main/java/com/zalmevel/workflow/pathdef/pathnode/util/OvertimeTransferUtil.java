/*
 * Builds localized display text for a node's overtime reminder settings, and converts stored
 * overtime settings so that their date and time field references are replaced by ids returned from
 * registering form contexts. The three text builders read only the reminder entity and label
 * lookups. Both converters follow the same sequence. They resolve the workflow's first form and
 * its related form, register each positive date or time field under the overtime-transfer context
 * scene, and then write the rewritten data back through the overtime DAO. Each converter catches
 * any exception and returns a failed result carrying the message instead of throwing.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeType;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OvertimeTransferUtil {

    private static Logger log = LoggerFactory.getLogger(OvertimeTransferUtil.class);

    /**
     * Supplies the pending-transfer count and rows, and persists converted rows or entities.
     */
    @Autowired
    private OvertimeSetDao overtimeSetDao;
    @Autowired
    private WfpFormUtil wfpFormUtil;
    @Autowired
    private WfpContextUtil wfpContextUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;


    /**
     * Builds the prefix label, then appends each positive day, hour and minute part. For example,
     * a before-overtime reminder with day 1, hour 0 and minute 30 yields the before label, then
     * "1" plus the day label, then "30" plus the minute label. Any remind type other than
     * REMIND_BEFORE_OVERTIME gets the after-overtime label.
     */
    public String getRemindTime(OvertimeRemindEntity remindEntity,int languageid,String tenantKey) {
        int remindtype = remindEntity.getRemindType();
        int remindDay = remindEntity.getRemindDay();
        int remindhour = remindEntity.getRemindHour();
        int remindminute = remindEntity.getRemindMinute();

        String returnStr = WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType() == remindtype ? SystemEnv.getHtmlLabelName(61587,languageid,tenantKey,"超时前") : SystemEnv.getHtmlLabelName(61588,languageid,tenantKey,"超时后");
        if(remindDay>0){returnStr += remindDay + SystemEnv.getHtmlLabelName(61590,languageid,tenantKey,"天");}
        if(remindhour>0){returnStr += remindhour + SystemEnv.getHtmlLabelName(61591,languageid,tenantKey,"小时");}
        if(remindminute>0){returnStr += remindminute + SystemEnv.getHtmlLabelName(61592,languageid,tenantKey,"分钟");}
        // When no part is positive, "0" plus the minute label is appended, so the result is never
        // the bare prefix.
        if(remindDay<=0 && remindhour <=0 && remindminute <=0){
            returnStr += 0 +SystemEnv.getHtmlLabelName(61592,languageid,tenantKey,"分钟");
        }
        return  returnStr;
    }

    /**
     * Returns an empty string unless repeatRemind is exactly 1. Unlike getRemindTime there is no
     * zero fallback, so an enabled repeat whose parts are all zero or negative also yields "".
     */
    public String getRepeatRemindTime(OvertimeRemindEntity remindEntity,int languageid,String tenantKey) {

        String returnStr = "";
        int repeatRemind = remindEntity.getRepeatRemind();
        if (repeatRemind==1) {
            int repeatHour = remindEntity.getRepeatHour();
            int repeatMinute = remindEntity.getRepeatMinute();
            int repeatDay = remindEntity.getRepeatDay();

            if(repeatDay>0){returnStr += repeatDay + SystemEnv.getHtmlLabelName(61590,languageid,tenantKey,"天");}
            if(repeatHour>0){returnStr += repeatHour + SystemEnv.getHtmlLabelName(61591,languageid,tenantKey,"小时");}
            if(repeatMinute>0){returnStr += repeatMinute + SystemEnv.getHtmlLabelName(61592,languageid,tenantKey,"分钟");}
        }
        return  returnStr;
    }

    /**
     * Lists the channels whose flag equals 1 in a fixed order: custom approval, SMS, mail, system
     * message. The labels are joined by commas.
     */
    public String getRemindAway(OvertimeRemindEntity remindEntity,int languageid,String tenantKey) {

        int msgRemind = remindEntity.getMsgRemind();
        int mailRemind = remindEntity.getMailRemind();
        int infocenterRemind = remindEntity.getInfocenterRemind();
        int flowRemind = remindEntity.getFlowRemind();

        StringBuffer remindAway = new StringBuffer();
        if (flowRemind==1) {remindAway.append(",").append(SystemEnv.getHtmlLabelName(105750,languageid,tenantKey,"自定义审批提醒"));}
        if (msgRemind==1) {remindAway.append(",").append(SystemEnv.getHtmlLabelName(1064,languageid,tenantKey,"短信提醒"));}
        if (mailRemind==1) {remindAway.append(",").append(SystemEnv.getHtmlLabelName(1065,languageid,tenantKey,"邮件提醒"));}
        if (infocenterRemind==1) {remindAway.append(",").append(SystemEnv.getHtmlLabelName(107911,languageid,tenantKey,"系统消息提醒"));}
        String returnStr = remindAway.toString();
        // Every label is appended with a leading comma, so the first character is dropped:
        // ",SMS,Mail" becomes "SMS,Mail". An empty buffer stays empty.
        returnStr = returnStr.length()>0 ? returnStr.substring(1) : returnStr;
        return returnStr;

    }



    /**
     * Batch conversion of all pending overtime rows of one workflow, scoped to the user's tenant.
     */
    public WeaResult<Object> transferETDataByWorkflowId(long workflowId, WeaUser user) {
        try{

            String tenantKey = user.getTenantKey();
            // A count of zero or less returns success with the no-data label and changes nothing.
            int needTransferCount = overtimeSetDao.needTransfer(workflowId,tenantKey);

            if(needTransferCount <= 0){
                return WeaResult.success(SystemEnv.getHtmlLabelName(184596,"无需转换数据"));
            }

            overtimeSetDao.setWorkflowIdSingle(workflowId,tenantKey);
            // One timestamp is taken for the whole batch and becomes every row's updateTime.
            LocalDateTime datetime = DateTimeUtil.getCurrentDate();
            // 获取需要转换的数据
            List<Map<String,Object>> overtimeList = overtimeSetDao.getNeedTransferOvertime(workflowId,tenantKey);
            if(overtimeList.size() <= 0){
                log.info("无需转换数据",workflowId);
                return WeaResult.success(SystemEnv.getHtmlLabelName(184596,"无需转换数据"));
            }

            long formId = 0,relateFormId = 0;

            // Only the first form returned for the workflow is used, and the related form is
            // looked up from that form's id.
            List<WfFormEntity> formEntities = wfpFormUtil.getFormListByWorkflowId(workflowId,user.getUserId());

            if(formEntities != null && formEntities.size() > 0  && formEntities.get(0) != null){
                formId = formEntities.get(0).getId();
                relateFormId = wfpRelateFormUtil.getRelateFormByWfIdAndRelateKey(workflowId,formId,user).getId();
            }

            // Both ids must be positive; otherwise the method fails before any context is
            // registered or any row is written.
            if(formId <= 0 || relateFormId <= 0){
                log.info("formid异常，无法转换数据",formId,relateFormId,workflowId);
                return WeaResult.fail(SystemEnv.getHtmlLabelName(184597,"formid异常，无法转换数据") );
            }

            // Each row map is changed in place, and the same list is later handed to the DAO.
            // Fields that are zero or non-positive keep their original values.
            for(Map<String,Object> item : overtimeList){
                item.put("updateTime",datetime);
                long dateField = DataTransUtil.getLongValue(item.get("datefield"));

                if(dateField > 0){
                    // The field id is passed as a string. For example, a datefield of 5 registers
                    // "5" and the returned context id replaces 5 in the row.
                    long dateTextId = wfpContextUtil.addFormContext(workflowId,relateFormId, ContextUsageScene.OVERTIME_TRANSFER_SET, dateField+"", user);
                    log.info("transferETDataByWorkflowId生成上下文id日志记录  workflowId："+workflowId + "  relateFormId：" + relateFormId + "  dateField："+dateField+"  dateTextId："+dateTextId);
                    item.put("datefield",dateTextId);
                }

                long timefield = DataTransUtil.getLongValue(item.get("timefield"));

                if(timefield > 0){
                    long timeTextId = wfpContextUtil.addFormContext(workflowId,relateFormId, ContextUsageScene.OVERTIME_TRANSFER_SET, timefield+"", user);
                    item.put("timefield",timeTextId);
                }
            }
            log.info("超时转换数据：",overtimeList);
            // All rows are written in a single call, and only after every row has been rewritten.
            // An exception inside the loop skips this write.
            overtimeSetDao.transferOvertimeField(overtimeList);
        }catch(Exception e){
            log.error("Exception",e);
            log.info("超时转换数据报错："+e.getMessage(),e);
            return WeaResult.fail("超时转换数据报错：workflowId" + workflowId + "  msg:" + e.getMessage());
        }
        return WeaResult.success(SystemEnv.getHtmlLabelName(184598,"转换成功！"));
    }

    /**
     * Converts one overtime setting. It resolves the node's workflow and creator, rewrites
     * form-field references when needed, and persists the entity.
     */
    public WeaResult<OvertimeSetEntity> transferETDataByEntity(OvertimeSetEntity overtimeSetEntity) {
        try{
            // 已经转换的数据直接不转换了
            if(overtimeSetEntity.getIstransfer() == 1 && overtimeSetEntity.getDataSrc() == DataSrcEnum.ET.getValue()){
                return WeaResult.success(overtimeSetEntity ,SystemEnv.getHtmlLabelName(184599,"数据已转换"));
            }

            // 获取nodeid
            long nodeId = overtimeSetEntity.getNodeId();

            // This placeholder user, with id 1 and the entity's tenant, is used only for the node
            // lookup. The node creator replaces it afterwards.
            WeaUser user = new WeaUser();
            user.setUserId(1L);
            user.setTenantKey(overtimeSetEntity.getTenantKey());

            WfpNodeBaseEntity wfpNodeBaseEntity = null;
            // 自由节点
            if(NodeUtil.isFree(nodeId)){
                wfpNodeBaseEntity = ServiceUtil.getService(NodeBaseServiceImpl.class, user).getNodeInfoById(nodeId);
            }else{
                wfpNodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
            }

            if(wfpNodeBaseEntity == null){ // 查询不到节点数据
                return WeaResult.fail("et超时数据转换，获取用户节点失败：" + "overtimeid" + overtimeSetEntity.getId() + "  nodeId：" + nodeId + "  userid："+ user.getUserId() + "  enantKey："+user.getTenantKey());
            }

            long creator = wfpNodeBaseEntity.getCreator();

            // The creator becomes the acting user for the form lookup and for context
            // registration, so a missing creator stops the conversion here.
            user = OrgUtil.getUser(creator);
            if(user == null){
                return WeaResult.fail("et超时数据转换，获取用户失败：" + "overtimeid" + overtimeSetEntity.getId() + "  nodeId：" + nodeId + "  creator："+ creator);
            }

            long workflowId = wfpNodeBaseEntity.getWorkflowId();

            // The workflow id is set on the entity for every overtime type, so it is persisted
            // even when no field is rewritten.
            overtimeSetEntity.setWorkflowId(workflowId);

            // Only the assign-form-field overtime type carries date and time field references. All
            // other types go straight to the write with just the workflow id and update time
            // changed.
            if (overtimeSetEntity.getOverTimeType() == WfpOverTimeType.ASSIGN_FORM_FIELD.getType()) {
                long formId = 0,relateFormId = 0;
                List<WfFormEntity> formEntities = wfpFormUtil.getFormListByWorkflowId(workflowId,user.getUserId());
                if(formEntities != null && formEntities.size() > 0  && formEntities.get(0) != null){
                    formId = formEntities.get(0).getId();
                    relateFormId = wfpRelateFormUtil.getRelateFormByWfIdAndRelateKey(workflowId,formId,user).getId();
                }
                // As in the batch method, both the form id and the related form id must be
                // positive, or the entity is left unwritten.
                if(formId <= 0 || relateFormId <= 0){
                    log.info("et超时数据转换，formid异常，无法转换数据：" + "overtimeid" + overtimeSetEntity.getId() + "  nodeId：" + nodeId + "  userid："+ user.getUserId() + "  enantKey："+user.getTenantKey());
                    return WeaResult.fail("et超时数据转换，formid异常，无法转换数据：" + "overtimeid" + overtimeSetEntity.getId() + "  nodeId：" + nodeId + "  userid："+ user.getUserId() + "  enantKey："+user.getTenantKey());
                }

                // The stored value is read as a long. The reference is replaced only when that
                // value is positive, in the same way as the batch method.
                long dateField = DataTransUtil.getLongValue(overtimeSetEntity.getDateField());

                if(dateField > 0){
                    long dateTextId = wfpContextUtil.addFormContext(workflowId,relateFormId, ContextUsageScene.OVERTIME_TRANSFER_SET, dateField+"", user);
                    overtimeSetEntity.setDateField(dateTextId);
                }

                long timefield = DataTransUtil.getLongValue(overtimeSetEntity.getTimeField());

                if(timefield > 0){
                    long timeTextId = wfpContextUtil.addFormContext(workflowId,relateFormId, ContextUsageScene.OVERTIME_TRANSFER_SET, timefield+"", user);
                    overtimeSetEntity.setTimeField(timeTextId);
                }
            }

            log.info("超时转换数据：",overtimeSetEntity);
            // The DAO takes a list, so the single entity is wrapped in a one-element list after
            // its update time is stamped.
            List<OvertimeSetEntity> overtimeList = new ArrayList<>();
            overtimeSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            overtimeList.add(overtimeSetEntity);
            overtimeSetDao.transferOvertimeFieldByEntity(overtimeList);
        }catch(Exception e){
            log.error("Exception",e);
            log.info("et超时转换数据报错："+e.getMessage(),e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(184600,"et超时转换数据报错：overtimeid") + overtimeSetEntity.getId() + "  msg:" + e.getMessage());
        }
        // Returns the same entity instance, now carrying the workflow id, update time and any
        // replaced field ids.
        return WeaResult.success(overtimeSetEntity);
    }

}
