/*
 * Captures what to do once a request passes its time limit. It is built from a LimitTimeConfigDto
 * plus the millisecond value at which handling is due. The constructor copies the config's id,
 * overtime flag, flow type, target node and multilingual remarks. equals and hashCode then let two
 * tasks built from the same settings count as the same, comparing the scalar fields first and the
 * remark maps last.
 */
package com.zalmevel.workflow.core.entity.limittime;

import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeHandleType;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LimitTimeHandleTaskEntity implements Serializable {
    // 超时处理时间
    private long overtimeHandleMs;
    private long id;
    private boolean isNeedHandle;
    /**
     * The only constructor replaces this default with the config's flow type.
     */
    private int flowType = WfpLimitTimeHandleType.FORCE_END.getType();
    private long flowToNodeId;
    private Map<Integer, String> remarkContentMultiLang;


    public LimitTimeHandleTaskEntity(LimitTimeConfigDto configDto, long overtimeHandleMs) {
        this.overtimeHandleMs = overtimeHandleMs;
        // configDto must not be null; this first call on it throws NullPointerException otherwise.
        id = configDto.getId();
        // isNeedHandle comes from the config's overtime flag as converted by BoolTransUtil, while
        // flowType and flowToNodeId are copied as given even when handling is off.
        isNeedHandle = BoolTransUtil.toBool(configDto.getIsOverTimeFlow());
        flowType = configDto.getFlowType();
        flowToNodeId = configDto.getFlowToNodeId();
        remarkContentMultiLang = configDto.getRemarkContentMultiLang();
    }

    public long getOvertimeHandleMs() {
        return overtimeHandleMs;
    }

    public void setOvertimeHandleMs(long overtimeHandleMs) {
        this.overtimeHandleMs = overtimeHandleMs;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isNeedHandle() {
        return isNeedHandle;
    }

    public void setNeedHandle(boolean needHandle) {
        isNeedHandle = needHandle;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }

    public long getFlowToNodeId() {
        return flowToNodeId;
    }

    public void setFlowToNodeId(long flowToNodeId) {
        this.flowToNodeId = flowToNodeId;
    }

    /**
     * A null map is replaced by an empty HashMap that is kept on the object, so callers never get
     * null and entries they put into the returned map stay on this task.
     */
    public Map<Integer, String> getRemarkContentMultiLang() {
        if (remarkContentMultiLang == null) {
            remarkContentMultiLang = new HashMap<>();
        }
        return remarkContentMultiLang;
    }

    public void setRemarkContentMultiLang(Map<Integer, String> remarkContentMultiLang) {
        this.remarkContentMultiLang = remarkContentMultiLang;
    }

    /**
     * Two tasks are equal only when the argument is a LimitTimeHandleTaskEntity with the same
     * handle flag, due time, id, flow type, target node and remark map; a null argument gives
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return this == null;
        }
        if (obj instanceof LimitTimeHandleTaskEntity) {
            LimitTimeHandleTaskEntity handleTaskEntity = (LimitTimeHandleTaskEntity) obj;
            if (handleTaskEntity.isNeedHandle() != this.isNeedHandle) {
                return false;
            }
            if (handleTaskEntity.getOvertimeHandleMs() != overtimeHandleMs) {
                return false;
            }
            if (handleTaskEntity.getId() != id) {
                return false;
            }
            if (handleTaskEntity.getFlowType() != flowType) {
                return false;
            }
            if (handleTaskEntity.getFlowToNodeId() != flowToNodeId) {
                return false;
            }

            // The remarks are compared only after all scalar fields match. map1 is read from the
            // getter, as is map2, so neither is ever null.
            Map<Integer, String> map1 = this.getRemarkContentMultiLang();
            Map<Integer, String> map2 = handleTaskEntity.getRemarkContentMultiLang();
            if (map1 != null && map2 != null) {
                if (map1.size() != map2.size()) {
                    return false;
                }
                // The sizes already match, so each key of this map is looked up in the other. Its
                // value, passed through null2String, must equal the other's value, and a key
                // missing from the other yields null and fails. Example: {1:"a", 2:"b"} against
                // {1:"a", 3:"b"} passes the size test but fails at key 2.
                for (Map.Entry<Integer, String> entry1 : map1.entrySet()) {
                    Integer key = entry1.getKey();
                    String str = DataTransUtil.null2String(map1.get(key));
                    if (!str.equals(map2.get(key))) {
                        return false;
                    }
                }
            } else {
                if (map1 != map2) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }


    /**
     * The hash uses only the five scalar fields that equals checks before the maps, so tasks that
     * differ only in remarks share a hash and equal tasks always hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(overtimeHandleMs, id, isNeedHandle, flowType, flowToNodeId);
    }
}
