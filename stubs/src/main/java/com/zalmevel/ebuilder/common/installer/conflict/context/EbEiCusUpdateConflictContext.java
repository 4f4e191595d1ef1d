// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.installer.conflict.context;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class EbEiCusUpdateConflictContext extends EbEiCusConflictContext {
    private Map<String, Object> pkgRecord;
    private Map<String, Object> currRecord;
}
