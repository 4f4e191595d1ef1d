/*
 * Collects the fields a message template can reference for one workflow, as a single list with
 * system context entries first and then form fields. System entries come from
 * SystemContext.msgTemplateContexts with localized labels, and the sub-company entry is dropped
 * when the user's tenant has no sub-company support. Form fields come over RPC from wfcFormRest,
 * filtered by a set of excluded field type tags. If that call throws an RpcException, the result
 * holds only the system entries.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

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

public class GetMsgTemplateFieldsCmd extends AbstractCommonCommand<List<WfEmailTemplateFieldEntity>> {
    private static Logger log = LoggerFactory.getLogger(GetMsgTemplateFieldsCmd.class);
    /**
     * Set only by the constructor; it becomes the WfFormFieldCondition passed to the RPC call.
     */
    long workflowId = 0L;
    @Autowired
    HrmConfigSetCache hrmConfigSetCache;

    /**
     * A remote form service in the workflow_engine group, so its call can fail with RpcException
     * and is wrapped in try/catch in execute.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * The user is stored in the inherited field and must be non-null, since execute reads its
     * tenant key and user id.
     */
    public GetMsgTemplateFieldsCmd( long workflowId,WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public List<WfEmailTemplateFieldEntity> execute(CommandContext commandContext) {
        // Result list. The system entries are added before any form field, so they always come
        // first.
        List<WfEmailTemplateFieldEntity> allFields = new ArrayList<>();

        List<WfEmailTemplateFieldEntity> sysFields = new ArrayList<>();
        for(SystemContext systemContext : SystemContext.msgTemplateContexts){
            WfEmailTemplateFieldEntity entity = new WfEmailTemplateFieldEntity();
            // The numeric code is kept as a string, which is why the sub-company removal below
            // compares string values.
            entity.setCode(systemContext.getCode() + "");
            // Resolves the label by id, with getLaebel() as the fallback text.
            entity.setLabel(SystemEnv.getHtmlLabelName(systemContext.getLabelId(), systemContext.getLaebel()));
            // System entries are never flagged as deleted, unlike form fields, whose flag comes
            // from the form definition.
            entity.setDeleteType(false);
            entity.setLabelId(systemContext.getLabelId());
            sysFields.add(entity);
        }
        //判断是否开启了分部模式
        if(!hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())){
            // Matches by string code. For example, if CREATE_SUB's code is 5, every entry with
            // code "5" is removed. It runs only when sub-company support is off for the tenant.
            sysFields.removeIf(t -> t.getCode().equals(String.valueOf(SystemContext.CREATE_SUB.getCode())));
        }
        allFields.addAll(sysFields);

        // Type tags sent to the form service so that fields of these kinds are left out of the
        // result.
        List<String> excTags = new ArrayList<>();
        excTags.add(WfFieldTypeTag.WF_ANNEX.getTag());//附件
        excTags.add(WfFieldTypeTag.WF_HTML.getTag());//超文本
        excTags.add(WfFieldTypeTag.WF_CHART.getTag());//图表
        excTags.add(WfFieldTypeTag.WF_DETAIL.getTag());//明细表
        excTags.add(WfFieldTypeTag.WF_CALCULATION.getTag());
        excTags.add(WfFieldTypeTag.WF_OPTION_MATRIX.getTag());
        //根据流程获取表单的字段，排除上述类型
        List<WfFormFieldEntity> formFields = null;
        try {
        	// Updates the shared sentinel context before the remote call is made.
        	WeaverSentinelContext.setDowngradeType(false);

	        Map<String, String> filterConfig = new HashMap<>();
	        // The tags are joined with commas into one value under key "3", e.g. two tags "a" and
	        // "b" become "a,b".
	        filterConfig.put("3", excTags.stream().collect(Collectors.joining(",")));
	        formFields = wfcFormRest.getAndFilterField(new WfFormFieldCondition(workflowId),
	        		filterConfig,
	                user.getUserId());
        } catch (RpcException e) {
        	// No-provider and network failures are logged as sentinel triggers, any other
        	// RpcException as a failure. In both cases formFields stays null.
        	if(WeaverDubboSentinelUtil.isRpcNoProviderException(e) || WeaverDubboSentinelUtil.isRpcNetWorkException(e)){
    			log.error("wfcFormRest.getAndFilterField WeaverDubboSentinel Trigger");
    		} else {
    			log.error("wfcFormRest.getAndFilterField failed", e);
    		}
		}
        // formFields is still null if the RPC threw. In that case the returned list has only the
        // system entries.
        if(null != formFields){
            for(WfFormFieldEntity fieldEntity : formFields){
                WfEmailTemplateFieldEntity entity = new WfEmailTemplateFieldEntity();
                // The code is the form field id as a string, and no labelId is set, so form
                // entries differ from system entries on that property.
                entity.setCode(fieldEntity.getId() + "");
                entity.setLabel(fieldEntity.getName());
                entity.setDeleteType(fieldEntity.isDelete());
                allFields.add(entity);
            }
        }

        return allFields;
    }
}
