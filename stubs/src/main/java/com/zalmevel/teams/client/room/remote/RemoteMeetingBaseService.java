// Stand-in for the meeting service's meeting RPC interface; not this product's code.
package com.zalmevel.teams.client.room.remote;

import com.zalmevel.meeting.api.entity.MeetingWfResult;
import com.zalmevel.meeting.api.entity.MeetingChkBean4Wf;
import com.zalmevel.meeting.api.entity.MeetingRemoteBean;

import java.util.List;

public interface RemoteMeetingBaseService {

    /** The meetings of the given ids that exist in the tenant. */
    List<MeetingRemoteBean> getMeetingInfo(List<Long> meetingIds, String tenantKey, Long userId);

    /** Checks the meeting a request's form books; canSub false (with msg) stops the request. */
    MeetingWfResult checkMeeting4Wf(MeetingChkBean4Wf bean, String tenantKey);

    /** Sets the status of the meeting (e.g. 1 = approved). */
    boolean changeMeetingStatus(long meetingId, int status, String tenantKey, Long userId);

    /** The rights of the user on the meeting a request belongs to; null for an unknown meeting. */
    com.zalmevel.meeting.api.entity.MeetingPermissionBean getMeetingPermissionByRequestId(Long userId, String tenantKey, long requestId, long meetingId);
}
