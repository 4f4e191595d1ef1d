/*
 * Declares one check that decides, from a do-not-disturb notify DTO, which users may receive a
 * message notification.
 */
package com.zalmevel.workflow.list.builddata.services.nodisturb;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbMsgNotifyDto;

import java.util.List;

/**
 * The result wraps a list of user ids inside the common return DTO.
 */
public interface WflNoDisturbMsgNotifyService {

    /**
     * 消息推送判断
     * @param wflNoDisturbMsgNotifyDto
     * @return
     */
    public WflCommonRtnDTO<List<Long>> verifyUserForMsgNotify(WflNoDisturbMsgNotifyDto wflNoDisturbMsgNotifyDto);


}
