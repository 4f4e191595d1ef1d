/*
 * Converts workflow request entities into the index-document shapes whose class names end in 4Es.
 * dataDetail2EsDetail drives the conversion. For each detail it sets the request and workflow ids,
 * converts the base info with wfBaseInfo2EsBaseInfo, and converts the operator list through
 * operatorEntityList4Es, which calls operatorEntity4Es once per element. Each converter first
 * copies same-named properties with Spring BeanUtils and then overwrites the fields whose types
 * differ: enums become their code or value, and times become Date or epoch milliseconds read at
 * UTC+8. A null base info yields an empty object, a null or empty list yields an empty list, and a
 * null operator yields null.
 */
package com.zalmevel.workflow.list.util.es;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.es.OperatorEntity4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.ProcessFlowDataDetail4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfo4Es;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class RequestListConvertUtil {
    private static RequestListConvertUtil listConvertUtil;

    /**
     * Stores the Spring-created bean in the static field when the context starts.
     */
    @PostConstruct
    public void init(){
        listConvertUtil = this;
    }
    /**
     * 流程基础信息转es
     * @param baseInfo
     * @return
     */
    public static RequestBaseInfo4Es wfBaseInfo2EsBaseInfo(RequestBaseInfoEntity baseInfo){
        // A null input returns a blank document instead of null, so callers can always set fields
        // on the result.
        if(baseInfo == null){
            return new RequestBaseInfo4Es();
        }
        RequestBaseInfo4Es baseInfo4Es = new RequestBaseInfo4Es();
        // Copies every property whose name and type match. The lines below then set the time and
        // enum-backed fields explicitly from the source.
        BeanUtils.copyProperties(baseInfo, baseInfo4Es);
        baseInfo4Es.setCreateDateTime(RequestListTimeUtil.toDate(baseInfo.getCreateDateTime()));
        baseInfo4Es.setLastOperateDateTime(RequestListTimeUtil.toDate(baseInfo.getLastOperateDateTime()));
        Date lastCommentTime = RequestListTimeUtil.toDate(baseInfo.getLastCommentTime());
        // When there is no last comment time, the current time is used, so this field is never
        // null in the result.
        baseInfo4Es.setLastCommentTime(Optional.ofNullable(lastCommentTime).orElse(new Date()));
        baseInfo4Es.setMinOvertime(RequestListTimeUtil.toDate(baseInfo.getMinOvertime()));
        baseInfo4Es.setFinishDateTime(RequestListTimeUtil.toDate(baseInfo.getFinishDateTime()));
        baseInfo4Es.setCreateTime(RequestListTimeUtil.toDate(baseInfo.getCreateTime()));

        // Each enum field stores its code, or for dataSrc its value, and a null enum stays null.
        baseInfo4Es.setFlowStatus(baseInfo.getFlowStatus()==null? null:baseInfo.getFlowStatus().getCode());
        baseInfo4Es.setDataSrc(baseInfo.getDataSrc()==null? null:baseInfo.getDataSrc().getValue());
        baseInfo4Es.setTriggerSource(baseInfo.getTriggerSource()==null? null:baseInfo.getTriggerSource().getCode());
        // The HTML form of the request name is always cleared to an empty string, whatever the
        // source carried.
        baseInfo4Es.setRequestNameHtml("");
        return baseInfo4Es;
    }

    /**
     * 流程操作者信息转es的操作者信息
     * @param operateList
     * @return
     */
    public static List<OperatorEntity4Es> operatorEntityList4Es(List<OperateEntity> operateList){
        List<OperatorEntity4Es> resList = new ArrayList<>();
        // A null or empty input returns a new mutable empty list.
        if(CollectionUtils.isEmpty(operateList)){
            return resList;
        }
        for (OperateEntity operateEntity : operateList) {
            OperatorEntity4Es operatorEntity4Es = operatorEntity4Es(operateEntity);
            // A null element converts to null and is skipped, so the result can be shorter than
            // the input.
            if(operatorEntity4Es != null){
                resList.add(operatorEntity4Es);
            }
        }
        return resList;
    }

    /**
     * 流程操作者信息转es的操作者信息
     * @param operate
     * @return
     */
    public static OperatorEntity4Es operatorEntity4Es(OperateEntity operate){
        if(operate == null){
            return null;
        }
        OperatorEntity4Es operator4Es = new OperatorEntity4Es();
        // Properties with matching names and types are copied first. The lines below set the
        // enum-backed fields to their code, value or type, null-safe, and the LocalDateTime fields
        // to epoch milliseconds.
        BeanUtils.copyProperties(operate, operator4Es);
        operator4Es.setNodeType(operate.getNodeType()==null?null:operate.getNodeType().getType());
        operator4Es.setNodeAttr(operate.getNodeAttr()==null?null:operate.getNodeAttr().getCode());
        operator4Es.setAgentIsRemark(operate.getAgentIsRemark()==null?null:operate.getAgentIsRemark().getCode());

        operator4Es.setReceiveDatetime(localDateTimeToLong(operate.getReceiveDatetime()));
        operator4Es.setOperateDatetime(localDateTimeToLong(operate.getOperateDatetime()));

        operator4Es.setSignOrder(operate.getSignOrder()==null?null:operate.getSignOrder().getValue());
        operator4Es.setIsRemark(operate.getIsRemark()==null?null:operate.getIsRemark().getCode());
        operator4Es.setPreIsRemark(operate.getPreIsRemark()==null?null:operate.getPreIsRemark().getCode());
        operator4Es.setOperateType(operate.getOperateType()==null?null:operate.getOperateType().getCode());
        operator4Es.setViewDatetime(localDateTimeToLong(operate.getViewDatetime()));
        operator4Es.setFirstViewDatetime(localDateTimeToLong(operate.getFirstViewDatetime()));

        operator4Es.setOvertimeDatetime(localDateTimeToLong(operate.getOvertimeDatetime()));
        operator4Es.setForwardRight(operate.getForwardRight()==null?null:operate.getForwardRight().getCode());
        operator4Es.setUserSource(operate.getUserSource()==null?null:operate.getUserSource().getCode());
        operator4Es.setPlanFinishDateTime(localDateTimeToLong(operate.getPlanFinishDateTime()));
        operator4Es.setCreateTime(localDateTimeToLong(operate.getCreateTime()));
        operator4Es.setUpdateTime(localDateTimeToLong(operate.getUpdateTime()));

        operator4Es.setFlowStatus(operate.getFlowStatus()==null?null:operate.getFlowStatus().getCode());
        return operator4Es;
    }

    /**
     * 将LocalDateTime转换为Long
     * @param localDateTime
     * @return
     */
    private static Long localDateTimeToLong(LocalDateTime localDateTime){
        // Reads the local date-time as wall time at a fixed UTC+8 offset, regardless of the JVM's
        // zone. A value exactly eight hours past the epoch's midnight therefore converts to 0, and
        // a null input returns null.
        return localDateTime==null? null:localDateTime.toInstant(ZoneOffset.of("+8")).toEpochMilli();
    }

    /**
     * 流程数据详细转流程数据模型
     * @param detailList
     * @return
     */
    public static List<ProcessFlowDataDetail4Es> dataDetail2EsDetail(List<ProcessFlowDataDetail> detailList){
        if(CollectionUtils.isEmpty(detailList)){
            // An empty input returns the shared immutable empty list, while a non-empty input
            // returns a new mutable ArrayList.
            return Collections.emptyList();
        }
        List<ProcessFlowDataDetail4Es> resList = new ArrayList<>();
        for (ProcessFlowDataDetail dataDetail : detailList) {
            ProcessFlowDataDetail4Es detail4Es = new ProcessFlowDataDetail4Es();
            // Every detail must carry a non-null request base info, because its ids are read from
            // it directly here, before the null-tolerant base-info conversion runs.
            detail4Es.setRequestId(dataDetail.getRequestBaseInfo().getRequestId());
            detail4Es.setWorkflowId(dataDetail.getRequestBaseInfo().getWorkflowId());
            detail4Es.setRequestBaseInfo(wfBaseInfo2EsBaseInfo(dataDetail.getRequestBaseInfo()));

            detail4Es.setOperateLogData(operatorEntityList4Es(dataDetail.getOperateLogData()));
            // The op log data is passed through as is, without conversion.
            detail4Es.setOpLogData(dataDetail.getOpLogData());
            resList.add(detail4Es);
        }
        return resList;
    }
}
