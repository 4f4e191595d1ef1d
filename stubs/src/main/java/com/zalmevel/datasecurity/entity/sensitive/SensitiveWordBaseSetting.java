// Stand-in for the data security service's sensitive word setting; not this product's code.
package com.zalmevel.datasecurity.entity.sensitive;

import lombok.Data;

import java.io.Serializable;

/** A tenant's sensitive word setting for a module: page scan on (1) / off, supervise type 1 = strong, else weak. */
@Data
public class SensitiveWordBaseSetting implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tenantKey;
    private String module;
    private int pageScan;
    private int superviseType;
}
