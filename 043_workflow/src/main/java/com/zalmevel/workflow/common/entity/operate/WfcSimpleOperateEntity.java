package com.zalmevel.workflow.common.entity.operate;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfcSimpleOperateEntity implements Serializable {
}
