package com.zalmevel.workflow.common.entity.core.flow.log.deletelog;

import lombok.Data;

import java.io.Serializable;

@Data
public class RequestDeleteLogEntity implements Serializable {
}
