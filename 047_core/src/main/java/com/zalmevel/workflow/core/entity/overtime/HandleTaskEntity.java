/*
 * Describes one overtime handling task: whether it must run, when it runs, which to-do ids and
 * operators it covers with their timestamps, and how the request flows on (flow type, target ids,
 * remark, check flag). getUserRemark picks the remark for a language and falls back to flowRemark.
 * equals compares the two flags, flowType, flowObjectIds, the to-do id list and the timestamp map.
 * hashCode hashes a subset of those same fields, so equal objects hash equally. overtimeHandleMs,
 * needHandleList, operators, overWorkTime and the remarks play no part in either method.
 */
package com.zalmevel.workflow.core.entity.overtime;

import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class HandleTaskEntity implements Serializable {

    private boolean isNeedHandle;//是否需要进行超时处理

    private long overtimeHandleMs;//超时处理任务时间

    /**
     * The order of ids matters to equals, because List equality compares elements position by
     * position.
     */
    private List<Long> handle_id;//需要超时处理的待办id

    private List<Long> needHandleList;

    private Map<Long, OperatorInfoEntity> operators;//需要超时处理的人员

    private Map<Long, Long> handle_time;//需要超时处理的时间戳

    private Map<Long, Long> overWorkTime;//超过时间

    private int flowType;//流转方式

    private String flowObjectIds;//流转对象

    private String flowRemark;//流转备注

    private int checkRequired; //流转人校验

    private Map<Integer, String> flowRemarkMultilangMap;//多语言流转备注

    public HandleTaskEntity() {
    }

    /**
     * Leaves needHandleList, operators and flowRemarkMultilangMap null until their setters are
     * called.
     */
    public HandleTaskEntity(boolean isNeedHandle, long overtimeHandleMs, List<Long> handle_id, Map<Long, Long> handle_time,
                            Map<Long, Long> overWorkTime, int flowType, String flowObjectIds, String flowRemark, int checkRequired) {
        this.isNeedHandle = isNeedHandle;
        this.overtimeHandleMs = overtimeHandleMs;
        this.handle_id = handle_id;
        this.handle_time = handle_time;
        this.overWorkTime = overWorkTime;
        this.flowType = flowType;
        this.flowObjectIds = flowObjectIds;
        this.flowRemark = flowRemark;
        this.checkRequired = checkRequired;
    }

    public boolean isNeedHandle() {
        return isNeedHandle;
    }


    public void setNeedHandle(boolean needHandle) {
        isNeedHandle = needHandle;
    }


    public long getOvertimeHandleMs() {
        return overtimeHandleMs;
    }


    public void setOvertimeHandleMs(long overtimeHandleMs) {
        this.overtimeHandleMs = overtimeHandleMs;
    }


    public List<Long> getHandle_id() {
        return handle_id;
    }


    public void setHandle_id(List<Long> handle_id) {
        this.handle_id = handle_id;
    }


    public List<Long> getNeedHandleList() {
        return needHandleList;
    }


    public void setNeedHandleList(List<Long> needHandleList) {
        this.needHandleList = needHandleList;
    }


    public Map<Long, OperatorInfoEntity> getOperators() {
        return operators;
    }


    public void setOperators(Map<Long, OperatorInfoEntity> operators) {
        this.operators = operators;
    }


    public Map<Long, Long> getHandle_time() {
        return handle_time;
    }


    public void setHandle_time(Map<Long, Long> handle_time) {
        this.handle_time = handle_time;
    }


    public Map<Long, Long> getOverWorkTime() {
        return overWorkTime;
    }


    public void setOverWorkTime(Map<Long, Long> overWorkTime) {
        this.overWorkTime = overWorkTime;
    }


    public int getFlowType() {
        return flowType;
    }


    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }


    public String getFlowObjectIds() {
        return flowObjectIds;
    }


    public void setFlowObjectIds(String flowObjectIds) {
        this.flowObjectIds = flowObjectIds;
    }


    public String getFlowRemark() {
        return flowRemark;
    }


    public void setFlowRemark(String flowRemark) {
        this.flowRemark = flowRemark;
    }

    public int getCheckRequired() {
        return checkRequired;
    }

    public void setCheckRequired(int checkRequired) {
        this.checkRequired = checkRequired;
    }

    public Map<Integer, String> getFlowRemarkMultilangMap() {
        return flowRemarkMultilangMap;
    }

    public void setFlowRemarkMultilangMap(Map<Integer, String> flowRemarkMultilangMap) {
        this.flowRemarkMultilangMap = flowRemarkMultilangMap;
    }

    /**
     * Example: with the map {1: "Urgent"} and flowRemark "Late", languageId 1 returns "Urgent" and
     * languageId 2 returns "Late". If language 1 maps to an empty string, it also returns "Late".
     */
    public String getUserRemark(int languageId) {
        // A null or empty map means there are no translations, so the base remark is returned
        // without a lookup.
        if (flowRemarkMultilangMap == null || flowRemarkMultilangMap.isEmpty()) {
            return flowRemark;
        }
        String multilangRemark = flowRemarkMultilangMap.get(languageId);
        if (StringUtils.isEmpty(multilangRemark)) {
            return flowRemark;
        }
        return multilangRemark;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return (this == null);
        }
        if (obj instanceof HandleTaskEntity) {
            HandleTaskEntity handleTaskEntity = (HandleTaskEntity) obj;
            if (handleTaskEntity.isNeedHandle() != this.isNeedHandle)
                return false;
            if (handleTaskEntity.getFlowType() != this.flowType)
                return false;
            if (handleTaskEntity.getCheckRequired() != this.checkRequired)
                return false;
            // Both sides pass through DataTransUtil.null2String first, so the comparison is made
            // on the converted strings and not on possibly null references.
            if (!DataTransUtil.null2String(handleTaskEntity.getFlowObjectIds()).equals(DataTransUtil.null2String(this.flowObjectIds)))
                return false;
            // A non-null list must match the other's through List.equals, meaning the same ids in
            // the same order. When this list is null, the other must also be null.
            if (this.handle_id != null) {
                if (!this.handle_id.equals(handleTaskEntity.getHandle_id()))
                    return false;
            } else {
                if (this.handle_id != handleTaskEntity.getHandle_id())
                    return false;
            }

            Map<Long, Long> map1 = this.handle_time;
            Map<Long, Long> map2 = handleTaskEntity.getHandle_time();
            // When both maps are present they must have the same size, and every key here must map
            // to an equal value in the other. Equal sizes plus every key found means the key sets
            // are identical. For example, {5:100} against {5:100} is equal, while {5:100} against
            // {6:100} fails on the missing key.
            if (map1 != null && map2 != null) {
                if (map1.size() != map2.size()) {
                    return false;
                }
                for (Map.Entry<Long, Long> entry1 : map1.entrySet()) {
                    long key = entry1.getKey();
                    long time1 = map1.get(key);
                    // a key missing from the other map means the entities differ
                    Long time2 = map2.get(key);

                    if (time2 == null || time1 != time2) {
                        return false;
                    }
                }
            } else {
                // If either map is null, the entities are equal only when both maps are null.
                if (map1 != map2)
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(isNeedHandle, flowType, checkRequired, handle_id, handle_time);
    }

}
