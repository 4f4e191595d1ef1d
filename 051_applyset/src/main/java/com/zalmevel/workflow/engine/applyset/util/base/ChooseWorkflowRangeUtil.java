/*
 * Turns per-workflow settings on or off, and answers whether each setting applies to a given
 * workflow, across four settings tables. Each setting is stored as a switch column, a range-type
 * column (0 every workflow, 1 only listed, 2 all except listed) and one or two keys that point to
 * multi-row workflow lists. handleWorkflowRange loads the newest row for each requested scene
 * through getDbData, then doOpenSwitch or doCloseSwitch edits the switch, range type or list. When
 * no row exists, doInitDta inserts one built from defaults instead, and cleanCache runs after
 * every scene, even after a failure. getWorkflowRange reads the same rows and checks every version
 * of the workflow against the lists. The auto-load scene is treated as off whenever the show-sign
 * scene's switch is off.
 */
package com.zalmevel.workflow.engine.applyset.util.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.cmd.todoremind.GetTodoRemindConfigDefaultCmd;
import com.zalmevel.workflow.engine.applyset.constant.ChooseWorkflowRangeSceneEnum;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.engine.applyset.dao.signature.ElecSignatureDao;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.applyset.dao.todoremind.WfpTodoRemindConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpApplySignCommentSetEntity;
import com.zalmevel.workflow.engine.applyset.util.signature.SignatureSetUtil;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 多开关多范围 工具类
 */
@Component
public class ChooseWorkflowRangeUtil {

    private static Logger log = LoggerFactory.getLogger(ChooseWorkflowRangeUtil.class);
    /**
     * Primary-key column name. It is always the first selected column and is the row id passed to
     * every column update.
     */
    private static final String PUBLIC_COLUMNS = "id";
    /**
     * Joins column names in the select list, and "col=value" pairs in the update strings passed to
     * updateCustomColumnsById.
     */
    private static final String SEPARATOR = ",";
    /**
     * Range-type codes stored in each scene's range column. ALL ignores the lists, INCLUDE grants
     * only the listed workflows, and EXCLUDE grants every workflow except the listed ones.
     */
    private static final int ALL = 0;
    private static final int INCLUDE = 1;
    private static final int EXCLUDE = 2;
    /**
     * Only used by cleanCache to drop tenant-level entries after a scene is changed.
     */
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private WfpApplySetUtil wfpApplySetUtil;
    @Autowired
    private BaseSetDao baseSetDao;
    @Autowired
    private WfGlobalUtil wfGlobalUtil;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private WfpTodoRemindConfigDao wfpTodoRemindConfigDao;
    @Autowired
    private ElecSignatureDao elecSignatureDao;
    @Autowired
    private SignatureSetUtil signatureSetUtil;
    @Autowired
    private SignCommentSetUtil signCommentSetUtil;
    @Autowired
    private SignCommentSetDao signCommentSetDao;

    /**
     * 处理工作流-设置 切换开关
     *
     * @param workflowIds
     * @param sceneEnumMap key:开关项，value:true:开；false:关
     * @param user
     * @param otherParams
     */
    public void handleWorkflowRange(List<Long> workflowIds,
                                    Map<ChooseWorkflowRangeSceneEnum, Boolean> sceneEnumMap,
                                    WeaUser user, Map<String, Object> otherParams) {
        // The user must be non-null here, because its tenant key is read while building the log
        // message.
        log.info("==handleWorkflowRange==start==workflowIds:" + workflowIds + "==sceneEnumMap:" + sceneEnumMap + "==user:" + user.getTenantKey() + "=otherParams:" + otherParams);
        // 将enum级别分批处理
        for (ChooseWorkflowRangeSceneEnum sceneEnum : ChooseWorkflowRangeSceneEnum.values()) {
            if (!sceneEnumMap.containsKey(sceneEnum)) {
                continue;
            }
            // Each scene has its own try block, so a failure in one scene is logged and the loop
            // carries on with the next. The finally block clears that scene's cache even after an
            // exception.
            try {
                // 获取库中配置信息
                Map<String, Object> dbData = this.getDbData(sceneEnum, user);
                // The Boolean is unboxed here, so a key mapped to null throws a
                // NullPointerException. That exception is caught below and only skips this scene.
                if (sceneEnumMap.get(sceneEnum)) {
                    // 处理打开开关
                    doOpenSwitch(workflowIds, sceneEnum, dbData, user);
                } else {
                    // 处理关闭开关
                    doCloseSwitch(workflowIds, sceneEnum, dbData, user);
                }
            } catch (Exception e) {
                // 单个环节异常不终止整个流程
                log.error("Exception", e);
            } finally {
                // 清缓存
                cleanCache(sceneEnum, user);
            }
        }

        log.info("==handleWorkflowRange==end==workflowIds:" + workflowIds);
    }

