/*
 * Thin wrapper around the EcodeRelService RPC client that looks up ecode application folders and
 * table descriptions by table id. Each method checks its arguments and throws
 * IllegalArgumentException on bad input. It then calls the remote service and logs a warning when
 * nothing comes back. The list methods turn an absent result into an empty list, while the
 * single-table lookup returns null.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.ecode.api.dto.FolderDto;
import com.zalmevel.ecode.api.dto.TableDto;
import com.zalmevel.ecode.api.rpc.EcodeRelService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.services.WfECodeService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfECodeServiceImpl extends WeaService implements WfECodeService {


    private static final Logger log = LoggerFactory.getLogger(WfECodeServiceImpl.class);

    @RpcReference
    EcodeRelService ecodeRelService;

    @Override
    public List<FolderDto> listAppByTableId(String tableId, WeaUser user) {
        // Only null is rejected; an empty string is sent to the remote service as is.
        if (tableId == null) {
            throw new IllegalArgumentException("tableId must be not null");
        }
        List<FolderDto> folderDtos = ecodeRelService.listAppByTableId(tableId);

        // A null or empty remote result becomes a fresh empty list, so callers never receive null
        // from this method.
        if (folderDtos == null || folderDtos.isEmpty()) {
            log.warn("get folder was empty,tableId:{}", tableId);
            return new ArrayList<>();
        }
        return folderDtos;
    }

    @Override
    public TableDto listByTableId(String tableId, WeaUser user) {
        if (tableId == null || user == null) {
            throw new IllegalArgumentException("tableId and user must be not null");
        }
        // The table is looked up inside the caller's tenant, which is why a null user is rejected
        // above.
        TableDto tableDto = ecodeRelService.listByTableId(user.getTenantKey(), tableId);
        // Unlike the list methods, a missing table is reported to the caller as null.
        if (tableDto == null) {
            log.warn("get table dto was empty,tableId:{},user:{}", tableId, JSON.toJSONString(user));
            return null;
        }
        return tableDto;
    }

    @Override
    public List<TableDto> listByTableIds(List<String> tableIds, WeaUser user) {
        // An empty id list is rejected as well, not just a null one; the message includes the ids
        // and the user as JSON for diagnosis.
        if (tableIds == null || tableIds.isEmpty() || user == null) {
            throw new IllegalArgumentException("tableId and user must be not null; tableIds " + tableIds + ",user:" + JSON.toJSONString(user));
        }
        List<TableDto> tableDtos = ecodeRelService.listByTableIds(user.getTenantKey(), tableIds);
        // Only null is replaced by an empty list; an empty list from the remote service is
        // returned as it came.
        if (tableDtos == null) {
            log.warn("get table dto was empty,tableIds:{},user:{}", JSON.toJSONString(tableIds), JSON.toJSONString(user));
            return new ArrayList<>();
        }
        return tableDtos;
    }
}
