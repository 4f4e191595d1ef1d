// Stand-in for the calendar service's agenda RPC interface; not this product's code.
package com.zalmevel.calendar.service;

import com.zalmevel.calendar.entity.SimpleAgenda;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface RemoteAgendaService {

    /** The records of the given ids that exist. */
    List<SimpleAgenda> getSimpleByIds(List<Long> ids, SimpleEmployee employee);
}