    /**
     * 处理关闭开关
     */
    private void doCloseSwitch(List<Long> workflowIds, ChooseWorkflowRangeSceneEnum sceneEnum, Map<String, Object> dbData, WeaUser user) {
        // A null row means this tenant (and module, where the scene has one) has no configuration
        // yet. A row is then created with the given workflows as an exclude list.
        if (dbData == null) {
            // 未配置过关闭开关需要初始化为关闭状态
            this.doInitDta(workflowIds, sceneEnum, user, EXCLUDE);
            return;
        }
        // When the switch is 0, nothing below writes anything, because the workflows are already
        // off.
        int switchValue = DataTransUtil.getIntValue(dbData.get(sceneEnum.getSwitchColumnName()));
        // id
        long id = DataTransUtil.getLongValue(dbData.get(PUBLIC_COLUMNS));
        // 自动加载设置环节特殊处理
        if (sceneEnum == ChooseWorkflowRangeSceneEnum.WFP_APPLYSET_AUTOLOADRANGE) {
            // The parent switch column is in this same row only because getDbData adds it to the
            // select list for the auto-load scene.
            int parentSwitchValue = DataTransUtil.getIntValue(dbData.get(ChooseWorkflowRangeSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE.getSwitchColumnName()));
            // 父开关关闭而子开关打开时，直接关闭子开关
            if (!BoolTransUtil.toBool(parentSwitchValue) && BoolTransUtil.toBool(switchValue)) {
                StringBuilder columnValue = new StringBuilder();
                columnValue.append(sceneEnum.getSwitchColumnName()).append("=").append(0);
                wfGlobalUtil.updateCustomColumnsById(sceneEnum.getTableName(), columnValue.toString(), id, user.getTenantKey());
                return;
            }
        }

        // Only an open switch needs range changes; a closed switch already excludes every
        // workflow.
        if (switchValue == 1) {
            int rangeType = DataTransUtil.getIntValue(dbData.get(sceneEnum.getRangeColumnName()));
            long newMultiKey;
            // For scenes without a separate exclude list, this returns the include-list scene, so
            // both range types share one list column.
            MultiDataSceneEnum multiDataSceneEnum = getExcludeSceneEnum(sceneEnum);
            switch (rangeType) {
                case ALL:
                    // 全部包含，改成部分不包含
                    // 新增排除数据
                    newMultiKey = MultiDataUtilNew.addData(-1L, workflowIds, multiDataSceneEnum, user);
                    StringBuilder columnValue = new StringBuilder();
                    // Builds "excludeKeyColumn=newKey,rangeColumn=2" and writes both columns to
                    // the row selected by id in one update.
                    columnValue.append(multiDataSceneEnum.getColumnName()).append("=").append(newMultiKey).append(SEPARATOR);
                    columnValue.append(sceneEnum.getRangeColumnName()).append("=").append(EXCLUDE);
                    wfGlobalUtil.updateCustomColumnsById(sceneEnum.getTableName(), columnValue.toString(), id, user.getTenantKey());
                    break;
                case INCLUDE:
                    // 部分包含，从包含列表剔除指定工作流
                    long multiKey = DataTransUtil.getLongValue(dbData.get(sceneEnum.getMultiDataSceneEnum().getColumnName()));
                    deleteMultiData(multiKey, workflowIds, sceneEnum.getMultiDataSceneEnum(), user);
                    break;
                case EXCLUDE:
                    // 部分不包含，向不包含列表添加新数据，不包含所有版本工作流
                    long oldMultiKey = DataTransUtil.getLongValue(dbData.get(multiDataSceneEnum.getColumnName()));
                    // 旧数据是空，需要新增一行
                    if (oldMultiKey <= 0) {
                        oldMultiKey = MultiDataUtilNew.addData(-1L, workflowIds, multiDataSceneEnum, user);
                        StringBuilder excludeValue = new StringBuilder();
                        excludeValue.append(multiDataSceneEnum.getColumnName()).append("=").append(oldMultiKey);
                        wfGlobalUtil.updateCustomColumnsById(sceneEnum.getTableName(), excludeValue.toString(), id, user.getTenantKey());
                    } else {
                        // Appends only workflows that have no version already in the list; see
                        // addMultiData.
                        addMultiData(oldMultiKey, workflowIds, multiDataSceneEnum, user);
                    }
                    break;
                // An unknown range code leaves the row unchanged.
                default:
                    break;
            }
        }
    }

