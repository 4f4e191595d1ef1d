// Stand-in for the HR platform's department-code service; not this product's code.
// Reads the departments of the in-process HR store (HrmOrgStore): the department's code is its code field.
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.standard.HrmDepartmentCode;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class HrmDepartmentCodeRemoteServiceStandIn implements HrmDepartmentCodeRemoteService {

    @Override
    public HrmDepartmentCode getDeptCodeByDeptId(String tenantKey, Long departmentId) {
        HrmDepartmentComInfo dept = departmentId == null ? null : HrmOrgStore.org(departmentId);
        if (dept == null || !HrmOrgStore.sameTenant(dept.getTenant_key(), tenantKey)) {
            return null;
        }
        HrmDepartmentCode code = new HrmDepartmentCode();
        code.setDepartmentId(dept.getId());
        code.setDepartmentName(dept.getName());
        code.setDepartmentCodeName(dept.getCode());
        return code;
    }

    @Override
    public List<HrmDepartmentCode> getDeptCodesByDeptIdList(String tenantKey, List<Long> departmentIds) {
        List<HrmDepartmentCode> codes = new ArrayList<>();
        if (departmentIds != null) {
            for (Long id : departmentIds) {
                HrmDepartmentCode code = getDeptCodeByDeptId(tenantKey, id);
                if (code != null) {
                    codes.add(code);
                }
            }
        }
        return codes;
    }
}
