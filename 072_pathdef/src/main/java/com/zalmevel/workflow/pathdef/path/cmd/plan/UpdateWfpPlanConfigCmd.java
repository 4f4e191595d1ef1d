/*
 * Saves one workflow's timed-trigger plan configuration as an insert or an update, then writes an
 * operation log describing the change. execute first fills the validity start and end dates from
 * the comma-separated valid date. It then supplies defaults for begin date, run time and
 * frequency. Finally it looks up the existing row by workflow id and the user's tenant to choose
 * between insert and update. doWriteLog runs after the save and turns the old and new frequency
 * JSON into readable text through getFrequencyStr and its week, month, quarter and year helpers.
 * The entity passed in is the one that is changed and returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.plan;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.plan.WfpPlanConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 新增/编辑定时触发审批流程配置
 **/
public class UpdateWfpPlanConfigCmd extends AbstractCommonCommand<WfpPlanConfigEntity> {

    /**
     * The caller's entity; execute writes defaults, ids, times, tenant and the frequency text
     * directly into this object.
     */
    private WfpPlanConfigEntity wfpPlanConfigEntity;

    @Autowired
    private WfpPlanConfigDao wfpPlanConfigDao;

    @Autowired
    private BaseInfoDao baseInfoDao;

    public UpdateWfpPlanConfigCmd(WfpPlanConfigEntity wfpPlanConfigEntity, WeaUser user) {
        this.wfpPlanConfigEntity = wfpPlanConfigEntity;
        // Sets the inherited user field; execute and the log code read its tenant key, user id and
        // language id.
        this.user = user;
    }