    /**
     * 处理打开开关
     */
    private void doOpenSwitch(List<Long> workflowIds, ChooseWorkflowRangeSceneEnum sceneEnum, Map<String, Object> dbData, WeaUser user) {
        // 未配置过时初始化配置
        if (dbData == null) {
            // 未配置过打开开关需要初始化为打开状态，并且是部分包含类型
            this.doInitDta(workflowIds, sceneEnum, user, INCLUDE);
            return;
        }

        // 1.开关状态是0，打开开关并设为部分包含当前工作流
        // 2.开关状态是1，根据范围类型处理
        int switchValue = DataTransUtil.getIntValue(dbData.get(sceneEnum.getSwitchColumnName()));
        // 自动加载设置环节，特殊处理(当父开关为关的时候，此时子开关相当于也是关的)
        if (sceneEnum == ChooseWorkflowRangeSceneEnum.WFP_APPLYSET_AUTOLOADRANGE) {
            // Auto-load counts as closed whenever show-sign is off. That sends it to the else
            // branch, which rewrites it as open with an include list, but the parent switch is not
            // changed.
            int parentSwitchValue = DataTransUtil.getIntValue(dbData.get(ChooseWorkflowRangeSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE.getSwitchColumnName()));
            // 父开关关闭情况下子开关相当于也是关的
            if (!BoolTransUtil.toBool(parentSwitchValue)) {
                switchValue = 0;
            }
        }

        // Row id, used by every update below.
        long id = DataTransUtil.getLongValue(dbData.get(PUBLIC_COLUMNS));
        // 开关状态是打开，根据范围配置key进行新增|删除范围
        if (switchValue == 1) {
            int rangeType = DataTransUtil.getIntValue(dbData.get(sceneEnum.getRangeColumnName()));
            long oldMultiKey;
            switch (rangeType) {
                // ALL already grants every workflow, so nothing is written.
                case ALL:
                    // 全部包含不需要处理
                    break;
                case INCLUDE:
                    // 部分包含，向包含列表添加工作流
                    oldMultiKey = DataTransUtil.getLongValue(dbData.get(sceneEnum.getMultiDataSceneEnum().getColumnName()));
                    // 旧数据为空，需要新增一行范围数据
                    if (oldMultiKey <= 0) {
                        // A missing list (key of zero or less) is created from the given ids, and
                        // its key is saved on the row.
                        oldMultiKey = MultiDataUtilNew.addData(-1L, workflowIds, sceneEnum.getMultiDataSceneEnum(), user);
                        // 同主表更新字段
                        StringBuilder columnValue = new StringBuilder();
                        columnValue.append(sceneEnum.getMultiDataSceneEnum().getColumnName()).append("=").append(oldMultiKey);
                        wfGlobalUtil.updateCustomColumnsById(sceneEnum.getTableName(), columnValue.toString(), id, user.getTenantKey());
                    } else {
                        // 向原范围数据中追加新的工作流
                        this.addMultiData(oldMultiKey, workflowIds, sceneEnum.getMultiDataSceneEnum(), user);
                    }
                    break;
                case EXCLUDE:
                    // 部分不包含，从不包含列表剔除新添加的工作流数据
                    MultiDataSceneEnum multiDataSceneEnum = getExcludeSceneEnum(sceneEnum);
                    long multiKey;
                    multiKey = DataTransUtil.getLongValue(dbData.get(multiDataSceneEnum.getColumnName()));
                    deleteMultiData(multiKey, workflowIds, multiDataSceneEnum, user);
                    break;
                default:
                    break;
            }
        } else {
            // 开关状态是关闭，打开开关并设为部分包含当前工作流
            long newMultiKey = MultiDataUtilNew.addData(-1L, workflowIds, sceneEnum.getMultiDataSceneEnum(), user);
            // 同主表更新字段
            StringBuilder columnValue = new StringBuilder();
            // For example, ids [7] give "includeKeyColumn=newKey,switchColumn=1,rangeColumn=1",
            // all written in one update.
            columnValue.append(sceneEnum.getMultiDataSceneEnum().getColumnName()).append("=").append(newMultiKey).append(SEPARATOR);
            columnValue.append(sceneEnum.getSwitchColumnName()).append("=").append(1).append(SEPARATOR);
            columnValue.append(sceneEnum.getRangeColumnName()).append("=").append(INCLUDE);
            wfGlobalUtil.updateCustomColumnsById(sceneEnum.getTableName(), columnValue.toString(), id, user.getTenantKey());
        }
    }

