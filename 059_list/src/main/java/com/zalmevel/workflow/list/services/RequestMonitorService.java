/*
 * Workflow monitoring contract covering monitor setting records and the workflows attached to
 * them. Records are listed as a table, added with an optional duplicate-name check, updated, and
 * deleted singly or in batch. Workflow details attached to a record are added by monitor id,
 * updated from edited rows, and removed through the setting entity. Per-user checks exist for each
 * monitor action: view, intervene, delete, force drawback, force archive, stop, cancel restart and
 * form-data editing. Also exposed are a general monitor permission check, menu access, the side
 * tree, the page configuration, carrying permission onto a new workflow version, and the workflow
 * ids in a target user's monitored scope.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorLeftTreeParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSearchAdParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSetConfigEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWorkflowEditEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorWorkflowEditParamEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程监控service
 */
public interface RequestMonitorService {

    /**
     * 获取流程监控设置列表
     *
     * @return
     */
    WeaResult<WeaTable> getMonitorRecord(RequestMonitorSearchAdParamEntity requestMonitorSettingParamEntity);

    /**
     * 新增流程监控设置--支持校验同名
     *
     * @param needCheckRepeat
     * @return
     */
    Long addMonitorRecord(RequestMonitorSettingParamEntity requestMonitorSettingParamEntity, boolean needCheckRepeat);

    /**
     * 修改表单权限
     *
     * @param userId 用户ID
     * @return
     */
    boolean hasRequestMonitorEditFormDataPermission(long userId);

    /**
     * 通过监控id删除该监控
     *
     * @return
     */
    Boolean deleteMonitorRecord(long id);

    /**
     * 通过监控id删除批量该监控
     *
     * @return
     */
    Boolean batchDeleteMonitorRecord(List<Long> ids);

    /**
     * 修改流程监控设置
     *
     * @return
     */

    Boolean updateMonitorRecord(RequestMonitorSettingParamEntity requestMonitorSettingParamEntity);

    /**
     * 添加流程监控设置详情
     *
     * @return
     */
    Boolean addMonitorDetail(long monitorId, List<Long> wfList);


    /**
     * Unlike the Boolean-returning add and update detail methods, removal takes the whole setting
     * entity rather than a monitor id and workflow list, and returns a Map instead of a flag.
     */
    Map<String, Object> deleteMonitorDetail(RequestMonitorSettingParamEntity requestMonitorSettingParamEntity);

    /**
     * 修改流程监控设置详情
     *
     * @return
     */
    Boolean updateMonitorDetail(Long id, List<RequestMonitorWorkflowEditEntity> editData);

    /**
     * 查找监控权限 用于权限验证
     *
     * @return
     */
    List<RequestMonitorPermissionTypeEnum> findMonitorPermission(long userId);

    /**
     * 判断是否有监控权限 用于权限验证
     *
     * @return
     */
    Boolean hasMonitorPermission(long userId, RequestMonitorPermissionTypeEnum requestMonitorPermissionTypeEnum);

    /**
     * 获取流程监控设置侧边树
     *
     * @param requestMonitorLeftTreeParamEntity
     * @return
     */
    WeaTree getLeftTree(RequestMonitorLeftTreeParamEntity requestMonitorLeftTreeParamEntity);

    /**
     * 监控记录权限检查
     */

    WeaTableAsyncPermission getMonitorCheck(List<RequestMonitorSettingParamEntity> list);

    /**
     * 删除 监控权限--对应记录级权限-- 监控权限-删除该条监控
     */
    boolean hasRequestMonitorDeletePermission(long userId);

    /**
     * 干预 监控权限-干预该条流程
     */
    boolean hasRequestMonitorIntervenePermission(long userId);

    /**
     * 查看 监控权限 --查看该条流程
     *
     * @param userId
     * @return
     */
    boolean hasRequestMonitorViewPermission(long userId);

    /**
     * 强制收回 监控权限
     *
     * @param userId
     * @return
     */
    boolean hasRequestMonitorForceDrawBackPermission(long userId);

    /**
     * 强制归档 监控权限
     *
     * @param userId
     * @return
     */

    boolean hasRequestMonitorForceArchivingPermission(long userId);

    /**
     * 停止流程 监控权限
     *
     * @param userId
     * @return
     */

    boolean hasRequestMonitorStopRestartPermission(long userId);

    /**
     * 撤销重启 监控权限
     *
     * @param userId
     * @return
     */

    boolean hasRequestMonitorCancelRestartPermission(long userId);

    /**
     * 获取流程监控设置配置
     *
     * @return
     */

    RequestMonitorSetConfigEntity getRequestMonitorSetConfig();

    /**
     * The table rows are RequestMonitorWorkflowEditEntity, the same type updateMonitorDetail
     * accepts as editData. An edited row from here can therefore be passed back to save it.
     */
    EditTableEntity<RequestMonitorWorkflowEditEntity> getEditWorkflowList(RequestMonitorWorkflowEditParamEntity requestMonitorWorkflowEditParamEntity);

    /**
     * The new version id is an int while the old version id and monitor id are longs. A caller
     * holding the new id as a long must narrow it before calling.
     */
    boolean reAuthNewVersionWfPermission(long monitorId, long oldVersionId, int newVersionId);

    /**
     * 判断当前用户是否有权限使用流程监控菜单
     *
     * @return
     */
    boolean hasMonitorMenuPermission();

    /**
     * 获取流程监控流程授权范围内的指定人员的流程id集合
     *
     * @param targetUserId
     * @return
     */
    List<Long> getRequestMonitorWfid(long targetUserId);
}
