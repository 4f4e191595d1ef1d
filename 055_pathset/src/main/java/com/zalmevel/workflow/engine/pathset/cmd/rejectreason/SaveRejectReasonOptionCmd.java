/*
 * Saves an edited list of reject-reason options for the current module and tenant. System options
 * are dropped, and the rest become entities whose position in the list sets their order; options
 * with negative ids receive generated ids. Each entity is classed as new or existing by comparing
 * its id with the stored ids. New ones are inserted in one batch, while existing ones are updated
 * one at a time and only when text, seal flag or order changed. Translation entries are synced for
 * every added or changed option, add and update operations are written to the operation log, and
 * the result map reports row counts and whether anything was written.
 */
package com.zalmevel.workflow.engine.pathset.cmd.rejectreason;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.applyset.RejectReasonOptionTyepEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpRejectReasonOptionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.RejectReasonOptionDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 退回原因选项信息保存
 * 
 */
public class SaveRejectReasonOptionCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * The caller's list. DTOs in it with negative ids are given new ids in place during
     * conversion.
     */
    private List<WfpRejectReasonOptionDTO> reasonOptionDTOList;

    @Autowired
    private RejectReasonOptionDao rejectReasonOptionDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    public SaveRejectReasonOptionCmd(List<WfpRejectReasonOptionDTO> reasonOptionDTOList, WeaUser user) {
        this.reasonOptionDTOList = reasonOptionDTOList;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Both counts stay 0 when the list is empty or nothing changed, which makes status false.
        long updateRow = 0;
        long addRow = 0;
        if (reasonOptionDTOList.size() > 0) {
            List<WfpRejectReasonOptionEntity> optionEntities = buildUpDataEnterDataBase(reasonOptionDTOList);
            // 获取所有退回原因选项
            List<WfpRejectReasonOptionEntity> allOptions = rejectReasonOptionDao.getRejectReasonOptionList(ModuleUtil.getModule(), user.getTenantKey());
            // 获取存在ID集合
            List<Long> allOptionIds = new ArrayList<>();
            // Maps each stored id to its index in allOptions, so the old entity for an update can
            // be fetched directly.
            Map<Long, Integer> locMap = new HashMap<>();
            if (allOptions.size() > 0) {
                for (int i = 0; i < allOptions.size(); i++) {
                    allOptionIds.add(allOptions.get(i).getId());
                    locMap.put(allOptions.get(i).getId(), i);
                }
            }
            // 获取需要更新数据和新增数据集合
            List<WfpRejectReasonOptionEntity> updateOptions = optionEntities.stream().filter(option -> allOptionIds.contains(option.getId())).collect(Collectors.toList());
            List<WfpRejectReasonOptionEntity> realUpdateOptions = new ArrayList<>();
            List<WfpRejectReasonOptionEntity> updateOldValues = new ArrayList<>();
            List<WfpRejectReasonOptionEntity> addOptions = optionEntities.stream().filter(option -> !allOptionIds.contains(option.getId())).collect(Collectors.toList());
            if (addOptions.size() > 0) {
                for (WfpRejectReasonOptionEntity addOption : addOptions) {
                    // The module is set on added entities here; updated ones receive it just
                    // before their update call.
                    addOption.setSdkModule(ModuleUtil.getModule());
                    // Stores the new option's text as its translation entry under its id.
                    wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_reject_reason_option_text), addOption.getId(), addOption.getReasonText(), user);
                }
            }
            if (updateOptions.size() > 0) {
                // 判断是否存在修改数据，存在修改再保存修改内容
                for (WfpRejectReasonOptionEntity updateOption : updateOptions) {
                    // The null check guards the index lookup. If a stored option at order 2 is
                    // moved up and saved at order 1, it becomes a real update; an unchanged option
                    // causes no write, no translation sync and no log record.
                    if (null != locMap.get(updateOption.getId()) && judgeOptionHasChanged(allOptions.get(locMap.get(updateOption.getId())), updateOption)) {
                        // The old and new entities are appended together, so the two lists stay
                        // aligned for the update log.
                        updateOldValues.add(allOptions.get(locMap.get(updateOption.getId())));
                        realUpdateOptions.add(updateOption);
                        wfpMultiLangUtil.syncInputValueToMultiLang(WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_reject_reason_option_text), updateOption.getId(), updateOption.getReasonText(), user);
                    }
                }
            }
            if (realUpdateOptions.size() > 0) {
                for (WfpRejectReasonOptionEntity realUpdateOption : realUpdateOptions) {
                    realUpdateOption.setSdkModule(ModuleUtil.getModule());
                    // Row counts are summed over the individual updates, while the insert below
                    // returns one count for the whole batch.
                    updateRow += rejectReasonOptionDao.updateRejectReasonOption(realUpdateOption);
                }
            }
            if (addOptions.size() > 0) {
                addRow = rejectReasonOptionDao.insertRejectReasonOption(addOptions);
            }
            // Logging runs after the writes. Each log method returns early on empty input, so
            // nothing is logged for a kind of change that did not happen.
            writeAddLog(addOptions);
            writeUpdateLog(updateOldValues, realUpdateOptions);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("updateRow", updateRow);
        result.put("addRow", addRow);
        // True if at least one row was updated or inserted.
        result.put("status", updateRow > 0 || addRow > 0);
        return result;
    }

    /**
     * 转为数据库实体类
     */
    private List<WfpRejectReasonOptionEntity> buildUpDataEnterDataBase(List<WfpRejectReasonOptionDTO> reasonOptionDTOList) {
        // System options are removed before indexing, so order ids count only custom options. For
        // example, a list of [system, system, A, B] gives A order 0 and B order 1.
        List<WfpRejectReasonOptionDTO> reasonOptionDTOSExceptSystem = reasonOptionDTOList.stream().filter(option -> option.getOptionType() != RejectReasonOptionTyepEnum.SYSTEM.getType()).collect(Collectors.toList());
        List<WfpRejectReasonOptionEntity> result = new ArrayList<>();
        if (reasonOptionDTOSExceptSystem.size() > 0) {
            for (int i = 0; i < reasonOptionDTOSExceptSystem.size(); i++) {
                result.add(buildEntityByDTO(reasonOptionDTOSExceptSystem.get(i), i));
            }
        }
        return result;
    }

    private WfpRejectReasonOptionEntity buildEntityByDTO(WfpRejectReasonOptionDTO wfpRejectReasonOptionDTO, int orderId) {
        WfpRejectReasonOptionEntity result = new WfpRejectReasonOptionEntity();
        // A negative id marks an option not yet saved. The generated id is also written back onto
        // the DTO, so the caller's list sees it.
        if (wfpRejectReasonOptionDTO.getId() < 0) {
            wfpRejectReasonOptionDTO.setId(IdGenerator.generate());
        }
        result.setId(wfpRejectReasonOptionDTO.getId());
        // Creator, both timestamps and a delete type of 0 are set on every conversion, for updates
        // as well as adds.
        result.setCreator(user.getUserId());
        result.setCreateTime(DateTimeUtil.getCurrentDate());
        result.setUpdateTime(DateTimeUtil.getCurrentDate());
        result.setTenantKey(user.getTenantKey());
        result.setDeleteType(0);
        result.setReasonText(wfpRejectReasonOptionDTO.getReasonText());
        // The boolean seal flag is stored as an int.
        result.setSealOption(BoolTransUtil.toInt(wfpRejectReasonOptionDTO.isSealOption()));
        result.setOrderId(orderId);
        return result;
    }

    /**
     * 判断退回原因选项是否被修改
     */
    private boolean judgeOptionHasChanged(WfpRejectReasonOptionEntity oldValue, WfpRejectReasonOptionEntity newValue) {
        // Only text, seal flag and order are compared. Creator, timestamps and other fields are
        // ignored, so a save that would change only those makes no update.
        return !oldValue.getReasonText().equals(newValue.getReasonText()) || oldValue.getSealOption() != newValue.getSealOption() || oldValue.getOrderId() != newValue.getOrderId();
    }

    /**
     * Writes one log entry for the whole batch, targeted at the tenant's lower-case key, with one
     * new-value record per added option keyed by its id as a string.
     */
    private void writeAddLog(List<WfpRejectReasonOptionEntity> newValues) {
        if (null == newValues || newValues.size() == 0) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_REJECT_REASON_OPTION);
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setTargetId(user.getTenantKeyLower());
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(144404L, "退回原因选项维护"));
        logEntity.setOldValues(new HashMap<>());
        logEntity.setNewValues(new HashMap<>());
        for (WfpRejectReasonOptionEntity newValue : newValues) {
            logEntity.setNewValues(newValue, SystemEnv.getHtmlLabelName(144404L, "退回原因选项维护"), DataTransUtil.null2String(newValue.getId()), user.getTenantKeyLower(), true);
        }
        WfpLogCommonUtil.writeLog(logEntity);
    }

    private void writeUpdateLog(List<WfpRejectReasonOptionEntity> oldValues, List<WfpRejectReasonOptionEntity> newValues) {
        // Because the two lists are filled together, either one being empty means no option was
        // actually updated.
        if (null == oldValues || null == newValues || oldValues.size() == 0 || newValues.size() == 0) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_REJECT_REASON_OPTION);
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setTargetId(user.getTenantKeyLower());
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(144404L, "退回原因选项维护"));
        logEntity.setOldValues(new HashMap<>());
        logEntity.setNewValues(new HashMap<>());
        // All old values are recorded first, then all new values, each keyed by the option id as a
        // string.
        for (WfpRejectReasonOptionEntity oldValue : oldValues) {
            logEntity.setOldValues(oldValue, SystemEnv.getHtmlLabelName(144404L, "退回原因选项维护"), DataTransUtil.null2String(oldValue.getId()), user.getTenantKeyLower(), true);
        }
        for (WfpRejectReasonOptionEntity newValue : newValues) {
            logEntity.setNewValues(newValue, SystemEnv.getHtmlLabelName(144404L, "退回原因选项维护"), DataTransUtil.null2String(newValue.getId()), user.getTenantKeyLower(), true);
        }
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
