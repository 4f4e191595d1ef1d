/*
 * Read contract for node overtime settings. Whole-system or node-range queries return settings
 * grouped in String-keyed maps of lists, and other calls return id lists of nodes that have
 * overtime, check that a setting exists by its id, or run sync queries driven by
 * SyncOvertimeQueryParams. Tenant keys here are Strings, unlike the long keys used in the
 * path-definition interfaces.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeDatasEntity;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.GetOvertimeSetParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api("超时设置获取接口")
public interface OvertimeSetRest {

    @ApiOperation("获取所有超时设置")
    Map<String, List<OvertimeSetEntity>> getAllOvertimeSet();

    @ApiOperation("根据节点范围获取所有超时设置")
    Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(List<Long> nodeRange);
    /**
     * Tenant-scoped overload; the third overload packs all of its inputs into a
     * GetOvertimeSetParamEntity instead.
     */
    @ApiOperation("根据节点范围获取所有超时设置")
    Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(List<Long> nodeRange, String tenantKey);

    @ApiOperation("根据参数获取超时设置")
    Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(GetOvertimeSetParamEntity paramEntity);


    @ApiOperation("获取所有设置了超时的节点")
    List<Long> getAllHadOvertimeNode();

    @ApiOperation("根据节点范围获取设置了超时的节点")
    List<Long> getHadOvertimeNodeByNodeRange(List<Long> nodeRange);


    @ApiOperation("根据超时设置id，判断设置是否存在，以及状态是否是启用状态")
    boolean validateOvertimeSet(long setId, WeaUser loginUser);

    @ApiOperation("根据超时提醒设置id，判断设置是否存在")
    boolean validateOvertimeReminSet(long settingId, WeaUser loginUser);

    @ApiOperation("获取节点设置了超时的信息")
    SyncOvertimeDatasEntity getUsedOvertimeNodeCmd(SyncOvertimeQueryParams queryParams);

    @ApiOperation("获取一段时间类，超时发生改变的节点")
    SyncOvertimeDatasEntity getModifyOvertimeNodeCmd(SyncOvertimeQueryParams queryParams);

    /**
     * Shares its query type with the two sync methods above but returns only String tenant keys.
     */
    @ApiOperation("获取一段时间类，超时发生改变的节点")
    List<String> getModifyOvertimeTenantKey(SyncOvertimeQueryParams queryParams);
}
