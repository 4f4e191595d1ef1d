/*
 * Declares the handler for incoming to-do messages: one method turns a message DTO into an entity,
 * and the others process SDK request-name and base-info DTOs.
 */
package com.zalmevel.workflow.list.unifytodos.services;

import com.zalmevel.workflow.common.dto.ofs.RequestIutMessageDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKBaseInfoDto;
import com.zalmevel.workflow.common.dto.ofs.RequestSDKReqNameDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutEntity;

public interface WflRequestIutMsgHandler {

    RequestIutEntity handler(RequestIutMessageDto messageDto);

    @Deprecated
    void handleSdkReqName(RequestSDKReqNameDto reqNameDto);

    void handleSdkBaseInfo(RequestSDKBaseInfoDto baseInfoDto);
}
