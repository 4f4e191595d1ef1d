/*
 * Builds the list of fields that can be placed in an email title or body for a workflow. System
 * fields come first, one for each SystemContext.emailTemplateContexts entry, with labels looked up
 * by label id. The subcompany field is removed when the tenant's HR config does not support
 * subcompanies. Form fields fetched over RPC from wfcFormRest follow, with annex, HTML, chart,
 * detail, calculation and option-matrix types filtered out. An RpcException from that call is
 * logged, and the result then holds only the system fields.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfEmailTemplateFieldEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取可设置的邮件标题，邮件内容字段
 */
public class GetEmailTemplateFieldsCmd extends AbstractCommonCommand<List<WfEmailTemplateFieldEntity>> {

    private static Logger log = LoggerFactory.getLogger(GetEmailTemplateFieldsCmd.class);
    long workflowId = 0;

    @Autowired
    HrmConfigSetCache hrmConfigSetCache;
    /**
     * Remote form service, resolved in the "workflow_engine" group; it is the only source of form
     * fields.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    public GetEmailTemplateFieldsCmd(long workflowId, WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfEmailTemplateFieldEntity> execute(CommandContext commandContext) {
        List<WfEmailTemplateFieldEntity> allFields = new ArrayList<>();
        List<WfEmailTemplateFieldEntity> sysFields = new ArrayList<>();
        //系统字段
        for (SystemContext systemContext : SystemContext.emailTemplateContexts) {
            WfEmailTemplateFieldEntity entity = new WfEmailTemplateFieldEntity();
            // The numeric code is stored as a string, and the subcompany removal below compares
            // against String.valueOf of its code, so both must keep the same conversion.
            entity.setCode(systemContext.getCode() + "");
            entity.setLabel(SystemEnv.getHtmlLabelName(systemContext.getLabelId(),systemContext.getLaebel()));
            // System fields are never marked as deleted; only form fields take that flag from
            // their source.
            entity.setDeleteType(false);
            //审批按钮,需要根据多语言环境取值
            if(systemContext.getCode() == SystemContext.EMAILAPPROVE_BTN.getCode()){
                if("".equals(entity.getLabel())){
                    entity.setLabel(SystemEnv.getHtmlLabelName(systemContext.getLabelId(),"审批按钮"));
                }
            }else if(systemContext.getCode() == SystemContext.REQUEST_NAME_LINK.getCode()){
                if("".equals(entity.getLabel())){
                    entity.setLabel(SystemEnv.getHtmlLabelName(systemContext.getLabelId(),"审批标题及链接"));
                }
            }
            // The label id is kept next to the resolved label.
            entity.setLabelId(systemContext.getLabelId());
            sysFields.add(entity);
        }
        //分部未启用，就不返回分部字段
        if (!hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())) {
            //排除掉分部字段
            sysFields.removeIf(t -> t.getCode().equals(String.valueOf(SystemContext.CREATE_SUB.getCode())));
        }

        // System fields are added before the form fields, so they always lead the returned list.
        allFields.addAll(sysFields);

        //表单字段,排除附件、html、图表、明细、计算公式、选项矩阵
        List<String> excTags = new ArrayList<>();
        excTags.add(WfFieldTypeTag.WF_ANNEX.getTag());
        excTags.add(WfFieldTypeTag.WF_HTML.getTag());
        excTags.add(WfFieldTypeTag.WF_CHART.getTag());
        excTags.add(WfFieldTypeTag.WF_DETAIL.getTag());
        excTags.add(WfFieldTypeTag.WF_CALCULATION.getTag());
        excTags.add(WfFieldTypeTag.WF_OPTION_MATRIX.getTag());
        //查询表单字段
        List<WfFormFieldEntity> formFields = null;
        try {
            WeaverSentinelContext.setDowngradeType(false);
            Map<String, String> filterConfig = new HashMap<>();
            // All excluded tags are joined into one comma-separated value; for the six tags above
            // this gives a single string holding the six tag values separated by commas.
            filterConfig.put("3", excTags.stream().collect(Collectors.joining(",")));
            WfFormFieldCondition fieldCondition = new WfFormFieldCondition(workflowId);
            HashMap<String, Object> otherParams = new HashMap<>();
            otherParams.put("containsComplexAndPanel", false);
            fieldCondition.setOtherParams(otherParams);
            // The current user id is passed along with the condition and the filter map.
            formFields = wfcFormRest.getAndFilterField(fieldCondition, filterConfig,user.getUserId());
        } catch (RpcException e) { // 无服务提供者或网络异常时记录降级日志
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e)
                    || WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                // A missing provider or a network failure is logged as one line without a stack
                // trace; any other RpcException is logged with the exception attached.
                log.error("wfcFormRest.getAndFilterField WeaverDubboSentinel Trigger");
            } else {
                log.error("wfcFormRest.getAndFilterField failed", e);
            }
        }
        // formFields stays null when the call threw, so only system fields are returned;
        // exceptions other than RpcException are not caught and leave the method.
        if (null != formFields) {
            for (WfFormFieldEntity fieldEntity : formFields) {
                WfEmailTemplateFieldEntity entity = new WfEmailTemplateFieldEntity();
                entity.setCode(fieldEntity.getId() + "");
                entity.setLabel(fieldEntity.getName());
                // The delete flag is copied from the form field, so deleted fields stay in the
                // list but are marked.
                entity.setDeleteType(fieldEntity.isDelete());
                allFields.add(entity);
            }
        }
        return allFields;
    }
}
