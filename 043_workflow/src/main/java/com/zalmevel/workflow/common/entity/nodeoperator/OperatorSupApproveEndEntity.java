package com.zalmevel.workflow.common.entity.nodeoperator;

import lombok.Data;

import java.io.Serializable;

@Data
public class OperatorSupApproveEndEntity implements Serializable {
}
