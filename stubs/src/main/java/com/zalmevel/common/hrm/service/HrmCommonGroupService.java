// Stand-in for the platform HR service's group (channel) queries; not this product's code.
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.common.hrm.entity.HrmChannel;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.stream.Collectors;

@Component
public class HrmCommonGroupService {

    public List<HrmChannel> getChannelByEmployeeId(long employeeId, String tenantKey) {
        return ComInfoCache.all(HrmChannelComInfo.class).stream()
                .filter(c -> HrmOrgStore.sameTenant(c.getTenant_key(), tenantKey) && c.getMembers() != null && c.getMembers().contains(employeeId))
                .sorted(java.util.Comparator.comparing(HrmChannelComInfo::getId))
                .map(c -> {
                    HrmChannel h = new HrmChannel();
                    h.setId(c.getId());
                    h.setName(c.getName());
                    h.setTenantKey(c.getTenant_key());
                    return h;
                }).collect(Collectors.toList());
    }

    public boolean ifExistsInGroup(Long employeeId, Long groupId, String tenantKey) {
        HrmChannelComInfo c = groupId == null ? null : (HrmChannelComInfo) ComInfoCache.table(HrmChannelComInfo.class).get(groupId);
        return c != null && c.getMembers() != null && c.getMembers().contains(employeeId);
    }
}
