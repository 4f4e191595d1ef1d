/*
 * Fetches meetings from the remote meeting service and maps each one to a WeaMeeting. It then
 * extracts creator, convener or contact IDs from the mapped list. Both fetch methods call the
 * service directly, the three ID helpers go through getMeetings, and all of them share the
 * conversion in trans2WeaMeeting. Exceptions are logged and replaced with an empty meeting or an
 * empty list instead of being thrown.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.meeting.api.entity.MeetingRemoteBean;
import com.zalmevel.teams.client.room.remote.RemoteMeetingBaseService;
import com.zalmevel.workflow.common.entity.org.WeaMeeting;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfpMeetingFieldOperatorUtil {
    Logger logger = LoggerFactory.getLogger(WfpMeetingFieldOperatorUtil.class);


    @RpcReference(timeout = 3000, retries = 1)
    RemoteMeetingBaseService remoteMeetingBaseService;

    /**
     * Returns the first meeting the service gives for meetingId. When none comes back or the call
     * fails, it returns a new empty WeaMeeting rather than null, so callers must check its fields
     * and not test for null.
     */
    public WeaMeeting getMeeting(Long meetingId,String tenantKey, Long userId) {
        try {
            List<MeetingRemoteBean> meetingInfo = remoteMeetingBaseService.getMeetingInfo(Collections.singletonList(meetingId), tenantKey, userId);
            if(meetingInfo != null && !meetingInfo.isEmpty()){
                return trans2WeaMeeting(meetingInfo.get(0));
            }
        } catch (Exception e) {
            logger.error("WfpMeetingFieldOperatorUtil ERROR:", e);
        }
        return new WeaMeeting();
    }

    /**
     * Converts every returned meeting in service order; a null or empty reply and any failure both
     * give an empty list.
     */
    public List<WeaMeeting> getMeetings(List<Long> meetingIds,String tenantKey, Long userId) {
        try {
            List<WeaMeeting> WeaMeetings = new ArrayList<>();
            List<MeetingRemoteBean> meetingInfo = remoteMeetingBaseService.getMeetingInfo(meetingIds, tenantKey, userId);
            if(meetingInfo != null && !meetingInfo.isEmpty()){
                for (MeetingRemoteBean meetingRemoteBean : meetingInfo) {
                    WeaMeetings.add(trans2WeaMeeting(meetingRemoteBean));
                }
            }
            return WeaMeetings;
        } catch (Exception e) {
            logger.error("WfpMeetingFieldOperatorUtil ERROR:", e);
        }
        return new ArrayList<>();
    }

    /**
     * Returns one creator ID per meeting that getMeetings returns, so IDs the service does not
     * return are left out. The catch here covers only the mapping, because getMeetings already
     * absorbs service errors.
     */
    public List<Long> getMeetingCreator(List<Long> meetingIds,String tenantKey, Long userId) {
        try {
            List<WeaMeeting> meetings = getMeetings(meetingIds,tenantKey,userId);
            return meetings.stream().map(WeaMeeting::getCreator).collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("WfpMeetingFieldOperatorUtil ERROR:", e);
        }
        return new ArrayList<>();
    }

    /**
     * Works like getMeetingCreator but takes each meeting's convener, which trans2WeaMeeting fills
     * from the remote caller field.
     */
    public List<Long> getMeetingConvener(List<Long> meetingIds,String tenantKey, Long userId) {
        try {
            List<WeaMeeting> meetings = getMeetings(meetingIds,tenantKey,userId);
            return meetings.stream().map(WeaMeeting::getConvener).collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("WfpMeetingFieldOperatorUtil ERROR:", e);
        }
        return new ArrayList<>();
    }

    public List<Long> getMeetingContact(List<Long> meetingIds,String tenantKey, Long userId) {
        try {
            List<WeaMeeting> meetings = getMeetings(meetingIds,tenantKey,userId);
            return meetings.stream().map(WeaMeeting::getContacter).collect(Collectors.toList());
        } catch (Exception e) {
            logger.error("WfpMeetingFieldOperatorUtil ERROR:", e);
        }
        return new ArrayList<>();
    }

    /**
     * Copies the ID, creator, caller (stored as convener), contact, name and tenant key. If a
     * conversion throws, the fields already set are kept and the partly filled object is still
     * returned.
     */
    public WeaMeeting trans2WeaMeeting(MeetingRemoteBean meetingRemoteBean) {
        WeaMeeting weaMeeting = new WeaMeeting();
        try {
            weaMeeting.setMettingId(DataTransUtil.getLongValue(meetingRemoteBean.getId()));
            weaMeeting.setCreator(DataTransUtil.getLongValue(meetingRemoteBean.getCreator()));
            weaMeeting.setConvener(DataTransUtil.getLongValue(meetingRemoteBean.getCaller()));
            weaMeeting.setContacter(DataTransUtil.getLongValue(meetingRemoteBean.getContacter()));
            weaMeeting.setName(DataTransUtil.null2String(meetingRemoteBean.getName()));
            weaMeeting.setTenantKey(DataTransUtil.null2String(meetingRemoteBean.getTenantKey()));

        } catch (Exception e) {
            logger.error("WfpMeetingFieldOperatorUtil ERROR:", e);
        }
        return weaMeeting;
    }

}
