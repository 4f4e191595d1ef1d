// Stand-in for the platform HR service's employee change records; not this product's code.
// Records are written once in the HR stand-in's store, so an employee's change date is when it was created.
package com.zalmevel.common.hrm.service.changerecord;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.dto.changerecord.HrmChangeRecordCondition;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.stream.Collectors;

@Component
public class HrmCommonChangeRecordService {

    public WeaResult<HrmPage<Long>> pageEmployeeIdByCondition(HrmChangeRecordCondition c) {
        List<Long> ids = HrmOrgStore.employees(c.getTenantKey()).stream()
                .filter(e -> c.getStatus() == null || c.getStatus().equals(e.getStatus() == null ? "normal" : e.getStatus()))
                .filter(e -> c.getTypeList() == null || c.getTypeList().contains(e.getType()))
                .filter(e -> c.isIncludeDelete() || e.getPermanently_delete() == 0)
                .filter(e -> c.getChangeBeginDate() == null || (e.getCreated() != null && !e.getCreated().before(c.getChangeBeginDate())))
                .filter(e -> c.getChangeEndDate() == null || (e.getCreated() != null && !e.getCreated().after(c.getChangeEndDate())))
                .map(HrmEmployeeComInfo::getId).collect(Collectors.toList());
        int size = c.getPageSize() > 0 ? c.getPageSize() : 10;
        int current = c.getCurrent() > 0 ? c.getCurrent() : 1;
        HrmPage<Long> page = new HrmPage<>();
        page.setCurrent(current);
        page.setSize(size);
        page.setTotal(ids.size());
        int from = Math.min((current - 1) * size, ids.size());
        page.setRecords(ids.subList(from, Math.min(from + size, ids.size())));
        return WeaResult.success(page);
    }
}
