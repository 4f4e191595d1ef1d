/*
 * Loads the create-message setting of a custom menu and copies its button name and signature flag
 * onto the caller's entity. It then expands the message template, where each bracketed integer
 * like [12] or [-3] is a placeholder. Negative numbers are system context ids, and all of them are
 * fetched in one batch by getSystemContexts before the replacement pass. Non-negative numbers are
 * field ids, each resolved against the entity's request through WfcContextUtil. getContent calls
 * getSystemContexts first, so the batch map is ready when the second scan replaces tokens.
 */
package com.zalmevel.workflow.core.cmd.customCreateMsg;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.customCreateMsg.CustomCreateMsgEntity;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeCreateflowAndMsgRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCreateMsgConfigCmd extends AbstractCommand<CustomCreateMsgEntity>{

    private CustomCreateMsgEntity createMsgEntity;
    @RpcReference(group = "workflow_engine")
    WfpNodeCreateflowAndMsgRest createflowAndMsgRest;
    @Autowired
    WfcContextUtil contextUtil;
    @Autowired
    SysContextValueUtil sysContextValueUtil;
    public GetCreateMsgConfigCmd(CustomCreateMsgEntity createMsgEntity, WeaUser user) {
        this.createMsgEntity = createMsgEntity;
        this.user = user;
    }

    @Override
    public CustomCreateMsgEntity execute(CommandContext commandContext) {
        WfpCustomMenuCreateMsgEntity customMenuCreateMsg = createflowAndMsgRest.getCusCreateMsgSetByMenuId(createMsgEntity.getMenuId(), user.getUserId());
        // Without a setting the entity is returned unchanged, so msgContent stays whatever the
        // caller supplied.
        if(customMenuCreateMsg==null)return createMsgEntity;
        createMsgEntity.setButtonName(customMenuCreateMsg.getCusName());
        createMsgEntity.setEnableSignature(customMenuCreateMsg.getEnableSignature());

        createMsgEntity.setMsgContent(getContent(customMenuCreateMsg.getMsgcontent()));


        return createMsgEntity;
    }

    /**
     * Collects every negative placeholder id in the template and resolves them in one call for the
     * entity's request, workflow and user. Positive ids are skipped here.
     */
    private Map<SystemContext, WfFieldValueEntity> getSystemContexts(String msgContentIds) {
        List<SystemContext> systemContexts = new ArrayList<SystemContext>();
        List<Long> ids = new ArrayList<Long>();
        String strRegex="\\[(-*[0-9]+)\\]";
        Pattern p = Pattern.compile(strRegex);
        Matcher m=p.matcher(msgContentIds);
        while(m.find()){
           String group = m.group(1);
            Long contentId = Long.valueOf(group);
            if(contentId<0){
                // toIntExact throws ArithmeticException if the id lies outside int range.
                SystemContext systemContext = SystemContext.getSystemContext(Math.toIntExact(contentId));
                systemContexts.add(systemContext);
            }
        }
        return sysContextValueUtil.getMoreSystemContextValue(createMsgEntity.getRequestId(), systemContexts,  createMsgEntity.getWorkflowId(), user);
    }

    /**
     * A null or empty template yields "" without any lookups.
     */
    private String getContent(String content) {
        if(content==null || "".equals(content)){
            return "";
        }
        Map<SystemContext, WfFieldValueEntity> systemContextValue = this.getSystemContexts(content);
        String strRegex="\\[(-*[0-9]+)\\]";
        Pattern replacePattern = Pattern.compile(strRegex);
        // The matcher scans the original template while content is reassigned, so replacements
        // never shift the scan. A repeated token is fully replaced at its first hit, and later
        // hits replace nothing.
        Matcher replaceMatcher=replacePattern.matcher(content);
        while(replaceMatcher.find()){
            String group = replaceMatcher.group(1);
            if("".equals(group)){
                continue;
            }
            Long contentId = Long.valueOf(group);
            if(contentId<0){
                SystemContext systemContext = SystemContext.getSystemContext(Math.toIntExact(contentId));
                // If no system values came back, every system token is left in the text as
                // written.
                if(systemContextValue==null || systemContextValue.size()==0){
                    continue;
                }
                String value = systemContextValue.get(systemContext).getValue();
                // A system context whose value is null keeps its bracket token, and other tokens
                // still get replaced.
                if(value==null){
                    continue;
                }
                content=content.replace("["+contentId+"]",value);
                continue;
            }
            String value = "";
            List<WfFieldValueEntity> contextValue = contextUtil.getContextValue(createMsgEntity.getRequestId(), contentId, user);
            // A field with no value is removed entirely. For example, "[7]" is replaced with an
            // empty string.
            if(contextValue==null || contextValue.size()==0){
                content=content.replace("["+contentId+"]",value);
                continue;
            }
            String cValue = contextValue.get(0).getValue();
            String cName = contextValue.get(0).getName();
             // A field is shown as "(name:value)". For example, "Total [5]" with field 5 named
             // Amount and valued 100 becomes "Total (Amount:100)".
             value="("+cName+":"+cValue+")";
            content=content.replace("["+contentId+"]",value);

        }
        return content;
    }
}