    /**
     * 未配置过的情况下初始化处理数据
     *
     * @param workflowIds
     * @param sceneEnum
     */
    private void doInitDta(List<Long> workflowIds, ChooseWorkflowRangeSceneEnum sceneEnum, WeaUser user, int rangeType) {
        // The list row is created before the default checks below and uses the exclude-list scene
        // when rangeType is EXCLUDE. The resulting key goes into the include or exclude column of
        // the new row.
        long newMultiKey = MultiDataUtilNew.addData(-1L, workflowIds, rangeType == EXCLUDE ? getExcludeSceneEnum(sceneEnum) : sceneEnum.getMultiDataSceneEnum(), user);
        // Each branch reads the table's default entity, checks it with checkNeedInit, sets switch
        // 1, the range type and the list key, then inserts it. The switch is set to 1 for EXCLUDE
        // too, because "on except these workflows" is how closing is stored.
        if (isApplySet(sceneEnum)) {
            // 按默认值初始化，默认开关状态已符合目标时不保存
            WfpApplyBaseSetEntity defaultValue = wfpApplySetUtil.getDefaultValue(user);
            switch (sceneEnum) {
                case WFP_APPLYSET_PCSYSFIELDWORKFLOW:
                    // Returns with no insert when the default already matches the target. For
                    // example, INCLUDE with a default that is already open means the workflows are
                    // already on.
                    if (!checkNeedInit(rangeType, defaultValue.getShowSysFieldPc())) {
                        return;
                    }
                    defaultValue.setShowSysFieldPc(1);
                    defaultValue.setPcSysFieldOption(rangeType);
                    defaultValue.setPcSysFieldWf(newMultiKey);
                    break;
                case WFP_APPLYSET_MOBILESYSFIELDWORKFLOW:
                    if (!checkNeedInit(rangeType, defaultValue.getShowSysFieldMobile())) {
                        return;
                    }
                    defaultValue.setShowSysFieldMobile(1);
                    defaultValue.setMobileSysFieldOption(rangeType);
                    defaultValue.setMobileSysFieldWf(newMultiKey);
                    break;
                case WFP_APPLYSET_PRINTSYSFIELDWORKFLOW:
                    if (!checkNeedInit(rangeType, defaultValue.getShowSysFieldPrint())) {
                        return;
                    }
                    defaultValue.setShowSysFieldPrint(1);
                    defaultValue.setPrintSysFieldOption(rangeType);
                    defaultValue.setPrintSysFieldWf(newMultiKey);
                    break;
                // This scene and the two after it have separate include and exclude key columns,
                // matching the scenes that getExcludeSceneEnum maps.
                case WFP_APPLYSET_APPROVAL_CONFIG_SELECT:
                    if (!checkNeedInit(rangeType, defaultValue.getAutoProcIsOpen())) {
                        return;
                    }
                    defaultValue.setAutoProcIsOpen(1);
                    defaultValue.setAutoApprovalValue(rangeType);
                    // 包含类型
                    if (rangeType == INCLUDE) {
                        defaultValue.setRangeOfAutoApprovalSelectBrowser(newMultiKey);
                    } else {
                        defaultValue.setRangeOfAutoApprovalExcludeBrowser(newMultiKey);
                    }
                    break;
                case WFP_APPLYSET_SHARE_SELECT:
                    if (!checkNeedInit(rangeType, defaultValue.getShareApprovalCanBeSelect())) {
                        return;
                    }
                    defaultValue.setShareApprovalCanBeSelect(1);
                    defaultValue.setShareSelectValue(rangeType);
                    if (rangeType == INCLUDE) {
                        defaultValue.setCreateAllowAddShareSelectBrowser(newMultiKey);
                    } else {
                        defaultValue.setCreateAllowAddShareExcludeBrowser(newMultiKey);
                    }
                    break;
                case WFP_APPLYSET_FORECAST_SELECT:
                    if (!checkNeedInit(rangeType, defaultValue.getChartAiIsOpen())) {
                        return;
                    }
                    defaultValue.setChartAiIsOpen(1);
                    defaultValue.setForecastSelectValue(rangeType);
                    if (rangeType == INCLUDE) {
                        defaultValue.setForecastSelectBrowser(newMultiKey);
                    } else {
                        defaultValue.setForecastExcludeBrowser(newMultiKey);
                    }
                    break;
                case WFP_RANGE_OF_APPROVAL:
                    if (!checkNeedInit(rangeType, defaultValue.getEnableSingleSubmitAsyn())) {
                        return;
                    }
                    defaultValue.setEnableSingleSubmitAsyn(1);
                    defaultValue.setRangeOfApprovalFlowSelect(rangeType);
                    defaultValue.setRangeOfApprovalFlowBrowserfk(newMultiKey);
                    break;
                case APPLY_SET_SWITCH_LAYOUT_SET:
                    if (!checkNeedInit(rangeType, defaultValue.getSwitchLayoutEnable())) {
                        return;
                    }
                    defaultValue.setSwitchLayoutEnable(1);
                    defaultValue.setSwitchLayoutType(rangeType);
                    defaultValue.setSwitchLayoutMultiKey(newMultiKey);
                    break;
                default:
                    break;

            }
            // Inserts the default row carrying this scene's values.
            baseSetDao.addBaseSetInfo(defaultValue);
        } else if ("wfp_global_todoremind".equals(sceneEnum.getTableName())) {
            WfpTodoRemindConfigEntity defaultEntity = CommandExecutorUtil.execute(new GetTodoRemindConfigDefaultCmd(user));
            if (!checkNeedInit(rangeType, defaultEntity.getIsOpen())) {
                return;
            }
            defaultEntity.setIsOpen(1);
            defaultEntity.setFlowScope(rangeType);
            defaultEntity.setForeignKey(newMultiKey);
            defaultEntity.setId(IdGenerator.generate());
            defaultEntity.setCreator(DataTransUtil.getLongValue(user.getUserId()));
            defaultEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            defaultEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // A delete type of 0 matches the delete_type filter used in getDbData, so later
            // lookups find this row.
            defaultEntity.setDeleteType(0);
            defaultEntity.setTenantKey(user.getTenantKey());
            defaultEntity.setBelongModule(ModuleUtil.getModule());
            wfpTodoRemindConfigDao.insertTodoRemindConfig(defaultEntity);
        } else if ("wfp_apply_elecsignature".equals(sceneEnum.getTableName())) {
            // The electronic-signature row holds both the show-sign switch and the auto-load
            // switch.
            WfpElecSignatureSetEntity defaultValue = signatureSetUtil.getDefaultValue(user);
            switch (sceneEnum) {
                case WFP_APPLYSET_SHOWSIGNRANGE:
                    if (!checkNeedInit(rangeType, defaultValue.getShowSign())) {
                        return;
                    }
                    defaultValue.setShowSign(1);
                    defaultValue.setShowSignRangetype(rangeType);
                    defaultValue.setShowSignRangedata(newMultiKey);
                    break;
                case WFP_APPLYSET_AUTOLOADRANGE:
                    if (!checkNeedInit(rangeType, defaultValue.getAutoLoad())) {
                        return;
                    }
                    defaultValue.setAutoLoad(1);
                    defaultValue.setAutoLoadRangetype(rangeType);
                    defaultValue.setAutoLoadRangedata(newMultiKey);
                    break;
                default:
                    break;
            }
            // Inserts the electronic-signature row built from defaults.
            elecSignatureDao.addElecSignatureSet(defaultValue);
        } else if ("wfp_apply_sign_comment_set".equals(sceneEnum.getTableName())) {
            // The sign-comment defaults come from initConfigData, not from a per-user default
            // lookup.
            WfpApplySignCommentSetEntity defaultValue = signCommentSetUtil.initConfigData();
            switch (sceneEnum) {
                case WFP_APPLYSET_RELATED_ME_RANGE_PATH:
                    if (!checkNeedInit(rangeType, defaultValue.getShowRelatedMe())) {
                        return;
                    }
                    defaultValue.setShowRelatedMe(1);
                    defaultValue.setRelatedMeRangeType(rangeType);
                    defaultValue.setRelatedMeRangePath(newMultiKey);
                    break;
                case WFP_APPLYSET_VIEW_LOG_RANGE_PATH:
                    if (!checkNeedInit(rangeType, defaultValue.getShowViewLog())) {
                        return;
                    }
                    defaultValue.setShowViewLog(1);
                    defaultValue.setViewLogRangeType(rangeType);
                    defaultValue.setViewLogRangePath(newMultiKey);
                    break;
                case WFP_APPLYSET_OPERATE_LOG_RANGE_PATH:
                    if (!checkNeedInit(rangeType, defaultValue.getShowOperateLog())) {
                        return;
                    }
                    defaultValue.setShowOperateLog(1);
                    defaultValue.setOperateLogRangeType(rangeType);
                    defaultValue.setOperateLogRangePath(newMultiKey);
                    break;
                default:
                    break;
            }
            // Unlike the apply-set and signature branches, this branch sets the id, creator,
            // creation time, tenant and module before inserting.
            defaultValue.setId(IdGenerator.generate());
            defaultValue.setCreateTime(DateTimeUtil.getCurrentDate());
            defaultValue.setCreator(user.getUserId());
            defaultValue.setTenantKey(user.getTenantKey());
            defaultValue.setSdkModule(ModuleUtil.getModule());
            signCommentSetDao.addSignCommentSet(defaultValue);
        }
    }

