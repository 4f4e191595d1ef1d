// Stand-in for the platform HR service's employee SQL fragments; not this product's code.
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.util.HrmDepartmentUtil;
import com.zalmevel.teams.api.user.UserStatus;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class HrmSqlBuilderUtil {
    private HrmSqlBuilderUtil() {
    }

    /**
     * The ids of the employees (type inside/external, statuses: given, else working ones) in the related
     * units, as a SQL list of numbers "(1,2,3)" ("(-1)" when there is none). alias: not used.
     */
    public static String builderEmpSql(String alias, String tenantKey, com.zalmevel.common.hrm.entity.sql.HrmSqlBuilderCondition c) {
        Set<Long> orgs = new LinkedHashSet<>();
        if (c.getOrgIds() != null) {
            for (Long id : c.getOrgIds()) {
                if (Boolean.TRUE.equals(c.getOrgContainSelf())) {
                    orgs.add(id);
                }
                orgs.addAll(HrmCommonDepartmentService.related(id, c.getOrgQueryType(), true));
            }
        }
        List<String> statuses = c.getUserStatusList() == null ? java.util.Collections.singletonList(UserStatus.normal.name())
                : c.getUserStatusList().stream().map(Enum::name).collect(Collectors.toList());
        String type = c.getType() == null ? "inside" : c.getType();
        Set<Long> ids = HrmOrgStore.employees(tenantKey).stream()
                .filter(e -> type.equals(e.getType() == null ? "inside" : e.getType()))
                .filter(e -> statuses.contains(e.getStatus() == null ? "normal" : e.getStatus()))
                .filter(e -> orgs.contains(e.getDepartment()) || orgs.contains(HrmOrgStore.subcompanyOfEmployee(e))
                        && HrmDepartmentUtil.isSubcompany(HrmOrgStore.org(HrmOrgStore.subcompanyOfEmployee(e)).getType()))
                .map(HrmEmployeeComInfo::getId).collect(Collectors.toCollection(LinkedHashSet::new));
        return HrmDepartLinkSqlBuilderUtil.idList(ids);
    }
}
