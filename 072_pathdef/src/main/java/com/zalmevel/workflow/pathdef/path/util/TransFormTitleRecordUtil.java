/*
 * Rewrites a stored dynamic submit title, turning system-field names and form field ids into
 * context ids. It acts only when the data source is 1 and an old title exists. It also needs the
 * workflow's first form and its related-form record; without either, it returns the entity
 * unchanged. System-field names are swapped for their codes. Each positive $id$ is then registered
 * through wfpContextUtil.addFormContext and replaced by the returned id, and the new title is set
 * on the entity and saved through TitleConfigService.
 */
package com.zalmevel.workflow.pathdef.path.util;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.path.services.TitleConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.TitleConfigServiceImpl;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 动态提交标题字段转换为项种id
 */
@Component
public class TransFormTitleRecordUtil {
    @Autowired
    private WfpFormUtil wfpFormUtil;

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;

    final String fieldRegex="\\$(-*[0-9]+)\\$";


    public WfpTitleConfigEntity TransFormHisTitleRecord(Long workflowId,WfpTitleConfigEntity wfpTitleConfigEntity, WeaUser user){
        String oldSubmitTitle = wfpTitleConfigEntity.getOldSubmitTitle();
        //自定义
         if (1 != wfpTitleConfigEntity.getDatasrc() || StringUtils.isEmpty(wfpTitleConfigEntity.getOldSubmitTitle())) {
             return wfpTitleConfigEntity;
         }
        List<WfFormEntity> formListByWorkflowId = wfpFormUtil.getFormListByWorkflowId(workflowId, user.getUserId());
        if (null == formListByWorkflowId || formListByWorkflowId.isEmpty()) {
            return wfpTitleConfigEntity;
        }
        long formId = -1L;
        // A null first entry keeps formId at -1, which is still passed to the related-form lookup.
        if(formListByWorkflowId.get(0)!=null){
            formId = formListByWorkflowId.get(0).getId();
        }
        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getRelateFormByWfIdAndRelateKey(workflowId, formId, user);
        if(null == wfpRelateFormEntity){
            return wfpTitleConfigEntity;
        }
        //系统
        for (SystemContext item : SystemContext.values()) {
            String name = item.getEtname();
            if(!StringUtils.isEmpty(name)){
                int code = item.getCode();
                if (SystemContext.REQ_REQUESTTIME.getEtname().equals(name)){
                    // The request time expands to two markers: name N becomes the create-date
                    // code, a literal $ $, and the create-time code, so $N$ ends up as two $code$
                    // markers. The replace on the next line then usually finds no N left.
                    oldSubmitTitle = oldSubmitTitle.replaceAll(name, SystemContext.CREATE_DATE.getCode() + "\\$ \\$" + SystemContext.CREATE_TIME.getCode());
                }
                // Names are applied as regular expressions, in the order of
                // SystemContext.values().
                oldSubmitTitle = oldSubmitTitle.replaceAll(name, code + "");
            }
        }
        //形如$47040$
        String strRegex = "\\$(-*[0-9]+)\\$";
        Pattern replacePattern = Pattern.compile(strRegex);
        Matcher replaceMatcher = replacePattern.matcher(oldSubmitTitle);
        StringBuffer titleBuffer = new StringBuffer();
        // Each matched $id$ is replaced where it was found, so digits inside other ids stay as
        // they are.
        while (replaceMatcher.find()) {
            String group =replaceMatcher.group(1);
            if (!"".equals(group)) {
                Long fieldId = Long.valueOf(group);
                // Zero or negative ids, such as $-1$, are not replaced and are copied unchanged by
                // the next appendReplacement or appendTail. A digit run too large for a long
                // throws NumberFormatException.
                if (fieldId > 0) {
                    long newContextId = wfpContextUtil.addFormContext(workflowId, wfpRelateFormEntity.getId(), String.valueOf(fieldId), user);
                    replaceMatcher.appendReplacement(titleBuffer, Matcher.quoteReplacement("$" + newContextId + "$"));
                }
            }
        }
        replaceMatcher.appendTail(titleBuffer);
        String contextIds = titleBuffer.toString();
        wfpTitleConfigEntity.setSubmitTitle(contextIds);
        // The third argument is null, and the service is fetched with OrgUtil's current user
        // rather than the user parameter.
        getService().updateHisSelective(wfpTitleConfigEntity.getId(),contextIds,null,user.getTenantKey());
        return wfpTitleConfigEntity;
    }


    public TitleConfigService getService() {
        return (TitleConfigService) ServiceUtil.getService(TitleConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }


}
