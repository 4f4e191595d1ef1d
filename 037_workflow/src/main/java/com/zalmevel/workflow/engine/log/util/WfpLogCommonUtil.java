/*
 * Connects workflow log entities to the elog LoggerTemplate framework in two directions. The
 * static writeLog overloads turn a WfpLogEntity and an operator into a LoggerContext. Each of them
 * ends in the three-argument version, which hands the context to a LoggerTemplate bean found by
 * the log type's bean name. The instance methods, tagged with ElogMethod, change lists of log row
 * maps in place so that operate type and group labels read in the current user's language. For
 * detail views they also build a title and pass the rows on to WfpHandleLogDetailTransUtil.
 */
package com.zalmevel.workflow.engine.log.util;

import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpLogCommonUtil {

    private static final Logger logger = LoggerFactory.getLogger(WfpLogCommonUtil.class);

    /**
     * This field is injected by Spring, so only the instance method wfpLogDetailTransMethod can
     * use it, and the static writeLog methods never touch it.
     */
    @Autowired
    WfpHandleLogDetailTransUtil handleLogDetailTransUtil;

    /**
     * 写日志公用方法
     *
     * @param logEntity
     */
    public static void writeLog(WfpLogEntity logEntity) {
        // The current user may be null. In that case operator and tenant stay empty, and the
        // record is sent to writeLocal instead of write.
        WeaUser user = OrgUtil.getCurrentUser();
        writeLog(logEntity, user);
    }

    /**
     * 写日志公用方法
     *
     * @param logEntity
     */
    public static void writeLog(WfpLogEntity logEntity, WeaUser user, boolean weakElogReocrd) {
        try {
            // The bean name comes from logType, which setSmallType fills in. If logType,
            // operateType or smallType is null, or the bean lookup fails, the exception is caught
            // and logged below. Nothing is written then, and the caller never sees an error.
            String beanName = logEntity.getLogType().getBeanName();
            LoggerTemplate loggerTemplate = (LoggerTemplate) SpringBeanUtil.getBean(beanName);

            LoggerContext loggerContext = new LoggerContext();
            loggerContext.setTargetId(logEntity.getTargetId());
            loggerContext.setTargetName(logEntity.getTargetName());
            loggerContext.setFunctionName(logEntity.getFunctionName());
            loggerContext.setOperateType(logEntity.getOperateType().getType());
            loggerContext.setOperateTypeName(logEntity.getOperateType().getLabelId() + "");
            loggerContext.setOperatedesc(logEntity.getOperatedesc());
            loggerContext.setGroupId(logEntity.getSmallType().getType() + "");
            loggerContext.setGroupNameLabel(logEntity.getSmallType().getLabelId() + "");
            loggerContext.setChangeValues(logEntity.getChangeList());
            if (user != null) {
                loggerContext.setOperator(user.getUserId() + "");
                loggerContext.setOperatorName(user.getUserName());
                loggerContext.setTenant_key(user.getTenantKey());
            }

            // The entity's default clientIp is an empty string, and that leaves the context's IP
            // unset. Any other value, null included, is copied over.
            if (!"".equals(logEntity.getClientIp())) {
                loggerContext.setClientIp(logEntity.getClientIp());
            }

            loggerContext.setWeakElogReocrd(weakElogReocrd);

            // A record goes through write only when it has both a tenant key and an operator. If
            // either is missing, for example when no user was supplied, it goes to writeLocal
            // instead.
            if (StringUtils.isEmpty(loggerContext.getTenant_key()) || StringUtils.isEmpty(loggerContext.getOperator())) {
                loggerTemplate.writeLocal(loggerContext);
            } else {
                loggerTemplate.write(loggerContext);
            }
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
    }

    /**
     * 写日志公用方法
     *
     * @param logEntity
     */
    public static void writeLog(WfpLogEntity logEntity, WeaUser user) {
        // weakElogReocrd defaults to false here, and only callers of the three-argument overload
        // can set it.
        writeLog(logEntity, user, false);
    }

    /**
     * 写入多条日志
     *
     * @param logEntityList
     */
    public static void writeLogs(List<WfpLogEntity> logEntityList) {
        // The current user is looked up again for each entry. A failure on one entry is logged and
        // does not stop the others. The list itself must not be null.
        for (WfpLogEntity logEntity : logEntityList) {
            writeLog(logEntity);
        }
    }

    /**
     * 流程日志小分类转义
     *
     * @param maps
     * @return
     */
    @ElogMethod(value = "wfpLogTransMethod")
    public List<Map> wfpLogTransMethod(List<Map> maps) {
        // Rows are changed in place and the same list is returned. An exception stops the loop, so
        // rows before it are translated and rows after it are left untouched.
        try {
            // The language id falls back to 7 when there is no current user.
            int languageId = 7;
            WeaUser user = OrgUtil.getCurrentUser();
            if (user != null) {
                languageId = user.getLanguageId();
            }
            for (Map map : maps) {
                String operatetype = DataTransUtil.null2String(map.get("operatetype"));

                WfLogOperateType logOperateType = WfLogOperateType.getWfpLogOperateType(operatetype);
                // A row whose operatetype matches no WfLogOperateType keeps all of its stored
                // values, groupnamelabel included, because the group step below is skipped as
                // well.
                if (logOperateType == null) {
                    continue;
                }
                String operatetypename = SystemEnv.getHtmlLabelName(logOperateType.getLabelId(), languageId, logOperateType.getName());
                map.put("operatetypename", operatetypename);

                int groupid = DataTransUtil.getIntValue(map.get("groupid"));
                map.put("groupnamelabel", convertGroupIdLabel(groupid, map, languageId));

            }
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
        return maps;
    }

    @ElogMethod(value = "wfpLogDetailTransMethod")
    public List<Map> wfpLogDetailTransMethod(List<Map> maps) {
        try {
            int languageId = 7;
            WeaUser user = OrgUtil.getCurrentUser();
            if (user != null) {
                languageId = user.getLanguageId();
            }
            // Only the first row gets a title, and its maininfo entry must be a Map. Otherwise the
            // exception also skips handleLogDetail, because that call sits in the same try block.
            if (maps != null && maps.size() > 0) {
                Map mainMap = maps.get(0);
                Map maininfo = (Map) mainMap.get("maininfo");
                String operatetypename = DataTransUtil.null2String(maininfo.get("operatetypename"));
                String operatetype = DataTransUtil.null2String(maininfo.get("operatetype"));
                WfLogOperateType logOperateType = WfLogOperateType.getWfpLogOperateType(operatetype);
                if (logOperateType != null) {
                    operatetypename = SystemEnv.getHtmlLabelName(logOperateType.getLabelId(), languageId, logOperateType.getName());
                }
                int groupid = DataTransUtil.getIntValue(maininfo.get("groupid"));
                String groupnamelabel = convertGroupIdLabel(groupid, maininfo, languageId);

                String targetname = DataTransUtil.null2String(maininfo.get("targetname"));

                // The title has the form operatetypename_groupnamelabel:targetname. For example,
                // operate name A, group label B and target C give "A_B:C".
                maps.get(0).put("detailtitle", operatetypename + "_" + groupnamelabel + ":" + targetname);
            }
            // This call runs even when maps is null or empty, and it passes the list unchanged to
            // the detail translator.
            handleLogDetailTransUtil.handleLogDetail(maps);
        } catch (Exception e) {
            logger.error(e.toString(), e);
        }
        return maps;
    }

    /**
     * Picks the group label by groupid. For -99, the operatedesc key selects one of several
     * setting labels, and an unknown key falls back to label 65942. For -111, the row's existing
     * groupnamelabel is kept. Any other id is looked up in WfpLogSmallType, and the existing text
     * is kept when nothing matches. For example, groupid -99 with operatedesc "basicSet_share"
     * gives label 73115 in the given language.
     */
    private String convertGroupIdLabel(int groupid, Map map, int languageId) {
        String groupnamelabel = DataTransUtil.null2String(map.get("groupnamelabel"));
        if (groupid == -99) {
            String operatedesc = DataTransUtil.null2String(map.get("operatedesc"));
            switch (operatedesc) {
                case "basicSet_autoApprove":
                    groupnamelabel = SystemEnv.getHtmlLabelName(59033L, languageId, "自动审批设置");
                    break;
                case "basicSet_share":
                    groupnamelabel = SystemEnv.getHtmlLabelName(73115L, languageId, "共享设置");
                    break;
                case "basicSet_history":
                    groupnamelabel = SystemEnv.getHtmlLabelName(14706L, languageId, "历史申请设置");
                    break;
                case "basicSet_permission":
                    groupnamelabel = SystemEnv.getHtmlLabelName(56627L, languageId, "权限设置");
                    break;
                case "flowRuleConfig":
                    groupnamelabel = SystemEnv.getHtmlLabelName(58960L, languageId, "触发规则设置");
                    break;
                default:
                    groupnamelabel = SystemEnv.getHtmlLabelName(65942L, languageId, "基础设置");
            }
        } else if (groupid != -111) {
            WfpLogSmallType wfpLogOperateType = WfpLogSmallType.getWfpLogSmallType(groupid);
            if (wfpLogOperateType != null) {
                groupnamelabel = SystemEnv.getHtmlLabelName(wfpLogOperateType.getLabelId(), languageId, wfpLogOperateType.getName());
            }
        }
        return groupnamelabel;
    }
}
