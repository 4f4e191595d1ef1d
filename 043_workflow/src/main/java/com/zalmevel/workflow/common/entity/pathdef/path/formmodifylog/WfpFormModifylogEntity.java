package com.zalmevel.workflow.common.entity.pathdef.path.formmodifylog;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpFormModifylogEntity implements Serializable {
}
