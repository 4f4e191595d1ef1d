// Stand-in for the platform HR service's department record converter; not this product's code.
package com.zalmevel.common.hrm.transformation;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import org.springframework.stereotype.Component;

@Component
public class HrmDepartmentTransProcessor {

    public HrmDepartment transToHrmDepartment(HrmDepartmentComInfo d) {
        if (d == null) {
            return null;
        }
        HrmDepartment h = new HrmDepartment();
        h.setId(d.getId());
        h.setName(d.getName());
        h.setCode(d.getCode());
        h.setTenantKey(d.getTenant_key());
        h.setIsDelete(d.getIs_delete() != null && d.getIs_delete() != 0);
        h.setDisporder(d.getDisporder());
        h.setFullname(d.getFullname());
        h.setType(d.getType());
        h.setParent(d.getParent());
        h.setSubcompanyid(d.getSubcompanyid());
        return h;
    }
}
