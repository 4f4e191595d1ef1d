package com.zalmevel.workflow.core.entity.widgetdata;

import com.zalmevel.workflow.common.entity.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * The value a form widget (opinion widget) holds for one request.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WfcFormWidgetDataEntity extends BaseEntity {

    private String widgetValue;
    private long widgetId;
    private Long requestId;
}
