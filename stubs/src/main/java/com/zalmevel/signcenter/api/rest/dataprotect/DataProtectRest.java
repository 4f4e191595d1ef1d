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
}
