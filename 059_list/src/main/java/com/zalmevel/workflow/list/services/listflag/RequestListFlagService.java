/*
 * Defines how to load workflow list rows by request id and how to apply list flags to such rows.
 */
package com.zalmevel.workflow.list.services.listflag;

import com.zalmevel.workflow.common.dto.list.listflag.ListFlagTypeDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.util.List;

/**
 * RequestListFlagService
 *
 */
public interface RequestListFlagService {
    List<RequestListDataVoEntity> getRequestListBaseEntity(List<Long> requestIdss );
    /**
     * Takes and returns the same row type, so rows from getRequestListBaseEntity can be passed in
     * here along with the flag type.
     */
    List<RequestListDataVoEntity> handleListFlag(List<RequestListDataVoEntity> requestListDataVoEntityList,ListFlagTypeDto listFlagTypeDto);
}
