// Stand-in for the platform ESB's business (outer) form service; not this product's code.
package com.zalmevel.esb.common.sdk.businessForm.service;

import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface OutFormService {

    /** The settings saved for the outer form of that id in the employee's tenant; null when none. */
    OutFormDto getOutForm(long outFormId, SimpleEmployee employee);

    /** Saves the settings of the outer form of that id; answers the id. */
    Long saveOutForm(long outFormId, OutFormDto outFormDto, SimpleEmployee employee);
}
