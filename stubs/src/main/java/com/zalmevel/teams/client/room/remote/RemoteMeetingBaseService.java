// Stand-in for the meeting service's meeting RPC interface; not this product's code.
package com.zalmevel.teams.client.room.remote;

import com.zalmevel.meeting.api.entity.MeetingRemoteBean;

import java.util.List;

public interface RemoteMeetingBaseService {

    /** The meetings of the given ids that exist in the tenant. */
    List<MeetingRemoteBean> getMeetingInfo(List<Long> meetingIds, String tenantKey, Long userId);
}
