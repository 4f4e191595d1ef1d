// Stand-in for the sign center's data protect item; not this product's code.
package com.zalmevel.signcenter.api.entity.dataprotect;

import lombok.Data;

@Data
public class DataProtectItemDTO {

    private String key;
    private String name;
    private String value;
    private boolean verify;
}
