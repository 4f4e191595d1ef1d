/*
 * Moves, copies or removes one user's workflow-monitor rights, as chosen by the transfer type
 * given to the constructor. execute rejects a transfer from a user to the same user, runs one of
 * three private routines, then runs a menu-permission sync command for the operating user's
 * tenant. Each routine reads the source user's monitor user-set rows through the transfer DAO and
 * collects their monitor ids. Those ids decide which "wfc_monitor" share records in
 * PermissionShareService are re-targeted, duplicated or deleted. The transfer parameters,
 * operating user and type are fixed at construction, and the injected DAOs and share service are
 * shared by all three routines.
 */
package com.zalmevel.workflow.list.cmd.transfer;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBeanParam;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTargetTypeEnum;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferParamEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;
import com.zalmevel.workflow.list.dao.transfer.RequestMonitorRightTransferDao;
import com.zalmevel.workflow.list.services.RequestMonitorService;
import com.zalmevel.workflow.list.services.impl.RequestMonitorServiceImpl;
import com.zalmevel.workflow.sysmenu.cmd.ApproveMonitorMenuSyncCmd;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @class: TransferMonitorRightCmd
 * @descriptions:  转移流程监控人权限
 */
public class TransferMonitorRightCmd extends AbstractCommand<RequestTransferResultEntity> {

    /**
     * Reads, updates and deletes monitor user-set rows by user; used by all three routines.
     */
    @Autowired
    RequestMonitorRightTransferDao monitorRightTransferDao;
    /**
     * Used only by the copy routine, to insert the duplicated user-set rows.
     */
    @Autowired
    RequestMonitorSettingDao monitorSettingDao;

    /**
     * Source of the from and to user ids; set once in the constructor and read by every routine.
     */
    protected RequestTransferParamEntity transferParam;
    /**
     * Picks the routine in execute; any value other than the three monitor types returns a failure
     * result.
     */
    protected RequestTransferTypeEnum type;

    /**
     * Holds the "wfc_monitor" share records on "wfc_requestbase" that are moved, copied or deleted
     * alongside the user-set rows.
     */
    @Autowired
    protected PermissionShareService permissionShareService;

    private final Logger logger = LoggerFactory.getLogger(TransferMonitorRightCmd.class);

    /**
     * The user is stored in the field inherited from AbstractCommand and supplies the tenant key,
     * the label language and the id that is logged.
     */
    public TransferMonitorRightCmd(RequestTransferParamEntity transferParam, WeaUser user, RequestTransferTypeEnum type) {
        this.transferParam = transferParam;
        this.user = user;
        this.type = type;
    }

    @Override
    public RequestTransferResultEntity execute(CommandContext commandContext) {
        RequestTransferResultEntity monitorTransferResult = new RequestTransferResultEntity();
        // Checked before the routine is chosen, so no DAO or share write happens when source and
        // target are the same user.
        if (transferParam.getFromUserId() == transferParam.getToUserId()) {
            String failMsg = SystemEnv.getHtmlLabelName(235942L, user.getLanguageId(), user.getTenantKey(), "权限调整失败：不支持自己调整给自己");
            return new RequestTransferResultEntity(false, failMsg, 0, 1);
        }
        if (type == RequestTransferTypeEnum.TRANS_MONITOR) {
            monitorTransferResult = transMonitorRight();
        } else if (type == RequestTransferTypeEnum.COPY_MONITOR) {
            monitorTransferResult = copyMonitorRight();
        } else if (type == RequestTransferTypeEnum.DELETE_MONITOR) {
            monitorTransferResult = deleteMonitorRight();
        } else {
            // An unsupported type returns here, so neither the log lines below nor the menu sync
            // run.
            return new RequestTransferResultEntity(false, "", 0, 1);
        }
        logger.info("监控权限转移完毕，参数结果及：type:{},transferParam:{}，userid:{}，monitorTransferResult:{}",
                type, transferParam, user.getUserId(), monitorTransferResult);
        // 转移完毕后计算下人员的菜单权限
        logger.info("监控权限转移完毕，计算菜单权限：ApproveMonitorMenuSyncCmd:TenantKey：{}，userid{}",
                user.getTenantKey(), user.getUserId());
        try {
            // Runs for every supported type, even when the routine changed nothing; an exception
            // here is logged and swallowed so the result already produced is still returned.
            CommandExecutorUtil.execute((Command) new ApproveMonitorMenuSyncCmd(Collections.singletonList(user.getTenantKey()), user));
        } catch (Exception e) {
            logger.error("err", e);
        }
        logger.info("权限转移计算菜单权限完毕");
        return monitorTransferResult;
    }


