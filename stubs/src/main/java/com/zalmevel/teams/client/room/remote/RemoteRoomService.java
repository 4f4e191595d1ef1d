// Stand-in for the meeting service's meeting-room RPC interface; not this product's code.
package com.zalmevel.teams.client.room.remote;

import com.zalmevel.meeting.api.entity.MeetingRoom;

import java.util.List;

public interface RemoteRoomService {

    /** The rooms of the given ids that exist. */
    List<MeetingRoom> queryRoomsByIds(List<Long> roomIds);

    /** The administrators (user ids) of the given rooms of the tenant. */
    List<Long> getHrmidsByRoomIds(List<String> roomIds, String tenantKey);
}
