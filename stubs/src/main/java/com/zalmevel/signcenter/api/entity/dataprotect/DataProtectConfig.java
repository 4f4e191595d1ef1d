// Stand-in for the sign center's data protect config; not this product's code.
package com.zalmevel.signcenter.api.entity.dataprotect;


import com.zalmevel.signcenter.api.enums.dataprotect.DataInteractType;
import com.zalmevel.signcenter.api.enums.dataprotect.DataProtectType;
import lombok.Data;

@Data
public class DataProtectConfig {

    private DataProtectType dataProtectType;
    private DataInteractType dataInteractType;
    private long serverId;
}
