// Stand-in for the platform HR service's organisation relation SQL fragments; not this product's code.
package com.zalmevel.common.hrm.util.sql;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.domain.sqlcondition.HrmComDeptRelCondition;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

public final class HrmDepartLinkSqlBuilderUtil {
    private HrmDepartLinkSqlBuilderUtil() {
    }

    /**
     * The related units as a SQL list of numbers, "(1,2,3)" ("(-1)" when there is none), to follow an IN.
     * The numbers are the store's ids (Long values), so no text of a caller goes into the SQL.
     */
    public static String buildOrgRelationSql(HrmComDeptRelCondition c, String tenantKey) {
        Set<Long> ids = new LinkedHashSet<>();
        boolean containDisabled = c.getContainDisable() == null || c.getContainDisable();
        if (c.getIds() != null) {
            for (Long id : c.getIds()) {
                HrmDepartmentComInfo d = HrmOrgStore.org(id);
                if (Boolean.TRUE.equals(c.getContainSelf()) && d != null) {
                    ids.add(id);
                }
                ids.addAll(HrmCommonDepartmentService.related(id, c.getQueryType(), containDisabled));
            }
        }
        return idList(ids);
    }

    public static String idList(java.util.Collection<Long> ids) {
        return ids.isEmpty() ? "(-1)" : "(" + ids.stream().map(id -> String.valueOf(id.longValue())).collect(Collectors.joining(",")) + ")";
    }
}
