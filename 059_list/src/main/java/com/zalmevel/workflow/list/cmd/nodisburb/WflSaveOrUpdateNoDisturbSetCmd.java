/*
 * Saves a user's do-not-disturb setting for the current module, or updates it, and then rebuilds
 * its links to workflows. execute checks the request, then calls triggerVerifyUniqueSetForUser,
 * which collapses duplicate live settings and may write a setting id into the request, so a user
 * who already has a live setting is updated rather than given a second one. The chosen workflow
 * ids are resolved to fixed-version ids through the path service. On update, the old link rows are
 * soft-deleted (delete_type 3) and the caches dropped before fresh link rows are inserted. When
 * the removeTodo mode is asked for, handleRemoveTodoData also releases held requests back to the
 * to-do list.
 */
package com.zalmevel.workflow.list.cmd.nodisburb;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.google.common.collect.ImmutableList;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbOperateTypeEnum;
import com.zalmevel.workflow.common.dto.list.nodisturb.WflNoDisturbRWorkflowDto;
import com.zalmevel.workflow.common.dto.operate.WfcOperateDto;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbRWorkflowEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.req.list.nodisturb.WflNoDisturbSetReq;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbNumRUserDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbRWorkflowDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbSetDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;
import com.zalmevel.workflow.list.base.dao.operate.WfcOperateTodoDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存 或者 更新 免打扰设置对象
 *
 */
public class WflSaveOrUpdateNoDisturbSetCmd extends AbstractCommand<Boolean> {

    @Autowired
    private WflNoDisturbSetDao wflNoDisturbSetDao;
    @Autowired
    private WflNoDisturbRWorkflowDao wflNoDisturbRWorkflowDao;
    @Autowired
    private WfcOperateTodoDao wfcOperateTodoDao;
    @Autowired
    private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;
    @Autowired
    private WflNoDisturbNumRUserDao wflNoDisturbNumRUserDao;
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    /**
     * Remote path service, reached in the "workflow_engine" group, used only to turn the selected
     * workflow ids into base info whose fixed-version ids are stored in the link rows.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    private Logger logger = LoggerFactory.getLogger(WflSaveOrUpdateNoDisturbSetCmd.class);

    //免打扰设置对象
    private WflNoDisturbSetReq wflNoDisturbSetReq;

    //当前操作的用户信息
    private WeaUser weaUser;


    /**
     * Both arguments are kept as the command's state; the request object is not read-only, because
     * triggerVerifyUniqueSetForUser may overwrite its id during execute.
     */
    public WflSaveOrUpdateNoDisturbSetCmd(WflNoDisturbSetReq wflNoDisturbSetReq, WeaUser weaUser) {
        this.wflNoDisturbSetReq = wflNoDisturbSetReq;
        this.weaUser = weaUser;
    }

