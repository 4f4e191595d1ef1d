package com.zalmevel.workflow.common.entity.pathdef.path.encryptshare;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfpEncryptShareOpenEntity implements Serializable {
}
