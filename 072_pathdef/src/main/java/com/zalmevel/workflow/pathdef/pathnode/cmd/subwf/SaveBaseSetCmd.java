/*
 * Saves a subworkflow trigger setting for a workflow path in one of three ways: copying an
 * existing setting (save-as), inserting a new one, or updating a stored one. execute first checks
 * the user's permission on the workflow and rejects a trigger name that another setting of the
 * same workflow already uses. It then stamps the tenant key, clears the trigger time for manual
 * triggers, and replaces a differentiating field id with a form context id; a failure in any of
 * these returns a failed WeaResult with a localized message before anything is written. Each save
 * path writes the detail settings before the setting through SubWfSetDao, drops node menu caches
 * when the trigger changes, and logs a copy of the setting whose ids are swapped for display
 * names. The setEntity field is read and changed in place by every step, so the order of steps in
 * execute matters.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfBaseEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriOperationEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTimeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeMenuUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Command carrying one setting to save and the acting user; the CommandContext passed to execute
 * is not read, and all state comes from the constructor arguments.
 */
public class SaveBaseSetCmd extends AbstractCommonCommand<WeaResult> {
    /**
     * Used only to record failures while refreshing node menus in update.
     */
    private static Logger logger = LoggerFactory.getLogger(SaveBaseSetCmd.class);

    /**
     * Reads and writes both setting rows and their detail-setting rows.
     */
    @Autowired
    SubWfSetDao setDao;
    /**
     * Used only in update, to blank the data rule id of archive settings tied to the default
     * detail setting when its subworkflow changes.
     */
    @Autowired
    SubWfArchiveSetDao archiveSetDao;
    @Autowired
    WfpRelateFormUtil relateFormUtil;
    @Autowired
    NodeBaseDao wfpNodeDao;
    @Autowired
    BaseInfoDao wfpBaseInfoDao;
    @Autowired
    ConditionSetUtil conditionSetUtil;
    @Autowired
    WfpContextUtil wfpContextUtil;
    @Autowired
    WfpFormUtil wfpFormUtil;
    @Autowired
    WfpNodeMenuUtil nodeMenuUtil;
    @Autowired
    FieldMappingUtil fieldMappingUtil;
    @Autowired
    WfpSubWfSetUtil subWfSetUtil;
    @Autowired
    PathAuthUtil pathAuthUtil;
    /**
     * Remote form service in the workflow_engine group, used only by addLogs to turn the
     * differentiating field's context id into a field name.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    /**
     * 要保存的子流程设置
     */
    private SubWfSetEntity setEntity;