    /**
     * Returns false for invalid parameters or a set id that is not a live setting of this user. In every
     * other case it returns true.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {

        //验证参数
        if (!verifyParams(wflNoDisturbSetReq)) {
            // Nothing has been read or written yet, so a rejected request leaves the database
            // untouched.
            logger.warn(">>>> WflSaveOrUpdateNoDisturbSetCmd 保存或者更新 免打扰设置参数传递错误！");
            return Boolean.FALSE;
        }

        //触发一次验证，防止之前保存和更新出现异常
        triggerVerifyUniqueSetForUser();

        //表示是否是保存的标识
        boolean isSaveFlag = false;

        // One timestamp is shared by the setting row, its new link rows and the link soft-delete,
        // so that all rows written by one call carry the same time.
        LocalDateTime currDateTime = LocalDateTime.now();

        //构建成一个WflNoDisturbSetEntity 对象，并插入数据库中
        WflNoDisturbSetEntity setEntity = new WflNoDisturbSetEntity();
        setEntity.setUpdateTime(currDateTime);
        setEntity.setDeleteType(0);
        setEntity.setTenantKey(weaUser.getTenantKey());
        setEntity.setUserId(weaUser.getMainUserId());
        // Lists are stored as comma-joined text, e.g. operate types ["1","3"] become "1,3". The
        // Boolean flags below are unboxed, so the request must carry non-null values for them.
        setEntity.setOperateType(StringUtils.join(wflNoDisturbSetReq.getOperateTypes(), ","));
        setEntity.setRemindByTimed(wflNoDisturbSetReq.getRemindByTimed() ? 1 : 0);
        setEntity.setRemindByQuantitive(wflNoDisturbSetReq.getRemindByQuantitive() ? 1 : 0);
        setEntity.setQuantitiveNum(wflNoDisturbSetReq.getQuantitiveNum());
        setEntity.setRemindFrequency(wflNoDisturbSetReq.getRemindFrequency());
        if (StringUtils.isNotEmpty(wflNoDisturbSetReq.getRemindTimeSet())) {
            // The text must be an ISO local time such as "08:30" or "08:30:00", otherwise parse
            // throws; when it is empty the reminder time defaults to 02:00:00.
            setEntity.setRemindTimeSet(LocalTime.parse(wflNoDisturbSetReq.getRemindTimeSet()));
        } else {
            setEntity.setRemindTimeSet(LocalTime.parse("02:00:00"));
        }
        setEntity.setRemindWays(StringUtils.join(wflNoDisturbSetReq.getRemindWays(), ","));
        setEntity.setWeekdayOnly(wflNoDisturbSetReq.getWeekdayOnly() ? 1 : 0);
        setEntity.setModuleType(ModuleUtil.getModuleType().getType());
        setEntity.setOpenSummaryFlow(wflNoDisturbSetReq.getOpenSummaryFlow() ? 1 : 0);

        //查询已经免打扰的工作流ID
        List<Long> fixWorkflowIdList = new ArrayList<>();
        //构建免打扰关联工作流信息
        if (wflNoDisturbSetReq.getWfIds() != null && wflNoDisturbSetReq.getWfIds().size() > 0) {
            // For each selected entry the "dataId" key wins over "id", e.g. {dataId: 12, id: 5}
            // resolves as 12; verifyParams applies the same rule. Only the fixed-version ids of
            // the returned base infos are kept, so an empty result leaves fixWorkflowIdList empty.
            List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(wflNoDisturbSetReq.getWfIds().stream().map(wfIdEntity -> {
                return WflCommonUtil.parseLong(wfIdEntity.containsKey("dataId") ? wfIdEntity.get("dataId") : wfIdEntity.get("id"));
            }).collect(Collectors.toList()), weaUser.getUserId());

            //如果结果大于0 ，则表示正常查询，故进行数据转换
            if (baseInfoByIdS.size() > 0) {
                fixWorkflowIdList = baseInfoByIdS.stream().map(WfpBaseInfoEntity::getFixedVersionId).collect(Collectors.toList());

            }
        }
        // An empty id means insert. This test runs after triggerVerifyUniqueSetForUser, which
        // fills the id whenever the user already has a live setting in this module, so an insert
        // only happens for a user with none.
        if (StringUtils.isEmpty(wflNoDisturbSetReq.getId())) {

            //说明此次的操作，属于保存

            isSaveFlag = true;

            //设置设置的ID,创建人，创建时间
            setEntity.setId(IdGenerator.generate());
            // The creator and owner is the main user id, while the path lookup above passes the
            // plain user id.
            setEntity.setCreator(weaUser.getMainUserId());
            setEntity.setCreateTime(currDateTime);

            //设置提醒日期为开启的当前时间
            setEntity.setRemindStartDate(currDateTime.toLocalDate());

            //插入 免打扰设置表中
            wflNoDisturbSetDao.batchInsertDomain(ImmutableList.of(setEntity));

        } else {

            //说明是更新操作

            //只允许更新当前用户自己的免打扰设置
            QueryWrapper<WflNoDisturbSetEntity> ownerQueryWrapper = new QueryWrapper<>();
            // The ownership query matches the id together with the tenant, the main user and the
            // live state (delete_type 0), so an id belonging to another user matches nothing.
            ownerQueryWrapper.eq("id", DataTransUtil.getLongValue(wflNoDisturbSetReq.getId()));
            ownerQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
            ownerQueryWrapper.eq("user_id", weaUser.getMainUserId());
            ownerQueryWrapper.eq("delete_type", 0);
            // Returns before anything is written to the setting or its links when the id is not a
            // live setting of this tenant and main user.
            if (ObjectUtil.isEmpty(wflNoDisturbSetDao.selectList(ownerQueryWrapper))) {
                // Returning here leaves the setting, its links and the held requests unchanged.
                logger.warn(">>>> WflSaveOrUpdateNoDisturbSetCmd 免打扰设置不属于当前用户，ID 为: {}", wflNoDisturbSetReq.getId());
                return Boolean.FALSE;
            }

            //设置更新时间
            setEntity.setId(DataTransUtil.getLongValue(wflNoDisturbSetReq.getId()));
            // setEntity already holds every field from the request; only the id is swapped for the
            // existing one before updateById writes it.
            setEntity.setUpdateTime(currDateTime);

            //执行更新语句
            wflNoDisturbSetDao.updateById(setEntity);

            //删除缓存中的免打扰设置信息
            wflNoDisturbCommonUtil.delWflNoDisturbSetCache(ImmutableList.of(setEntity.getUserId()));

            // Only the exact value "removeTodo" passes this test. Any other value, including
            // "retainNoDisturb" or an empty one, keeps held requests as they are. The check runs
            // before the link rows are replaced and uses the newly chosen fixed workflow ids.
            if (StringUtils.isNotEmpty(wflNoDisturbSetReq.getOldDataProcessMode()) &&
                    (!StringUtils.equals(wflNoDisturbSetReq.getOldDataProcessMode(), "retainNoDisturb") && StringUtils.equals(wflNoDisturbSetReq.getOldDataProcessMode(), "removeTodo"))) {

                //处理移除待办数据
                handleRemoveTodoData(fixWorkflowIdList, currDateTime);
            }
        }

        //新插入的关联工作流数据
        List<WflNoDisturbRWorkflowEntity> insertRWorkflowList = new ArrayList<>();

        // One link row is built per resolved fixed-version id. Each row points at setEntity's id,
        // which is the new id on insert and the existing id on update.
        if (fixWorkflowIdList.size() > 0) {
            fixWorkflowIdList.forEach(fixWorkflowId -> {
                WflNoDisturbRWorkflowEntity rWorkflowEntity = new WflNoDisturbRWorkflowEntity();
                rWorkflowEntity.setId(IdGenerator.generate());
                rWorkflowEntity.setCreateTime(currDateTime);
                rWorkflowEntity.setUpdateTime(currDateTime);
                rWorkflowEntity.setCreator(weaUser.getMainUserId());
                rWorkflowEntity.setDeleteType(0);
                rWorkflowEntity.setTenantKey(weaUser.getTenantKey());
                rWorkflowEntity.setNoDisturbId(setEntity.getId());
                rWorkflowEntity.setUserId(setEntity.getUserId());
                rWorkflowEntity.setFixWorkflowId(fixWorkflowId);
                insertRWorkflowList.add(rWorkflowEntity);
            });
        }

        //如果不是保存的标识，则更新免打扰关联工作流表里面对应的数据
        if (isSaveFlag == false) {

            /**
             * 先将旧的免打扰数据进行删除操作
             */
            WflNoDisturbRWorkflowDto rWorkflowDto = new WflNoDisturbRWorkflowDto();
            // Every link row of this setting in the tenant is soft-deleted with delete_type 3
            // before the new rows are inserted below. As a result, the new selection fully
            // replaces the old one instead of adding to it.
            rWorkflowDto.setDeleteType(3);
            rWorkflowDto.setNoDisturbId(DataTransUtil.getLongValue(wflNoDisturbSetReq.getId()));
            rWorkflowDto.setTenantKey(weaUser.getTenantKey());
            rWorkflowDto.setUpdateTime(currDateTime);
            wflNoDisturbRWorkflowDao.updateByCondition(rWorkflowDto);

