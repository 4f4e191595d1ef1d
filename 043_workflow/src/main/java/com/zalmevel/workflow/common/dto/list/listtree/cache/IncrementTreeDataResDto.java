/*
 * Carries the result of an incremental cache tree fetch, split into two parallel channels: normal
 * data and ofs data. Each channel has a list of valid tree rows and a list of workflow ids found
 * invalid in the increment. All four lists are separate fields that stay null until set. Nothing
 * here checks that an id in an invalid list is absent from the matching valid list.
 */
package com.zalmevel.workflow.common.dto.list.listtree.cache;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;

import java.io.Serializable;
import java.util.List;

/**
 * title: 增量获取缓存树数据结果集
 *
 */
public class IncrementTreeDataResDto implements Serializable {

    /**
     * 成功条数的结果集
     */
    private List<RequestListTreeDataEntity> validIncrementTreeData;


    /**
     * ofs成功条数的结果集
     */
    private List<RequestListTreeDataEntity> validIncrementTreeData4Ofs;

    /**
     * 增量数据中无效的流程id集合，非缓存树无效数据
     */
    private List<Long> invalidWorkflowIds;

    /**
     * ofs增量数据中无效的流程id集合，非缓存树无效数据
     */
    private List<Long> invalidWorkflowIds4Ofs;


    public List<RequestListTreeDataEntity> getValidIncrementTreeData() {
        return validIncrementTreeData;
    }

    public void setValidIncrementTreeData(List<RequestListTreeDataEntity> validIncrementTreeData) {
        this.validIncrementTreeData = validIncrementTreeData;
    }

    /**
     * Holds only the normal channel's ids. The ofs ids are kept separately in
     * invalidWorkflowIds4Ofs, so a consumer of both channels reads both getters.
     */
    public List<Long> getInvalidWorkflowIds() {
        return invalidWorkflowIds;
    }

    public void setInvalidWorkflowIds(List<Long> invalidWorkflowIds) {
        this.invalidWorkflowIds = invalidWorkflowIds;
    }

    /**
     * This is the ofs counterpart of validIncrementTreeData. Neither list includes the other's
     * rows.
     */
    public List<RequestListTreeDataEntity> getValidIncrementTreeData4Ofs() {
        return validIncrementTreeData4Ofs;
    }

    public void setValidIncrementTreeData4Ofs(List<RequestListTreeDataEntity> validIncrementTreeData4Ofs) {
        this.validIncrementTreeData4Ofs = validIncrementTreeData4Ofs;
    }

    public List<Long> getInvalidWorkflowIds4Ofs() {
        return invalidWorkflowIds4Ofs;
    }

    public void setInvalidWorkflowIds4Ofs(List<Long> invalidWorkflowIds4Ofs) {
        this.invalidWorkflowIds4Ofs = invalidWorkflowIds4Ofs;
    }
}
