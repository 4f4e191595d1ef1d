/*
 * Builds the grouped menu of approval settings for one user, filtering entries by the user's
 * permissions, the tenant's personal-approval setting and which messaging modules are purchased.
 * execute first gathers every flag: a remote monitor-permission call, menu and path authority
 * checks, the base apply settings and three purchase checks. It then walks three parallel tables
 * of keys, label ids and default texts, group by group. Each kept entry becomes a map with its
 * key, localized label and two visibility flags. Each group becomes a map with its items and a
 * running group id, even when every item in it was filtered out.
 */
package com.zalmevel.workflow.pathdef.path.cmd.approvalset;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetApprovalSetSetCmd extends AbstractCommonCommand<List<Map<String, Object>>> {
    
    /**
     * User whose id, tenant and language drive every check and lookup in execute.
     */
    private WeaUser user;
    
    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;  
    
    @Autowired
    private PathAuthUtil pathAuthUtil;
    
    @Autowired
    private BaseSetDao applyBaseSetDao;
    
    /**
     * Remote client in the workflow_engine group, used here only for the monitor menu permission
     * check.
     */
    @RpcReference(group = "workflow_engine")
    private WflRequestMonitorRest wflRequestMonitorRest;
    
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    
    public GetApprovalSetSetCmd(WeaUser weaUser) {
        this.user = weaUser;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Map<String, Object>> execute(CommandContext commandContext) {
        
        boolean hasMonitorAuth = wflRequestMonitorRest.hasMonitorMenuPermission(user.getUserId());
        boolean hasPathMenuAuth = pathAuthUtil.judgeMenuAuth(user);
        boolean hasAnyPathAuth = jugdeAuthUtil.judgeHasAnyPathAuth(user);
        boolean hasApplyAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET.getCode(), WorkflowPermissionCode.APPLYSET.getSubCode(), user);
        // Personal approval stays off when the tenant has no base settings row for the current
        // module.
        boolean personalApprove = false;
        WfpApplyBaseSetEntity applyBaseSetEntity = applyBaseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        if (applyBaseSetEntity != null) {
            personalApprove = BoolTransUtil.toBool(applyBaseSetEntity.getPersonalApprove());
        }
        // A module counts as purchased only when ModulePurchasedEnum.isPurchased accepts the
        // status returned for this user.
        ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedIM(user);
        boolean imPurchased = ModulePurchasedEnum.isPurchased(mPEnum);
        ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);
        boolean emailPurchased = ModulePurchasedEnum.isPurchased(emailMPEnum);
        ModulePurchasedEnum smsMPEnum = modulePurchasedUtil.isPurchasedSms(user);
        boolean smsPurchased = ModulePurchasedEnum.isPurchased(smsMPEnum);

       // keys, labels and decs are parallel: the entry at [group][index] in each describes the
       // same menu item. Adding or reordering an item must be done in all three, or the label
       // lookup picks the wrong text or goes out of bounds.
       String[][] keys = {
               { "ApprovalManagement" },// 审批流管理
               {"smartProcess"},// 智能审批
               { "DelegationSettings","ApprovalSupervise","ApprovalIntervention", "ProcessException","ApprovalReminderSender","ApprovalReminderMode" },// 委托设置,审批督办，审批监控，审批异常处理，审批消息发送者设置，审批提醒方式设置
               { "RecycleBin" },// 回收站
               { "ApprovalFunIntroduction" } // 帮助中心
       };
        int[][] labels = {
                { 55784 }, // 审批流管理
                { 136580 }, // 智能审批
                { 28980,100937, 56905,57464,56907,13220 }, // 委托设置,审批督办，审批监控，审批异常处理，审批消息发送者设置，审批提醒方式设置
                { 56908 }, // 回收站
                { 152477 } // 帮助中心
        };
        // These texts are passed as the last argument of the language-specific label lookup in the
        // loop.
        String[][] decs = {
        		{ SystemEnv.getHtmlLabelName(55784L, "审批流管理") },// 审批流管理
                { SystemEnv.getHtmlLabelName(136580L, "智能审批") },// 智能审批
                { SystemEnv.getHtmlLabelName(28980L, "委托设置"),SystemEnv.getHtmlLabelName(100937L, "审批督办"),SystemEnv.getHtmlLabelName(56905L, "审批监控"), SystemEnv.getHtmlLabelName(57464L, "审批异常处理"),SystemEnv.getHtmlLabelName(56907L, "审批消息发送者设置"),SystemEnv.getHtmlLabelName(13220L, "审批提醒方式设置") },// 委托设置,审批督办，审批监控，审批异常处理，审批消息发送者设置，审批提醒方式设置
                { SystemEnv.getHtmlLabelName(56908L, "回收站") },// 回收站
                { SystemEnv.getHtmlLabelName(152477L, "帮助中心") } // 帮助中心
        };
        int languageId = I18nLanguageUtil.getLangId(user.getUserId());
        // Group ids run 0, 1, 2 and so on in table order; empty groups still take an id.
        int groupid = 0;
        
        List<Map<String,Object>> mapList = new ArrayList<>();
        
        for (int group = 0; group < keys.length; group++){
            String[] key = keys[group];
            List<Map<String,Object>> itemsList  = new ArrayList<>();
            Map<String,Object> outerMap = new HashMap<>();
            for (int index = 0; index < key.length; index++){
                String keyName = keys[group][index];
                // ApprovalIntervention is shown only when the remote monitor permission check
                // passed.
                if("ApprovalIntervention".equals(keyName) && !hasMonitorAuth){
                    continue;
                }
                if("ApprovalReminderSender".equals(keyName) && !imPurchased){
                    continue;
                }
                // ApprovalReminderMode is kept if either email or SMS is purchased; it is dropped
                // only when both are missing.
                if("ApprovalReminderMode".equals(keyName) && !emailPurchased  && !smsPurchased){
                    continue;
                }
                // ApprovalManagement is dropped only when none of path menu auth, any path auth or
                // personal approval holds.
                if("ApprovalManagement".equals(keyName) && (!hasPathMenuAuth && !hasAnyPathAuth && !personalApprove) ){
                    continue;
                }
                // Without apply-set authority, ProcessException, ApprovalReminderSender and
                // ApprovalReminderMode are all dropped, whatever modules are purchased.
                if((!hasApplyAuth) && ( "ProcessException".equals(keyName) || "ApprovalReminderSender".equals(keyName) || "ApprovalReminderMode".equals(keyName))){
                    continue;
                }
                Map<String,Object> objectMap = new HashMap<>();
                objectMap.put("key", keyName);
                // The label is resolved for the user's language and tenant, using the same
                // [group][index] position as the key.
                objectMap.put("label", SystemEnv.getHtmlLabelName(labels[group][index], languageId, user.getTenantKey(), decs[group][index]));
                boolean showPerson = false;
                boolean showCompany = false;
                // Only ApprovalManagement can have a flag set; every other item gets both false.
                // For example, personal approval on with no path authority gives showPerson true
                // and showCompany false.
                if("ApprovalManagement".equals(keyName)){
                    if(personalApprove){
                        showPerson = true;
                    }
                    if(hasPathMenuAuth || hasAnyPathAuth){
                        showCompany = true;
                    }
                }
                objectMap.put("showPerson", showPerson);
                objectMap.put("showCompany", showCompany);
                itemsList.add(objectMap);
            }
            
            outerMap.put("items", itemsList);
            // Post-increment stores the current id, so the first group gets 0.
            outerMap.put("groupid", groupid++);
            mapList.add(outerMap);
        }

        return mapList;
    }
}
