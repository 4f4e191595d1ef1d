/*
 * Holds the data for one flow archive as a Serializable bean: the data id, the archive node id and
 * the list of archiving operator user ids. It inherits whatever fields RequestBaseInfoEntity
 * defines.
 */
package com.zalmevel.workflow.common.entity.core.async;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel("流程归档异步消息对象")
public class FlowArchiveAsyncBean extends RequestBaseInfoEntity implements Serializable {

    private static final long serialVersionUID = 5016399074771472932L;

    /**
     * dataId and archiveNodeId are primitive longs, so an unset value reads as 0 and cannot be
     * told apart from an explicit 0.
     */
    @ApiModelProperty("数据id")
    private long dataId;

    @ApiModelProperty("归档节点id")
    private long archiveNodeId;

    /**
     * Unlike the ids, this list stays null until set, and the getter and setter hand the same list
     * reference through.
     */
    @ApiModelProperty("归档操作者")
    private List<Long> archiveOperators;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public long getArchiveNodeId() {
        return archiveNodeId;
    }

    public void setArchiveNodeId(long archiveNodeId) {
        this.archiveNodeId = archiveNodeId;
    }

    public List<Long> getArchiveOperators() {
        return archiveOperators;
    }

    public void setArchiveOperators(List<Long> archiveOperators) {
        this.archiveOperators = archiveOperators;
    }
}
