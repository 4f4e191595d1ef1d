package com.zalmevel.workflow.common.entity.pathdef.global;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpPageQueryCondition implements Serializable {
}
