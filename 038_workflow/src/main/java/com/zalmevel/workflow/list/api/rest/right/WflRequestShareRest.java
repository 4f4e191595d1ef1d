package com.zalmevel.workflow.list.api.rest.right;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEditTableEntity;
import com.zalmevel.workflow.common.constant.list.sharetab.ShareTabEntity;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.dto.right.RequestCheckShareRightRstDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.DoFindRequestSharerDto;
import com.zalmevel.workflow.common.entity.right.RequestPermissionResultEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.entity.right.WflShareInfo4SyncParamsDto;
import com.zalmevel.workflow.common.entity.right.WflShareInfo4SyncResultDto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Set;

@Api("流程共享对外接口")
public interface WflRequestShareRest {

    /**
     * 追加历史审批默认共享人
     *
     * @param targetEntities     共享人
     * @param workflowId         流程Id
     * @param simpleEmployeeUser 操作用户
     * @return 是否刷新成功
     */
    @ApiOperation(value = "追加历史审批默认共享人")
    boolean addToHistoryRequestShare(List<RequestShareTargetEntity> targetEntities, long workflowId, SimpleEmployee simpleEmployeeUser);

    /**
     * 覆盖历史审批默认共享人
     *
     * @param targetEntities     共享人
     * @param workflowId         流程Id
     * @param simpleEmployeeUser 操作用户
     * @return 是否刷新成功
     */
    @ApiOperation(value = "覆盖历史审批默认共享人")
    boolean coverHistoryRequestShare(List<RequestShareTargetEntity> targetEntities, long workflowId, SimpleEmployee simpleEmployeeUser);

    /**
     * 获取当前共享重构进度
     *
     * @param workflowId
     * @param employee
     * @return
     */
    @ApiOperation(value = "获取当前共享重构进度")
    Map<String, Integer> getBuildProcess(Long workflowId, SimpleEmployee employee);

    /**
     * 删除历史审批默认共享人默认共享接口
     *
     * @param workflowId
     * @param simpleEmployeeUser
     * @return 是否删除成功
     */
    @ApiOperation(value = "删除历史审批默认共享人默认共享接口")
    boolean deleteHistoryRequestShare(long workflowId, SimpleEmployee simpleEmployeeUser);

    /**
     * 根据指定对象集合来删除历史审批默认共享人接口
     *
     * @param workflowId         流程Id
     * @param targetEntities     共享人
     * @param simpleEmployeeUser 操作用户
     * @return 是否删除成功
     */
    @ApiOperation(value = "根据指定对象集合来删除历史审批默认共享人接口")
    boolean deleteHistoryRequestShareByTargetList(long workflowId, List<RequestShareTargetEntity> targetEntities, SimpleEmployee simpleEmployeeUser);

    /**
     * et共享数据迁移
     *
     * @param sourceEntity   源信息
     * @param newTargets 目标信息
     * @param simpleEmployeeUser 操作用户
     * @return
     */
    @ApiOperation(value = "et共享数据迁移")
    boolean etShareDataTransfer(RequestShareSourceEntity sourceEntity, List<RequestShareTargetEntity> newTargets, SimpleEmployee simpleEmployeeUser);

    /**
     * 获取表单共享tab页数据
     *
     * @param page
     * @param size
     * @param shareTabParams
     * @param userId
     * @return
     */
    @ApiOperation(value = "获取表单共享tab页数据")
    WeaResult<ShareTabEditTableEntity<ShareTabEntity>> getShareTabList(long page, long size, Map<String, Object> shareTabParams, long userId);


    /**
     * 添加非默认共享
     *
     * @param targetEntities     共享目标对象集合
     * @param sourceEntities     共享数据源信息
     * @param simpleEmployeeUser 当前用户
     * @return 是否添加成功
     */
    @ApiOperation(value = "添加非默认共享")
    boolean addRequestShare(List<RequestShareTargetEntity> targetEntities, List<RequestShareSourceEntity> sourceEntities, SimpleEmployee simpleEmployeeUser);


    /**
     * 添加非默认共享
     *
     * @param targetEntities 共享目标对象集合
     * @param sourceEntities 共享数据源信息
     * @param userId         目标用户
     * @return 是否添加成功
     */
    @ApiOperation(value = "添加非默认共享")
    boolean addRequestShare(List<RequestShareTargetEntity> targetEntities, List<RequestShareSourceEntity> sourceEntities, long userId);


    /**
     * 添加非默认共享
     *
     * @param sourceEntities   共享的目标对象
     * @param currentEmployee  当前用户
     * @return 是否添加成功
     */
    @ApiOperation(value = "添加非默认共享")
    boolean addRequestShare(RequestAddShareDto sourceEntities, long currentEmployee);

    /**
     * 删除非默认共享
     *
     * @param targetEntities     共享目标对象集合
     * @param sourceEntities     共享数据源信息
     * @param simpleEmployeeUser 删除的用户
     * @return 是否删除成功
     */
    @ApiOperation(value = "删除非默认共享")
    boolean deleteRequestShare(List<RequestShareTargetEntity> targetEntities, List<RequestShareSourceEntity> sourceEntities, SimpleEmployee simpleEmployeeUser);

    /**
     * 根据requestid 获取共享
     *
     * @param longs
     * @param employee
     * @return
     */
    @ApiOperation(value = "根据requestid 获取共享")
    Map<Long, List<RequestShareTargetEntity>> queryShareEntityBySourceIds(List<Long> longs, SimpleEmployee employee);

