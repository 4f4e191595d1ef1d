package com.zalmevel.workflow.common.entity.smart;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpSmartWorkflowSetEntity implements Serializable {
}
