// Stand-in for the meeting service (meetings and meeting rooms, kept in this process); not this product's code.
package com.zalmevel.teams.client.room.remote;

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
}
