/*
 * Reads meeting-room data from the remote room service. One method returns the person IDs linked
 * to given room IDs; the other loads rooms by ID and copies each one into a WeaMeetingRoom.
 * Failures are logged and yield an empty list.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.meeting.api.entity.MeetingRoom;
import com.zalmevel.teams.client.room.remote.RemoteRoomService;
import com.zalmevel.workflow.common.entity.org.WeaMeetingRoom;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfpMeetingRoomFieldOperatorUtil {
    Logger logger = LoggerFactory.getLogger(WfpMeetingRoomFieldOperatorUtil.class);


    @RpcReference(timeout = 3000, retries = 1)
    RemoteRoomService remoteRoomService;

    /**
     * Passes room IDs as strings together with the tenant key and returns the service's list as
     * given; an exception gives an empty list.
     */
    public List<Long> getUserMettingHead(List<String> mettingIds, String tenantKey) {
        try {
           return remoteRoomService.getHrmidsByRoomIds(mettingIds, tenantKey);
        } catch (Exception e) {
            logger.error("WfpMeetingRoomFieldOperatorUtil ERROR:", e);
        }
        return new ArrayList<>();
    }

    /**
     * Queries rooms by ID without a tenant key; a failed call or a null or empty reply gives an
     * empty list.
     */
    public List<WeaMeetingRoom> getMettingsByIds(List<Long> mrttingIds) {
        List<WeaMeetingRoom> weaMeetingRooms = new ArrayList<>();
        try {
            List<MeetingRoom> meetingRooms = remoteRoomService.queryRoomsByIds(mrttingIds);

            if (meetingRooms != null && !meetingRooms.isEmpty()) {
                for (MeetingRoom meetingRoom : meetingRooms) {
                    weaMeetingRooms.add(transMettingRoom(meetingRoom));
                }
            }
        } catch (Exception e) {
            logger.error("WfpMeetingRoomFieldOperatorUtil ERROR:", e);
        }
        return weaMeetingRooms;
    }

    /**
     * Converts the ID, creator, status and text fields through DataTransUtil, while the tenant,
     * timestamps and delete type are copied as they are. On an exception the partly filled room is
     * still returned.
     */
    private WeaMeetingRoom transMettingRoom(MeetingRoom meetingRoom) {
        WeaMeetingRoom result = new WeaMeetingRoom();
        try {

            result.setMettingId(DataTransUtil.getLongValue(meetingRoom.getId()));
            result.setCreator(DataTransUtil.getLongValue(meetingRoom.getCreator()));
            result.setName(DataTransUtil.null2String(meetingRoom.getName()));
            result.setRoomDesc(DataTransUtil.null2String(meetingRoom.getRoomDesc()));
            result.setHrmIds(DataTransUtil.null2String(meetingRoom.getHrmIds()));
            result.setStatus(DataTransUtil.getIntValue(meetingRoom.getStatus()));
            result.setTenantKey(meetingRoom.getTenantKey());
            result.setCreateTime(meetingRoom.getCreateTime());
            result.setUpdateTime(meetingRoom.getUpdateTime());
            result.setDeleteType(meetingRoom.getDeleteType());

        } catch (Exception e) {
            logger.error("WfpMeetingRoomFieldOperatorUtil ERROR:", e);
        }
        return result;
    }

}