    /**
     * @descriptions: 转移
     */
    private RequestTransferResultEntity transMonitorRight() {
        // One timestamp is passed to both user-set writes, so the update and the later delete
        // carry the same time.
        LocalDateTime now = LocalDateTime.now();
        long start = System.currentTimeMillis();
        logger.info("监控权限转移start---fromUserId:{}, toUserId:{}, now:{}", transferParam.getFromUserId(), transferParam.getToUserId(), now);

        // 查询出流程监控人 权限分享数据
        List<RequestMonitorUserSetEntity> transferMonitorUserList = monitorRightTransferDao.getTransMonitorUserList(transferParam.getFromUserId(),
                transferParam.getToUserId(), user.getTenantKey());
        // Monitor ids of the rows that will move; they also pick which share records follow the
        // user.
        List<Long> transferMonitorIdList = transferMonitorUserList.stream().map(RequestMonitorUserSetEntity::getMonitorId).collect(Collectors.toList());

        // With no rows to move this block is skipped, but the share deletion and user-set deletion
        // below still run for the source user.
        if (transferMonitorIdList.size() > 0) {
            // 转移流程监控人
            monitorRightTransferDao.updateMonitorUserSet(transferParam.getFromUserId(), transferParam.getToUserId(),
                    transferMonitorIdList, now, user.getTenantKey());

            // Module id used as the permission config source, both for the lookup and on the
            // rewritten records.
            long moduleType = DataTransUtil.getLongValue(ModuleUtil.getModule());
            PermissionShareBeanParam permissionShareBeanParam = new PermissionShareBeanParam();
            permissionShareBeanParam.setPermissionId("wfc_monitor");
            permissionShareBeanParam.setTableName("wfc_requestbase");
            permissionShareBeanParam.setModuleId("wfc_monitor");
            permissionShareBeanParam.setPermissionConfigSourceId(moduleType);
            permissionShareBeanParam.setTenantKey(user.getTenantKey());
            permissionShareBeanParam.setTargetType(RequestMonitorPermissionTargetTypeEnum.HRM_RESOURCE.getTypeId());
            permissionShareBeanParam.setTargetId(transferParam.getFromUserId());

            // Keeps only shares whose config id is one of the moved monitor ids. For example,
            // moved ids [10, 20] and shares with config ids 10 and 30 keep only the share for 10.
            List<PermissionShareBean> permissionList = permissionShareService.findPermission(permissionShareBeanParam)
                    .stream()
                    .filter(shareBean -> transferMonitorIdList.indexOf(shareBean.getPermissionConfigId()) > -1)
                    .collect(Collectors.toList());

            // 删除后再添加
            List<Long> oldPermissionIdList = permissionList.stream().map(BaseEntity::getId).collect(Collectors.toList());
            // The old rows are removed first. The same bean objects are then inserted again under
            // new ids with the target user, which moves them without an update call.
            permissionShareService.delete(oldPermissionIdList, "wfc_requestbase", "wfc_monitor");
            long[] newIds = IdGenerator.generateRangeId(permissionList.size());
            for (int i = 0; i < permissionList.size(); i++) {
                PermissionShareBean shareBean = permissionList.get(i);
                shareBean.setPermissionId("wfc_monitor");
                shareBean.setTableName("wfc_requestbase");
                shareBean.setModuleId("wfc_monitor");
                shareBean.setPermissionConfigSourceId(moduleType);
                shareBean.setTargetId(transferParam.getToUserId());
                // Ids are taken as consecutive values from the first generated id. For example, a
                // first id of 500 with three shares gives 500, 501 and 502.
                shareBean.setId(newIds[0] + i);
            }
            // The add call is skipped when no share matched the moved monitors.
            if (permissionList.size() > 0) {
                permissionShareService.add(permissionList);
            }

        }

        // 删除流程监控分权表
        PermissionShareBean deleteShareBean = new PermissionShareBean();
        deleteShareBean.setPermissionId("wfc_monitor");
        deleteShareBean.setTableName("wfc_requestbase");
        deleteShareBean.setModuleId("wfc_monitor");
        deleteShareBean.setPermissionConfigSourceId(DataTransUtil.getLongValue(ModuleUtil.getModule()));
        deleteShareBean.setTenantKey(user.getTenantKey());
        deleteShareBean.setTargetType(RequestMonitorPermissionTargetTypeEnum.HRM_RESOURCE.getTypeId());
        deleteShareBean.setTargetId(transferParam.getFromUserId());
        // This match is by source user and module, not by monitor id, so any monitor share still
        // aimed at the source user is removed, including ones for monitors not moved above.
        permissionShareService.delete(deleteShareBean);

        // 删除监控人
        monitorRightTransferDao.deleteMonitorUserSet(transferParam.getFromUserId(), now, user.getTenantKey());

        logger.info("监控权限转移end---fromUserId:{}, toUserId:{}, monitorIdList:{}, cost:{}", transferParam.getFromUserId(), transferParam.getToUserId(), transferMonitorIdList.toString(), (System.currentTimeMillis() - start));

        String htmlLabelName = SystemEnv.getHtmlLabelName(232297L, user.getLanguageId(), user.getTenantKey(), "权限调整成功");
        // Success is returned even when nothing was moved.
        return new RequestTransferResultEntity(true, htmlLabelName, 1, 1);
    }



