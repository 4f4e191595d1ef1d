/*
 * Turns before-and-after pairs of mark configuration entities into audit records and hands each
 * one to WfpLogUtil.writeLog. Every method follows the same path: it returns at once when both
 * values are null, and otherwise builds a WfpLogEntity with log type PATH and small type
 * PATH_ADVANCED_MARKSET. The operation is DELETE when the new value is null, ADD when only the old
 * value is null, and UPDATE otherwise. Target name and description come from a localized label,
 * and some methods append a readable suffix taken from form options, the department or the
 * subcompany. Any Exception is logged and not rethrown, so a failed audit write never reaches the
 * caller.
 */
package com.zalmevel.workflow.pathdef.mark.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.entity.DeptAbbrEntity;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.entity.ShortNameSetting;
import com.zalmevel.workflow.mark.entity.SubComAbbrEntity;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 编号值和日志内容转换
 */
@Component
public class MarkOperateLogUtil {

    private static Logger logger = LoggerFactory.getLogger(MarkOperateLogUtil.class);

    @Autowired
    WfpContextUtil wfpContextUtil;

    /**
     * Used only by writeMarkShortNameSettingLog, to turn a stored option id into the option's
     * display name.
     */
    @Autowired
    WfpFormUtil wfpFormUtil;

    /**
     * 编号设置 加入日志
     */
    public void writeMarkSetLog(MarkSetEntity oldValue, MarkSetEntity newValue) {
        // Everything below, including the label lookup and writeLog, runs inside this try, so a
        // failure leaves no record and only an error log line.
        try {
            /** 编号设置日志 */
            if (oldValue == null && newValue == null) {
                return;
            }
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setLogType(WfpLogType.PATH);
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_MARKSET);
            String markSetString = SystemEnv.getHtmlLabelName(57798L, "编号设置");
            if (newValue == null) {//删除
                // On delete, the empty instance stands in as the new value so the record still
                // carries an after object. The target id is read from oldValue because the blank
                // instance has no workflow id.
                newValue = new MarkSetEntity();
                logEntity.setTargetId(oldValue.getWorkflowId() + "");
                logEntity.setTargetName(markSetString);
                logEntity.setOperateType(WfLogOperateType.DELETE);
                logEntity.setOperatedesc(markSetString);
            } else {
                logEntity.setTargetId(newValue.getWorkflowId() + "");
                logEntity.setTargetName(markSetString);
                // A non-null new value with no old value is a creation; with both present it is an
                // update.
                logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(markSetString);
            }
            // Both snapshots go into the record. For a delete, the new snapshot is the blank
            // instance created above.
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("===MarkOperateLogUtil====writeMarkSetLog", e);
        }
    }

    /**
     * 编号 def 加入日志
     */
    public void writeMarkDefLog(MarkDefEntity oldValue, MarkDefEntity newValue) {
        try {
            /** 编号设置日志 */
            if (oldValue == null && newValue == null) {
                return;
            }
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setLogType(WfpLogType.PATH);
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_MARKSET);
            String markDefString = SystemEnv.getHtmlLabelName(84511L, "编号设置");
            if (newValue == null) {//删除
                newValue = new MarkDefEntity();
                // On delete the target id is the old value's workflow id, while add and update
                // below use the new value's own id, so the two kinds of record are keyed
                // differently.
                logEntity.setTargetId(oldValue.getWorkflowId() + "");
                logEntity.setTargetName(markDefString);
                logEntity.setOperateType(WfLogOperateType.DELETE);
                logEntity.setOperatedesc(markDefString);
            } else {
                logEntity.setTargetId(newValue.getId() + "");
                logEntity.setTargetName(markDefString);
                logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(markDefString);
            }
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("===MarkOperateLogUtil====writeMarkDefLog", e);
        }
    }

    /**
     * 编号组成 加入日志
     */
    public void writeMarkFieldLog(MarkFieldEntity oldValue, MarkFieldEntity newValue) {
        try {
            /** 编号设置日志 */
            if (oldValue == null && newValue == null) {
                return;
            }
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setLogType(WfpLogType.PATH);
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_MARKSET);
            String name = "";
            // The suffix is built only from the old value, so an ADD has no suffix. For example,
            // an old FORM_FIELD with relateObjValue "x" gives "-" + showName + "(x)"; other types
            // give just "-" + showName.
            if (oldValue != null) {
                name = "-" + oldValue.getMarkFieldType().getShowName();
                if (oldValue.getMarkFieldType().equals(MarkFieldTypeEnum.FORM_FIELD)) {
                    name += "(" + oldValue.getRelateObjValue() + ")";
                }
            }
            String markDefString = SystemEnv.getHtmlLabelName(57808L, "编号组成");
            if (newValue == null) {//删除
                newValue = new MarkFieldEntity();
                // The target is the owning definition's markDefId, not the field itself, so every
                // field change under one definition shares a target id.
                logEntity.setTargetId(oldValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString + name);
                logEntity.setOperateType(WfLogOperateType.DELETE);
                logEntity.setOperatedesc(markDefString + name);
            } else {
                // On add or update the same suffix, taken from the old value, is appended; the new
                // value's type is not used in the name.
                logEntity.setTargetId(newValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString + name);
                logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(markDefString + name);
            }
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("===MarkOperateLogUtil====writeMarkFieldLog", e);
        }
    }

    /**
     * 编号 起始编号
     */
    public void writeMarkSeqLog(MarkSeqEntity oldValue, MarkSeqEntity newValue) {
        try {
            /** 编号设置日志 */
            if (oldValue == null && newValue == null) {
                return;
            }
            // Same flow as the methods above, with no suffix; the target id is the owning
            // markDefId in every branch.
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setLogType(WfpLogType.PATH);
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_MARKSET);
            String markDefString = SystemEnv.getHtmlLabelName(57807L, "起始编号");
            if (newValue == null) {//删除
                newValue = new MarkSeqEntity();
                // The id comes from oldValue here because newValue was just replaced by an empty
                // instance.
                logEntity.setTargetId(oldValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString);
                logEntity.setOperateType(WfLogOperateType.DELETE);
                logEntity.setOperatedesc(markDefString);
            } else {
                logEntity.setTargetId(newValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString);
                logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(markDefString);
            }
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("===MarkOperateLogUtil====writeMarkSeqLog", e);
        }
    }

    /**
     * 编号 预留编号
     */
    public void writeMarkReservedLog(MarkReservedEntity oldValue, MarkReservedEntity newValue) {
        try {
            /** 编号设置日志 */
            if (oldValue == null && newValue == null) {
                return;
            }
            // Same shape as writeMarkSeqLog, using a different label only.
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setLogType(WfpLogType.PATH);
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_MARKSET);
            String markDefString = SystemEnv.getHtmlLabelName(58824L, "预留编号");
            if (newValue == null) {//删除
                newValue = new MarkReservedEntity();
                logEntity.setTargetId(oldValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString);
                logEntity.setOperateType(WfLogOperateType.DELETE);
                logEntity.setOperatedesc(markDefString);
            } else {
                logEntity.setTargetId(newValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString);
                logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(markDefString);
            }
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("===MarkOperateLogUtil====writeMarkReservedLog", e);
        }
    }

    /**
     * 公共编号变量映射 加入日志
     */
    public void writeMarkFieldMapEntityLog(MarkFieldMapEntity oldValue, MarkFieldMapEntity newValue) {
        try {
            /** 编号设置日志 */
            if (oldValue == null && newValue == null) {
                return;
            }
            // Same shape as writeMarkSeqLog; the target is the owning definition's markDefId in
            // each branch.
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setLogType(WfpLogType.PATH);
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_MARKSET);
            String markDefString = SystemEnv.getHtmlLabelName(224409L, "公共编号变量映射");
            if (newValue == null) {//删除
                newValue = new MarkFieldMapEntity();
                logEntity.setTargetId(oldValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString);
                logEntity.setOperateType(WfLogOperateType.DELETE);
                logEntity.setOperatedesc(markDefString);
            } else {
                logEntity.setTargetId(newValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString);
                logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(markDefString);
            }
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("===MarkOperateLogUtil====writeMarkFieldMapEntityLog", e);
        }
    }

    /**
     * 选择框代字
     */
    public void writeMarkShortNameSettingLog(ShortNameSetting oldValue, ShortNameSetting newValue) {
        try {
            /** 编号设置日志 */
            if (oldValue == null && newValue == null) {
                return;
            }
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setLogType(WfpLogType.PATH);
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_MARKSET);
            String markDefString = SystemEnv.getHtmlLabelName(104421L, "选择框代字");
            String name = "";
            // For the option lookup, the new value is used when present, otherwise the old one. On
            // update, the name therefore reflects the new option.
            ShortNameSetting optionSource = newValue == null ? oldValue : newValue;
            // Loads the option list of the setting's field for the current user. A failure here,
            // such as no current user, is caught below and no record is written.
            List<WfFieldOptionEntity> fieldOptions = wfpFormUtil.getFieldOptions(optionSource.getFieldId(), OrgUtil.getCurrentUser().getUserId(), 0);
            long fieldValue = optionSource.getFieldValue();//字段值
            // Keeps only options whose id equals the stored field value. If the first match is
            // named "A", the suffix becomes "-A".
            List<WfFieldOptionEntity> collect = fieldOptions.stream().filter(item -> item.getId() == fieldValue).collect(Collectors.toList());
            // With no matching option the suffix stays empty, and the target name is the bare
            // label.
            if (collect.size() > 0) {
                name = collect.get(0).getName();
                name = "-" + name;
            }
            if (newValue == null) {//删除
                newValue = new ShortNameSetting();
                logEntity.setTargetId(oldValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString + name);
                logEntity.setOperateType(WfLogOperateType.DELETE);
                // On delete and on add or update alike, the suffix goes only into the target name;
                // the description stays the bare label.
                logEntity.setOperatedesc(markDefString);
            } else {
                logEntity.setTargetId(newValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString + name);
                logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(markDefString);
            }
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("===MarkOperateLogUtil====writeMarkShortNameSettingLog", e);
        }
    }

    /**
     * 部门代字
     */
    public void writeDeptAbbrLog(DeptAbbrEntity oldValue, DeptAbbrEntity newValue) {
        try {
            /** 编号设置日志 */
            if (oldValue == null && newValue == null) {
                return;
            }
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setLogType(WfpLogType.PATH);
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_MARKSET);
            String markDefString = SystemEnv.getHtmlLabelName(104423L, "部门代字");
            // Resolves the department from the field value of the new value, or of the old one on
            // delete. If this returns null, the name lookup below throws, the catch logs it, and
            // no record is written.
            WeaDepartMent departMent = OrgUtil.getDepartMent((newValue == null ? oldValue : newValue).getFieldValue());
            if (newValue == null) {//删除
                newValue = new DeptAbbrEntity();
                logEntity.setTargetId(oldValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString);
                logEntity.setOperateType(WfLogOperateType.DELETE);
                // On delete the department name goes into the description and the target name is
                // the bare label. Add and update below do the reverse.
                logEntity.setOperatedesc(markDefString + "-" + departMent.getDepartMentName());
            } else {
                logEntity.setTargetId(newValue.getMarkDefId() + "");
                // Here the department name goes into the target name, and the description is only
                // the label.
                logEntity.setTargetName(markDefString + "-" + departMent.getDepartMentName());
                logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(markDefString);
            }
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            logger.error("===MarkOperateLogUtil====writeDeptAbbrLog", e);
        }
    }

    /**
     * 分部代字
     */
    public void writeSubComabbrLog(SubComAbbrEntity oldValue, SubComAbbrEntity newValue) {
        try {
            /** 编号设置日志 */
            if (oldValue == null && newValue == null) {
                return;
            }
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setLogType(WfpLogType.PATH);
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_MARKSET);
            String markDefString = SystemEnv.getHtmlLabelName(104424L, "分部代字");
            // Resolves the subcompany by the field value of the new value, or of the old one on
            // delete. A null result makes getSubCompanyName throw, which the catch turns into an
            // error log line.
            WeaSubCompany userSubCompany = OrgConfig.getSubCompService().getSubCompById((newValue == null ? oldValue : newValue).getFieldValue());
            if (newValue == null) {//删除
                newValue = new SubComAbbrEntity();
                logEntity.setTargetId(oldValue.getMarkDefId() + "");
                // Unlike writeDeptAbbrLog, the subcompany name goes into the target name in both
                // branches, and the description is always the bare label.
                logEntity.setTargetName(markDefString + "-" + userSubCompany.getSubCompanyName());
                logEntity.setOperateType(WfLogOperateType.DELETE);
                logEntity.setOperatedesc(markDefString);
            } else {
                logEntity.setTargetId(newValue.getMarkDefId() + "");
                logEntity.setTargetName(markDefString + "-" + userSubCompany.getSubCompanyName());
                logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
                logEntity.setOperatedesc(markDefString);
            }
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            WfpLogUtil.writeLog(logEntity);
        } catch (Exception e) {
            // Errors are only logged under the method's name and the caller continues as if the
            // record had been written.
            logger.error("===MarkOperateLogUtil====writeSubComabbrLog", e);
        }
    }


}
