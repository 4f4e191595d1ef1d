package com.zalmevel.workflow.core.dto.draftopinion;

import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionRecordEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One row of the opinion record log: the record's own columns plus the widget it belongs to.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WfcDraftOpinionRecordLogDTO extends WfcDraftOpinionRecordEntity {

    private long widgetId;
}
