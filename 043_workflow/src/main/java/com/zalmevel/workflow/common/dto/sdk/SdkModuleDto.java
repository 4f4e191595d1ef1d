package com.zalmevel.workflow.common.dto.sdk;

import lombok.Data;

import java.io.Serializable;

/**
 * One module offered to the SDK: id, module key, shown name, address, browser module and whether
 * the tenant has bought it.
 */
@Data
public class SdkModuleDto implements Serializable {

    private long id;

    private String module;

    private String moduleName;

    private String moduleUrl;

    private String browserModule;

    /** 是否已购买 */
    private boolean pay;
}
