// Stand-in for the signature center's data-protection API; not this product's code.
package com.zalmevel.signcenter.api.rest.dataprotect;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface DataProtectRest {

    /** The data-protection kinds the signature center offers. */
    List<WeaFormOption> getDataProtectTypeOptions(SimpleEmployee employee);

    /** The data-interaction modes the signature center offers. */
    List<WeaFormOption> getDataInteractTypeOptions(SimpleEmployee employee);

    /** The signing servers set up for the tenant. */
    List<WeaFormOption> getServerOptions(String tenantKey);

    /** Keeps evidence (a digest) of the data under a new protect record id. */
    com.zalmevel.signcenter.api.entity.base.SignBaseResult<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult> dataProtect(List<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectDTO> data, com.zalmevel.signcenter.api.entity.dataprotect.DataProtectConfig config, long requestId, SimpleEmployee employee);

    /** Checks the data against the evidence of the protect record (verifyResult) and keeps a new record of it. */
    com.zalmevel.signcenter.api.entity.base.SignBaseResult<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult> dataVerify(List<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectDTO> data, com.zalmevel.signcenter.api.entity.dataprotect.DataProtectConfig config, long requestId, long protectId, SimpleEmployee employee);
}
