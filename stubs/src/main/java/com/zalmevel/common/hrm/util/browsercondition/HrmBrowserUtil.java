// Stand-in for the platform HR service's organisation path helpers; not this product's code.
package com.zalmevel.common.hrm.util.browsercondition;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.costant.enums.FullPathOrderTypeEnum;
import com.zalmevel.common.hrm.domain.browsercondition.HrmOrgBrowserLevelConfig;
import com.zalmevel.common.hrm.domain.browsercondition.type.HrmOrgBrowserLevelType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public final class HrmBrowserUtil {
    private HrmBrowserUtil() {
    }

    /**
     * For each target unit: the chain from the top down to the target, made of the units in the pool
     * (a unit missing from the pool ends the chain there), following the config's parent getter.
     */
    public static Map<Long, List<HrmDepartmentComInfo>> orderOrgPath(List<HrmDepartmentComInfo> pool, List<HrmDepartmentComInfo> targets, HrmOrgBrowserLevelConfig config) {
        Function<HrmDepartmentComInfo, Long> idOf = config.getIdGetter() == null ? HrmDepartmentComInfo::getId : config.getIdGetter();
        Function<HrmDepartmentComInfo, Long> parentOf = config.getParentGetter() == null ? HrmDepartmentComInfo::getParent : config.getParentGetter();
        Map<Long, HrmDepartmentComInfo> byId = new HashMap<>();
        if (pool != null) {
            pool.stream().filter(Objects::nonNull).forEach(d -> byId.put(idOf.apply(d), d));
        }
        Map<Long, List<HrmDepartmentComInfo>> result = new HashMap<>();
        if (targets == null) {
            return result;
        }
        for (HrmDepartmentComInfo target : targets) {
            if (target == null) {
                continue;
            }
            List<HrmDepartmentComInfo> chain = new ArrayList<>();
            Set<Long> seen = new LinkedHashSet<>();
            HrmDepartmentComInfo current = target;
            while (current != null && seen.add(idOf.apply(current))) {
                HrmDepartmentComInfo inPool = byId.get(idOf.apply(current));
                if (inPool != null) {
                    chain.add(inPool);
                }
                Long parent = parentOf.apply(current);
                current = parent == null ? null : byId.get(parent);
            }
            Collections.reverse(chain);
            result.put(idOf.apply(target), chain);
        }
        return result;
    }

    /** The path name of each unit as the config says (level type, separator, order). */
    public static Map<Long, String> buildOrgPathName(List<Long> ids, String tenantKey, HrmOrgBrowserLevelConfig config) {
        Map<Long, String> result = new HashMap<>();
        if (ids == null) {
            return result;
        }
        HrmOrgBrowserLevelType level = config.getLevelType() == null ? HrmOrgBrowserLevelType.allorganizationPath : config.getLevelType();
        String separator = config.getLevelSeparator() == null ? "/" : config.getLevelSeparator();
        for (Long id : ids) {
            HrmDepartmentComInfo self = HrmOrgStore.org(id);
            if (self == null) {
                continue;
            }
            List<Long> chain = new ArrayList<>();
            if (level == HrmOrgBrowserLevelType.allorganizationPath) {
                chain.addAll(HrmOrgStore.superOrgIds(id, null, true));
            } else if (level == HrmOrgBrowserLevelType.allDepartmentPath) {
                chain.addAll(HrmOrgStore.superOrgIds(id, "department", true));
            } else if (level == HrmOrgBrowserLevelType.allSubCompanyPath) {
                chain.addAll(HrmOrgStore.superOrgIds(id, "subcompany", true));
            }
            Collections.reverse(chain);
            chain.add(id);
            if (config.getOrderType() == FullPathOrderTypeEnum.ASC) {
                Collections.reverse(chain);
            }
            result.put(id, chain.stream().map(HrmOrgStore::org).filter(Objects::nonNull)
                    .map(HrmDepartmentComInfo::getName).collect(Collectors.joining(separator)));
        }
        return result;
    }
}
