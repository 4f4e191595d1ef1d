// Stand-in for the sign center's data protect detail item; not this product's code.
package com.zalmevel.signcenter.api.entity.dataprotect;


import java.util.List;
import lombok.Data;

@Data
public class DataProtectDetailItemDTO {

    private String key;
    private String name;
    private List<DataProtectDetailRowDTO> dataProtectDetailRowDTOS;
}
