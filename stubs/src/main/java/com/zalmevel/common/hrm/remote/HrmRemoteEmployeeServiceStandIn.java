// Stand-in for the platform's HrmRemoteEmployeeService; not this product's code.
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

/** Reads the superiors from the in-process HR store. */
@Service
public class HrmRemoteEmployeeServiceStandIn implements HrmRemoteEmployeeService {

    @Override
    public List<SimpleEmployee> getAllSuperiors(Long[] employeeIds) {
        Set<Long> ids = new LinkedHashSet<>();
        if (employeeIds != null) {
            for (Long id : employeeIds) {
                if (id != null) {
                    ids.addAll(HrmOrgStore.allSuperiors(id));
                }
            }
        }
        List<SimpleEmployee> result = new ArrayList<>();
        for (Long id : ids) {
            HrmEmployeeComInfo e = HrmOrgStore.employee(id);
            if (e != null) {
                result.add(HrmCommonUtil.toSimpleEmployee(e));
            }
        }
        return result;
    }
}
