// Stand-in for the platform's permission transfer module change (a data holder); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.entity;

import lombok.Data;
import java.io.Serializable;

@Data
public class PermissionTransferModuleChange implements Serializable {
    private static final long serialVersionUID = 1L;
    private String permissionId;
    private String tableName;
    /** the share type (permission type) moved */
    private String type;
    private Long targetId;
    private String tenantKey;
    /** the key column (with its table alias) the share rows' source ids refer to */
    private String alias;
}
