// Stand-in for the platform HR service's common util; not this product's code. Answers from the HR stand-in's store.
package com.zalmevel.common.hrm.util;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmExtraOrgComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

@Component
public class HrmCommonUtil {

    private static final String[] COLORS = {"#5d9cec", "#48cfad", "#ffce54", "#ed5565", "#ac92ec", "#4fc1e9", "#a0d468", "#fc6e51"};

    /** A unit of a virtual organisation dimension (any dimension other than the administrative one, 1). */
    public static boolean isVirtualOrgId(Long orgId) {
        HrmDepartmentComInfo d = HrmOrgStore.org(orgId);
        return d != null && d.getVirtualid() != null && d.getVirtualid() != 1L;
    }

    /** An id of a part-time post (extra organisation) rather than of an employee. */
    public boolean ifExtraOrgId(Long id) {
        return id != null && HrmOrgStore.extraOrg(id) != null;
    }

    /** The employee of a part-time post id; other ids unchanged. */
    public Long convertEmployeeId(Long id) {
        HrmExtraOrgComInfo x = HrmOrgStore.extraOrg(id);
        return x == null ? id : Long.valueOf(x.getEmployee_id());
    }

    public List<Long> convertEmployeeIdList(List<Long> ids) {
        List<Long> result = new ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                Long main = convertEmployeeId(id);
                if (!result.contains(main)) {
                    result.add(main);
                }
            }
        }
        return result;
    }

    /** The employee (for a part-time post id: its employee, in the post's department and position), or null. */
    public SimpleEmployee getSimpleEmployee(Long id) {
        HrmExtraOrgComInfo x = HrmOrgStore.extraOrg(id);
        if (x != null) {
            SimpleEmployee se = toSimpleEmployee(HrmOrgStore.employee(x.getEmployee_id()));
            if (se != null) {
                se.setId(x.getId());
                se.setDepartmentId(x.getDepartment_id());
                se.setPositionId(x.getPosition_id());
            }
            return se;
        }
        return toSimpleEmployee(HrmOrgStore.employee(id));
    }

    public static SimpleEmployee toSimpleEmployee(HrmEmployeeComInfo e) {
        if (e == null) {
            return null;
        }
        SimpleEmployee se = new SimpleEmployee();
        se.setId(e.getId());
        se.setEmployeeId(e.getId());
        se.setUserId(e.getId());
        se.setUsername(e.getUsername());
        se.setName(e.getUsername());
        se.setEmail(e.getEmail());
        se.setMobile(e.getMobile());
        se.setTenantKey(e.getTenant_key());
        se.setStatus(e.getStatus());
        se.setDepartmentId(e.getDepartment());
        se.setJobNum(e.getJob_num());
        HrmDepartmentComInfo d = e.getDepartment() == null ? null : HrmOrgStore.org(e.getDepartment());
        if (d != null) {
            com.zalmevel.teams.domain.department.SimpleDepartment sd = new com.zalmevel.teams.domain.department.SimpleDepartment();
            sd.setId(d.getId());
            sd.setName(d.getName());
            se.setDepartment(sd);
        }
        se.setPositionId(e.getPosition());
        se.setGradeId(e.getGrade());
        se.setType(e.getType());
        se.setAvatarId(e.getAvatar());
        se.setAdmin("1".equals(e.getDetachadmin()));
        se.setPermanentlyDelete(e.getPermanently_delete() == 1);
        return se;
    }

    /** A colour picked from the id, so one employee always gets the same one. */
    public static String avatarColor(Long id) {
        return COLORS[(int) Math.floorMod(id == null ? 0L : id, (long) COLORS.length)];
    }
}
