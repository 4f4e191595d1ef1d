package com.zalmevel.workflow.common.entity.sdk;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

import java.io.Serializable;

/**
 * A named setting of the workflow SDK (table wfp_sdk_config): configName -> configValue.
 */
@Data
@TableName("wfp_sdk_config")
public class SdkConfigEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @TableId(type = IdType.ASSIGN_ID)
    private Long id;
    private String configName;
    private String configValue;
}
