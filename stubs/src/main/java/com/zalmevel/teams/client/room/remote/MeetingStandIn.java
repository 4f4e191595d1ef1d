// Stand-in for the meeting service (meetings and meeting rooms, kept in this process); not this product's code.
package com.zalmevel.teams.client.room.remote;

import com.zalmevel.meeting.api.entity.MeetingWfResult;
import com.zalmevel.meeting.api.entity.MeetingChkBean4Wf;
import com.zalmevel.meeting.api.entity.MeetingRemoteBean;
import com.zalmevel.meeting.api.entity.MeetingRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

@Service
public class MeetingStandIn implements RemoteMeetingBaseService, RemoteRoomService {

    private final Map<Long, MeetingRemoteBean> meetings = new ConcurrentHashMap<>();
    private final Map<Long, MeetingRoom> rooms = new ConcurrentHashMap<>();

    public void putMeeting(MeetingRemoteBean meeting) {
        meetings.put(meeting.getId(), meeting);
    }

    public void putRoom(MeetingRoom room) {
        rooms.put(room.getId(), room);
    }

    @Override
    public List<MeetingRemoteBean> getMeetingInfo(List<Long> meetingIds, String tenantKey, Long userId) {
        List<MeetingRemoteBean> result = new ArrayList<>();
        if (meetingIds != null) {
            for (Long id : meetingIds) {
                MeetingRemoteBean m = id == null ? null : meetings.get(id);
                if (m != null && (tenantKey == null || m.getTenantKey() == null || tenantKey.equals(m.getTenantKey()))) {
                    result.add(m);
                }
            }
        }
        return result;
    }

    @Override
    public List<MeetingRoom> queryRoomsByIds(List<Long> roomIds) {
        List<MeetingRoom> result = new ArrayList<>();
        if (roomIds != null) {
            for (Long id : roomIds) {
                MeetingRoom r = id == null ? null : rooms.get(id);
                if (r != null) {
                    result.add(r);
                }
            }
        }
        return result;
    }

    @Override
    public List<Long> getHrmidsByRoomIds(List<String> roomIds, String tenantKey) {
        List<Long> result = new ArrayList<>();
        if (roomIds != null) {
            for (String id : roomIds) {
                MeetingRoom r = rooms.get(Long.valueOf(id));
                if (r == null || r.getHrmIds() == null || (tenantKey != null && r.getTenantKey() != null && !tenantKey.equals(r.getTenantKey()))) {
                    continue;
                }
                for (String hrmId : r.getHrmIds().split(",")) {
                    if (!hrmId.trim().isEmpty() && !result.contains(Long.valueOf(hrmId.trim()))) {
                        result.add(Long.valueOf(hrmId.trim()));
                    }
                }
            }
        }
        return result;
    }

    /** tenantKey + "_" + requestId -> why the meeting service refuses the request's meeting. */
    private final Map<String, String> refusals = new ConcurrentHashMap<>();

    public void refuse(String tenantKey, String requestId, String msg) {
        refusals.put(tenantKey + "_" + requestId, msg);
    }

    @Override
    public MeetingWfResult checkMeeting4Wf(MeetingChkBean4Wf bean, String tenantKey) {
        MeetingWfResult result = new MeetingWfResult();
        String refusal = refusals.get(tenantKey + "_" + bean.getRequestId());
        result.canSub = refusal == null;
        result.msg = refusal == null ? "" : refusal;
        return result;
    }

    private final Map<Long, Integer> meetingStatus = new ConcurrentHashMap<>();

    @Override
    public boolean changeMeetingStatus(long meetingId, int status, String tenantKey, Long userId) {
        MeetingRemoteBean meeting = meetings.get(meetingId);
        if (meeting == null) {
            return false;
        }
        meetingStatus.put(meetingId, status);
        return true;
    }

    @Override
    public com.zalmevel.meeting.api.entity.MeetingPermissionBean getMeetingPermissionByRequestId(Long userId, String tenantKey, long requestId, long meetingId) {
        MeetingRemoteBean meeting = meetings.get(meetingId);
        if (meeting == null) {
            return null;
        }
        com.zalmevel.meeting.api.entity.MeetingPermissionBean permission = new com.zalmevel.meeting.api.entity.MeetingPermissionBean();
        permission.setCanView(true);
        return permission;
    }
}
