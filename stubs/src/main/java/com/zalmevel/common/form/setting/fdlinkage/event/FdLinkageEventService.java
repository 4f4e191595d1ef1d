// Stand-in for the platform's FdLinkageEventService (com.zalmevel.common.form.setting.fdlinkage.event); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.event;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FdLinkageEventService {
    List<FdLinkageEvent> listFdLinkageEvents(FdLinkageDto paramDto, SimpleEmployee employee);
}
