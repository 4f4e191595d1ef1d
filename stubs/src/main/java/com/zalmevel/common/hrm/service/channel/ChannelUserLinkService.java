// Stand-in for the platform HR service's group (channel) membership; not this product's code.
package com.zalmevel.common.hrm.service.channel;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import org.springframework.stereotype.Component;

import java.util.List;
import java.util.stream.Collectors;

@Component
public class ChannelUserLinkService {

    /** The given groups that the employee is a member of. */
    public List<Long> containChannels(List<Long> channelIds, Long employeeId, String tenantKey) {
        return channelIds == null ? new java.util.ArrayList<>() : channelIds.stream().filter(id -> {
            HrmChannelComInfo c = id == null ? null : (HrmChannelComInfo) ComInfoCache.table(HrmChannelComInfo.class).get(id);
            return c != null && c.getMembers() != null && c.getMembers().contains(employeeId);
        }).collect(Collectors.toList());
    }

    /** Whether the employee is a member of the channel (group). */
    public boolean isContains(Long channelId, Long employeeId, String tenantKey) {
        return !containChannels(java.util.Collections.singletonList(channelId), employeeId, tenantKey).isEmpty();
    }
}
