// Stand-in for the platform's permission transfer framework (one item a module offers to transfer); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.entity;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/** One transferable item of a module for a person: its names, description, search filters and count. */
@Data
@NoArgsConstructor
public class PermissionTransferModule implements Serializable {
    private static final long serialVersionUID = 1L;

    private int opt;
    private String type;
    private String module;
    private String moduleName;
    private String subModule;
    private String subModuleName;
    private String description;
    private List<PermissionTransferModuleFilter> subItem;
    private Integer count;

    public PermissionTransferModule(int opt, String type, String module, String moduleName, String subModule,
                                    String subModuleName, String description, List<PermissionTransferModuleFilter> subItem) {
        this.opt = opt;
        this.type = type;
        this.module = module;
        this.moduleName = moduleName;
        this.subModule = subModule;
        this.subModuleName = subModuleName;
        this.description = description;
        this.subItem = subItem;
    }
}
