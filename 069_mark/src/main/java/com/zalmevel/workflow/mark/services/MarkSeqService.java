/*
 * Declares the contract for reading, adding, updating and deleting serial-number settings tied to
 * a mark definition, plus building their forms and edit table.
 */
package com.zalmevel.workflow.mark.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;

import java.util.List;
import java.util.Map;

/**
 * 标号流水号规则设置Service接口定义
 */
public interface MarkSeqService {

    /**
     * Keyed by workflow id and mark definition id together, scoped by tenant key, returning one
     * entity.
     */
    MarkSeqEntity getMarkSeqByWorkflowIdMarkDefId(long workflowId, long markDefId, String tenantKey);

    boolean updateMarkSeq(MarkSeqEntity markSeqEntity);

    boolean saveMarkSeqSet(Map<String, Object> params);

    long addMarkSeq(MarkSeqEntity markSeqEntity);

    /**
     * Takes only the definition id, with no tenant key, and returns a list.
     */
    List<MarkSeqEntity> getMarkSeqByWorkflowMarkDefId(long markDefId);

    boolean deleteMarkSeq(MarkSeqEntity markSeqEntity);

    WeaForm getMarkSeqForm(long markDefId);

    WeaForm getMarkSeqCondition(long markDefId,long referRefDataId);

    EditTableEntity<Map<String, Object>> getMarkStartSeqList(Map<String, Object> params);

    boolean updateMarkSeqSequenceById(MarkSeqEntity markSeqEntity);

    boolean saveMarkSeqList(Map<String, Object> params);

    boolean initMarkSeqAndReserve(Map<String, Object> params);
}
