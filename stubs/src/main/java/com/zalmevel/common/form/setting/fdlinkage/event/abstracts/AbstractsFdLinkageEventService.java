// Stand-in for the platform's base FdLinkageEventService (form-driven linkage events); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.event.abstracts;

import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEvent;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEventEnum;
import com.zalmevel.common.form.setting.fdlinkage.event.FdLinkageEventService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;

/** Gives the form's own events (a field value changes); a module's service appends its own. */
public abstract class AbstractsFdLinkageEventService implements FdLinkageEventService {

    @Override
    public List<FdLinkageEvent> listFdLinkageEvents(FdLinkageDto paramDto, SimpleEmployee employee) {
        List<FdLinkageEvent> events = new ArrayList<>();
        events.add(new FdLinkageEvent("form", "表单", "字段值变化时", FdLinkageEventEnum.changeField.name(), true));
        return events;
    }
}