    /**
     * The user is stored in the inherited user field, which supplies the tenant key, user id and
     * language for every lookup and write below.
     */
    public SaveBaseSetCmd(SubWfSetEntity setEntity, WeaUser user) {
        this.setEntity = setEntity;
        this.user = user;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        // The check uses the workflow id sent with the request; update repeats it against the
        // workflow id stored with the existing setting, since the two are not compared anywhere.
        if(!pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(setEntity.getWorkflowId()), user)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458, "对不起，您暂时没有权限！"));
        }
        // Runs before any write, so a duplicate name leaves the stored data unchanged.
        boolean checkTriName = checkTriName();
        if (!checkTriName) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(2152191, "该工作流已存在同名的触发设置！"));
        }
        // The tenant key from the user replaces whatever the request carried; add and saveAs
        // persist it with the setting.
        this.setEntity.setTenantKey(this.user.getTenantKey());

        // 如果是手动触发，去掉触发时节点
        if (setEntity.getTriType() == WfpSubWfTriTypeEnum.MANUAL) {
            // With triTime null, the log methods no longer match ARRIVE_NODE, so a manual
            // trigger's operation is logged through the getTriOperationMap lookup instead of as
            // given.
            setEntity.setTriTime(null);
        }

        // 解析前台传入的字段如果是ctx_开头单据中的字段需要将ctxid更新为db的ctxid
        boolean parseSuccess = parseDiffFieldCtxId();
        // False only when no context id could be created for the differentiating field; nothing
        // has been written yet at this point.
        if (!parseSuccess) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(53781, "保存失败！"));
        }
        // 另存为
        if (!Strings.isNullOrEmpty(setEntity.getSaveAsId())) {
            // Save-as wins over update: a request carrying both saveAsId and id gets a fresh id
            // and is inserted, and the row named by the old id is left untouched.
            return saveAs(setEntity);
        }
        // 添加
        if (Strings.isNullOrEmpty(setEntity.getId())) {
            // An empty id means a new setting; both add and saveAs generate the id themselves.
            return add(setEntity);
        }
        // 修改
        else {
            return update(setEntity);
        }
    }

    /**
     * 校验触发名称是否重复
     */
    private boolean checkTriName() {
        // The lookup is keyed by the workflow id alone, matching the failure message in execute,
        // which reports a duplicate within the workflow.
        List<SubWfSetEntity> subWfSetList = setDao.getSetListByNodeId(DataTransUtil.getLongValue(setEntity.getWorkflowId()), null, this.user.getTenantKey());
        // Leaving out the setting's own row lets an update keep its current name; for a new
        // setting the incoming id is empty, so no stored row is excluded.
        List<SubWfSetEntity> filter = subWfSetList
                .stream()
                .filter(subWfSet -> !subWfSet.getId().equals(this.setEntity.getId()))
                .collect(Collectors.toList());
        // Example: stored settings 5 named "A" and 6 named "B"; updating 5 with name "A" leaves
        // only 6 after the filter, the count is 0 and the save goes on, while renaming 5 to "B"
        // gives a count of 1 and the save is refused.
        long count = filter.stream().filter(subWfSet -> subWfSet.getTriName().equals(this.setEntity.getTriName())).count();
        return count == 0;
    }

    /**
     * 写日志
     */
    private void writeLog(SubWfSetEntity oldValue, SubWfSetEntity newValue, WfLogOperateType type, long targetId) {
        // Shared by addLogs and updateLogs; targetId is the workflow id, used both as the log
        // target and to look up the workflow name stored with the entry.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_SUBWF);
        logEntity.setTargetId(String.valueOf(targetId));
        logEntity.setOperateType(type);
        //添加派生子流程设置
        String desc = SystemEnv.getHtmlLabelName(74182, "添加子流程设置");
        // Only UPDATE switches the description; ADD and any other type keep the "add" label.
        if (type.getType().equals(WfLogOperateType.UPDATE.getType())) {
            desc = SystemEnv.getHtmlLabelName(74183, "修改子流程设置");
        }
        logEntity.setOperatedesc(desc);
        WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseInfoDao.getBaseInfo(targetId, user.getTenantKey(), ModuleUtil.getModule());
        logEntity.setTargetName(wfpBaseInfoEntity.getWorkflowName());
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * 添加
     */
    private WeaResult add(SubWfSetEntity setEntity) {
        // The id must exist before the default detail setting is built, because the detail's
        // subSetId points at it.
        setEntity.setId(String.valueOf(IdGenerator.generate()));
        SubWfDetailSetEntity defaultSubWfDetailSet = null;
        // A setting that is not split by a differentiating field gets exactly one detail setting,
        // marked with DEFAULT_DIFF_VALUE; update and saveAs later find that row by this value.
        if (!setEntity.isDiffWf()) {
            // 设置默认的子流程详细设置
            defaultSubWfDetailSet = new SubWfDetailSetEntity();
            defaultSubWfDetailSet.setId(String.valueOf(IdGenerator.generate()));
            defaultSubWfDetailSet.setSubSetId(String.valueOf(setEntity.getId()));
            defaultSubWfDetailSet.setWorkflowId(setEntity.getWorkflowId());
            defaultSubWfDetailSet.setSubWfId(setEntity.getSubWfId());
            defaultSubWfDetailSet.setDiffFieldValue(String.valueOf(WfpSubWfBaseEnum.DEFAULT_DIFF_VALUE.getValue()));
            // The detail's creator comes from OrgUtil's current user, while the setting's creator
            // below comes from the command's user.
            defaultSubWfDetailSet.setCreator(String.valueOf(OrgUtil.getCurrentUser().getUserId()));
            defaultSubWfDetailSet.setTenantKey(user.getTenantKey());
            // One timestamp serves both create and update time so the new detail starts
            // unmodified.
            Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
            //默认详细设置与子流程设置创建时间一致
            defaultSubWfDetailSet.setCreateTime(timestamp);
            defaultSubWfDetailSet.setUpdateTime(timestamp);
            defaultSubWfDetailSet.setCreatorType(WfpSubWfCreatorTypeEnum.MAIN_REQ_CREATOR);
            //默认清除旧数据
            defaultSubWfDetailSet.setDelOldSubRequest(1);
            defaultSubWfDetailSet.setModuleType(setEntity.getModuleType());
            List<SubWfDetailSetEntity> addDetailSets = new ArrayList<>();
            addDetailSets.add(defaultSubWfDetailSet);
            // The detail row is inserted before the setting row, the same order saveAs and update
            // use.
            setDao.addDetailSet(addDetailSets);
            // Attaching the detail puts it in the returned result data.
            setEntity.setDetailSet(defaultSubWfDetailSet);
        }
        setEntity.setCreator(String.valueOf(this.user.getUserId()));
        Timestamp timestamp = Timestamp.valueOf(LocalDateTime.now());
        setEntity.setCreateTime(timestamp);
        setEntity.setUpdateTime(timestamp);
        setDao.addSet(setEntity);
        // 触发方式为手动时需要生成新建子流程菜单
        if (setEntity.getTriType().equals(WfpSubWfTriTypeEnum.MANUAL)) {
            nodeMenuUtil.delMenuListCache(setEntity.getTriNodeId());
        }
        // 记录添加子流程设置日志
        addLogs(setEntity, defaultSubWfDetailSet);
        return WeaResult.success(setEntity);
    }

    /**
     * Turns ids into readable values for the log: the workflow and subworkflow names, the trigger
     * node name in the user's language, the trigger source as a table label, and the merger field
     * ids as option labels joined by "、". The result is logged as the new value with no old value.
     */
    private void addLogs(SubWfSetEntity setEntity, SubWfDetailSetEntity detailSet) {
        long longWorkflowId = DataTransUtil.getLongValue(setEntity.getWorkflowId());
        WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseInfoDao.getBaseInfo(longWorkflowId, user.getTenantKey(), ModuleUtil.getModule());
        WfpNodeBaseEntity nodeBaseEntity = wfpNodeDao.getNodeBaseInfoMultilang(longWorkflowId, DataTransUtil.getLongValue(setEntity.getTriNodeId()), user.getTenantKey(), user.getLanguageId());
        SubWfSetEntity logParams = new SubWfSetEntity();
        logParams.setTriName(setEntity.getTriName());
        logParams.setWorkflowId(wfpBaseInfoEntity.getWorkflowName());
        logParams.setTriNodeId(nodeBaseEntity.getNodeName());
        logParams.setTriTime(setEntity.getTriTime());
        if (!Strings.isNullOrEmpty(setEntity.getSubWfId())) {
            // The subworkflow is looked up under the default detail's module type when one exists;
            // an unresolved subworkflow leaves the name unset.
            WfpBaseInfoEntity subWfBaseInfo = subWfSetUtil.getBaseInfo(DataTransUtil.getLongValue(setEntity.getSubWfId()), detailSet != null ? detailSet.getModuleType() : ModuleUtil.getModuleName(), user);
            if (subWfBaseInfo != null) {
                logParams.setSubWfId(subWfBaseInfo.getWorkflowName());
            }
        }
        // The split detail is logged only for triggers sourced from a detail table.
        if (setEntity.getTriSourceType() == WfpSubWfTrSourceTypeEnum.DETAIL && setEntity.getSplitDetail() != null) {
            logParams.setSplitDetail(setEntity.getSplitDetail());
        }
        logParams.setDiffWf(setEntity.isDiffWf());
        // By now parseDiffFieldCtxId has replaced diffFieldId with a context id, so the field is
        // looked up by context and the first match's name is logged; no match leaves it unset.
        if (setEntity.isDiffWf() && !Strings.isNullOrEmpty(setEntity.getDiffFieldId())) {
            // 通过条件获取传递进来的主建模字段获得字段名
            WfFormFieldCondition condition = new WfFormFieldCondition();
            condition.setWorkflowId(DataTransUtil.getLongValue(setEntity.getWorkflowId()));
            condition.setContextId(DataTransUtil.getLongValue(setEntity.getDiffFieldId()));
            condition.setSpecialConfig(ConditionSpecialConfig.CALCULATE_COMPLEX_FIELD_RANGE);
            List<WfFormFieldEntity> formFields = wfcFormRest.getFormFieldByCondition(condition, this.user.getUserId());
            if (formFields != null && !formFields.isEmpty()) {
                logParams.setDiffFieldId(formFields.get(0).getName());
            }
        }
        // ARRIVE_NODE operations are logged as given; otherwise the LAST_NODE_APPRIVE and
        // LAST_NODE_REJECT codes become APPRIVE and REJECT, and any other code becomes null
        // through the map lookup.
        Map<String, WfpSubWfTriOperationEnum> triOperationMap = getTriOperationMap();
        if (setEntity.getTriTime() == WfpSubWfTriTimeEnum.ARRIVE_NODE) {
            logParams.setTriOperation(setEntity.getTriOperation());
        } else if (setEntity.getTriOperation() != null) {
            logParams.setTriOperation(triOperationMap.get(String.valueOf(setEntity.getTriOperation().getCode())));
        }
        logParams.setRuleName(setEntity.getRuleName());
        logParams.setTriSource(getTriSourceName(setEntity));
        logParams.setTriType(setEntity.getTriType());
        String mergerField = setEntity.getMergerField();
        if (!Strings.isNullOrEmpty(mergerField)) {
            List<WeaFormOption> options = subWfSetUtil.getMergerFieldOptions(setEntity, user);
            // An option is kept when its id is one of the comma-separated ids in mergerField. For
            // example, mergerField "101,102" with options 101 "A" and 103 "C" is logged as "A".
            List<String> mergerFieldIds = Arrays.asList(mergerField.split(","));
            options = options.stream().filter(o -> mergerFieldIds.contains(o.getId())).collect(Collectors.toList());
            List<String> fieldNames = options.stream().map(o -> o.getContent()).collect(Collectors.toList());
            logParams.setMergerField(String.join("、", fieldNames));
        }

        writeLog(null, logParams, WfLogOperateType.ADD, longWorkflowId);
    }

    /**
     * 另存为
     */
    private WeaResult saveAs(SubWfSetEntity setEntity) {
        // 新增子流程设置的id
        setEntity.setId(String.valueOf(IdGenerator.generate()));
        // The creator comes from OrgUtil's current user rather than the command's user, as for the
        // default detail in add.
        setEntity.setCreator(String.valueOf(OrgUtil.getCurrentUser().getUserId()));
        setEntity.setCreateTime(Timestamp.valueOf(LocalDateTime.now()));
        // The copy is always saved disabled, whatever the source setting's state.
        setEntity.setEnable(false);
        if (!Strings.isNullOrEmpty(setEntity.getRuleId())) {
            //复制触发规则
            long oldRuleId = DataTransUtil.getLongValue(setEntity.getRuleId());
            // The copy gets its own rule, so later edits to it do not change the source setting's
            // trigger rule.
            long newRuleId = conditionSetUtil.copyConditionSet(ConditionSource.SUBWF, -1, -1, oldRuleId, false, null, this.user);
            setEntity.setRuleId(String.valueOf(newRuleId));
        }
        // Must run after the new id is set, since every copied detail's subSetId is set from
        // setEntity's id.
        List<SubWfDetailSetEntity> addParams = detailSetSaveAs(setEntity);
        // The default detail is picked out only to give addLogs its module type; when there is
        // none, addLogs falls back to the current module name.
        Optional<SubWfDetailSetEntity> result = addParams.stream().filter(d -> d.getDiffFieldValue().equals(String.valueOf(WfpSubWfBaseEnum.DEFAULT_DIFF_VALUE.getValue()))).findFirst();
        SubWfDetailSetEntity detailSet = null;
        if (result.isPresent()) {
            detailSet = result.get();
        }
        // A source with no detail settings skips the detail insert, and only the setting row is
        // written.
        if (!CollectionUtils.isEmpty(addParams)) {
            setDao.addDetailSet(addParams);
        }
        setDao.addSet(setEntity);
        addLogs(setEntity, detailSet);
        return WeaResult.success(setEntity);
    }

    /**
     * Loads every detail setting of the source (saveAsId) and reuses those same objects with a
     * fresh id, the new parent id and a new create time, so each becomes an insert for the copy.
     */
    private List<SubWfDetailSetEntity> detailSetSaveAs(SubWfSetEntity setEntity) {
        List<SubWfDetailSetEntity> addParams = new ArrayList<>();
        List<SubWfDetailSetEntity> saveAsSubWfSetDetail = setDao.getAllDetailSet(setEntity.getSaveAsId(), this.user.getTenantKey());
        for (int i = 0; i < saveAsSubWfSetDetail.size(); i++) {
            SubWfDetailSetEntity param = saveAsSubWfSetDetail.get(i);
            param.setId(String.valueOf(IdGenerator.generate()));
            param.setSubSetId(setEntity.getId());
            param.setCreateTime(Timestamp.valueOf(LocalDateTime.now()));
            //有数据规则
            if (!Strings.isNullOrEmpty(param.getDataRuleId())) {
                // The data rule is copied when the detail is itself split by field or targets the
                // same subworkflow as the copy; otherwise the rule is dropped. Example: a
                // non-split detail with subWfId 7 and a rule, copied into a setting with subWfId
                // 8, gets subWfId 8, the copy's module type and an empty rule id. Details without
                // a rule keep their subworkflow.
                if (param.isDiffWf() || param.getSubWfId().equals(setEntity.getSubWfId())) {
                    //复制数据规则
                    String dataRuleId = subWfSetUtil.getNewDataRuleId(DataTransUtil.getLongValue(param.getDataRuleId()), user);
                    param.setDataRuleId(dataRuleId);
                } else {
                    //清空数据规则并改为新建子流程
                    param.setSubWfId(setEntity.getSubWfId());
                    param.setModuleType(setEntity.getModuleType());
                    param.setDataRuleId("");
                }
            }
            addParams.add(param);
            //同个触发设置，默认值没有变化,所以只需返回该默认值
            if (WfpSubWfBaseEnum.DEFAULT_DIFF_VALUE.getValue() == DataTransUtil.getIntValue(param.getDiffFieldValue())) {
                setEntity.setDetailSet(param);
            }
        }
        return addParams;
    }

    /**
     * 修改
     */
    private WeaResult update(SubWfSetEntity setEntity) {
        // The stored row serves the second permission check, the menu comparison and the old
        // values in the log.
        SubWfSetEntity oldSubWfSet = setDao.getSetById(setEntity.getId(), this.user.getTenantKey());
        if (oldSubWfSet != null && !pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(oldSubWfSet.getWorkflowId()), user)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(99458, "对不起，您暂时没有权限！"));
        }
        // Only settings not split by field have a default detail to keep in step with the
        // setting's subworkflow.
        if (!setEntity.isDiffWf()) {
            List<SubWfDetailSetEntity> detailSets = setDao.getAllDetailSet(setEntity.getId(), this.user.getTenantKey());
            // 将默认详细设置的项目同步到主设置的项目
            SubWfDetailSetEntity defaultDetailSet = null;
            for (SubWfDetailSetEntity detailSet : detailSets) {
                // A diff value that cannot be read as a number counts as 0; if several details
                // match, the last one is kept.
                if (WfpSubWfBaseEnum.DEFAULT_DIFF_VALUE.getValue() == DataTransUtil.getIntValue(detailSet.getDiffFieldValue(), 0)) {
                    defaultDetailSet = detailSet;
                }
            }
            if (defaultDetailSet != null) {
                //子流程改变时，清空数据规则id
                if (defaultDetailSet.getSubWfId() == null || !defaultDetailSet.getSubWfId().equals(setEntity.getSubWfId())) {
                    defaultDetailSet.setDataRuleId("");
                    // 设置归档设置的数据规则id为""
                    archiveSetDao.updateDataRuleIdBySubDetailId(defaultDetailSet.getId(), Timestamp.valueOf(LocalDateTime.now()), this.user.getTenantKey());
                }
                defaultDetailSet.setSubWfId(setEntity.getSubWfId());
                defaultDetailSet.setModuleType(setEntity.getModuleType());
                defaultDetailSet.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
                // The detail is written before the setting, as in add and saveAs.
                setDao.updateDetailSet(defaultDetailSet);
            }
        }
        setEntity.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
        setDao.updateSet(setEntity);
        // 当子流程设置的触发类型发生变化或者触发节点发生变化，需要删除之前节点的子流程助手并重新生成
        // 另外触发时发送变化则需要清除菜单缓存
        try {
            // Either change removes the menu entries generated for this setting's id, then drops
            // the cached menu list of the new trigger node. Failures here are only logged, so the
            // detail and setting already written stay saved and the log is still written.
            if (!setEntity.getTriNodeId().equals(oldSubWfSet.getTriNodeId()) || setEntity.getTriType() != oldSubWfSet.getTriType()) {
                List<Long> subwfSetIds = new ArrayList<>();
                subwfSetIds.add(DataTransUtil.getLongValue(setEntity.getId()));
                nodeMenuUtil.deleteTriSubMenu(subwfSetIds, this.user);
                // 手动触发修改触发为其他触发时只需要清除缓存
                nodeMenuUtil.delMenuListCache(setEntity.getTriNodeId());
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        // 记录修改子流程设置日志
        updateLogs(oldSubWfSet, setEntity);
        return WeaResult.success(setEntity);
    }

    /**
     * Builds an old and a new display copy and logs both. Unlike addLogs, subworkflow names come
     * from wfpBaseInfoDao under the current module, the trigger source is logged as the raw id,
     * the split detail is logged whenever present, and an empty merger field is logged as "" so a
     * cleared value shows as a change.
     */
    private void updateLogs(SubWfSetEntity oldSubWfSet, SubWfSetEntity setEntity) {
        long longWorkflowId = DataTransUtil.getLongValue(setEntity.getWorkflowId());
        WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseInfoDao.getBaseInfo(longWorkflowId, this.user.getTenantKey(), ModuleUtil.getModule());
        String workflowName = wfpBaseInfoEntity.getWorkflowName();
        WfpNodeBaseEntity oldTriNodeInfo = wfpNodeDao.getNodeBaseInfoMultilang(longWorkflowId, DataTransUtil.getLongValue(oldSubWfSet.getTriNodeId()), this.user.getTenantKey(), user.getLanguageId());
        WfpNodeBaseEntity triNodeInfo = wfpNodeDao.getNodeBaseInfoMultilang(longWorkflowId, DataTransUtil.getLongValue(setEntity.getTriNodeId()), this.user.getTenantKey(), user.getLanguageId());
        SubWfSetEntity oldParams = new SubWfSetEntity();
        oldParams.setTriName(oldSubWfSet.getTriName());
        oldParams.setWorkflowId(workflowName);
        // A trigger node that no longer resolves is logged as ""; the new node's name is read
        // without that guard.
        oldParams.setTriNodeId(oldTriNodeInfo != null ? oldTriNodeInfo.getNodeName() : "");
        oldParams.setTriTime(oldSubWfSet.getTriTime());
        if (!Strings.isNullOrEmpty(oldSubWfSet.getSubWfId())) {
            WfpBaseInfoEntity oldSubWfInfo = wfpBaseInfoDao.getBaseInfo(DataTransUtil.getLongValue(oldSubWfSet.getSubWfId()), this.user.getTenantKey(), ModuleUtil.getModule());
            oldParams.setSubWfId(oldSubWfInfo == null ? "" : oldSubWfInfo.getWorkflowName());
        }
        // One map serves both the old and the new values.
        Map<String, WfpSubWfTriOperationEnum> triOperationMap = getTriOperationMap();
        if (oldSubWfSet.getTriTime() == WfpSubWfTriTimeEnum.ARRIVE_NODE) {
            oldParams.setTriOperation(oldSubWfSet.getTriOperation());
        } else if (oldSubWfSet.getTriOperation() != null) {
            oldParams.setTriOperation(triOperationMap.get(String.valueOf(oldSubWfSet.getTriOperation().getCode())));
        }
        oldParams.setRuleName(oldSubWfSet.getRuleName());
        oldParams.setTriSource(oldSubWfSet.getTriSource());
        if (oldSubWfSet.getSplitDetail() != null) {
            oldParams.setSplitDetail(oldSubWfSet.getSplitDetail());
        }
        oldParams.setTriType(oldSubWfSet.getTriType());
        String mergerField = oldSubWfSet.getMergerField();
        if (!Strings.isNullOrEmpty(mergerField)) {
            List<WeaFormOption> options = subWfSetUtil.getMergerFieldOptions(oldSubWfSet, user);
            List<String> mergerFieldIds = Arrays.asList(mergerField.split(","));
            options = options.stream().filter(o -> mergerFieldIds.contains(o.getId())).collect(Collectors.toList());
            List<String> fieldNames = options.stream().map(o -> o.getContent()).collect(Collectors.toList());
            oldParams.setMergerField(String.join("、", fieldNames));
        } else {
            oldParams.setMergerField("");
        }

        SubWfSetEntity newParams = new SubWfSetEntity();
        newParams.setTriName(setEntity.getTriName());
        newParams.setWorkflowId(workflowName);
        newParams.setTriNodeId(triNodeInfo.getNodeName());
        newParams.setTriTime(setEntity.getTriTime());
        if (!Strings.isNullOrEmpty(setEntity.getSubWfId())) {
            WfpBaseInfoEntity newSubWfInfo = wfpBaseInfoDao.getBaseInfo(DataTransUtil.getLongValue(setEntity.getSubWfId()), this.user.getTenantKey(), ModuleUtil.getModule());
            newParams.setSubWfId(newSubWfInfo == null ? "" : newSubWfInfo.getWorkflowName());
        }
        if (setEntity.getTriTime() == WfpSubWfTriTimeEnum.ARRIVE_NODE) {
            newParams.setTriOperation(setEntity.getTriOperation());
        } else if (setEntity.getTriOperation() != null) {
            newParams.setTriOperation(triOperationMap.get(String.valueOf(setEntity.getTriOperation().getCode())));
        }
        newParams.setRuleName(setEntity.getRuleName());
        newParams.setTriSource(setEntity.getTriSource());
        if (setEntity.getSplitDetail() != null) {
            newParams.setSplitDetail(setEntity.getSplitDetail());
        }
        newParams.setTriType(setEntity.getTriType());
        String newMergerField = setEntity.getMergerField();
        if (!Strings.isNullOrEmpty(newMergerField)) {
            List<WeaFormOption> options = subWfSetUtil.getMergerFieldOptions(setEntity, user);
            List<String> newMergerFieldIds = Arrays.asList(newMergerField.split(","));
            options = options.stream().filter(o -> newMergerFieldIds.contains(o.getId())).collect(Collectors.toList());
            List<String> fieldNames = options.stream().map(o -> o.getContent()).collect(Collectors.toList());
            newParams.setMergerField(String.join("、", fieldNames));
        } else {
            newParams.setMergerField("");
        }
        writeLog(oldParams, newParams, WfLogOperateType.UPDATE, longWorkflowId);
    }

    /**
     * 获取最后操作类型的map（对应国际化信息）
     */
    private Map<String, WfpSubWfTriOperationEnum> getTriOperationMap() {
        // A new map is built on each call; keys are code strings because callers look up
        // String.valueOf(getCode()). Example: an operation with LAST_NODE_REJECT's code maps to
        // REJECT, while any other code maps to null.
        Map<String, WfpSubWfTriOperationEnum> triOperationMap = new HashMap<>();
        triOperationMap.put(String.valueOf(WfpSubWfTriOperationEnum.LAST_NODE_APPRIVE.getCode()), WfpSubWfTriOperationEnum.APPRIVE);
        triOperationMap.put(String.valueOf(WfpSubWfTriOperationEnum.LAST_NODE_REJECT.getCode()), WfpSubWfTriOperationEnum.REJECT);
        return triOperationMap;
    }

    /**
     * 获取触发源名称
     */
    private String getTriSourceName(SubWfSetEntity subWfSetEntity) {
        // A null or empty source is returned as it is. Otherwise the related forms of the workflow
        // are walked in order: a source equal to a form's key gives the main-table label, and one
        // equal to that form's nth subform gives the detail-table label followed by n. Example:
        // subforms [501, 502] and source "502" give the label followed by 2. A source matching
        // nothing is returned unchanged.
        String triSource = subWfSetEntity.getTriSource();
        if (Strings.isNullOrEmpty(triSource)) {
            return triSource;
        }
        long formId = DataTransUtil.getLongValue(triSource);
        // 获取关联表单
        List<WfpRelateFormEntity> relateForms = relateFormUtil.getRelateFormList(DataTransUtil.getLongValue(subWfSetEntity.getWorkflowId()), this.user);
        for (WfpRelateFormEntity relateForm : relateForms) {
            long releateKey = relateForm.getRelateKey();
            if (formId == releateKey) {
                return SystemEnv.getHtmlLabelName(63188, "主表");
            }
            List<Long> subFormIds = wfpFormUtil.getSubFormByFormId(releateKey, 0, this.user);
            // The count restarts at 1 for each related form.
            int index = 1;
            for (long subFormId : subFormIds) {
                if (formId == subFormId) {
                    return String.format("%s%s", SystemEnv.getHtmlLabelName(63187, "明细表"), index);
                }
                index++;
            }
        }
        return triSource;
    }

    /**
     * 解析建模字段的ID获取到正确的上下文CtxId
     */
    private boolean parseDiffFieldCtxId() {
        // Only settings split by field are rewritten: the incoming field id is registered as a
        // context of the workflow's first related form under SUBWF_SET, and that context id is
        // stored in its place. This runs on every save path, including update. A non-positive
        // result makes execute fail before any write.
        if (setEntity.isDiffWf() && !Strings.isNullOrEmpty(setEntity.getDiffFieldId())) {
            long workflowId = DataTransUtil.getLongValue(setEntity.getWorkflowId());
            WfpRelateFormEntity relateForm = relateFormUtil.getFirstRelateForm(workflowId, this.user);
            long relateFormId = relateForm.getId();
            String fieldId = setEntity.getDiffFieldId();
            long createFieldContextId = wfpContextUtil.addFormContext(workflowId, relateFormId, ContextUsageScene.SUBWF_SET, fieldId, this.user);
            if (createFieldContextId <= 0) {
                return false;
            }
            setEntity.setDiffFieldId(String.valueOf(createFieldContextId));
        }
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied; the operation log is written directly through
        // WfpLogUtil in writeLog.
        return null;
    }
}
