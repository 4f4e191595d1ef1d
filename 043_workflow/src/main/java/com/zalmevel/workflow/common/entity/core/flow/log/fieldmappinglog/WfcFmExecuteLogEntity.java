package com.zalmevel.workflow.common.entity.core.flow.log.fieldmappinglog;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfcFmExecuteLogEntity implements Serializable {
}