    @Override
    public WfpPlanConfigEntity execute(CommandContext commandContext) {
        // A null entity or a workflow id of zero or less returns null before any default, save or
        // log.
        if (wfpPlanConfigEntity == null || wfpPlanConfigEntity.getWorkflowId() <= 0) {
            return null;
        }
        //对是否正确分隔数据，进行校验
        String validDate = wfpPlanConfigEntity.getValidDate();
        // With no comma the split yields one part, and the start and end dates keep whatever the
        // entity already holds. With two or more parts, only the first two are used. Each part
        // that fails isValidDate is stored as null rather than rejected.
        String[] split = DataTransUtil.null2String(validDate).split(",");
        if (split.length>1){
            wfpPlanConfigEntity.setValidStartDate(isValidDate(split[0])?split[0]:null);
            wfpPlanConfigEntity.setValidEndDate(isValidDate(split[1])?split[1]:null);
        }
        //设置开始时间默认值
        if ("".equals(DataTransUtil.null2String(wfpPlanConfigEntity.getBeginDate()))) {
            // The default begin date is today, formatted yyyy-MM-dd in the JVM's default time
            // zone.
            wfpPlanConfigEntity.setBeginDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
        //执行时间默认值
        if ("".equals(DataTransUtil.null2String(wfpPlanConfigEntity.getTimeSet()))) {
            wfpPlanConfigEntity.setTimeSet("02:00");
        }
        //频率默认值
        if ("".equals(DataTransUtil.null2String(wfpPlanConfigEntity.getFrequency()))) {
            // All six items are "1". getFrequencyStr reads this as type 1 with interval 1, that is
            // daily every 1 day.
            wfpPlanConfigEntity.setFrequency("{\"item1\":\"1\",\"item2\":\"1\",\"item3\":\"1\",\"item4\":\"1\",\"item5\":\"1\",\"item6\":\"1\"}");
        }
        // The lookup uses the workflow id and the current user's tenant, not the entity id, so a
        // second save for the same workflow in the same tenant takes the update branch.
        WfpPlanConfigEntity oldWfpPlanConfigEntity = wfpPlanConfigDao.selectWorkflowPlanConfig(wfpPlanConfigEntity.getWorkflowId(), user.getTenantKey());
        if (oldWfpPlanConfigEntity == null) {
            // New rows get a generated id, the creator, create and update times, delete type 0 and
            // the user's tenant, replacing any such values the caller set.
            wfpPlanConfigEntity.setId(IdGenerator.generate());
            wfpPlanConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpPlanConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpPlanConfigEntity.setCreator(user.getUserId());
            wfpPlanConfigEntity.setDeleteType(0);
            wfpPlanConfigEntity.setTenantKey(user.getTenantKey());
            wfpPlanConfigDao.insertWfpPlanConfig(wfpPlanConfigEntity);
        } else {
            // On update only the update time and tenant key are forced; every other field, id
            // included, goes to the DAO as the caller supplied it.
            wfpPlanConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpPlanConfigEntity.setTenantKey(user.getTenantKey());
            wfpPlanConfigDao.updateWfpPlanConfig(wfpPlanConfigEntity);
        }
        // The log runs after the save and also sets frequencyStr on the returned entity. The
        // returned entity therefore carries that text only when the workflow's base info is found.
        doWriteLog(oldWfpPlanConfigEntity, wfpPlanConfigEntity);
        return wfpPlanConfigEntity;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Only a ParseException counts as invalid. The parsed Date is discarded, so callers keep the
     * original string.
     */
    public static boolean isValidDate(String dateString) {
        boolean convertSuccess = true;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // 设置lenient为false. 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            sf.setLenient(false);
            sf.parse(dateString);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * 写日志
     */
    private void doWriteLog(WfpPlanConfigEntity oldEntity, WfpPlanConfigEntity newEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_PLAN);
        logEntity.setTargetId(newEntity.getWorkflowId() + "");
        // If no base info exists for this workflow, tenant and current module, nothing is logged,
        // although the save has already taken place.
        WfpBaseInfoEntity baseInfo = baseInfoDao.getBaseInfo(newEntity.getWorkflowId(), user.getTenantKey(), ModuleUtil.getModule());
        if (baseInfo == null) {
            return;
        }
        logEntity.setTargetName(baseInfo.getWorkflowName());
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(65847L, user.getLanguageId(), "定时触发审批"));
        // A missing old entity means the save was an insert, logged as ADD with no old values.
        // Otherwise the old entity gets its own frequency text and is logged as the before state
        // of an UPDATE.
        if (oldEntity == null) {
            logEntity.setOperateType(WfLogOperateType.ADD);
        } else {
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            String frequencyStr = getFrequencyStr(oldEntity.getFrequency());
            oldEntity.setFrequencyStr(frequencyStr);
            logEntity.setOldValues(oldEntity);
        }
        String frequencyStr = getFrequencyStr(newEntity.getFrequency());
        newEntity.setFrequencyStr(frequencyStr);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity);
    }

    /**
     * 根据节点频率数据获取频率文本描述信息
     *
     * @param frequency 节点频率数据
     * @return 节点频率文本描述信息
     */
    private String getFrequencyStr(String frequency) {
        // A null or empty frequency yields empty text. Otherwise all six keys item1 to item6 must
        // be present, since each value is read with toString.
        if (frequency == null || "".equals(frequency)) {
            return "";
        }
        JSONObject frequecyObject = JSONObject.parseObject(frequency);
        // item1 selects the period type 1 to 5 (day, week, month, quarter, year), and any other
        // type gives "". The remaining items are passed by position, so their meaning depends on
        // the type; for example, item3 is the weekday list for weeks but the month for years.
        String type = frequecyObject.get("item1").toString();
        String interval = frequecyObject.get("item2").toString();
        String third = frequecyObject.get("item3").toString();
        String fourth = frequecyObject.get("item4").toString();
        String fifth = frequecyObject.get("item5").toString();
        String sixth = frequecyObject.get("item6").toString();
        switch (type) {
        case "1":
            return SystemEnv.getHtmlLabelName(212283L, "按日每{0}天", new String[] { interval });
        case "2":
            return getWeekFrequencyStr(interval, third);
        case "3":
            return getMonthFrequencyStr(interval, third, fourth, fifth);
        case "4":
            return getQuartersFrequencyStr(interval, third, fourth);
        case "5":
            return getYearFrequencyStr(interval, third, fourth, fifth, sixth);
        }
        return "";
    }

