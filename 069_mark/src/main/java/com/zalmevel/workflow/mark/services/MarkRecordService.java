/*
 * Declares storing one MarkRecordEntity, fetching records by request id and mark definition id,
 * checking mark codes for repeats singly or in batch, and updating record types, mostly through
 * parameter maps.
 */
package com.zalmevel.workflow.mark.services;

import java.util.Map;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;

import java.util.List;

public interface MarkRecordService {


    boolean addMarkRecord(MarkRecordEntity markRecord);

    List<MarkRecordEntity> getMarkRecordByRequestMarkDefId(long requestId, long markDefId);

    Map<String, Object> judgeRepeatMarkCode(Map<String, Object> params);

    Boolean updateMarkRecordType(Map<String, Object> params);

    Map<String, Object> batchMarkRecordCheck(Map<String, Object> params);
}