    /**
     * @descriptions: 复制
     */
    private RequestTransferResultEntity copyMonitorRight() {
        // Unlike the transfer routine, this one never updates or deletes the source user's rows or
        // shares; it only adds duplicates for the target user.
        LocalDateTime now = LocalDateTime.now();
        long start = System.currentTimeMillis();

        logger.info("监控权限复制start---fromUserId:{}, toUserId:{}, now:{}", transferParam.getFromUserId(), transferParam.getToUserId(), now);

        // 查询出流程监控人 权限分享数据
        List<RequestMonitorUserSetEntity> transferMonitorUserList = monitorRightTransferDao.getTransMonitorUserList(transferParam.getFromUserId(),
                transferParam.getToUserId(), user.getTenantKey());
        List<Long> transferMonitorIdList = transferMonitorUserList.stream().map(RequestMonitorUserSetEntity::getMonitorId).collect(Collectors.toList());

        // The fetched entities are reused as the new rows. Each gets a fresh consecutive id and
        // the target user, and its monitor id and other fields are left as they were read.
        if (transferMonitorUserList.size() > 0) {
            long[] newUserSettingIds = IdGenerator.generateRangeId(transferMonitorUserList.size());
            for (int i = 0; i < transferMonitorUserList.size(); i++) {
                RequestMonitorUserSetEntity requestMonitorUserSetEntity = transferMonitorUserList.get(i);
                requestMonitorUserSetEntity.setId(newUserSettingIds[0] + i);
                requestMonitorUserSetEntity.setTargetId(transferParam.getToUserId());
            }
            // Insertion goes through the paging helper, with 260 as its size argument.
            WorkflowPageUtil.wrapperInsertPageExecute(transferMonitorUserList, tempList -> monitorSettingDao.addRequestMonitorUserSet(tempList), 260);
            // 新增流程监控人

            long moduleType = DataTransUtil.getLongValue(ModuleUtil.getModule());

            PermissionShareBeanParam permissionShareBeanParam = new PermissionShareBeanParam();
            permissionShareBeanParam.setPermissionId("wfc_monitor");
            permissionShareBeanParam.setTableName("wfc_requestbase");
            permissionShareBeanParam.setModuleId("wfc_monitor");
            permissionShareBeanParam.setPermissionConfigSourceId(moduleType);
            permissionShareBeanParam.setTenantKey(user.getTenantKey());
            permissionShareBeanParam.setTargetType(RequestMonitorPermissionTargetTypeEnum.HRM_RESOURCE.getTypeId());
            permissionShareBeanParam.setTargetId(transferParam.getFromUserId());
            // Uses the same monitor-id filter as the transfer routine, but the matched shares are
            // not deleted, so the source user keeps them.
            List<PermissionShareBean> permissionList = permissionShareService.findPermission(permissionShareBeanParam)
                    .stream()
                    .filter(shareBean -> transferMonitorIdList.indexOf(shareBean.getPermissionConfigId()) > -1)
                    .collect(Collectors.toList());
            long[] newPermissionIds = IdGenerator.generateRangeId(permissionList.size());
            for (int i = 0; i < permissionList.size(); i++) {
                PermissionShareBean shareBean = permissionList.get(i);
                shareBean.setPermissionId("wfc_monitor");
                shareBean.setTableName("wfc_requestbase");
                shareBean.setModuleId("wfc_monitor");
                shareBean.setTargetId(transferParam.getToUserId());
                shareBean.setPermissionConfigSourceId(moduleType);
                // Consecutive ids from the first generated one, the same scheme as in the transfer
                // routine.
                shareBean.setId(newPermissionIds[0] + i);
            }
            if (permissionList.size() > 0) {
                permissionShareService.add(permissionList);
            }
        }

        logger.info("监控权限复制end---fromUserId:{}, toUserId:{}, transferMonitorIdList:{}, cost:{}", transferParam.getFromUserId(), transferParam.getToUserId(), transferMonitorIdList, (System.currentTimeMillis() - start));

        String htmlLabelName = SystemEnv.getHtmlLabelName(232297L, user.getLanguageId(), user.getTenantKey(), "权限调整成功");
        // Success is returned even when the source user had no monitor rows to copy.
        return new RequestTransferResultEntity(true, htmlLabelName, 1, 1);
    }

