package com.zalmevel.workflow.common.entity.addaction;

import lombok.Data;

import java.io.Serializable;

@Data
public class InternalActionVo implements Serializable {
}
