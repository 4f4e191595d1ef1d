package com.zalmevel.workflow.common.entity.core.flow.errormsg;

import lombok.Data;

import java.io.Serializable;

@Data
public class SelectFlowExMsgEntity implements Serializable {
}