    private void cleanCache(ChooseWorkflowRangeSceneEnum sceneEnum, WeaUser user) {
        // Exceptions are logged and swallowed, because this runs inside a finally block and must
        // not replace the original exception or stop the loop.
        try {
            // 清缓存
            if (isApplySet(sceneEnum)) {
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", user.getTenantKeyLower());
            } else if ("wfp_apply_elecsignature".equals(sceneEnum.getTableName())) {
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_ELECSIGNATURE", user.getTenantKeyLower());
            } else if ("wfp_apply_sign_comment_set".equals(sceneEnum.getTableName())) {
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_SIGNCOMENT", user.getTenantKeyLower());
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }
    }

    /**
     * 查询库中配置信息
     *
     * @param sceneEnum
     * @param user
     * @return
     */
    private Map<String, Object> getDbData(ChooseWorkflowRangeSceneEnum sceneEnum, WeaUser user) {
        // Every scene reads its table with the same filters: not deleted and same tenant.
        String tableName = sceneEnum.getTableName();
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        // 场景配置了模块字段时按当前模块过滤
        if (sceneEnum.getSdkModule() != null) {
            queryWrapper.eq(sceneEnum.getSdkModule(), ModuleUtil.getModule());
        }

        // Only the first row is used. Apply-set rows are ranked by datasrc descending, and the
        // other tables by id descending, so the highest id wins there.
        if (isApplySet(sceneEnum)) {
            queryWrapper.orderByDesc("datasrc");
        } else {
            queryWrapper.orderByDesc(PUBLIC_COLUMNS);
        }
        // The select list is "id,switch,range,includeKey", then the exclude key when it differs,
        // then the parent switch for auto-load. For example, the approval-config scene yields five
        // columns.
        StringBuilder columnStr = new StringBuilder();
        columnStr.append(PUBLIC_COLUMNS);
        columnStr.append(SEPARATOR).append(sceneEnum.getSwitchColumnName()).append(SEPARATOR).append(sceneEnum.getRangeColumnName());
        columnStr.append(SEPARATOR).append(sceneEnum.getMultiDataSceneEnum().getColumnName());
        MultiDataSceneEnum multiDataSceneEnum = getExcludeSceneEnum(sceneEnum);
        if (multiDataSceneEnum != sceneEnum.getMultiDataSceneEnum()) {
            columnStr.append(SEPARATOR).append(multiDataSceneEnum.getColumnName());
        }
        // 自动加载设置环节需要父开关一起查询
        if (sceneEnum == ChooseWorkflowRangeSceneEnum.WFP_APPLYSET_AUTOLOADRANGE) {
            columnStr.append(SEPARATOR).append(ChooseWorkflowRangeSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE.getSwitchColumnName());
        }

        List<Map<String, Object>> dataList = wfGlobalUtil.selectByCustom(tableName, columnStr.toString(), queryWrapper);
        // Returns the top-ranked row, or null when the tenant has no matching row.
        if (dataList.size() > 0) {
            return dataList.get(0);
        }
        return null;
    }

    /**
     * Scenes in the wfp_apply_set table share one default entity and one cache entry.
     */
    private boolean isApplySet(ChooseWorkflowRangeSceneEnum sceneEnum) {
        return "wfp_apply_set".equals(sceneEnum.getTableName());
    }

    /**
     * 向范围列表中添加工作流数据
     *
     * @param oldMultiKey
     * @param workflowIds
     * @param multiDataSceneEnum
     * @param user
     */
    private void addMultiData(long oldMultiKey, List<Long> workflowIds, MultiDataSceneEnum multiDataSceneEnum, WeaUser user) {
        // 根据原数据和入参工作流数据，最终得到更改后的工作流数据
        List<Long> oldWfList = MultiDataUtilNew.getData(oldMultiKey, multiDataSceneEnum, user);
        // Drops ids that are already in the list exactly.
        List<Long> filterList = workflowIds.stream().filter(item -> !oldWfList.contains(item)).collect(Collectors.toList());
        if (filterList.size() > 0) {
            // 根据新增流程过滤不必要的版本
            List<Long> oldAllVersionIds = workflowNewVersionUtil.getAllVersionWfId(oldWfList, user);
            List<Long> finalList = new ArrayList<>();
            for (Long newId : filterList) {
                // 是否版本包含关系
                List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(newId, user, false);
                boolean exist = allVersionWfId.stream().anyMatch(item -> oldAllVersionIds.contains(item));
                if (!exist) {
                    finalList.add(newId);
                }
            }

            // 范围列表中新增数据
            if (finalList.size() > 0) {
                // Uses the existing key, so the saved row's list column does not change.
                MultiDataUtilNew.addData(-1L, oldMultiKey, finalList, multiDataSceneEnum, user);
            }
        }
    }

    /**
     * 获取开关对应的范围值-部分不包含的enum
     */
    private MultiDataSceneEnum getExcludeSceneEnum(ChooseWorkflowRangeSceneEnum sceneEnum) {
        // Only the approval-config, share and forecast scenes keep exclude lists apart from their
        // include lists. Every other scene gets its include scene back, so one list column holds
        // whichever range type is active.
        MultiDataSceneEnum multiDataSceneEnum = sceneEnum.getMultiDataSceneEnum();
        switch (multiDataSceneEnum) {
            case WFP_APPLYSET_APPROVAL_CONFIG_SELECT:
                multiDataSceneEnum = MultiDataSceneEnum.WFP_APPLYSET_APPROVAL_CONFIG_EXCLUDE;
                break;
            case WFP_APPLYSET_SHARE_SELECT:
                multiDataSceneEnum = MultiDataSceneEnum.WFP_APPLYSET_SHARE_EXCLUDE;
                break;
            case WFP_APPLYSET_FORECAST_SELECT:
                multiDataSceneEnum = MultiDataSceneEnum.WFP_APPLYSET_FORECAST_EXCLUDE;
                break;
        }
        return multiDataSceneEnum;
    }

    /**
     * 获取当前工作流授权范围信息
     *
     * @param workflowId
     * @param user
     * @param otherParams
     * @return key:授权范围场景，value:true是授权，false不授权
     */
    public Map<ChooseWorkflowRangeSceneEnum, Boolean> getWorkflowRange(long workflowId, WeaUser user, Map<String, Object> otherParams) {
        // A scene gets no entry in the result when its row has an unknown range code or its
        // default falls into a default switch branch.
        Map<ChooseWorkflowRangeSceneEnum, Boolean> result = new HashMap<>();
        log.info("==getWorkflowRangeInfo==start===workflowId:" + workflowId + "==user:" + user.getTenantKey() + "=otherParams:" + otherParams);
        // 分开关进行查询
        for (ChooseWorkflowRangeSceneEnum sceneEnum : ChooseWorkflowRangeSceneEnum.values()) {
            // 查询配置
            // 未配置过时按默认值判断授权
            Map<String, Object> dbData = this.getDbData(sceneEnum, user);
            log.info("==getWorkflowRangeInfo==workflowId:" + workflowId + "==dbData:" + dbData + "==user:" + user.getTenantKey() + "=sceneEnum:" + sceneEnum);
            // With no row, the scene's default switch alone decides the answer, and no range or
            // list is consulted.
            if (dbData == null) {
                // 此处模块设置类型需要批量处理模块默认值
                if (isApplySet(sceneEnum)) {
                    WfpApplyBaseSetEntity defaultValue = wfpApplySetUtil.getDefaultValue(user);
                    switch (sceneEnum) {
                        case WFP_APPLYSET_PCSYSFIELDWORKFLOW:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getShowSysFieldPc()));
                            break;
                        case WFP_APPLYSET_MOBILESYSFIELDWORKFLOW:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getShowSysFieldMobile()));
                            break;
                        case WFP_APPLYSET_PRINTSYSFIELDWORKFLOW:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getShowSysFieldPrint()));
                            break;
                        case WFP_APPLYSET_APPROVAL_CONFIG_SELECT:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getAutoProcIsOpen()));
                            break;
                        case WFP_APPLYSET_SHARE_SELECT:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getShareApprovalCanBeSelect()));
                            break;
                        case WFP_APPLYSET_FORECAST_SELECT:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getChartAiIsOpen()));
                            break;
                        case WFP_RANGE_OF_APPROVAL:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getEnableSingleSubmitAsyn()));
                            break;
                        case APPLY_SET_SWITCH_LAYOUT_SET:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getSwitchLayoutEnable()));
                            break;
                        default:
                            break;
                    }
                } else if ("wfp_global_todoremind".equals(sceneEnum.getTableName())) {
                    WfpTodoRemindConfigEntity defaultValue = CommandExecutorUtil.execute(new GetTodoRemindConfigDefaultCmd(user));
                    result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getIsOpen()));
                } else if ("wfp_apply_elecsignature".equals(sceneEnum.getTableName())) {
                    WfpElecSignatureSetEntity defaultValue = signatureSetUtil.getDefaultValue(user);
                    switch (sceneEnum) {
                        case WFP_APPLYSET_SHOWSIGNRANGE:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getShowSign()));
                            break;
                        case WFP_APPLYSET_AUTOLOADRANGE:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getAutoLoad()));
                            break;
                        default:
                            break;
                    }

                } else if ("wfp_apply_sign_comment_set".equals(sceneEnum.getTableName())) {
                    WfpApplySignCommentSetEntity defaultValue = signCommentSetUtil.initConfigData();
                    switch (sceneEnum) {
                        case WFP_APPLYSET_RELATED_ME_RANGE_PATH:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getShowRelatedMe()));
                            break;
                        case WFP_APPLYSET_VIEW_LOG_RANGE_PATH:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getShowViewLog()));
                            break;
                        case WFP_APPLYSET_OPERATE_LOG_RANGE_PATH:
                            result.put(sceneEnum, BoolTransUtil.toBool(defaultValue.getShowOperateLog()));
                            break;
                        default:
                            break;
                    }
                }
            } else {
                int switchValue = DataTransUtil.getIntValue(dbData.get(sceneEnum.getSwitchColumnName()));
                // 自动加载设置环节，特殊处理(当父开关为关的时候，此时子开关相当于也是关的)
                if (sceneEnum == ChooseWorkflowRangeSceneEnum.WFP_APPLYSET_AUTOLOADRANGE) {
                    // The parent switch is read with a separate query here. A missing parent row
                    // is replaced by an empty map, so the read below finds no value for the switch
                    // column.
                    Map<String, Object> parentDbData = this.getDbData(ChooseWorkflowRangeSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE, user);
                    if (parentDbData == null) {
                        parentDbData = new HashMap<>();
                    }
                    int parentSwitchValue = DataTransUtil.getIntValue(parentDbData.get(ChooseWorkflowRangeSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE.getSwitchColumnName()));
                    // 父开关关闭情况下子开关相当于也是关的
                    if (!BoolTransUtil.toBool(parentSwitchValue)) {
                        result.put(sceneEnum, false);
                        continue;
                    }
                }
                // 开关开的的情况,需要根据范围配置key获取工作流数据
                if (BoolTransUtil.toBool(switchValue)) {
                    int rangeType = DataTransUtil.getIntValue(dbData.get(sceneEnum.getRangeColumnName()));
                    long oldMultiKey;
                    switch (rangeType) {
                        // ALL grants every workflow.
                        case ALL:
                            result.put(sceneEnum, true);
                            break;
                        case INCLUDE:
                            oldMultiKey = DataTransUtil.getLongValue(dbData.get(sceneEnum.getMultiDataSceneEnum().getColumnName()));
                            // 如果旧数据为空打开开关后默认授权false
                            if (oldMultiKey <= 0) {
                                result.put(sceneEnum, false);
                                break;
                            }
                            // 根据rangeid获取多行的（工作流）数据
                            List<Long> multiDatas = MultiDataUtilNew.getData(oldMultiKey, sceneEnum.getMultiDataSceneEnum(), user);
                            // 在查询工作流授权关系的时候，需要判断工作流的所有版本 只要其中一个版本授权了，则结果为授权
                            if (multiDatas.contains(workflowId)) {
                                result.put(sceneEnum, true);
                            } else {
                                // 查询配置表所有启用版本的所有工作流id
                                List<Long> allVersionIds = workflowNewVersionUtil.getAllVersionWfId(workflowId, user, false);
                                // 任何一个版本的工作流id是被包含
                                boolean includeAnyVersion = allVersionIds.stream().anyMatch(item -> multiDatas.contains(item));
                                result.put(sceneEnum, includeAnyVersion);
                            }
                            break;
                        case EXCLUDE:
                            MultiDataSceneEnum multiDataSceneEnum = getExcludeSceneEnum(sceneEnum);
                            long multiKey = DataTransUtil.getLongValue(dbData.get(multiDataSceneEnum.getColumnName()));
                            // 没有排除数据时视为授权
                            if (multiKey <= 0) {
                                result.put(sceneEnum, true);
                                break;
                            }
                            List<Long> excludeDatas = MultiDataUtilNew.getData(multiKey, multiDataSceneEnum, user);
                            // 需要判断工作流的所有版本，只要其中一个版本被排除，则结果为不授权
                            if (excludeDatas.contains(workflowId)) {
                                result.put(sceneEnum, false);
                            } else {
                                // 查询配置表所有启用版本的所有工作流id
                                List<Long> allVersionIds = workflowNewVersionUtil.getAllVersionWfId(workflowId, user, false);
                                // 任何一个版本的工作流id是被排除
                                boolean excludeAnyVersion = allVersionIds.stream().anyMatch(item -> excludeDatas.contains(item));
                                // One excluded version is enough to deny every version of the
                                // workflow.
                                result.put(sceneEnum, !excludeAnyVersion);
                            }
                            break;
                        // An unknown range code puts no entry for this scene, so the map returns
                        // null for it.
                        default:
                            break;

                    }
                } else {
                    // 开关关闭，授权false
                    result.put(sceneEnum, false);
                }
            }
        }
        log.info("==getWorkflowRange==end===workflowId:" + workflowId + "==user:" + user.getTenantKey() + "=otherParams:" + otherParams + "=result:" + result);
        return result;
    }

    /**
     * 是否需要初始化
     *
     * @param rangeType
     * @param isOpen
     * @return
     */
    private boolean checkNeedInit(int rangeType, int isOpen) {
        // 处理的是包含类型但是开关已经打开，逻辑退出，当排除类型但是开关已经关闭时，逻辑也退出
        // 处理的是包含类型但是开关已经关闭，则需要保存新数据，处理排除类型但是开关没有关闭,则需要保存
        if (rangeType == INCLUDE && BoolTransUtil.toBool(isOpen)) {
            return false;
        } else if (rangeType == EXCLUDE && !BoolTransUtil.toBool(isOpen)) {
            return false;
        }
        return true;
    }

    /**
     * 从范围列表删除工作流数据
     *
     * @param oldMultiKey
     * @param workflowIds
     * @param multiDataSceneEnum
     * @param user
     */
    private void deleteMultiData(long oldMultiKey, List<Long> workflowIds, MultiDataSceneEnum multiDataSceneEnum, WeaUser user) {
        // Reads the current list, which is later compared with the result to decide whether to
        // write.
        List<Long> oldValue = MultiDataUtilNew.getData(oldMultiKey, multiDataSceneEnum, user);
        // Removes the given ids that match exactly.
        List<Long> newValue = oldValue.stream().filter(item -> !workflowIds.contains(item)).collect(Collectors.toList());
        // The version pass is skipped when nothing is left, because the emptied list is written
        // below anyway.
        if (newValue.size() > 0) {
            // 根据旧数据和传进来工作流数据id，获取最终数据，只删除不必要的版本数据
            List<Long> workflowIdsTemp = workflowIds.stream().filter(item -> !oldValue.contains(item)).collect(Collectors.toList());
            if (workflowIdsTemp.size() > 0) {
                // 因为传进来的数据是一个版本，需要查出所有版本，方便和旧工作流数据进行上一步筛选
                List<Long> allVersionIds = workflowNewVersionUtil.getAllVersionWfId(workflowIdsTemp, user);
                Iterator<Long> iterator = newValue.iterator();
                while (iterator.hasNext()) {
                    Long oldId = iterator.next();
                    // 剔除属于传入工作流其他版本的数据
                    if (allVersionIds.contains(oldId)) {
                        iterator.remove();
                    }
                }
            }

        }
        // Writes back under the same key only when at least one entry was removed, so an unchanged
        // list causes no update.
        if (oldValue.size() != newValue.size()) {
            MultiDataUtilNew.updateData(-1L, oldMultiKey, newValue, multiDataSceneEnum, user);
        }
    }
}