    /**
     * Type "1" describes a day counted forward (flag "1") or backward (any other flag) within the
     * given month. Any other type describes an ordinal weekday: flag "1" to "5" means first to
     * fifth, "6" means last, and an unknown flag adds nothing. Here value may list several
     * weekdays separated by commas.
     */
    private String getYearFrequencyStr(String yearInterval, String month, String type, String flag, String value) {
        String frequencyStr = SystemEnv.getHtmlLabelName(212456L, "按年每{0}年{1}月", new String[] { yearInterval, month });
        if ("1".equals(type)) {
            frequencyStr += SystemEnv.getHtmlLabelName(58956L, "日期");
            if ("1".equals(flag)) {
                frequencyStr += SystemEnv.getHtmlLabelName(64864L, "正数");
            } else {
                frequencyStr += SystemEnv.getHtmlLabelName(64865L, "倒数");
            }
            frequencyStr += "" + SystemEnv.getHtmlLabelName(64868L, "第") + value + SystemEnv.getHtmlLabelName(61590L, "天");
        } else {
            frequencyStr += SystemEnv.getHtmlLabelName(64850L, "星期");
            String weekNumber = "";
            switch (flag) {
            case "1":
                weekNumber += SystemEnv.getHtmlLabelName(64851L, "第一个");
                break;
            case "2":
                weekNumber += SystemEnv.getHtmlLabelName(64852L, "第二个");
                break;
            case "3":
                weekNumber += SystemEnv.getHtmlLabelName(64853L, "第三个");
                break;
            case "4":
                weekNumber += SystemEnv.getHtmlLabelName(64854L, "第四个");
                break;
            case "5":
                weekNumber += SystemEnv.getHtmlLabelName(64855L, "第五个");
                break;
            case "6":
                weekNumber += SystemEnv.getHtmlLabelName(64856L, "最后一个");
                break;
            default:;
            }
            frequencyStr += weekNumber;
            String week = "";
            // Every part appends a comma, even an unknown code that adds no name, and the last
            // comma is cut after the loop. For example, "1,3" gives Monday and Wednesday separated
            // by a comma, and an empty value splits into one empty part and ends as "".
            for (String s : value.split(",")) {
                switch (s) {
                case "1":
                    week += SystemEnv.getHtmlLabelName(64857L, "周一");
                    break;
                case "2":
                    week += SystemEnv.getHtmlLabelName(64858L, "周二");
                    break;
                case "3":
                    week += SystemEnv.getHtmlLabelName(64859L, "周三");
                    break;
                case "4":
                    week += SystemEnv.getHtmlLabelName(64860L, "周四");
                    break;
                case "5":
                    week += SystemEnv.getHtmlLabelName(64861L, "周五");
                    break;
                case "6":
                    week += SystemEnv.getHtmlLabelName(64862L, "周六");
                    break;
                case "7":
                    week += SystemEnv.getHtmlLabelName(64863L, "周日");
                    break;
                default:;
                }
                week += ",";
            }
            week = week.substring(0, week.length() - 1);
            frequencyStr += week;
        }
        return frequencyStr;

    }

    /**
     * The quarter text has no weekday form. Flag "1" counts forward and anything else backward,
     * and value is the day number placed between the two labels.
     */
    private String getQuartersFrequencyStr(String quarterInterval, String flag, String value) {
        String frequencyStr = SystemEnv.getHtmlLabelName(212285L, "按季度每{0}季度", new String[] { quarterInterval });
        if ("1".equals(flag)) {
            frequencyStr += SystemEnv.getHtmlLabelName(64864L, "正数");
        } else {
            frequencyStr += SystemEnv.getHtmlLabelName(64865L, "倒数");
        }
        frequencyStr += "" + SystemEnv.getHtmlLabelName(64868L, "第") + value + SystemEnv.getHtmlLabelName(61590L, "天");
        return frequencyStr;
    }

