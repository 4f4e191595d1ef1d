/*
 * Shared helpers for the remind settings of workflow paths. They turn stored multi-value keys into
 * display names, attach per-language texts to remind content rows, and clear the PDF flags on
 * email rows when the related form does not pass the isWeaForm check. They also add default
 * force-end and urge rows when these are missing, keep only rows of allowed remind types, and
 * build a log text naming the force-end receivers. Most methods change the passed entities or list
 * in place; filterRemindTypes instead returns a new list. The only injected bean is
 * wfpMultiLangUtil, and the rest of the work goes through static utilities and CommandExecutorUtil
 * commands.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpErrRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.remind.ForceEndReceiverEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetMutilangByLabelCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 提醒设置公共方法
 * </p>
 */
@Component
public class WfpRemindSetUtil {

    /**
     * Used only by appendMultiLang, to record a system label that resolves to a blank value.
     */
    private final Logger logger = LoggerFactory.getLogger(WfpRemindSetUtil.class);

    /**
     * Used by historyDataAppend to read the tenant's default language for new default rows.
     */
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * 获取异常提醒人的名称
     * @param remindConfigEntity
     * @return
     */
    public String getErrRemindMultiName(WfpRemindConfigEntity remindConfigEntity, WeaUser user){
        String result = null;
        WfpErrRemindTypeEnum remindType = remindConfigEntity.getErrRemindType();
        long errRemindUserMultiKey = remindConfigEntity.getErrRemindUserMultiKey();
        // When the type is missing or the key is zero or below, the result stays null, not "".
        if (remindType != null && errRemindUserMultiKey > 0){
            List<Long> errRemindUserArrayList = MultiDataUtilNew.getData(errRemindUserMultiKey, MultiDataSceneEnum.REMIND_PERSON, user);

            if (errRemindUserArrayList.size() == 0){
                return result;
            }

            List<BrowserDataDto> usersBrowserData = new ArrayList<>();
            // Maps the error remind type to an HRM browser type: HRM to RESOURCE, ROLE to ROLE,
            // SYSTEMADMIN to EMPLOYEE_MANAGER. Any other type keeps the empty list, so the joined
            // result is "".
            switch (remindType){
                case HRM:
                    usersBrowserData = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, errRemindUserArrayList, user.getTenantKey());
                    break;
                case ROLE:
                    usersBrowserData = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, errRemindUserArrayList, user.getTenantKey());
                    break;
                case SYSTEMADMIN:
                    usersBrowserData = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.EMPLOYEE_MANAGER, errRemindUserArrayList, user.getTenantKey());
                    break;
            }
            List<String> names = new ArrayList<>();
            for (BrowserDataDto usersBrowserDat : usersBrowserData) {
                String name = usersBrowserDat.getName();
                // Each name is passed through null2String before the names are joined with commas.
                names.add(DataTransUtil.null2String(name));
            }

            result = StringUtils.join(names, ",");
            return result;
        }
        return result;
    }

    /**
     * 获取提醒多值中文名称(实际为节点名称)
     * @param multiKey
     * @return
     */
    public String transMultiDataCNName(Long multiKey, MultiDataSceneEnum remindNodePerson, WeaUser user){
        // A null key or one of zero or below gives "".
        if (null != multiKey && multiKey > 0){
            List<Long> nodeids = MultiDataUtilNew.getData(multiKey, remindNodePerson, user);
            // The ids are resolved as PATH_NODE browser entries, and their content texts are
            // joined with commas.
            List<BrowserEntity> browserEntities = WfBrowserDataUtil.transformToBrowserData(nodeids, new HashMap<>(), WfBrowserTypeEnum.PATH_NODE, user);
            return browserEntities.stream().map(p -> p.getContent()).collect(Collectors.joining(","));
        }

        return "";
    }

    /**
     * 追加多语言设置
     * @param contentList
     * @param multiLangEnum
     */
    public void appendMultiLang(List<WfpRemindContentEntity> contentList, WfpMultiLangTableFieldConfEnum multiLangEnum, WeaUser user) {
        // Maps a row's id to its parent config id for rows whose parent id is above zero.
        // Collectors.toMap throws IllegalStateException if two such rows share an id.
        Map<Long, Long> parentMap = contentList.stream().filter(
                item -> item.getParentConfigId() > 0L).collect(Collectors.toMap(WfpRemindContentEntity::getId, WfpRemindContentEntity::getParentConfigId)
        );

        Map<Long, List<WfpMultiLangSetDto>> customMultiLangs = new HashMap<>();

        // If any row has a parent, custom texts are fetched for the parent ids only. Otherwise
        // they are fetched for the rows' own ids.
        if (parentMap.keySet().size() > 0) {
            ArrayList<Long> parentList = new ArrayList<>(parentMap.values());
            customMultiLangs = CommandExecutorUtil.execute(
                                        new GetAllMultilangSetCmd(parentList, multiLangEnum, user));
        } else{
            List<Long> collect = contentList.stream().map(item -> item.getId()).collect(Collectors.toList());
            customMultiLangs = CommandExecutorUtil.execute(new GetAllMultilangSetCmd(collect,multiLangEnum, user));
        }

        for (WfpRemindContentEntity entity : contentList) {
            List<WfpMultiLangSetDto> finalMultiLangs = new ArrayList<>();
            // These stay at -1 and "" when multiLangEnum matches none of the four cases.
            long sysLabelId = -1;
            String defaultMulti = "";
            // The row's remind type code selects the enum whose label ids and default texts are
            // read below.
            RemindTypeEnum remindTypeEnum = RemindTypeEnum.getRemindContentTypeByCode(entity.getRemindType());
            switch (multiLangEnum) {
                case wfp_remind_contentdef_sms_contentName:
                    sysLabelId = remindTypeEnum.getDefSmsContentlabeLId();
                    defaultMulti = remindTypeEnum.getDefEmailContent();
                    break;
                case wfp_remind_contentdef_email_title:
                    sysLabelId = remindTypeEnum.getDefEmailTitlelabeLId();
                    defaultMulti = remindTypeEnum.getDefEmailTitle();
                    break;
                case wfp_remind_contentdef_email_contentName:
                    sysLabelId = remindTypeEnum.getDefEmailContentlabeLId();
                    defaultMulti = remindTypeEnum.getDefEmailContent();
                    break;
                case wfp_remind_contentdef_system_contentName:
                    sysLabelId = remindTypeEnum.getSystemContentLabeLId();
                    defaultMulti = remindTypeEnum.getDefSystemContent();
                    break;
                default:
                    break;
            }

            // System texts for this label, one entry per language.
            List<WfpMultiLangSetDto> systemMultiLangs = CommandExecutorUtil.execute(
                                                                            new GetMutilangByLabelCmd(sysLabelId, user));
            // The row's own id is tried first, then its parent config id.
            List<WfpMultiLangSetDto> customList = customMultiLangs.get(entity.getId());

            if (customList == null && entity.getParentConfigId() > 0){
                customList = customMultiLangs.get(entity.getParentConfigId());
            }

            // With no custom texts, the system list is used as it is.
            if (customList == null){
                finalMultiLangs = systemMultiLangs;
            }else {
                // finalMultiLangs is the same list object as customList, which is held in
                // customMultiLangs, so the addAll below also grows that map entry.
                finalMultiLangs = customList;
                // If the custom list is shorter, system entries for languages missing from it are
                // appended. For example, with custom language 7 and system languages 7, 8 and 9,
                // the result holds custom 7 plus system 8 and 9.
                if (customList.size() < systemMultiLangs.size()){
                    List<Integer> langids = customList.stream().map(item -> item.getLangid()).distinct().collect(Collectors.toList());
                    List<WfpMultiLangSetDto> filter = systemMultiLangs.stream().filter(systemLang -> !langids.contains(systemLang.getLangid())).collect(Collectors.toList());
                    finalMultiLangs.addAll(filter);
                }
            }

            for (WfpMultiLangSetDto finalMultiLang : finalMultiLangs) {
                // A null or blank value is filled with the system label for that entry's language.
                // If that label is also blank, the error is logged and defaultMulti is used.
                if (("").equals(DataTransUtil.null2String(finalMultiLang.getFieldvalue()).trim())) {
                    String sysLabelName = SystemEnv.getHtmlLabelName(sysLabelId, finalMultiLang.getLangid(),user.getTenantKey(),defaultMulti);
                    if (("").equals(DataTransUtil.null2String(sysLabelName).trim())){
                        logger.error("getHtmlLabelName为空lableid:" + sysLabelId + "=langid:" + finalMultiLang.getLangid() + "=remindType:" + remindTypeEnum + "="+ defaultMulti);
                        sysLabelName = defaultMulti;
                    }
                    finalMultiLang.setFieldvalue(sysLabelName);
                }
            }

            // Stores the merged list in the entity field that matches multiLangEnum. Any other
            // enum value stores nothing.
            switch (multiLangEnum) {
                case wfp_remind_contentdef_sms_contentName:
                    entity.setMultilangSmsContentMap(finalMultiLangs);
                    break;
                case wfp_remind_contentdef_email_title:
                    entity.setMultilangEamilTitlMap(finalMultiLangs);
                    break;
                case wfp_remind_contentdef_email_contentName:
                    entity.setMultilangEmailContentMap(finalMultiLangs);
                    break;
                case wfp_remind_contentdef_system_contentName:
                    entity.setMultilangSystemMap(finalMultiLangs);
                    break;
            }
        }
    }

    /**
     * 校验PDF
     *
     * @param relateFormEntity
     * @param contentList
     * @return
     */
    public List<WfpRemindContentEntity> checkPdf(WfpRelateFormEntity relateFormEntity, List<WfpRemindContentEntity> contentList, WeaUser user) {
        // True when any row has the form, sign or attachment flag set to 1.
        boolean anyPdfOpen = contentList.stream().anyMatch(item-> item.getIsFormData() == 1||item.getIsSignData() ==1||item.getIsAttachmentData() == 1);
        // In that case, when there is no related form or isWeaForm is false, all three flags are
        // set to 0 on every email row. Rows of other content types are left unchanged.
        if (anyPdfOpen&&(relateFormEntity == null || !relateFormEntity.isWeaForm())) {
            for (WfpRemindContentEntity entity : contentList) {
                if (WfpRemindTypeEnum.EMAIL.getType() == DataTransUtil.getIntValue(entity.getContentType())) {
                    entity.setIsFormData(0);
                    entity.setIsSignData(0);
                    entity.setIsAttachmentData(0);
                }
            }
        }
        return contentList;
    }


    /**
     * 判断流程提醒设置中，类型是否已经存在强制结束和催办，如果没有，则追加
     * @param oldList
     * @param workflowId
     * @param remindType
     * @param scence
     * @param nodeId
     * @return
     */
    public List<WfpRemindContentEntity> historyDataAppend(List<WfpRemindContentEntity> oldList, long workflowId, WfpRemindTypeEnum remindType,WfpRemindSetSceneEnum scence, long nodeId, WeaUser user) {

        // 定时提醒场景下不存在强制结束和催办选项
        if (scence == WfpRemindSetSceneEnum.WF_LIMIT_TIME_REMIND){
            return oldList;
        }

        // Only rows whose content type equals remindType count here. For example, an SMS force-end
        // row does not satisfy the check when remindType is EMAIL.
        boolean hasForceEnd = oldList.stream().filter(item->remindType.getType() == DataTransUtil.getIntValue(item.getContentType()))
                                .anyMatch(item->RemindTypeEnum.FORCE_END.getCode().equals(item.getRemindType()));

        boolean hasUrge = oldList.stream().filter(item->remindType.getType() == DataTransUtil.getIntValue(item.getContentType()))
                                .anyMatch(item->RemindTypeEnum.URGE.getCode().equals(item.getRemindType()));

        // The default language is looked up only when at least one row has to be added.
        if (!hasForceEnd || !hasUrge){
            // 获取多语言的默认值
            int defaultLang = wfpMultiLangUtil.selectTeamDefaultLang(user.getTenantKey());
            // 场景下最多两条数据，一条强制结束，一条催办
            if (!hasForceEnd){
                // 默认存在一个强制结束的选项
                WfpRemindContentEntity forceEnd = getForceEndDefaultValue(workflowId, nodeId, remindType, scence.getId()+"",defaultLang);
                // The builder returns null for a type other than SMS, EMAIL or SYSTEM, and then
                // nothing is added. oldList must allow add, or this call throws.
                if (forceEnd != null){
                    oldList.add(forceEnd);
                }
            }
            // 1.只有节点催办的时候不存在催办项
            // 2.如果已经有催办了，则不需要在append了
            if (scence != WfpRemindSetSceneEnum.WF_NODE_REMIND && !hasUrge){
                WfpRemindContentEntity urge = getUrgeDefaultValue(workflowId, nodeId, remindType, scence.getId()+"",defaultLang);
                if (urge != null){
                    oldList.add(urge);
                }
            }
        }

        return oldList;
    }

    /**
     * 强制结束默认值设置
     * @param workflowId
     * @param nodeId
     * @param remindType
     * @return
     */
    public WfpRemindContentEntity getForceEndDefaultValue(long workflowId, long nodeId, WfpRemindTypeEnum remindType, String scene, int defaultLang) {
        // Builds a new row with a freshly generated id and the force-end code for SMS, EMAIL and
        // SYSTEM; any other type returns null. The fifth argument is "" for SMS and SYSTEM and a
        // localized label for EMAIL. Each label falls back to its inline text when defaultLang has
        // none.
        WfpRemindContentEntity result = null;
        switch (remindType) {
            case SMS:
                // The content type is stored as the string form of the type number, which
                // historyDataAppend reads back through getIntValue.
                result = new WfpRemindContentEntity(IdGenerator.generate(), workflowId, remindType.getType() + "",
                        RemindTypeEnum.FORCE_END.getCode(),
                        "",SystemEnv.getHtmlLabelName(239984L,defaultLang,"[-313]已强制结束，请知晓"),
                        false, false, false, scene, nodeId, RemindTypeEnum.FORCE_END.getName());
                break;
            case EMAIL:
                result = new WfpRemindContentEntity(IdGenerator.generate(), workflowId, remindType.getType() + "",
                        RemindTypeEnum.FORCE_END.getCode(),
                        SystemEnv.getHtmlLabelName(239985L,defaultLang,"强制结束提醒：[-313]([-314])"),
                        SystemEnv.getHtmlLabelName(RemindTypeEnum.FORCE_END.getDefEmailContentlabeLId(),defaultLang,"[-320]-已强制结束，请知晓"),
                        false, false, false, scene, nodeId, RemindTypeEnum.FORCE_END.getName());
                break;
            case SYSTEM:
                result = new WfpRemindContentEntity(IdGenerator.generate(), workflowId, remindType.getType() + "",
                        RemindTypeEnum.FORCE_END.getCode(),
                        "", SystemEnv.getHtmlLabelName(239982L,defaultLang,"流程已强制结束，请知晓"),
                        false, false, false, scene, nodeId,RemindTypeEnum.FORCE_END.getName());
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 过滤非法提醒类型值，只允许储存指定的提醒类型
     * @param remindTypes
     * @param contentList
     * @return
     */
    public List<WfpRemindContentEntity> filterRemindTypes(List<RemindTypeEnum> remindTypes,List<WfpRemindContentEntity> contentList) {
        // A null or empty list of allowed types keeps every row. Otherwise only rows whose remind
        // type string is among the allowed codes are kept, in a new list.
        if (remindTypes!=null && remindTypes.size()>0){
            List<String> types = remindTypes.stream().map(item -> item.getCode()).collect(Collectors.toList());
            contentList = contentList.stream().filter(item -> types.contains(item.getRemindType() + "")).collect(Collectors.toList());
        }
        return contentList;
    }

    /**
     * 催办默认值设置
     *
     * @param workflowId
     * @param nodeId
     * @param remindType
     * @return
     */
    public WfpRemindContentEntity getUrgeDefaultValue(long workflowId, long nodeId, WfpRemindTypeEnum remindType, String scene, int defaultLang) {
        // Same shape as getForceEndDefaultValue, but with the urge code and urge labels. A type
        // other than SMS, EMAIL or SYSTEM returns null.
        WfpRemindContentEntity result = null;
        switch (remindType) {
            case SMS:
                result = new WfpRemindContentEntity(IdGenerator.generate(), workflowId, remindType.getType() + "", RemindTypeEnum.URGE.getCode(),
                        "", SystemEnv.getHtmlLabelName(245141L,defaultLang,"您收到来自[-336]的[-313]流程催办，请及时处理"),
                        false, false, false, scene, nodeId,RemindTypeEnum.URGE.getName());
                break;
            case EMAIL:
                result = new WfpRemindContentEntity(IdGenerator.generate(), workflowId, remindType.getType() + "", RemindTypeEnum.URGE.getCode(),
                        SystemEnv.getHtmlLabelName(245140L,defaultLang,"催办提醒：[-313]([-314])"), SystemEnv.getHtmlLabelName(RemindTypeEnum.URGE.getDefEmailContentlabeLId(),defaultLang,"您收到来自[-336]的[-320]流程催办，请及时处理"),
                        false, false, false, scene, nodeId, RemindTypeEnum.URGE.getName());
                break;
            case SYSTEM:
                result = new WfpRemindContentEntity(IdGenerator.generate(), workflowId, remindType.getType() + "", RemindTypeEnum.URGE.getCode(),
                        "", SystemEnv.getHtmlLabelName(245142L,defaultLang,"请帮忙尽快处理一下这个流程，谢谢"),
                        false, false, false, scene, nodeId,RemindTypeEnum.URGE.getName());
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 记录强制结束接收人日志
     * @param remindConfigEntity
     * @param user
     */
    public void appendForceEndReceiverLog(WfpRemindConfigEntity remindConfigEntity, WeaUser user) {
        // A null receiver setting becomes a string through null2String before the split.
        List<String> reeceiverList = Arrays.asList(DataTransUtil.null2String(remindConfigEntity.getForceEndReceiver()).split(","));
        List<String> logList = new ArrayList<>();
        for (String item : reeceiverList) {
            // Codes for which getType returns null are skipped. The others become labels in the
            // user's language.
            ForceEndReceiverEnum receiverEnum = ForceEndReceiverEnum.getType(DataTransUtil.getIntValue(item));
            if (receiverEnum != null){
                logList.add(SystemEnv.getHtmlLabelName(receiverEnum.getLabelId(), user.getLanguageId(),receiverEnum.getDesc()));
            }
        }

        // The labels are joined with commas and written into the config entity's log field,
        // replacing any earlier value.
        String forceEndReceiverLog = logList.stream().collect(Collectors.joining(","));
        remindConfigEntity.setForceEndReceiverLog(forceEndReceiverLog);
    }
}
