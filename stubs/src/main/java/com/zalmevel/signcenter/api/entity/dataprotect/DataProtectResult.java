// Stand-in for the sign center's data protect result; not this product's code.
package com.zalmevel.signcenter.api.entity.dataprotect;

import lombok.Data;

@Data
public class DataProtectResult {

    private boolean verifyResult;
    private long id;
}
