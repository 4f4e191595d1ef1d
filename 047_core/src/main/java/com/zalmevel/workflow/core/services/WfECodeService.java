package com.zalmevel.workflow.core.services;

import com.zalmevel.ecode.api.dto.FolderDto;
import com.zalmevel.ecode.api.dto.TableDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * E-code操作服务类
 */
public interface WfECodeService {
    /**
     * 根据tableterId查询表所属的应用和表集合
     */
    public List<FolderDto> listAppByTableId(String tableterId, WeaUser user);

    /**
     * 根据tableId查询表集合
     */
    public TableDto listByTableId(String tableId, WeaUser user);

    /**
     * 根据tableIds查询表集合
     */
    public List<TableDto> listByTableIds(List<String> tableIds, WeaUser user);
}
