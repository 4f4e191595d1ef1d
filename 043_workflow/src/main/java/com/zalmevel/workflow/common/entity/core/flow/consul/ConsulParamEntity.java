/*
 * Carries the parameters of a consult operation on a request, on top of the shared fields of
 * RequestOperateBaseParamEntity: naming and levels, batch and time-limit parts, back targets,
 * receiver operator lists, paging, identity and node-selection switches. Apart from accessors, its
 * one behaviour is transToRequestParamDataEntity, which copies the matching properties into a
 * fresh RequestParamDataEntity and returns it even if copying fails.
 */
package com.zalmevel.workflow.common.entity.core.flow.consul;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

public class ConsulParamEntity extends RequestOperateBaseParamEntity implements Serializable {

    /**
     * Static, so it is never part of the serialized state; only transToRequestParamDataEntity uses
     * it.
     */
    private static final Logger logger = LoggerFactory.getLogger(ConsulParamEntity.class);

    /**
     * Public as well as having accessors, so it can be set directly; BeanUtils still reads it
     * through getRequestName.
     */
    public String requestName;

    /**
     * Starts at -1 instead of 0, so an unset level can be told apart from an explicit level 0.
     */
    private int requestLevel = -1;

    private int secLevel;

    /**
     * Gives the field the JSON name isReadOnly; for BeanUtils the accessors isReadOnly/setReadOnly
     * form the bean property readOnly instead.
     */
    @JsonProperty("isReadOnly")
    private boolean isReadOnly;

    private long batchId;

    private int isOpenTimeLimit;

    /**
     * Day, hour and minute are stored as given and never combined here, so 0 days and 30 hours is
     * not rewritten as 1 day 6 hours.
     */
    private int limitDay;
    private int limitHour;
    private int limitMinute;
    private int backType;
    private List<Long> backBatchId;
    private List<Long> backUserId;
    private List<Long> backTargetUserId;

    // 激活相关节点的消息
    private List<Map<String, Object>> receiveOperatorInfos;

    // 针对多节点的指定情况
    private Map<Long, List<Map<String, Object>>> nodeReceiveOperators;

    //分页大小
    private int pageSize;

    /**
     * Boxed but started at false, so it reads false rather than null unless setIsopen(null) is
     * called.
     */
    private Boolean isopen = false;

    private int current;

    private long consulNodeId;

    /**
     * Boxed so null can mean not given, unlike the primitive ids in this class that fall back to
     * 0.
     */
    private Integer identityType;

    private Long identityId;
    // 是否开启手动勾选可执行节点
    private boolean openSelectNode;
    private boolean unCheckSelectNode;

    //多节点自动化处理
    private boolean isManyNodeAutoHandle;
    private Integer customLogType;

    private String consulIds;

    public String getConsulIds() {
        return consulIds;
    }

    public void setConsulIds(String consulIds) {
        this.consulIds = consulIds;
    }

    private Integer canDoneConsul;

    public Integer getCanDoneConsul() {
        return canDoneConsul;
    }

    public void setCanDoneConsul(Integer canDoneConsul) {
        this.canDoneConsul = canDoneConsul;
    }
    public List<Map<String, Object>> getReceiveOperatorInfos() {
        return receiveOperatorInfos;
    }

    public void setReceiveOperatorInfos(List<Map<String, Object>> receiveOperatorInfos) {
        this.receiveOperatorInfos = receiveOperatorInfos;
    }

    public Map<Long, List<Map<String, Object>>> getNodeReceiveOperators() {
        return nodeReceiveOperators;
    }

    public void setNodeReceiveOperators(Map<Long, List<Map<String, Object>>> nodeReceiveOperators) {
        this.nodeReceiveOperators = nodeReceiveOperators;
    }


    public int getBackType() {
        return backType;
    }

    public void setBackType(int backType) {
        this.backType = backType;
    }

    public List<Long> getBackBatchId() {
        return backBatchId;
    }

    public void setBackBatchId(List<Long> backBatchId) {
        this.backBatchId = backBatchId;
    }

    public List<Long> getBackTargetUserId() {
        return backTargetUserId;
    }

    public List<Long> getBackUserId() {
        return backUserId;
    }

    public void setBackUserId(List<Long> backUserId) {
        this.backUserId = backUserId;
    }

    public void setBackTargetUserId(List<Long> backTargetUserId) {
        this.backTargetUserId = backTargetUserId;
    }

    public int getIsOpenTimeLimit() {
        return isOpenTimeLimit;
    }

    public void setIsOpenTimeLimit(int isOpenTimeLimit) {
        this.isOpenTimeLimit = isOpenTimeLimit;
    }

    public int getLimitDay() {
        return limitDay;
    }

    public void setLimitDay(int limitDay) {
        this.limitDay = limitDay;
    }

    public int getLimitHour() {
        return limitHour;
    }

    public void setLimitHour(int limitHour) {
        this.limitHour = limitHour;
    }

    public int getLimitMinute() {
        return limitMinute;
    }

    public void setLimitMinute(int limitMinute) {
        this.limitMinute = limitMinute;
    }



    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public long getBatchId() {
        return batchId;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }

    public int getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(int secLevel) {
        this.secLevel = secLevel;
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }


    public Boolean getIsopen() {
        return isopen;
    }

    public void setIsopen(Boolean isopen) {
        this.isopen = isopen;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public long getConsulNodeId() {
        return consulNodeId;
    }

    public void setConsulNodeId(long consulNodeId) {
        this.consulNodeId = consulNodeId;
    }

    /**
     * Overrides the parent's accessor and, with setOpenSelectNode below, keeps the value in this
     * class's own openSelectNode field; the two overrides must change together.
     */
    @Override
    public boolean isOpenSelectNode() {
        return openSelectNode;
    }

    public boolean isUnCheckSelectNode() {
        return unCheckSelectNode;
    }

    public void setUnCheckSelectNode(boolean unCheckSelectNode) {
        this.unCheckSelectNode = unCheckSelectNode;
    }

    @Override
    public void setOpenSelectNode(boolean openSelectNode) {
        this.openSelectNode = openSelectNode;
    }


    public Integer getCustomLogType() {
        return customLogType;
    }

    public void setCustomLogType(Integer customLogType) {
        this.customLogType = customLogType;
    }
    /**
     * BeanUtils.copyProperties copies each readable property of this object, inherited ones
     * included, to the target's writable property of the same name and assignable type, skipping
     * any without a match. If it throws, the error is logged and the partly filled object is still
     * returned, so callers see no exception.
     */
    public RequestParamDataEntity transToRequestParamDataEntity() {
        RequestParamDataEntity requestParamData = new RequestParamDataEntity();

        try {
            BeanUtils.copyProperties(this, requestParamData);
        } catch (Exception e) {
            // requestId fills the placeholder and the exception goes last, so SLF4J logs its stack
            // trace.
            logger.error("{}transToRequestParamDataEntity-err", requestId, e);
        }

        return requestParamData;

    }

    /**
     * The accessors drop the field's is prefix, so the bean property is manyNodeAutoHandle;
     * BeanUtils copies it only to a target with that name.
     */
    public boolean isManyNodeAutoHandle() {
        return isManyNodeAutoHandle;
    }

    public void setManyNodeAutoHandle(boolean manyNodeAutoHandle) {
        isManyNodeAutoHandle = manyNodeAutoHandle;
    }
}
