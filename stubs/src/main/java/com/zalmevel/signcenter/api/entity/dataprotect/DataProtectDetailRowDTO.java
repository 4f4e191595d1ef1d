// Stand-in for the sign center's data protect detail row; not this product's code.
package com.zalmevel.signcenter.api.entity.dataprotect;


import java.util.List;
import lombok.Data;

@Data
public class DataProtectDetailRowDTO {

    private int index;
    private List<DataProtectItemDTO> rowDatas;
    private boolean verify;
}
