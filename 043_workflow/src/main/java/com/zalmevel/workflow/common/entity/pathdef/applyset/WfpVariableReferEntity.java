package com.zalmevel.workflow.common.entity.pathdef.applyset;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpVariableReferEntity implements Serializable {
}
