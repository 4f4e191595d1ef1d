// Stand-in for the platform ESB's business (outer) form store; not this product's code.
package com.zalmevel.esb.common.sdk.businessForm.service;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.esb.common.sdk.businessForm.dao.OutFormDao;
import com.zalmevel.esb.common.sdk.businessForm.dto.setting.OutFormDto;
import com.zalmevel.esb.common.sdk.businessForm.entity.OutFormEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the outer form records and their settings in memory (settings by tenant key and form id). */
@Component
public class OutFormServiceStandIn implements OutFormService, OutFormDao {

    private final Map<Long, OutFormEntity> records = new ConcurrentHashMap<>();
    private final Map<String, OutFormDto> settings = new ConcurrentHashMap<>();

    @Override
    public int insert(OutFormEntity entity) {
        if (entity.getId() == null) {
            entity.setId(IdGenerator.generate());
        }
        records.put(entity.getId(), entity);
        return 1;
    }

    @Override
    public OutFormEntity selectById(Long id) {
        return id == null ? null : records.get(id);
    }

    @Override
    public OutFormDto getOutForm(long outFormId, SimpleEmployee employee) {
        return settings.get(key(outFormId, employee));
    }

    @Override
    public Long saveOutForm(long outFormId, OutFormDto outFormDto, SimpleEmployee employee) {
        settings.put(key(outFormId, employee), outFormDto);
        return outFormId;
    }

    private static String key(long outFormId, SimpleEmployee employee) {
        return (employee == null ? null : employee.getTenantKey()) + ":" + outFormId;
    }
}
