package com.zalmevel.workflow.common.entity.formdef.external;

import java.io.Serializable;

import lombok.Data;

/**
 * 通用Key-Value存储中的一对键值
 */
@Data
public class WfKeyValueEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fieldKey;

    private String fieldValue;
}
