// Stand-in for the platform HR service's group (channel) SQL fragment; not this product's code.
package com.zalmevel.common.hrm.util.channel;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.util.sql.HrmDepartLinkSqlBuilderUtil;

import java.util.List;
import java.util.stream.Collectors;

public final class HrmCommonChannelUtil {
    private HrmCommonChannelUtil() {
    }

    /** The ids of the groups the employee is a member of, as a SQL list of numbers "(1,2)" ("(-1)": none). containIm: not used. */
    public static String getChannelSqlStr(boolean containIm, String tenantKey, Long employeeId) {
        List<Long> ids = ComInfoCache.all(HrmChannelComInfo.class).stream()
                .filter(c -> HrmOrgStore.sameTenant(c.getTenant_key(), tenantKey) && c.getMembers() != null && c.getMembers().contains(employeeId))
                .map(HrmChannelComInfo::getId).sorted().collect(Collectors.toList());
        return HrmDepartLinkSqlBuilderUtil.idList(ids);
    }
}
