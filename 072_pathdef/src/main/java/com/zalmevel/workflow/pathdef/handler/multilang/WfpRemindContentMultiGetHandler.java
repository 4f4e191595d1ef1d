/*
 * Fills in the per-language values of the remind email title, email content, SMS content and
 * system content fields before they are returned. A bean with blank text first takes the value
 * saved for the same field on the parent config, when parentConfigId is positive. If that is also
 * empty, it takes the default label for the remind type and field in that bean's language. A bean
 * that has text is passed through FieldContextUtil.formatField with a pattern for bracketed
 * integers. Beans are changed in place, and the same list instance is returned.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.util.FieldContextUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangGetExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangGetExtendHandler;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@WfpMultiLangGetExtendAnno({WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName,
                            WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title,
                            WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName,
                            WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_system_contentName
                            })
public class WfpRemindContentMultiGetHandler implements WfpMultiLangGetExtendHandler {


    @Autowired
    private FieldContextUtil fieldContextUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Override
    public List<MultilangsetBean> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<MultilangsetBean> multilangsetBeanList, Map<String, Object> otherParams, WeaUser user) {
        // A null or empty list is returned unchanged.
        if (multilangsetBeanList!=null && multilangsetBeanList.size()>0){
            for (MultilangsetBean data : multilangsetBeanList) {
                // null2String plus trim makes a null or whitespace-only value count as blank.
                String value = DataTransUtil.null2String(data.getFieldvalue()).trim();
                if ("".equals(value)){
                    // remindType is read from otherParams for each blank bean; a code that maps to
                    // no RemindTypeEnum leaves that bean's value as it was.
                    RemindTypeEnum remindTypeEnum = RemindTypeEnum.getRemindContentTypeByCode(DataTransUtil.null2String(otherParams.get("remindType")));
                    if (remindTypeEnum!=null){
                        String content = null;
                        // A parentConfigId of 0 or less skips the inherited lookup, so for example
                        // 0 goes straight to the default label.
                        long parentConfigId = DataTransUtil.getLongValue(otherParams.get("parentConfigId"));
                        if (parentConfigId>0){
                            content = wfpMultiLangUtil.getMutiLangValue(tablefield,parentConfigId+"",data.getLangid(),user.getTenantKey());
                        }
                        // An inherited value that is null or only whitespace falls back to the
                        // built-in label.
                        if (content==null || content.trim().isEmpty()){
                            // -1 remains only if tablefield matches none of the four cases below.
                            long labelId = -1;
                            switch (tablefield){
                                case wfp_remind_contentdef_email_contentName :
                                    labelId = remindTypeEnum.getDefEmailContentlabeLId();
                                    break;
                                case wfp_remind_contentdef_email_title :
                                    labelId = remindTypeEnum.getDefEmailTitlelabeLId();
                                    break;
                                case wfp_remind_contentdef_sms_contentName :
                                    labelId = remindTypeEnum.getDefSmsContentlabeLId();
                                    break;
                                case wfp_remind_contentdef_system_contentName :
                                    labelId = remindTypeEnum.getSystemContentLabeLId();
                                    break;
                            }
                            // The bean's langid is converted to an int so the label comes back in
                            // that bean's language rather than the user's.
                            content = SystemEnv.getHtmlLabelName(labelId, DataTransUtil.getIntValue(data.getLangid()),"");
                        }
                        data.setFieldvalue(content);
                    }
                }else{
                    // The pattern matches bracketed integers such as [12] or [-3]; what each match
                    // becomes is decided by formatField.
                    data.setFieldvalue(fieldContextUtil.formatField(value,"\\[(-*[0-9]+)\\]",user));
                }
            }
        }
        return multilangsetBeanList;
    }
}
