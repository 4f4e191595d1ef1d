// Stand-in for the platform HR service's multi-language unit names; not this product's code.
package com.zalmevel.common.hrm.service.multilang;

import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component
public class HrmCommonOrgMultiLangNameService {

    /** The units with their names in the current language (as stored in HrmI18nUtil, else unchanged). */
    public List<SimpleDepartment> buildDepartmentsOrgName(List<SimpleDepartment> departments, String tenantKey) {
        List<SimpleDepartment> result = new ArrayList<>();
        if (departments == null) {
            return result;
        }
        Map<Long, String> names = new HashMap<>();
        departments.forEach(d -> names.put(d.getId(), d.getName()));
        Map<Long, String> converted = HrmI18nUtil.batchCovertDepartment(names, tenantKey);
        for (SimpleDepartment d : departments) {
            SimpleDepartment copy = new SimpleDepartment();
            copy.setId(d.getId());
            copy.setName(converted.getOrDefault(d.getId(), d.getName()));
            result.add(copy);
        }
        return result;
    }
}
