/*
 * Assembles the sign-style scope data for one client type. This covers the default scope's ids,
 * whether its sign and comment templates differ from the initial defaults, and a list of custom
 * scopes with their bound workflows. Change checks are delegated to CheckSignStyleHasChangedCmd
 * for each template config. Workflow names are loaded in one query for all scoped workflows and
 * shared across items through a map. The default ids fall back to -1, and the custom list falls
 * back to an empty list, when nothing is found.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.engine.applyset.dto.signcomment.WfpSignStyleScopeListInfoDTO;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleScopeEntity;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignStyleTConfigUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * @功能描述：查询签章评论样式的应用数据
 *
 */
public class GetSignStyleScopeListCmd extends AbstractCommonCommand<Map<String,Object>> {
    /**
     * Every scope and config query here is filtered by this client type, so default and custom
     * scopes are resolved per client.
     */
    private int clientType;
    @Autowired
    private SignStyleTConfigDao signStyleTConfigDao;
    @Autowired
    private SignCommentSetDao signCommentSetDao;
    @Autowired
    private SignStyleTConfigUtil signStyleTConfigUtil;

    public GetSignStyleScopeListCmd(int clientType, WeaUser user) {
        this.clientType=clientType;
        this.user=user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        Map<String,Object> result=new HashMap<String,Object>();
        List<WfpSignStyleScopeListInfoDTO> customConfigInfo = new ArrayList<>();
        //默认配置的应用数据
        List<WfpSignStyleScopeEntity> defaultScope=this.signStyleTConfigDao.getSignStyleScopeList(0,clientType,ModuleUtil.getModule(),user.getTenantKey());
        // Ids are stored as strings when a default scope exists but as the integer -1 when it does
        // not, so callers must accept both forms.
        result.put("defaultScopeId",(defaultScope!=null&&defaultScope.size()!=0)? DataTransUtil.null2String(defaultScope.get(0).getId()):-1);
        result.put("defaultSignTConfigId",(defaultScope!=null&&defaultScope.size()!=0)?DataTransUtil.null2String(defaultScope.get(0).getSignTConfigId()):-1);
        result.put("defaultCommentTConfigId",(defaultScope!=null&&defaultScope.size()!=0)?DataTransUtil.null2String(defaultScope.get(0).getCommentTConfigId()):-1);
        //查询默认配置的设置签章、评论与最初默认配置是否一致
        List<WfpSignStyleTConfigEntity> defaultConfigList=this.signStyleTConfigDao.getSignStyleTConfigListInfo(DataTransUtil.getLongValue(result.get("defaultScopeId")),0,clientType, user.getTenantKey());
        if (null != defaultConfigList && defaultConfigList.size() > 0) {
            for (WfpSignStyleTConfigEntity tConfigEntity : defaultConfigList) {
                // Template type 0 is treated as the sign template and any other value as the
                // comment template; if several configs share a type, the last one iterated sets
                // the flag.
                if (tConfigEntity.getTemplateType() == 0) {
                    result.put("defaultSignConfigHasChanged",CommandExecutorUtil.execute(new CheckSignStyleHasChangedCmd(tConfigEntity, clientType,user)) ) ;
                } else {
                    result.put("defaultCommentConfigHasChanged", CommandExecutorUtil.execute(new CheckSignStyleHasChangedCmd(tConfigEntity, clientType,user)) );
                }
            }
        } else {
            // With no default configs yet, the older compose settings decide both flags together.
            // Either showDept or showReceiver being nonzero marks both flags changed, and a
            // missing compose set leaves them false.
            boolean isChanged = false;
            WfpSignCommentComposeSetEntity composeSetEntity = this.signCommentSetDao.getSignCommentComposeSetInfo(ModuleUtil.getModule(),user.getTenantKey()); //兼容老数据，如果当前moduleid签章评论高级配置为空，判断之前的签章合成的显示部门、签批信息是否勾选
            if (null != composeSetEntity) {
                isChanged = composeSetEntity.getShowDept()!=0 || composeSetEntity.getShowReceiver()!=0;
            }
            result.put("defaultSignConfigHasChanged",isChanged);
            result.put("defaultCommentConfigHasChanged",isChanged);
        }

        //自定义配置的应用数据
        List<WfpSignStyleScopeEntity> customScopeList=this.signStyleTConfigDao.getSignStyleScopeList(1,clientType,ModuleUtil.getModule(),user.getTenantKey());
        if(customScopeList!=null && customScopeList.size()!=0){
            //多模式下返回流程名称，由于可能存在流程多版本应用情况，这里只需要此处查询及缓存工作流程名称就行
            List<Long> allWorkflowIds = signStyleTConfigDao.getAllWorkflowIds(MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF.getId(), user.getTenantKey());
            List<WfpBaseInfoEntity> workFlowNameByIds = signStyleTConfigDao.getWorkFlowNameByIds(allWorkflowIds, user.getLanguageId(), user.getTenantKey());
            Map<Long,String> workflowNameMap=new HashMap<>();
            if(null!=workFlowNameByIds && workFlowNameByIds.size()>0){
                for (WfpBaseInfoEntity workFlowNameById : workFlowNameByIds) {
                    // The map is keyed by workflow id; if an id repeats, the last name returned is
                    // kept.
                    workflowNameMap.put(workFlowNameById.getId(), workFlowNameById.getWorkflowName());
                }
            }
            //遍历判断自定义配置签章与最初默认配置是否一致
            Map<Long,Boolean> isHasChangedMap=new HashMap<>();
            // Change results are computed once per custom config and keyed by config id, so scopes
            // that share a template reuse the same check result.
            List<WfpSignStyleTConfigEntity> customSignStyleConfigList=signStyleTConfigDao.getAllSignStyleConfigListByClientType(clientType,1, user.getTenantKey());
            if(null != customSignStyleConfigList && customSignStyleConfigList.size()>0){
                for (WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity : customSignStyleConfigList) {
                    isHasChangedMap.put(wfpSignStyleTConfigEntity.getId(),CommandExecutorUtil.execute(new CheckSignStyleHasChangedCmd(wfpSignStyleTConfigEntity, clientType,user)));
                }
            }
            //查询出所有应用数据，循环拼接返回的信息
            for (WfpSignStyleScopeEntity wfpSignStyleScopeEntity : customScopeList) {
                WfpSignStyleScopeListInfoDTO item = new WfpSignStyleScopeListInfoDTO();
                item.setScopeId(wfpSignStyleScopeEntity.getId());
                item.setSignTConfigId(wfpSignStyleScopeEntity.getSignTConfigId());
                item.setCommentTConfigId(wfpSignStyleScopeEntity.getCommentTConfigId());
                // Lookups use the scope's template ids; a template id with no entry among the
                // custom configs gives null here.
                item.setSignConfigHasChanged(isHasChangedMap.get(wfpSignStyleScopeEntity.getSignTConfigId()));
                item.setCommentConfigHasChanged(isHasChangedMap.get(wfpSignStyleScopeEntity.getCommentTConfigId()));
                // 签章模板名称、评论模板名称按启用顺序给初始值
                item.setSignTemplateName(""+wfpSignStyleScopeEntity.getOrderId());
                item.setCommentTemplateName(""+wfpSignStyleScopeEntity.getOrderId());
                // 流程路径id
                List<Long> workflowIds = MultiDataUtilNew.getData(wfpSignStyleScopeEntity.getMultWfId(), MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF, user);
                // Starting from an empty list means an item with no bound workflows still carries
                // a list; when ids exist, they are converted to strings.
                item.setWorkflowIds(new ArrayList<>());
                if(workflowIds.size()>0){
                    item.setWorkflowIds(workflowIds.stream().map(DataTransUtil::null2String).collect(Collectors.toList()));
                }
                // Names are taken from the preloaded map instead of being queried for each item.
                item.setWorkflowsName(signStyleTConfigUtil.getApplyScopeWorkflowNameByWfIds(workflowIds, workflowNameMap, user));
                customConfigInfo.add(item);
            }
            result.put("customConfigInfo", customConfigInfo);
        }else{
            // When there are no custom scopes, the empty list is still returned under the same
            // key.
            result.put("customConfigInfo", customConfigInfo);
        }

        return result;
    }
}