    /**
     * 根据requestId 和 workflowId 添加默认共享
     *
     * @param requestId
     * @param workflowId
     * @param simpleEmployeeUser
     * @return
     */
    @ApiOperation(value = "根据requestId 和 workflowId 添加默认共享")
    boolean addDefaultShare(Long requestId, Long workflowId, SimpleEmployee simpleEmployeeUser);

    /**
     * 根据requestId 和 workflowId 添加默认共享
     *
     * @param requestId
     * @param workflowId
     * @param userId
     * @return
     */
    @ApiOperation(value = "根据requestId 和 workflowId 添加默认共享")
    boolean addDefaultShare(Long requestId, Long workflowId, long userId);


    /**
     * 添加共享接口
     *
     * @param targetEntities 共享目标对象集合
     * @param sourceEntities 共享数据源信息
     * @param isCheckRight   是否校验权限 传递false时平台底层方法不再校验当前用户是否有编辑流程权限
     * @param isSendIM       是否发送消息提醒 传递false时平台底层不再发送消息提醒共享人
     * @param userId         当前用户
     * @return 是否创建成功
     */
    @ApiOperation(value = "添加共享接口")
    boolean addRequestShare(List<RequestShareTargetEntity> targetEntities, List<RequestShareSourceEntity> sourceEntities, boolean isCheckRight, boolean isSendIM, long userId);

    /**
     * 获取共享sql
     *
     * @param userid
     * @param baseTableName
     * @return
     */
    @ApiOperation(value = "获取共享sql")
    String getSharePermissionSql(long userid, String baseTableName);


    /**
     * 获取共享sql 简单的共享SQL 片段
     *
     * @param userId
     * @return
     */
    @ApiOperation(value = "获取共享sql 简单的共享SQL 片段")
    String getSimpleSharePermissionSqlStr(long userId);

    /**
     * requestId 获取所有的共享人
     */
    @ApiOperation(value = "requestId 获取所有的共享人")
    List<WeaUser> getShareUserBySource(long requestId, long workflowId);

    /**
     * @param requestId
     * @param workflowId
     * @param findRequestSharerDto 共享人查询配置
     * @return 共享人信息
     */
    List<RequestShareTargetEntity> getSharerBySource(final long requestId, final long workflowId, DoFindRequestSharerDto findRequestSharerDto);

    /**
     * @param requestId
     * @param workflowId
     * @param findRequestSharerDto 共享人查询配置
     * @return 共享人user
     */
    List<WeaUser> getShareUserBySource(final long requestId, final long workflowId, DoFindRequestSharerDto findRequestSharerDto);

    /**
     * requestId 获取所有的共享人Id
     *
     * @param requestId
     */
    @ApiOperation(value = "requestId 获取所有的共享人Id")
    List<Long> getShareUserIdsBySource(long requestId, long workflowId, boolean withDefaultUser, DoFindRequestSharerDto findRequestSharerDto);

    /**
     * 批量验证用户对于一批流程是否有某种权限
     *
     * @param requestIds           流程id集合
     * @param requestPermIntType   校验权限类型对应的Int值
     * @param userId               用户Id
     * @return key:requestId value:requestId对应的校验结果
     */
    @ApiOperation(value = "批量验证用户对于一批流程是否有某种权限")
    Map<Long, RequestCheckShareRightRstDto> batchVerifySharePermission(List<Long> requestIds, int requestPermIntType, long userId);

    /**
     * 校验用户对资源的指定权限权限
     *
     * @param permissionTypeEnum        权限类型枚举
     * @param id              流程id
     * @param extraParams     扩展参数
     * @param userId     用户id
     */
    @ApiOperation(value = "校验用户对资源的指定权限权限")
    Boolean hasSharePermissionByPermissionType(RequestSharePermissionTypeEnum permissionTypeEnum, Long id, Map<String, Object> extraParams, long userId);

    /**
     * 获取对应流程的共享人数据
     *
     * @param requestId
     * @param base
     * @param userId
     * @return
     */
    @ApiOperation(value = "获取对应流程的共享人数据")
    List<RequestShareTargetEntity> getShareTargetEntities(Long requestId, boolean base, long userId);

    /**
     * 共享IM消息发送
     *
     * @param targetEntities
     * @param sourceEntities
     * @param extraUserIds   额外的需要发送消息提醒的用户Id
     * @param requestId
     * @return
     */
    @ApiOperation(value = "共享IM消息发送")
    Boolean sendShareMsg(List<RequestShareTargetEntity> targetEntities, List<RequestShareSourceEntity> sourceEntities, Set<Long> extraUserIds, long requestId);

    /**
     * 获取对应流程的默认共享人数据
     *
     * @param requestId  流程id
     * @param workflowId 流程模版id
     * @param userId     用户id
     * @return 返回流程的默认共享人数据
     */
    @ApiOperation(value = "获取对应流程的默认共享人数据")
    List<RequestShareTargetEntity> getDefShareTargetEntities(Long requestId, Long workflowId, long userId);

    /**
     * 校验用户对资源的指定权限权限
     *
     * @param permissionTypeEnum        权限类型枚举
     * @param id              流程id
     * @param extraParams     扩展参数
     * @param userId     用户id
     */
    @ApiOperation(value = "校验用户对资源的指定权限权限")
    RequestPermissionResultEntity<RequestSharePermissionTypeEnum> checkSharePermissionByPermissionType(RequestSharePermissionTypeEnum permissionTypeEnum, Long id, Map<String, Object> extraParams, long userId);

    /**
     * 根据workflowId分组返回共享权限信息，共享数据同步用
     *
     * @param params
     * @return
     */
    @ApiOperation(value = "根据workflowId分组返回共享权限信息，共享数据同步sdk用")
    WflShareInfo4SyncResultDto findPermission4Sync(WflShareInfo4SyncParamsDto params);


}