            /**
             * 重置汇总审批的前端显示标识(0)
             */

            if (!wflNoDisturbSetReq.getRemindByTimed() && !wflNoDisturbSetReq.getRemindByQuantitive() || !wflNoDisturbSetReq.getOpenSummaryFlow()) {
                try {
                    LambdaUpdateWrapper<WflNoDisturbNumRUserEntity> entityQueryWrapper = new LambdaUpdateWrapper<>();
                    entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getDeleteType, 0);
                    entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getTenantKey, weaUser.getTenantKey());
                    entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getModuleType, ModuleUtil.getModule());
                    entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getUserId, weaUser.getMainUserId());
                    entityQueryWrapper.set(WflNoDisturbNumRUserEntity::getUpdateTime, LocalDateTime.now()).set(WflNoDisturbNumRUserEntity::getShowSummaryFlow, 0);
                    wflNoDisturbNumRUserDao.update(null, entityQueryWrapper);
                } catch (Exception e) {
                    // A failure here is only logged; the save goes on and still returns true.
                    logger.error(">>> 保存设置时，重置汇总审批 前端标识判断执行失败： {}", e);
                }

            }

            //删除免打扰关联工作流表的缓存
            wflNoDisturbCommonUtil.delWflNoDisturbRWorkflowCache(ImmutableList.of(rWorkflowDto.getNoDisturbId()));

        }

        //开始进行插入操作
        if (insertRWorkflowList.size() > 0) {
            // The insert runs for both save and update. On update it comes after the soft-delete,
            // so only the new rows stay live.
            wflNoDisturbRWorkflowDao.batchInsertDomain(insertRWorkflowList);
        }

        return Boolean.TRUE;
    }

    /**
     * Loads the user's live held-request records with count_flag 1 and decides which of them to
     * retire with delete_type 3. It also decides which request ids get the no-disturb flag cleared
     * on their to-do rows. Requests outside the new workflow selection are released, as are
     * requests whose to-do rows no longer match the chosen operate types.
     */
    private void handleRemoveTodoData(List<Long> fixWorkflowIdList, LocalDateTime currDateTime) {

        QueryWrapper<WflNoDisturbUserRRequestEntity> userRRequestEntityQueryWrapper = new QueryWrapper<>();
        userRRequestEntityQueryWrapper.eq("delete_type", 0);
        userRRequestEntityQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
        userRRequestEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
        userRRequestEntityQueryWrapper.eq("user_id", weaUser.getMainUserId());
        userRRequestEntityQueryWrapper.eq("count_flag", 1);
        List<WflNoDisturbUserRRequestEntity> rRequestEntityList = wflNoDisturbUserRRequestDao.selectList(userRRequestEntityQueryWrapper);

        List<Long> delUserRReqIdList = new ArrayList<>();
        List<Long> removeTodoReqIdList = new ArrayList<>();

        /**
         * 如果不存在免打扰关联流程数据，此时应该要清空所有数据
         * 存在要分两步处理:
         * 1.请求的关联工作流不在这里的工作流范围内时，则直接进行删除及相应的待办数据处理
         * 2.在这里的范围内，但是操作类型不存在现在的操作类型中时，直接删除
         */
        if (ObjectUtil.isEmpty(fixWorkflowIdList) || ObjectUtil.isEmpty(wflNoDisturbSetReq.getOperateTypes())) {
            delUserRReqIdList.addAll(rRequestEntityList.stream().map(WflNoDisturbUserRRequestEntity::getId).collect(Collectors.toList()));
            removeTodoReqIdList.addAll(rRequestEntityList.stream().map(WflNoDisturbUserRRequestEntity::getRequestId).collect(Collectors.toList()));
        } else {
            Map<Long, List<WflNoDisturbUserRRequestEntity>> entityGroupByReqId = rRequestEntityList.stream().collect(Collectors.groupingBy(WflNoDisturbUserRRequestEntity::getRequestId));
            //同一请求只保留一条记录

            for (Map.Entry<Long, List<WflNoDisturbUserRRequestEntity>> mapEntity : entityGroupByReqId.entrySet()) {
                // Duplicate records for one request are trimmed to the first one returned. For
                // example, request 7 with records [a, b, c] retires b and c.
                if (mapEntity.getValue() != null && mapEntity.getValue().size() > 1) {
                    List<Long> recordIds = mapEntity.getValue().stream().map(WflNoDisturbUserRRequestEntity::getId).collect(Collectors.toList());
                    delUserRReqIdList.addAll(recordIds.subList(1, recordIds.size()));
                }
            }

            List<Long> retainNoDisturbReqIdList = new ArrayList<>();
            //第一步
            for (WflNoDisturbUserRRequestEntity userRRequestEntity : rRequestEntityList) {
                // This is step one: a record whose fixed workflow is outside the new selection is
                // retired, and its request is released. A request with several in-scope records is
                // added to the retained list once per record.
                if (fixWorkflowIdList.contains(userRRequestEntity.getFixWorkflowId())) {
                    retainNoDisturbReqIdList.add(userRRequestEntity.getRequestId());
                } else {
                    delUserRReqIdList.add(userRRequestEntity.getId());
                    removeTodoReqIdList.add(userRRequestEntity.getRequestId());
                }
            }

            List<Integer> isRemarkList = new ArrayList<>();
            wflNoDisturbSetReq.getOperateTypes().forEach(operateType -> {
                // Each operate type is parsed with -1 as the fallback. Types that map to no enum
                // value are skipped, and the rest add their isRemark values to the filter used in
                // step two.
                WflNoDisturbOperateTypeEnum wflNoDisturbOperateTypeEnum = WflNoDisturbOperateTypeEnum.getWflNoDisturbOperateTypeEnum(WflCommonUtil.parseInt(operateType, -1));
                if (wflNoDisturbOperateTypeEnum != null) {
                    isRemarkList.addAll(wflNoDisturbOperateTypeEnum.getIsRemarkList());
                }
            });
            //第二步
            WfcOperateDto operateTodoDto = new WfcOperateDto();
            operateTodoDto.setModule(ModuleUtil.getModuleType().getType());
            operateTodoDto.setTenantKey(weaUser.getTenantKey());
            operateTodoDto.setDeleteType(0);
            operateTodoDto.setUserMasterId(weaUser.getMainUserId());
            operateTodoDto.setNoDisturbFlag(1);
            operateTodoDto.setIsRemarkList(isRemarkList);
            operateTodoDto.setRequestIdList(retainNoDisturbReqIdList);

            // This is step two. It returns the ids of retained requests that still have live to-do
            // rows for this main user, flagged no-disturb and with an isRemark among the chosen
            // operate types.
            List<Long> operateReqIdList = wfcOperateTodoDao.selectRequestIdByCondition(null, operateTodoDto);
            //取差集
            List<Long> diffReqIdList = retainNoDisturbReqIdList.stream().filter(item -> !operateReqIdList.contains(item)).collect(Collectors.toList());
            //将这些数据作为待办处理
            removeTodoReqIdList.addAll(diffReqIdList);
            // A released request retires all of its records, including the one kept by the
            // trimming above. For example, request 9 with [d, e] and no matching to-do row retires
            // both d and e.
            diffReqIdList.forEach(reqId -> {
                if (entityGroupByReqId.containsKey(reqId) && entityGroupByReqId.get(reqId).size() > 0) {
                    delUserRReqIdList.addAll(entityGroupByReqId.get(reqId).stream().map(WflNoDisturbUserRRequestEntity::getId).collect(Collectors.toList()));
                }
            });
        }


        /**
         * 如果处理到之前免打扰中待办的数据直接进行流转待办（更新）
         */
        if (delUserRReqIdList.size() > 0) {
            WflNoDisturbUserRRequestEntity updateUserRReqEntity = new WflNoDisturbUserRRequestEntity();
            updateUserRReqEntity.setDeleteType(3);
            updateUserRReqEntity.setUpdateTime(currDateTime);

            QueryWrapper<WflNoDisturbUserRRequestEntity> updateUserRReqQueryWrapper = new QueryWrapper<>();
            // The soft-delete is limited to this tenant, module and main user and to records that
            // are still live, so ids listed twice are harmless.
            WorkflowPageUtil.wrapperIn(updateUserRReqQueryWrapper, "id", delUserRReqIdList, true);
            updateUserRReqQueryWrapper.eq("delete_type", 0);
            updateUserRReqQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
            updateUserRReqQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
            updateUserRReqQueryWrapper.eq("user_id", weaUser.getMainUserId());
            wflNoDisturbUserRRequestDao.update(updateUserRReqEntity, updateUserRReqQueryWrapper);
        }

        // The clearing query matches only module, tenant, live state and request id; it has no
        // user condition. As a result, every live to-do row of these requests in the module has
        // its no-disturb flag set to 0.
        if (removeTodoReqIdList.size() > 0) {
            WfcOperateDto updateOpeTodoEntity = new WfcOperateDto();
            LocalDateTime currDt = LocalDateTime.now();
            updateOpeTodoEntity.setNoDisturbFlag(0);
            updateOpeTodoEntity.setUpdateTime(currDt);

            WfcOperateDto queryOpeTodoEntity = new WfcOperateDto();
            queryOpeTodoEntity.setModule(ModuleUtil.getModuleType().getType());
            queryOpeTodoEntity.setTenantKey(weaUser.getTenantKey());
            queryOpeTodoEntity.setDeleteType(0);
            queryOpeTodoEntity.setRequestIdList(removeTodoReqIdList);

            //更新操作
            wfcOperateTodoDao.updateWfcOperateTodoByCondition(updateOpeTodoEntity, queryOpeTodoEntity);

        }
    }

    /**
     * 触发 验证当前用户设置是唯一的
     */
    private void triggerVerifyUniqueSetForUser() {
        // This query also serves as the base of the soft-delete below, so the update stays limited
        // to this module, tenant and main user and to live rows.
        QueryWrapper<WflNoDisturbSetEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
        queryWrapper.eq("tenant_key", weaUser.getTenantKey());
        queryWrapper.eq("user_id", weaUser.getMainUserId());

        List<WflNoDisturbSetEntity> wflNoDisturbSetEntities = wflNoDisturbSetDao.selectList(queryWrapper);
        WflNoDisturbSetEntity keptSetEntity = null;

        //进行去重处理
        if (wflNoDisturbSetEntities.size() > 1) {
            List<Long> noDisturbSetIdList = wflNoDisturbSetEntities.stream().map(WflNoDisturbSetEntity::getId).collect(Collectors.toList());
            logger.warn(">>>> 存在异常的免打扰设置数据，对应免打扰ID 为: {}", StringUtils.join(noDisturbSetIdList, ","));
            //进行删除，只保留最后一条
            WflNoDisturbSetEntity updateEntity = new WflNoDisturbSetEntity();
            updateEntity.setUpdateTime(LocalDateTime.now());
            updateEntity.setDeleteType(3);
            // All rows but the last one returned by the query are marked with delete_type 3. For
            // example, ids [4, 8, 6] retire 4 and 8 and keep 6.
            List<Long> removeIdList = noDisturbSetIdList.subList(0, noDisturbSetIdList.size() - 1);
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", removeIdList, true);

            wflNoDisturbSetDao.update(updateEntity, queryWrapper);

            keptSetEntity = wflNoDisturbSetEntities.get(wflNoDisturbSetEntities.size() - 1);
            // A request for one of the rows just marked deleted updates the row that is kept.
            if (removeIdList.contains(DataTransUtil.getLongValue(wflNoDisturbSetReq.getId()))) {
                // The request's id is replaced with the kept id, so the ownership check in execute
                // still finds a live row.
                wflNoDisturbSetReq.setId(keptSetEntity.getId().toString());
            }
        } else if (wflNoDisturbSetEntities.size() == 1) {
            // A single live setting needs no cleanup, but it still provides the id for a request
            // that has none.
            keptSetEntity = wflNoDisturbSetEntities.get(0);
        }
        // Any other id that the request already carries is not replaced.
        if (keptSetEntity != null && StringUtils.isEmpty(wflNoDisturbSetReq.getId())) {
            // Filling the id turns what would have been an insert into an update of the existing
            // setting, which keeps each user at one live setting per module.
            wflNoDisturbSetReq.setId(keptSetEntity.getId().toString());
        }
    }

    /**
     * 验证参数是否正确
     *
     * @param wflNoDisturbSetReq 免打扰设置对象
     * @return 参数是否正确
     */
    private boolean verifyParams(WflNoDisturbSetReq wflNoDisturbSetReq) {
        //为空对象，直接返回false
        if (wflNoDisturbSetReq == null) {
            // A missing request fails validation before any of its fields are read.
            return Boolean.FALSE;
        }

        //直接验证其中是否存在错误的工作流ID
        if (wflNoDisturbSetReq.getWfIds() != null && wflNoDisturbSetReq.getWfIds().size() > 0) {
            for (Map<String, Object> wfIdEntity : wflNoDisturbSetReq.getWfIds()) {
                // The same dataId-over-id rule as in execute is used. The whole request is
                // rejected as soon as one entry converts to -1; the remaining fields are not
                // checked here.
                if (DataTransUtil.getLongValue(wfIdEntity.containsKey("dataId") ? wfIdEntity.get("dataId") : wfIdEntity.get("id")) == -1) {
                    return Boolean.FALSE;
                }
            }
        }


        // Reaching this point only means the workflow entries converted; missing Boolean flags or
        // a bad reminder time are not caught here.
        return Boolean.TRUE;
    }
}
