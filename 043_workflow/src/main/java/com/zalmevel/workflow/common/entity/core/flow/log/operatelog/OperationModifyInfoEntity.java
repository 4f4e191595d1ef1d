/*
 * Summarises a modify operation: the joined string of newly added person ids, the list of
 * changed-field records, the largest new id, and how many ids the string actually holds.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.operatelog;

import java.io.Serializable;
import java.util.List;

public class OperationModifyInfoEntity implements Serializable {
    /**
     * 新增人员ID拼接
     */
    private String newIds;
    /**
     * 修改内容记录
     */
    private List<OperationModifyFieldEntity> modifyData;
    /**
     * 最大的一个人员id
     */
    private long maxNewId ;
    /**
     * 真实对应到的 newIds 的元素个数。
     */
    private int newIdCount ;

    public String getNewIds() {
        return newIds;
    }

    public void setNewIds(String newIds) {
        this.newIds = newIds;
    }

    public List<OperationModifyFieldEntity> getModifyData() {
        return modifyData;
    }

    public void setModifyData(List<OperationModifyFieldEntity> modifyData) {
        this.modifyData = modifyData;
    }

    /**
     * maxNewId and newIdCount are set separately from newIds; this class never derives them from
     * the string, so the caller must keep all three in step.
     */
    public long getMaxNewId() {
        return maxNewId;
    }

    public void setMaxNewId(long maxNewId) {
        this.maxNewId = maxNewId;
    }

    public int getNewIdCount() {
        return newIdCount;
    }

    public void setNewIdCount(int newIdCount) {
        this.newIdCount = newIdCount;
    }
}
