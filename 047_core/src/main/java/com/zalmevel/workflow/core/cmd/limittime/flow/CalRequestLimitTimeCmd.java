/*
 * Computes a request's deadline once, when the request is at its start node, and stores it on the
 * request's base record. execute loads the base record and bails out if there is none, if a limit
 * time is already set, or if the user's current node is not the start node. Otherwise
 * calLimitDateTime fetches the workflow's limit-time configuration over RPC and picks one of three
 * ways to derive the time; the form-field way goes through getHandleTimeByField. Slow remote calls
 * are noted in flowLog, and every exception is logged and swallowed so the surrounding flow never
 * fails here.
 */
package com.zalmevel.workflow.core.cmd.limittime.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class CalRequestLimitTimeCmd extends RequestFlowCommonCommand<RequestRuntimeDataEntity>{
    private static Logger logger = LoggerFactory.getLogger(CalRequestLimitTimeCmd.class);

    public CalRequestLimitTimeCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }
    @Autowired
    private WfcLimitTimeDao wfcLimitTimeDao;
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    private WfcContextUtil wfcContextUtil;

    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @Override
    public RequestRuntimeDataEntity execute(CommandContext commandContext) {
        try{
            long requestId = runtimeData.getRequestId();
            WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            // An existing limit time is never recalculated or overwritten, so running this command
            // twice for the same request changes nothing the second time.
            if(requestBaseInfoEntity==null||requestBaseInfoEntity.getLimitTime() != null){
                return runtimeData;
            }
            // Only the start node derives the deadline; a null node or any other node type returns
            // the runtime data untouched.
            if(userCurrentNode==null||userCurrentNode.getNodeType()!= WfpNodeType.START){
                return runtimeData;
            }
            LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
            LocalDateTime limitDateTime = calLimitDateTime(requestBaseInfoEntity);
            // A new entity holds only the key fields plus update time and limit time, and goes to
            // the batch update as a one-element list; a null result from calLimitDateTime is
            // passed through as it is.
            RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
            requestBaseInfo.setRequestId(requestId);
            requestBaseInfo.setTenantKey(user.getTenantKey());
            requestBaseInfo.setWorkflowId(runtimeData.getWorkflowId());
            requestBaseInfo.setUpdateTime(currentDate);
            requestBaseInfo.setLimitTime(limitDateTime);
            wfcLimitTimeDao.batchUpdateLimitTime(Arrays.asList(requestBaseInfo));
        }catch(Exception e){
            // Catches failures from the lookup, the RPC call, the calculation or the update, so
            // the end date below is still recorded and the runtime data is still returned.
            logger.error("err",e);
        }
        this.flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return runtimeData;
    }

    /**
     * Returns the deadline for the request's workflow, or null when there is no configuration, no
     * creation time, no field value or an unhandled type, based on the configured type.
     */
    private LocalDateTime calLimitDateTime(RequestBaseInfoEntity requestBaseInfo) {
        // 获取限制时间配置
        LocalDateTime limitTime = null;
        long t1 = System.currentTimeMillis();
        // Config is looked up by tenant and workflow id; the remaining constructor arguments are
        // passed as fixed values.
        LimitTimeConfigDto limitTimeConfig = wfpLoadPathConfigRest.getLimitTimeConfigByWorkflowidTenantKey(
                new LimitTimeConditionsEntity(user.getTenantKey(), 0L, runtimeData.getWorkflowId(), false, false)
                );
        long t2 = System.currentTimeMillis();
        // Only calls slower than 100 ms are logged; a 150 ms fetch adds "getConfig:150" to the
        // flow log.
        if (t2 - t1 > 100L) {
            this.flowLog.addExeCmdLog("getConfig:" + (t2 - t1));
        }
        // A path without a limit-time setting gives no time.
        if (limitTimeConfig == null) {
            return null;
        }
        // 获取类型
        int limitTimeType = limitTimeConfig.getLimitTimeType();
        // If the type lookup is null, this method throws NullPointerException, which
        // execute logs.
        WfpLimitTimeType limitTimeTypeEnum = WfpLimitTimeType.getLimitTimeType(limitTimeType);
        LocalDateTime createDateTime = requestBaseInfo.getCreateDateTime();
        switch (limitTimeTypeEnum) {
            // 流程创建人指定的时间点
            case ASSIGN_TIME_CREATOR : {
                // Takes whatever limit time the base record already carries rather than computing
                // one.
                limitTime = requestBaseInfo.getLimitTime();
                break;
            }
            // 在流程创建完成后，指定多长的时间之后
            case ASSIGN_TIME_LIMIT : {
                // The offset needs a starting point, so a request without a creation time gets no
                // deadline.
                if (createDateTime == null) {
                    return null;
                }
                // 获取限制时间值
                int limitTimeDay = limitTimeConfig.getLimitTimeDay();
                int limitTimeHour = limitTimeConfig.getLimitTimeHour();
                int limitTimeMinute = limitTimeConfig.getLimitTimeMinute();
                // 创建时间加上限制时间
                long limitTimeMs = WorkflowOvertimeUtil.getOvertime(requestBaseInfo.getWorkflowId(),0L, createDateTime, 
                            limitTimeDay, limitTimeHour, limitTimeMinute, "0", false);
                // The overtime utility returns a millisecond value built from creation time plus
                // the configured days, hours and minutes, converted back to a date-time here.
                limitTime = DateTimeUtil.parse(limitTimeMs);
                break;
            }
            // 指定表单指定字段的时间点
            case ASSIGN_FORM_FIELD : {
                // The configured date field is read from the request's form for the current user.
                limitTime = getHandleTimeByField(requestBaseInfo.getRequestId(), limitTimeConfig.getDateField(), user);
                break;
            }
            // Any other type yields no deadline.
            default : return null;
        }
        return limitTime;
    }

    /**
     * 获取字段对应的字段时间
     * 
     * @param requestId
     * @param fieldId   字段fieldId
     * @param user
     * @return
     */
    public LocalDateTime getHandleTimeByField(long requestId, long fieldId, WeaUser user) {
        // 判断fieldId的合法性
        if (fieldId > 0 && user != null) {
            // Reached only for a positive field id and a non-null user, otherwise the method
            // returns null without reading the form; the read is timed with the same 100 ms
            // threshold as the config fetch.
            long t1 = System.currentTimeMillis();
            List<WfFieldValueEntity> dateValue = wfcContextUtil.getContextValue(requestId, fieldId, user);
            long t2 = System.currentTimeMillis();
            if (t2 - t1 > 100L) {
                this.flowLog.addExeCmdLog("getContextValue:" + (t2 - t1));
            }
            if(CollectionUtils.isEmpty(dateValue)){
                return null;
            }
            // When the field yields several values, only the first is used.
            String value = dateValue.get(0).getValue();
            if (StringUtils.isEmpty(value)) {
                return null;
            }
            // 处理value，如果仅有一个日期
            String formatDateStr = DateTimeUtil.dateFillAndFormatDateStr(value, "yyyy-MM-dd HH:mm:ss",0);
            // The raw value is first brought to the full yyyy-MM-dd HH:mm:ss pattern so that parse
            // always receives one format.
            return DateTimeUtil.parse(formatDateStr);
        }
        return null;
    }


}
