/*
 * Converts numeric tokens in workflow title and custom-content templates between form field ids
 * and workflow context ids, and builds the system-field column lists used for title configuration.
 * Tokens are ids wrapped in # or $. Each converter scans them with a regex, looks up or creates
 * context records through the context util, and substitutes every occurrence of the id that sits
 * between non-digit characters. The field-to-context direction runs getFormAndContextId (via
 * formatContextStrs) and then fieldId2ContextId; the reverse runs formatFieldIdStrs and then
 * ContextId2FieldId. The tenant's sub-company setting from the HRM config cache decides whether
 * the CREATE_SUB system field is offered or kept.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleColumsDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.pathdef.applyset.util.level.CustomLevelUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose only fields are the static logger and injected collaborators, so one instance
 * can serve all callers.
 */
@Component
public class  WfpTitleConfigUtil {

    private static Logger log = LoggerFactory.getLogger(WfpTitleConfigUtil.class);

    @Autowired
    CustomLevelUtil customLevelUtil;
    @Autowired
    HrmConfigSetCache hrmConfigSetCache;
    @Autowired
    WfpContextUtil wfpContextUtil;
    @Autowired
    WfpFormUtil wfpFormUtil;
    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;


    /**
     * Builds one column per given system context, in array order, with the code as a string and
     * the label resolved from the label id, using the enum text as fallback. No column is marked
     * deletable.
     */
    public List<WfpTitleColumsDto> getSystemTitles(SystemContext[] contexts, WeaUser user){
        List<WfpTitleColumsDto> wfpTitleColumsDtoList=new ArrayList<>();
        for(SystemContext systemContext:contexts){
            WfpTitleColumsDto dto=new WfpTitleColumsDto();
            dto.setCode(systemContext.getCode()+"");
            dto.setLabel(SystemEnv.getHtmlLabelName(systemContext.getLabelId(),systemContext.getLaebel()));
            dto.setDeleteType(false);
            wfpTitleColumsDtoList.add(dto);
        }
        // Sub-company support is a per-tenant setting, and without it the CREATE_SUB column is
        // removed after the list is built, so callers need not filter the contexts themselves.
        if(!hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())){
            wfpTitleColumsDtoList.removeIf(t->t.getCode().equals(String.valueOf(SystemContext.CREATE_SUB.getCode())));
        }
        return wfpTitleColumsDtoList;
    }

    /**
     * Rewrites positive context ids to form field ids for tokens matched by strRegex, whose group
     * 1 must hold the id. The matcher keeps scanning the original text while submitTitle is
     * rebuilt. For example, if context 12 maps to field 345, "#12# and $12$" becomes "#345# and
     * $345$", while "#123#" is left alone.
     */
    public String formatFieldIdStrs(String submitTitle,String strRegex,WeaUser user){
        submitTitle = DataTransUtil.null2String(submitTitle);
        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(submitTitle);
        while(replaceMatcher.find()){
            String group = replaceMatcher.group(1);
            if("".equals(group)){
                continue;
            }
            // Parsing happens outside the try, so a group that is not a number propagates
            // NumberFormatException to the caller.
            Long contextId = Long.valueOf(group);
            if(contextId > 0){
                try {
                    WfFormFieldEntity contextFieldInfo = wfpContextUtil.getContextFieldInfo(contextId,user);
                    if(null != contextFieldInfo){
                        submitTitle = submitTitle.replaceAll("(?<=\\D)" + String.valueOf(contextId) + "(?=\\D)", String.valueOf(contextFieldInfo.getId()));
                    }
                }catch(Exception e){
                    submitTitle = submitTitle.replaceAll("(?<=\\D)" + String.valueOf(contextId) + "(?=\\D)","");
                    log.error("illegal contextId :"+contextId,e);
                }
            }
        }
        return submitTitle;
    }

    /**
     * Rewrites #id# tokens from context ids to field ids, but only when the id is positive and the
     * context service knows it as a context field. Ids that are already form field ids therefore
     * stay as they are.
     */
    public String ContextId2FieldId(String submitTitle,WeaUser user) {
        submitTitle = DataTransUtil.null2String(submitTitle);
        Pattern replacePattern = Pattern.compile("\\#(-*[0-9]+)\\#");
        Matcher replaceMatcher = replacePattern.matcher(submitTitle);
        while (replaceMatcher.find()) {
            String group = replaceMatcher.group(1);
            if ("".equals(group)) {
                continue;
            }
            Long contextId = Long.valueOf(group);
            // The context service is fetched for the user on every token and queried before the
            // sign check, so negative ids are looked up too.
            WfpContextFieldEntity contextField = ServiceUtil.getService(ContextServiceImpl.class,user).getContextField(contextId,user);
            if (contextId > 0 && null!=contextField) {
                WfFormFieldEntity contextFieldInfo = wfpContextUtil.getContextFieldInfo(contextId, user);
                if (null != contextFieldInfo) {
                    submitTitle = submitTitle.replaceAll("(?<=\\D)" + String.valueOf(contextId) + "(?=\\D)", String.valueOf(contextFieldInfo.getId()));
                }
            }
        }
        return submitTitle;
    }

    /**
     * Field-to-context conversion for tokens matched by strRegex, tied to the workflow's form.
     * Returns customContent unchanged when it is empty or the workflow has no forms.
     */
    public String getFormAndContextId(Long workflowId,String customContent,String strRegex,ContextUsageScene scene,WeaUser user){
        List<WfFormEntity> formListByWorkflowId = wfpFormUtil.getFormListByWorkflowId(workflowId,user.getUserId());
        if(StringUtils.isNotEmpty(customContent) && null!=formListByWorkflowId && formListByWorkflowId.size()>0){
            // Only the first form in the list is used, and its relate-form record supplies the key
            // under which new contexts are filed.
            long formId = formListByWorkflowId.get(0).getId();
            WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getRelateFormByWfIdAndRelateKey(workflowId,formId,user);
            Long relateKey = wfpRelateFormEntity.getId();
            customContent = formatContextStrs(workflowId,relateKey,customContent,strRegex,scene,user);
        }
        return customContent;
    }

    /**
     * Converts #id# tokens that are positive and not yet known as context fields by creating a new
     * context for each and swapping its id in. Ids already known as contexts are kept, so the
     * method works on text that mixes both kinds of ids.
     */
    public String fieldId2ContextId(Long workflowId,String customContent,WeaUser user) {
        List<WfFormEntity> formListByWorkflowId = wfpFormUtil.getFormListByWorkflowId(workflowId,user.getUserId());
        if(StringUtils.isNotEmpty(customContent) && null!=formListByWorkflowId && formListByWorkflowId.size()>0){
            long formId = formListByWorkflowId.get(0).getId();
            WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getRelateFormByWfIdAndRelateKey(workflowId,formId,user);
            Long relateKey = wfpRelateFormEntity.getId();
            customContent = DataTransUtil.null2String(customContent);
            Pattern replacePattern = Pattern.compile("\\#(-*[0-9]+)\\#");
            Matcher replaceMatcher = replacePattern.matcher(customContent);
            while(replaceMatcher.find()){
                String group = replaceMatcher.group(1);
                if("".equals(group)){
                    continue;
                }
                Long fieldId = Long.valueOf(group);
                WfpContextFieldEntity contextField = ServiceUtil.getService(ContextServiceImpl.class,user).getContextField(fieldId,user);
                if(fieldId > 0 && null==contextField){
                    // The scene is fixed to TITLE_SET here, whatever scene an earlier step used.
                    long newContextId = wfpContextUtil.addFormContext(workflowId, relateKey, ContextUsageScene.TITLE_SET, String.valueOf(fieldId),user);
                    customContent = customContent.replaceAll("(?<=\\D)"+String.valueOf(fieldId) +"(?=\\D)", String.valueOf(newContextId));
                }
            }
        }
        return customContent;
    }

    /**
     * Requests a new context for every positive id matched by strRegex and swaps it in. Unlike
     * fieldId2ContextId it does not check whether the id is already a context, and because the
     * matcher scans the original text, a repeated id is requested again on each match.
     */
    public String formatContextStrs(Long workflowId,long relateFormId,String submitTitle,String strRegex,ContextUsageScene scene,WeaUser user){
        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(submitTitle);
        while(replaceMatcher.find()){
            String group = replaceMatcher.group(1);
            if("".equals(group)){
                continue;
            }
            Long fieldId = Long.valueOf(group);
            if(fieldId > 0){
                long newContextId = wfpContextUtil.addFormContext(workflowId, relateFormId, scene, String.valueOf(fieldId),user);
                // For example, if field 88 receives context 901, "$88$-$88$" becomes "$901$-$901$"
                // in one replaceAll.
                submitTitle = submitTitle.replaceAll("(?<=\\D)"+String.valueOf(fieldId) +"(?=\\D)", String.valueOf(newContextId));
            }
        }
        return submitTitle;
    }

    /**
     * Relabels, in place, entries whose code is one of six fixed system codes, using the label id
     * from the map with an empty fallback. Other entries and the list order are untouched.
     */
    public void replaceSysContextLabel(List<WfpTitleColumsDto> systemContext){
        Map<String, Long> replaceMap = new HashMap<String, Long>();
        replaceMap.put("-343", 140066L);
        replaceMap.put("-342", 65789L);
        replaceMap.put("-309", 57637L);
        replaceMap.put("-102", 106095L);
        replaceMap.put("-203", 1915L);
        replaceMap.put("-204", 57991L);
        if(systemContext.size()>0){
            for (WfpTitleColumsDto wfpTitleColumsDto : systemContext) {
                if("-343".equals(wfpTitleColumsDto.getCode()) || "-342".equals(wfpTitleColumsDto.getCode())
                        || "-309".equals(wfpTitleColumsDto.getCode()) || "-102".equals(wfpTitleColumsDto.getCode())
                        || "-203".equals(wfpTitleColumsDto.getCode())
                        || "-204".equals(wfpTitleColumsDto.getCode())
                ){
                    wfpTitleColumsDto.setLabel(SystemEnv.getHtmlLabelName(replaceMap.get(wfpTitleColumsDto.getCode()), ""));
                }
            }
        }
    }

    /**
     * The order is fixed: first tokens matching the caller's regex, then #id# tokens, then the
     * sub-company token is stripped if the tenant lacks support.
     */
    public String handlerTitleConfigViewValue(String titleConfig,String strRegex,WeaUser user){
        titleConfig = this.ContextId2FieldId(this.formatFieldIdStrs(titleConfig,strRegex,user),user);
        return this.removeSystemSubField(titleConfig,user);
    }


    /**
     * Reads the tenant's sub-company setting and delegates, so the text is only changed when the
     * feature is off.
     */
    public String removeSystemSubField(String titleConfig,WeaUser user){
        return removeSystemSubField(titleConfig,hrmConfigSetCache.isSubcompanySupport(user.getTenantKey()));
    }

    /**
     * When isOpenSub is true the text is returned unchanged.
     */
    public String removeSystemSubField(String titleConfig,boolean isOpenSub){
        if(!isOpenSub){
            return removeSystemSubField(titleConfig);
        }
        return titleConfig;
    }

    private String removeSystemSubField(String titleConfig){
        if("".equals(DataTransUtil.null2String(titleConfig))){
            return titleConfig;
        }
        // The delimiters may differ on each side, so "#code#", "$code$" and mixed forms such as
        // "#code$" all match, and every occurrence is removed along with its delimiters.
        Pattern replacePattern = Pattern.compile("([#\\$]"+SystemContext.CREATE_SUB.getCode()+"[#\\$])");
        Matcher replaceMatcher = replacePattern.matcher(titleConfig);
        while (replaceMatcher.find()) {
            String group = replaceMatcher.group(1);
            // literal replacement, the group may contain '$'
            titleConfig = titleConfig.replace(group, "");
        }
        return titleConfig;
    }

    /**
     * Removes the #code# and $code$ tokens of one system field, together with the given prefix and
     * suffix. Null prefix or suffix counts as empty. Both are placed into the regex unescaped, so
     * they are read as regex syntax.
     */
    public String removeSystemField(String config,SystemContext systemContext, String prefix, String suffix){
        if("".equals(DataTransUtil.null2String(config))){
            return config;
        }
        try {
            //检测是否包含当前系统字段的code
            if(!config.contains(systemContext.getCode()+"")){
                return config;
            }
            prefix = DataTransUtil.null2String(prefix);
            suffix = DataTransUtil.null2String(suffix);
            config = config.replaceAll(prefix+"#"+systemContext.getCode()+"#"+suffix,"")
                    .replaceAll(prefix+"\\$"+systemContext.getCode()+"\\$"+suffix,"");
        }catch(Exception e){
            // The assignment happens only after both replacements succeed, so on an exception the
            // input text is returned as it was.
            log.error("removeSystemField error",e);
        }
        return config;
    }

    /**
     * 标题多语言字段存的是表单字段id,需要转成上下文id
     * @param user
     * @return
     */
    public String transFieldId2ContextId(WfpMultiLangTableFieldConfEnum multiLangEnum, long workflowId, WeaUser user){
        // Reads the stored title for this workflow in the user's language. Null or empty text is
        // returned as is, without conversion.
        String titleContent = wfpMultiLangUtil.getMutiLangValue(multiLangEnum, workflowId + "", user.getLanguageId(), user.getTenantKey());
        if(!"".equals(DataTransUtil.null2String(titleContent))){
            String strRegex = "\\$(-*[0-9]+)\\$";
            // $id$ tokens are converted first, each getting a new context, and then #id# tokens,
            // only those not already contexts.
            titleContent = this.fieldId2ContextId(workflowId,this.getFormAndContextId(workflowId,titleContent,strRegex,ContextUsageScene.TITLE_SET,user),user);
        }
        return titleContent;
    }

    /**
     * Runs the same two-step conversion on text the caller already holds. Null or empty input
     * yields "" rather than the input itself.
     */
    public String transFieldId2ContextId(String titleContent, long workflowId, WeaUser user) {
        if("".equals(DataTransUtil.null2String(titleContent))){
            return "";
        }
        String strRegex = "\\$(-*[0-9]+)\\$";
        return this.fieldId2ContextId(workflowId,this.getFormAndContextId(workflowId,titleContent,strRegex,ContextUsageScene.TITLE_SET,user),user);

    }
}