    /**
     * Same layout as the year form without the month, except that value is a single weekday code
     * and is not split. A value such as "1,3" matches no case and adds no weekday name.
     */
    private String getMonthFrequencyStr(String monthInterval, String type, String flag, String value) {
        String frequencyStr = SystemEnv.getHtmlLabelName(212286L, "按月每{0}月", new String[] { monthInterval });
        if ("1".equals(type)) {
            frequencyStr += SystemEnv.getHtmlLabelName(58956L, "日期");
            if ("1".equals(flag)) {
                frequencyStr += SystemEnv.getHtmlLabelName(64864L, "正数");
            } else {
                frequencyStr += SystemEnv.getHtmlLabelName(64865L, "倒数");
            }
            frequencyStr += "" + SystemEnv.getHtmlLabelName(64868L, "第") + value + SystemEnv.getHtmlLabelName(61590L, "天");
        } else {
            frequencyStr += SystemEnv.getHtmlLabelName(64850L, "星期");
            String weekNumber = "";
            switch (flag) {
            case "1":
                weekNumber += SystemEnv.getHtmlLabelName(64851L, "第一个");
                break;
            case "2":
                weekNumber += SystemEnv.getHtmlLabelName(64852L, "第二个");
                break;
            case "3":
                weekNumber += SystemEnv.getHtmlLabelName(64853L, "第三个");
                break;
            case "4":
                weekNumber += SystemEnv.getHtmlLabelName(64854L, "第四个");
                break;
            case "5":
                weekNumber += SystemEnv.getHtmlLabelName(64855L, "第五个");
                break;
            case "6":
                weekNumber += SystemEnv.getHtmlLabelName(64856L, "最后一个");
                break;
            default:;
            }
            frequencyStr += weekNumber;
            String week = "";
            switch (value) {
            case "1":
                week += SystemEnv.getHtmlLabelName(64857L, "周一");
                break;
            case "2":
                week += SystemEnv.getHtmlLabelName(64858L, "周二");
                break;
            case "3":
                week += SystemEnv.getHtmlLabelName(64859L, "周三");
                break;
            case "4":
                week += SystemEnv.getHtmlLabelName(64860L, "周四");
                break;
            case "5":
                week += SystemEnv.getHtmlLabelName(64861L, "周五");
                break;
            case "6":
                week += SystemEnv.getHtmlLabelName(64862L, "周六");
                break;
            case "7":
                week += SystemEnv.getHtmlLabelName(64863L, "周日");
                break;
            default:;
            }
            frequencyStr += week;
        }
        return frequencyStr;
    }

    /**
     * weekdays is a comma list of codes from 1 (Monday) to 7 (Sunday). For example, interval "2"
     * with "1,5" gives every 2 weeks followed by Monday and Friday.
     */
    private String getWeekFrequencyStr(String weekInterval, String weekdays) {
        String frequencyStr = SystemEnv.getHtmlLabelName(212287L, "按周每{0}周", new String[] { weekInterval });
        String week = "";
        for (String s : weekdays.split(",")) {
            switch (s) {
            case "1":
                week += SystemEnv.getHtmlLabelName(64857L, "周一");
                break;
            case "2":
                week += SystemEnv.getHtmlLabelName(64858L, "周二");
                break;
            case "3":
                week += SystemEnv.getHtmlLabelName(64859L, "周三");
                break;
            case "4":
                week += SystemEnv.getHtmlLabelName(64860L, "周四");
                break;
            case "5":
                week += SystemEnv.getHtmlLabelName(64861L, "周五");
                break;
            case "6":
                week += SystemEnv.getHtmlLabelName(64862L, "周六");
                break;
            case "7":
                week += SystemEnv.getHtmlLabelName(64863L, "周日");
                break;
            default:;
            }
            week += ",";
        }
        // Drops the trailing comma from the loop. split always returns at least one part, so week
        // holds at least one character here.
        week = week.substring(0, week.length() - 1);
        frequencyStr += week;
        return frequencyStr;
    }
}
