package com.zalmevel.workflow.common.dto.list.applayset;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 获取应用设置的参数实体DTO
 */
@Data
public class WflGetApplaySetParamsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 需要获取的设置项编码（WflApplaySetEnum 的 setCode）
     */
    private List<String> setCodes;
}
