/*
 * Stores and updates workflow mark records through WfcMarkRecordDao. A new record gets a generated
 * id before it is inserted. An update keyed by request id and mark definition id is passed
 * straight to the DAO together with the tenant key.
 */
package com.zalmevel.workflow.core.api.rest.impl.mark;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.core.api.rest.mark.WfcMarkRest;
import com.zalmevel.workflow.core.dao.mark.WfcMarkRecordDao;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_WfcMarkRest")
public class WfcMarkRestImpl implements WfcMarkRest {
    @Autowired
    private WfcMarkRecordDao wfcMarkRecordDao;
    @Override
    public void addWfcMarkRecord(MarkRecordEntity markRecordEntity) {
        // Overwrites any id the caller already set, so each insert gets a fresh generated id; the
        // passed entity is changed in place.
        markRecordEntity.setId(IdGenerator.generate());
        try {
            wfcMarkRecordDao.addMarkRecord(markRecordEntity);
        } catch (Exception e) {
            // Wraps any DAO failure, checked or unchecked, in an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
    @Override
    public void updateWfcMarkRecord(Long requestId, Long markDefId, String workflowMark, String workflowMarkTemplate, LocalDateTime updateTime, String tenantKey) {
        wfcMarkRecordDao.updateMarkById(requestId,markDefId,workflowMark,workflowMarkTemplate,updateTime,tenantKey);
    }

    @Override
    public void updateWfcMarkRecord(Long id, String workflowMark, String workflowMarkTemplate, LocalDateTime updateTime, String tenantKey) {

    }
}
