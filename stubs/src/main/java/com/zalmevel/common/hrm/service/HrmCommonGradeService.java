// Stand-in for the platform HR service's grade (job level) queries; not this product's code.
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmGradeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.teams.domain.user.Grade;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

@Component
public class HrmCommonGradeService {

    /** The grades of the tenant (in the HR store) with the given name, not deleted. */
    public List<Grade> queryByName(String name, String tenantKey) {
        List<Grade> result = new ArrayList<>();
        for (HrmGradeComInfo g : ComInfoCache.all(HrmGradeComInfo.class)) {
            boolean deleted = g.getIsdelete() != null && g.getIsdelete() != 0;
            if (!deleted && name != null && name.equals(g.getName()) && HrmOrgStore.sameTenant(g.getTenant_key(), tenantKey)) {
                Grade grade = new Grade();
                grade.setId(g.getId());
                grade.setName(g.getName());
                grade.setTenantKey(g.getTenant_key());
                result.add(grade);
            }
        }
        return result;
    }
}
