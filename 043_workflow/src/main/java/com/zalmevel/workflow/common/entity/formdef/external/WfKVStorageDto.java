package com.zalmevel.workflow.common.entity.formdef.external;

import lombok.Data;

import java.io.Serializable;

@Data
public class WfKVStorageDto implements Serializable {
}
