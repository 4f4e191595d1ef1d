/*
 * Writes operation-log entries for personal function settings through PersonalSetTemplate into the
 * elog facility, and supplies two elog hooks used when those entries are read. writeLog checks its
 * DTO and turns an ADD into an UPDATE when stored settings already exist, fetching them through
 * CustomSetDao. The older writers build the same LoggerContext shape but resolve translated label
 * text for the current user's language. The hooks add module and target names to each returned
 * row. They also limit the query to the caller's own entries when the caller lacks both the sync
 * and make-default menu permissions.
 */
package com.zalmevel.workflow.list.customset.util;

import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.PersonalSetLogEntity;
import com.zalmevel.workflow.common.constant.list.component.PersonalSetMakeDefLogEntity;
import com.zalmevel.workflow.common.constant.list.component.PersonalSetSyncLogEntity;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetLogTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.customset.CustomSetLogParamDto;
import com.zalmevel.workflow.common.entity.list.customset.CustomSetSaveParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.service.RequestListAuthService;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class PersonalSetLogUtil {
    /**
     * Base value of the page_uid custom field; getPageUid4OptLog appends "_" plus the page uid
     * when one is given.
     */
    public static final String DEF_PAGEUID_OPTLOG = "personalSet";
    @Autowired
    private PersonalSetTemplate personalSetTemplate;

    @Autowired
    private CustomSetDao customSetDao;

    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * Used only to record a permission-check failure in beforeelog.
     */
    private static final Logger logger = LoggerFactory.getLogger(PersonalSetLogUtil.class);

    /**
     * 不再记录日志
     */
    @Deprecated
    public void writePersonSetLog(PersonalSetLogEntity newValues, WeaUser operator){
    }

    /**
     * 新增/更新记录
     * 记录功能设置的新增/更新
     * @param newValues
     * @param operator
     * @param customSetTypeEnums
     */
    @Deprecated
    public void writePersonSetLog(PersonalSetLogEntity newValues, WeaUser operator, List<CustomSetTypeEnum> customSetTypeEnums){
        // Only newValues is checked here; operator must be non-null because its id, name and
        // tenant key are read below.
        if(newValues == null){
            return;
        }
        // Uses language id 7 when no current user is available; otherwise the current user's
        // language picks the label text.
        int languageId = 7;
        WeaUser user = OrgUtil.getCurrentUser();
        if(user != null){
            languageId = user.getLanguageId();
        }
        // Stored settings for the operator, looked up with an empty page uid, decide between
        // update and add and become the old values. customSetTypeEnums must be non-null, since it
        // is streamed.
        PersonalSetLogEntity personalSetLogEntity = getHistoryRecord(operator, customSetTypeEnums, "");

        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setTargetName(SystemEnv.getHtmlLabelName(58115, languageId,"功能设置") );
        // The operate type is "3" whether this is an add or an update; only the type name differs.
        loggerContext.setOperateType("3");
        if(personalSetLogEntity != null){
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(1071,languageId,"更新"));
        }else{
            loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(1070,languageId,"新增"));
        }
        loggerContext.setOperator(String.valueOf(operator.getUserId()));
        loggerContext.setOperatorName(operator.getUserName());
        loggerContext.setTenant_key(operator.getTenantKey());
        loggerContext.setGroupId("PERSONAL_SET");
        loggerContext.setGroupNameLabel(SystemEnv.getHtmlLabelName(58115, languageId,"功能设置"));
        loggerContext.setFunctionName("personalset");
        loggerContext.setOldValues(personalSetLogEntity);
        loggerContext.setNewValues(newValues);
        personalSetTemplate.write(loggerContext);
    }

    private PersonalSetLogEntity getHistoryRecord(WeaUser user, List<CustomSetTypeEnum> customSetTypeEnums, String pageUid) {
        // Queries by the codes of the given enums, the page uid, the PERSONSET dimension and the
        // current module.
        List<CustomSetSaveParamEntity> userSets = customSetDao.getCustomSetByCode(user,
                customSetTypeEnums.stream().map(CustomSetTypeEnum::getCode).collect(Collectors.toList()),
                pageUid, RequestListDimensionEnum.PERSONSET.getDimension(), ModuleUtil.getModule());
        // A null or empty result means nothing is stored yet, which callers read as no history.
        if(CollectionUtils.isEmpty(userSets)){
            return null;
        }

        // Folds all matching stored settings into one entity used as the log's old values.
        return CustomSetUtil.getLogEntity(userSets);
    }

    /**
     * 设为默认 记录
     * @param newValues
     * @param operator
     */
    @Deprecated
    public void writeMakeDefLog(PersonalSetMakeDefLogEntity newValues, WeaUser operator){
        // Same shape as the add/update writer, but old values are always null and no stored
        // settings are read.
        if(newValues == null){
            return;
        }
        int languageId = 7;
        WeaUser user = OrgUtil.getCurrentUser();
        if(user != null){
            languageId = user.getLanguageId();
        }
        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setTargetName(SystemEnv.getHtmlLabelName(58115, languageId,"功能设置") );
        loggerContext.setOperateType("3");
        loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(-1,languageId,"设为默认"));
        loggerContext.setOperator(String.valueOf(operator.getUserId()));
        loggerContext.setOperatorName(operator.getUserName());
        loggerContext.setTenant_key(operator.getTenantKey());
        loggerContext.setGroupId("PERSONAL_SET");
        loggerContext.setGroupNameLabel(SystemEnv.getHtmlLabelName(58115, languageId,"功能设置"));
        loggerContext.setFunctionName("personalset");
        loggerContext.setOldValues(null);
        loggerContext.setNewValues(newValues);
        personalSetTemplate.write(loggerContext);
    }


    /**
     * 同步 记录
     * @param newValues
     * @param operator
     */
    @Deprecated
    public void writeSyncLog(PersonalSetSyncLogEntity newValues,
                                   WeaUser operator){
        // Mirrors writeMakeDefLog except for the sync operation name; operator again must be
        // non-null.
        if(newValues == null){
            return;
        }
        int languageId = 7;
        WeaUser user = OrgUtil.getCurrentUser();
        if(user != null){
            languageId = user.getLanguageId();
        }
        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setTargetName(SystemEnv.getHtmlLabelName(58115, languageId,"功能设置") );
        loggerContext.setOperateType("3");
        loggerContext.setOperateTypeName(SystemEnv.getHtmlLabelName(-1,languageId,"同步"));
        loggerContext.setOperator(String.valueOf(operator.getUserId()));
        loggerContext.setOperatorName(operator.getUserName());
        loggerContext.setTenant_key(operator.getTenantKey());
        loggerContext.setGroupId("PERSONAL_SET");
        loggerContext.setGroupNameLabel(SystemEnv.getHtmlLabelName(58115, languageId,"功能设置"));
        loggerContext.setFunctionName("personalset");
        loggerContext.setOldValues(null);
        loggerContext.setNewValues(newValues);
        personalSetTemplate.write(loggerContext);
    }


    public void writeLog(CustomSetLogParamDto customSetLogParamDto){
        // All four inputs are required; if any is missing, no entry is written and nothing is
        // reported.
        if(customSetLogParamDto == null || customSetLogParamDto.getLogTypeEnum() == null ||
                customSetLogParamDto.getNewValue() == null || customSetLogParamDto.getUser() == null){
            return;
        }

        WeaUser user = customSetLogParamDto.getUser();
        PersonalSetLogEntity personalSetLogEntity = null;
        // Only an ADD looks up stored settings. If any exist, the DTO itself is switched to
        // UPDATE, so the caller sees the changed type afterwards. For other types the old values
        // stay null.
        if(PersonalSetLogTypeEnum.ADD == customSetLogParamDto.getLogTypeEnum()){
            personalSetLogEntity = getHistoryRecord(customSetLogParamDto.getUser(),
                        customSetLogParamDto.getCustomSetTypeEnums(), customSetLogParamDto.getPageUid());
            if(personalSetLogEntity != null){
                customSetLogParamDto.setLogTypeEnum(PersonalSetLogTypeEnum.UPDATE);
            }
        }

        LoggerContext loggerContext = new LoggerContext();
        // Stores label ids as strings instead of translated text, unlike the older writers.
        loggerContext.setTargetName("58115");
        // Read after the possible switch, so an upgraded ADD is logged with UPDATE's code and
        // label id.
        loggerContext.setOperateType(String.valueOf(customSetLogParamDto.getLogTypeEnum().getCode()));
        loggerContext.setOperateTypeName(String.valueOf(customSetLogParamDto.getLogTypeEnum().getLabelId()));
        loggerContext.setOperator(String.valueOf(user.getUserId()));
        loggerContext.setOperatorName(user.getUserName());
        loggerContext.setTenant_key(user.getTenantKey());
        loggerContext.setGroupId("PERSONAL_SET");
        loggerContext.setGroupNameLabel("58115");
        loggerContext.setFunctionName("personalset");
        loggerContext.setOldValues(personalSetLogEntity);
        loggerContext.setNewValues(customSetLogParamDto.getNewValue());

        Map<String,Object> customInfo = new HashMap<>();
        // For example, page uid "abc" gives "personalSet_abc", and an empty or null one gives
        // "personalSet".
        customInfo.put("page_uid", getPageUid4OptLog(customSetLogParamDto.getPageUid()));
        loggerContext.setCustomInfo(customInfo);

        personalSetTemplate.write(loggerContext);
    }

    @ElogMethod("personSetLogTransMethod")
    public List<Map> personSetLogTransMethod(List<Map> maps) {

        // Null or empty input is returned as is.
        if(CollectionUtils.isEmpty(maps)){
            return maps;
        }
        // Both labels are resolved once, without a language id, and the same text is put into
        // every row.
        String moduleName = SystemEnv.getHtmlLabelName(153885,"流程");
        String targetName = SystemEnv.getHtmlLabelName(58115,"功能设置");
        // Changes the maps in place and returns the same list object.
        maps.forEach(child -> {
            child.put("modulenamespan",moduleName);
            child.put("targetname",targetName);
        });
        return maps;
    }


    @ElogMethod("beforepersonSetLogTransMethod")
    public String beforeelog(String sql) {
        // currentUser must be non-null when the filter below is added, since its id is read.
        WeaUser currentUser = OrgUtil.getCurrentUser();
        boolean syncAuth = false, mkDefAuth = false;
        // If a check throws, any flag not yet assigned stays false; when neither flag was set, the
        // query is narrowed to the caller's own entries.
        try {
            syncAuth = requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_SYNC, currentUser);
            mkDefAuth = requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.PERSONSET_MKDEFAULT, currentUser);
        } catch (Exception e) {
            logger.error("个人设置，操作日志记录，验权异常", e);
        }

        // 无同步、设为默认权限时只能查看自己的操作日志
        if(!syncAuth && !mkDefAuth){
            // For example, with user id 42, an empty condition becomes " log_operator = 42", and
            // "a=1" becomes "a=1 and  log_operator = 42".
            sql += (StringUtils.isEmpty(sql) ? "" : " and ") + " log_operator = " + currentUser.getUserId();
        }
        return sql;
    }

    private static String getPageUid4OptLog(String pageUid){
        return StringUtils.isEmpty(pageUid) ? DEF_PAGEUID_OPTLOG : DEF_PAGEUID_OPTLOG +"_" + pageUid;
    }
}
