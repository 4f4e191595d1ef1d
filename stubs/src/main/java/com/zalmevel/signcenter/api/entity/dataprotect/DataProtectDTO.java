// Stand-in for the sign center's data protect dto; not this product's code.
package com.zalmevel.signcenter.api.entity.dataprotect;


import java.util.List;
import lombok.Data;

@Data
public class DataProtectDTO {

    private String key;
    private String title;
    private List<DataProtectDetailItemDTO> dataProtectDetailItemDTOS;
    private List<DataProtectItemDTO> dataProtectItemDTOS;
}
