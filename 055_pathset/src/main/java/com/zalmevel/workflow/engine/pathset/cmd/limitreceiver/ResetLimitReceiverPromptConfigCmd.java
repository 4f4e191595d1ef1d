/*
 * Resets one of the two over-limit prompts of an existing workflow setting to its default text.
 * execute loads the row, copies it, and writes the default prompt in the user's language into the
 * remind or forbid field chosen by the DTO type. It then updates the row and rewrites that
 * prompt's translations for every active language. When the update affects a row, doWriteLog
 * records the old prompt and the new default. Without an existing row nothing is written and the
 * result is false.
 */
package com.zalmevel.workflow.engine.pathset.cmd.limitreceiver;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.util.FieldContextUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.limitreceiver.WfpLimitReceiverDao;
import com.zalmevel.workflow.engine.pathset.dto.limitreceiver.WfpLimitReceiverDTO;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.services.WfpMultilangSetService;
import com.zalmevel.workflow.pathdef.multilang.services.impl.WfpMultilangSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 将超出限制处理方式配置中的接收人数量限制提示语重置为默认值
 */
public class ResetLimitReceiverPromptConfigCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Supplies the workflow id and the type: "0" for the remind prompt, "1" for the forbid prompt.
     */
    private WfpLimitReceiverDTO wfpLimitReceiverDTO;
    @Autowired
    WfpLimitReceiverDao wfpLimitReceiverDao;
    @Autowired
    private FieldContextUtil fieldContextUtil;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    private final String REMIND_ONLY = "0";

    private final String PROHIBIT_OPERATION = "1";


    public ResetLimitReceiverPromptConfigCmd(WfpLimitReceiverDTO wfpLimitReceiverDTO, WeaUser user) {
        this.wfpLimitReceiverDTO = wfpLimitReceiverDTO;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean success = false;

        // Only this workflow's own row is reset; there is no fallback to the shared settings here.
        WfpLimitReceiverEntity oldEntity = wfpLimitReceiverDao.getByWorkflowIdAndModule(wfpLimitReceiverDTO.getWorkflowId(), user.getTenantKey(), ModuleUtil.getModule());
        WfpLimitReceiverEntity newEntity = new WfpLimitReceiverEntity();
        LocalDateTime nowTime = DateTimeUtil.getCurrentDate();
        if (oldEntity != null) {
            // Copying keeps every other setting of the row as it was, so the update changes only
            // the timestamp, the tenant and one prompt.
            BeanUtils.copyProperties(oldEntity, newEntity);
            newEntity.setUpdateTime(nowTime);
            newEntity.setTenantKey(user.getTenantKey());
            WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_limit_receiver_remind_prompt;
            // The default prompt holds the limit as a bracketed number, and formatField is given
            // the same pattern that finds it.
            String prompt = CommandExecutorUtil.execute(new GetLimitReceiverPromptDefaultCmd(user.getLanguageId(), DataTransUtil.null2String(wfpLimitReceiverDTO.getType()), user));
            prompt = fieldContextUtil.formatField(prompt, GetLimitReceiverPromptDefaultCmd.strRegex, user);
            // Type "0" keeps the remind translation field. Type "1" switches to the forbid field,
            // so the translations below are saved for the same prompt that was reset.
            if ("0".equals(wfpLimitReceiverDTO.getType())) {
                newEntity.setRemindPrompt(prompt);
            } else if ("1".equals(wfpLimitReceiverDTO.getType())) {
                newEntity.setForbidPrompt(prompt);
                wfpMultiLangTableFieldConfEnum = WfpMultiLangTableFieldConfEnum.wfp_limit_receiver_forbid_prompt;
            }
            success = wfpLimitReceiverDao.update(newEntity) > 0;
            //重置多语言
            WfpMultilangSetService service = ServiceUtil.getService(WfpMultilangSetServiceImpl.class, user);
            WfpMultilangSetDto titleDto = new WfpMultilangSetDto(wfpMultiLangTableFieldConfEnum, newEntity.getId() + "", prompt);
            List<Map<String, Object>> titleDatas = new ArrayList<>();
            //查询多语言
            List<WfpMultiLangSetDto> titleDbList = getMultilangDatas(newEntity.getId(), wfpMultiLangTableFieldConfEnum, user);
            // Existing translations are keyed by language id. On a duplicate id the first one is
            // kept, and when there are no rows the map is null.
            Map<Integer, WfpMultiLangSetDto> titleMap = null == titleDbList ? null :
                titleDbList.stream().collect(Collectors.toMap(MultilangsetBean::getLangid, bean -> bean, (k1, k2) -> k1));
            //获取启用的语言
            List<Language> activelangs = (List) I18nLanguageUtil.getActiveLangsInfo(user.getTenantKey()).get("activeLangs");
            // Each active language gets its default prompt computed in that language, so the
            // stored translations match the reset text instead of repeating the user's language.
            for (Language lang : activelangs) {
                Integer langid = lang.getLangid();
                String promptValue = CommandExecutorUtil.execute(new GetLimitReceiverPromptDefaultCmd(langid, DataTransUtil.null2String(wfpLimitReceiverDTO.getType()), user));
                promptValue = fieldContextUtil.formatField(promptValue, GetLimitReceiverPromptDefaultCmd.strRegex, user);
                Map<String, Object> tMap = new HashMap<>(4);
                // Reusing the stored row id for a language that already has a translation lets the
                // save overwrite it; other languages get a newly generated id.
                if (null != titleMap && titleMap.containsKey(langid)) {
                    WfpMultiLangSetDto dto = titleMap.get(langid);
                    tMap.put("id", dto.getId());
                    tMap.put("langid", dto.getLangid());
                } else {
                    tMap.put("id", IdGenerator.generate());
                    tMap.put("langid", lang.getLangid());
                }
                tMap.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
                tMap.put("value", promptValue);
                titleDatas.add(tMap);
            }
            // With no active languages nothing is saved.
            if (titleDatas.size() > 0) {
                titleDto.setTableData(titleDatas);
                service.saveSet(titleDto);
            }
        }
        // The log is written only after a successful update, which also means only when the old
        // row existed.
        if (success) {
            doWriteLog(oldEntity, newEntity);
        }
        return success;
    }


    /**
     * 获取多语言设置数据
     */
    public List<WfpMultiLangSetDto> getMultilangDatas(Long id, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user) {
        Map<Long, List<WfpMultiLangSetDto>> multiLangMap = CommandExecutorUtil.execute(new GetAllMultilangSetCmd(Arrays.asList(id), tableFieldConfEnum, user));
        return multiLangMap.get(id);
    }

    /***
     * 写入操作日志
     */
    private void doWriteLog(WfpLimitReceiverEntity oldEntity, WfpLimitReceiverEntity newEntity) {
        // Both old and new values carry only the prompt field named by the type, so the logged
        // change shows just that prompt.
        WfpLogEntity logEntity = new WfpLogEntity();
        String type = DataTransUtil.null2String(wfpLimitReceiverDTO.getType());
        String targetid = DataTransUtil.null2String(newEntity.getWorkflowId());
        // The generic title names the log target unless the type is "0" or "1", which each get a
        // prompt-specific title.
        String targetName = SystemEnv.getHtmlLabelName(218146L, "超过限制后的处理方式提示语设置");
        logEntity.setSmallType(WfpLogSmallType.APPLY_LIMIT_RECEIVER);
        if ("0".equals(type)) {
            targetName = SystemEnv.getHtmlLabelName(218149L, "超过限制后仅提醒提示语设置");
        } else if ("1".equals(type)) {
            targetName = SystemEnv.getHtmlLabelName(218150L, "超过限制后禁止操作提示语设置");
        }
        logEntity.setTargetId(targetid);
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        if (null == oldEntity) {
            logEntity.setOperateType(WfLogOperateType.ADD);
        }
        WfpLimitReceiverEntity oldEntityTemp = new WfpLimitReceiverEntity();
        if (null != oldEntity) {
            if ("0".equals(type)) {
                String remindPrompt = DataTransUtil.null2String(oldEntity.getRemindPrompt());
                // The old prompt is logged with its stored number replaced by the label for the
                // maximum receiver count.
                oldEntityTemp.setRemindPrompt(getContentStrs(remindPrompt));
            } else if ("1".equals(type)) {
                String forbidPrompt = DataTransUtil.null2String(oldEntity.getForbidPrompt());
                oldEntityTemp.setForbidPrompt(getContentStrs(forbidPrompt));
            }
        }
        WfpLimitReceiverEntity newEntityTemp = new WfpLimitReceiverEntity();

        // The new value is recomputed the same way as the saved prompt, in the user's language,
        // instead of being read back from newEntity.
        String promptValue = CommandExecutorUtil.execute(new GetLimitReceiverPromptDefaultCmd(user.getLanguageId(), DataTransUtil.null2String(wfpLimitReceiverDTO.getType()), user));
        promptValue = fieldContextUtil.formatField(promptValue, GetLimitReceiverPromptDefaultCmd.strRegex, user);


        if ("0".equals(type)) {
            newEntityTemp.setRemindPrompt(promptValue);
        } else if ("1".equals(type)) {
            newEntityTemp.setForbidPrompt(promptValue);
        }

        logEntity.setOldValues(oldEntityTemp);
        logEntity.setNewValues(newEntityTemp);
        //日志
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

    /**
     * Rewrites each bracketed number as the bracketed label text. For example, "limit: [12],
     * exceeded" becomes "limit: [" + label + "], exceeded". appendTail keeps the text after the
     * last match.
     */
    private String getContentStrs(String content) {
        String strRegex = "\\[(-*[0-9]+)\\]";
        Pattern replacePattern = Pattern.compile(strRegex);
        String label = SystemEnv.getHtmlLabelName(217577L, "接收人最大数量");
        Matcher replaceMatcher = replacePattern.matcher(content);
        StringBuffer result = new StringBuffer();
        while (replaceMatcher.find()) {
            String group = replaceMatcher.group(1);
            if (!"".equals(group)) {
                // quoteReplacement stops any "$" or "\" in the label from being read as a group
                // reference or an escape.
                replaceMatcher.appendReplacement(result, Matcher.quoteReplacement("[" + label + "]"));
            }
        }
        replaceMatcher.appendTail(result);
        return result.toString();
    }
}
