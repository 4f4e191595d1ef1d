package com.zalmevel.workflow.common.entity.formdef.external;

import com.zalmevel.workflow.common.constant.formdef.external.WfKVStorageSceneEnum;
import lombok.Data;

import java.io.Serializable;

@Data
public class WfKVStorageDto implements Serializable {

    private long targetId;
    private String fieldKey;
    private String fieldValue;
    private WfKVStorageSceneEnum scene;
}
