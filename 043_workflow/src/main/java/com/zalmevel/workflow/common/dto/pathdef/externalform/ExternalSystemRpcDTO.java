package com.zalmevel.workflow.common.dto.pathdef.externalform;

import lombok.Data;

import java.io.Serializable;

/**
 * 外部系统信息（RPC 返回）：外部系统简称
 */
@Data
public class ExternalSystemRpcDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 外部系统简称
     */
    private String shortName;
}
