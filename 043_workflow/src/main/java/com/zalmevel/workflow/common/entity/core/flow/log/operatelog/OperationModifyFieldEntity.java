package com.zalmevel.workflow.common.entity.core.flow.log.operatelog;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperationModifyFieldEntity implements Serializable {
}
