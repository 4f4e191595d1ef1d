// Stand-in for the calendar service's agenda (kept in this process); not this product's code.
package com.zalmevel.calendar.service;

import com.zalmevel.calendar.entity.SimpleAgenda;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/** Keeps the records by id in memory. */
@Service
public class RemoteAgendaServiceStandIn implements RemoteAgendaService {

    private final Map<Long, SimpleAgenda> records = new ConcurrentHashMap<>();

    @Override
    public List<SimpleAgenda> getSimpleByIds(List<Long> ids, SimpleEmployee employee) {
        List<SimpleAgenda> result = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                SimpleAgenda record = id == null ? null : records.get(id);
                if (record != null) {
                    result.add(record);
                }
            }
        }
        return result;
    }
}