    /**
     * @descriptions: 删除
     */
    private RequestTransferResultEntity deleteMonitorRight() {
        LocalDateTime now = LocalDateTime.now();
        long start = System.currentTimeMillis();

        // Logs the whole parameter object as JSON, while the other routines log only the user ids.
        logger.info("监控权限删除start---transferParam:{}, now:{}", JSONObject.toJSONString(transferParam), now);

        // Only the source user's rows are read; the target user plays no part in deletion.
        List<RequestMonitorUserSetEntity> deleteMonitorUserList = monitorRightTransferDao.getUserMonitorList(transferParam.getFromUserId(), user.getTenantKey());
        List<Long> deleteMonitorIdList = deleteMonitorUserList.stream().map(RequestMonitorUserSetEntity::getMonitorId).collect(Collectors.toList());
        if (deleteMonitorIdList.size() > 0) {
            // 删除流程监控分权表
            PermissionShareBean deleteShareBean = new PermissionShareBean();
            deleteShareBean.setPermissionId("wfc_monitor");
            deleteShareBean.setTableName("wfc_requestbase");
            deleteShareBean.setModuleId("wfc_monitor");
            deleteShareBean.setPermissionConfigSourceId(DataTransUtil.getLongValue(ModuleUtil.getModule()));
            deleteShareBean.setTenantKey(user.getTenantKey());
            deleteShareBean.setTargetType(RequestMonitorPermissionTargetTypeEnum.HRM_RESOURCE.getTypeId());
            deleteShareBean.setTargetId(transferParam.getFromUserId());
            // Share records are removed before the user-set rows, and only when the user has at
            // least one monitor row.
            permissionShareService.delete(deleteShareBean);

            for (Long deleteMonitorId : deleteMonitorIdList) {
                // Read before the source user's rows are deleted below, so the source user is
                // still counted here.
                List<RequestMonitorUserSetEntity> userMonitorListByMonitorId = monitorRightTransferDao.getUserMonitorListByMonitorId(deleteMonitorId, user.getTenantKey());
                List<Long> targetIdListByMonitorId = userMonitorListByMonitorId.stream().map(RequestMonitorUserSetEntity::getTargetId).distinct().collect(Collectors.toList());
                // One distinct target means, as the log states, that the deleted user is the only
                // monitor user, so the whole monitor setting is deleted through the service. For
                // example, rows for users 7 and 7 count as one target, while rows for 7 and 9
                // count as two and the setting is kept.
                if (targetIdListByMonitorId.size() == 1) {
                    getRequestMonitorService(user).batchDeleteMonitorRecord(Collections.singletonList(deleteMonitorId));
                    logger.info("监控人只有一条且是被删除人 触发监控设置删除end---fromUserId:{}, monitorIdList:{}", transferParam.getFromUserId(), deleteMonitorIdList.toString());
                }
            }

            // Runs after the per-monitor loop so that the check above still sees the source user's
            // rows.
            monitorRightTransferDao.deleteMonitorUserSet(transferParam.getFromUserId(), now, user.getTenantKey());

            logger.info("监控权限删除end---fromUserId:{}, monitorIdList:{}, cost:{}", transferParam.getFromUserId(), deleteMonitorIdList.toString(), (System.currentTimeMillis() - start));
            String htmlLabelName = SystemEnv.getHtmlLabelName(232297L, user.getLanguageId(), user.getTenantKey(), "权限调整成功");
            return new RequestTransferResultEntity(true, htmlLabelName, 1, 1);
        }

        // Reached only when the source user has no monitor rows. Nothing is written and a failure
        // is returned, though execute still runs the menu sync.
        String htmlLabelName = SystemEnv.getHtmlLabelName(213369L, user.getLanguageId(), user.getTenantKey(), "没有可以操作的流程");
        return new RequestTransferResultEntity(false, htmlLabelName, 0, 1);

    }

    private RequestMonitorService getRequestMonitorService(WeaUser user) {
        // Looks up the monitor service for the given user through ServiceUtil rather than by
        // injection; it is used only to delete whole monitor settings.
        return (RequestMonitorService) ServiceUtil.getService(RequestMonitorServiceImpl.class, user);
    }

}
