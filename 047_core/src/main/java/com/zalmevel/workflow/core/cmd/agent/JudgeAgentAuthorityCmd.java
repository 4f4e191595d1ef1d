/*
 * Checks whether the current user may add, edit or delete agent settings that belong to other
 * users. It returns a success result carrying the params map, or a failure with a localized
 * message. execute first derives the be-agent user ids, either from the entity given to the first
 * constructor or by loading the settings named in the params map, and then checks each id in turn.
 * An id equal to the current user or to one of the user's part-time job ids needs no check. Any
 * other id requires the permission set matching authType, and the first id that fails ends the
 * check.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断是否有设置代理人权限
 */
public class JudgeAgentAuthorityCmd extends AbstractCommand<WeaResult<Object>> {
    @Autowired
    private AgentSetDao agentSetDao;
    @Autowired
    private AuthorityService authorityService;
    AgentParamsEntity agentParamsEntity;
    // 操作类型 add 新增权限,edit 编辑权限,delete删除权限
    private String authType;

    public JudgeAgentAuthorityCmd(AgentParamsEntity agentParamsEntity, WeaUser user,String authType){
        this.agentParamsEntity = agentParamsEntity;
        this.user = user;
        this.authType = authType;
    }
    public JudgeAgentAuthorityCmd(Map<String,Object> params,WeaUser user,String authType){
        this.params = params;
        this.user = user;
        this.authType = authType;
    }
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        List<Long> beAgentUserIds = new ArrayList<>();
        // The entity's userId is used when an entity was given; the params map is read only when
        // that leaves the list empty.
        if(agentParamsEntity!=null){
            beAgentUserIds.add(agentParamsEntity.getUserId());
        }
        if(beAgentUserIds.isEmpty()){
            // agentIds takes precedence; when it is blank, autoReplaceType 1 selects agentid and
            // any other value selects repeatAgentIds.
            String agentIds = DataTransUtil.null2String(params.get("agentIds"));
            if("".equals(agentIds)){
                int autoReplaceType = DataTransUtil.getIntValue(params.get("autoReplaceType"));
                if(autoReplaceType!=1){
                    agentIds = DataTransUtil.null2String(params.get("repeatAgentIds"));
                }else {
                    agentIds = DataTransUtil.null2String(params.get("agentid"));
                }
            }
            List<Long> agentIdList = AgentSetUtil.valStr2List(agentIds);
            // No parseable ids means no settings can be loaded, so the command fails with a
            // parameter error in the user's language.
            if(agentIdList.isEmpty()){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(50478L, I18nLanguageUtil.getLangId(user.getUserId().longValue()), user.getTenantKey(), "参数错误!"));
            }
            List<AgentEntity> agentList = agentSetDao.getAgentSetDataList(agentIdList,0,user.getTenantKey(), DateTimeUtil.getCurrentDate());
            // Owner ids of 0 or below are dropped, so such settings never trigger a permission
            // check.
            beAgentUserIds = agentList.stream().map(agentItem->agentItem.getUserId()).filter(beAgentUserId->beAgentUserId>0).collect(Collectors.toList());
        }
        for (long beAgentUserId:beAgentUserIds) {
            //当被代理人不是当前登录人时，并且当前用户不属于被代理人兼岗人员时，需要验证权限
            if(beAgentUserId == user.getUserId()){
                continue;
            }
            // Part-time job ids of the current user are fetched again for each be-agent id; ids of
            // 0 or below are ignored, and a be-agent id found among the rest is treated like the
            // user's own.
            List<WeaPartTimeJob> allPartTimeJobs = OrgUtil.getAllPartTimeJob(user.getUserId(),user.getTenantKey());
            List<Long> allPartTimeJobIds  = allPartTimeJobs.stream().map(item->item.getPartTimeJobId()).filter(value->value>0l).collect(Collectors.toList());
            if(!allPartTimeJobIds.contains(beAgentUserId)){
                // hasRight starts true, so an authType other than add, edit or delete passes
                // without a permission lookup.
                boolean hasRight = true;
                // 新建、编辑、删除权限验证
                if("add".equals(authType)){
                    hasRight = authorityService.checkPermissionSet("workflow_agent","workflow_allAgentAdd",user.getUserId());
                }else if("edit".equals(authType)){
                    hasRight = authorityService.checkPermissionSet("workflow_agent","workflow_allAgentSet",user.getUserId());
                }else if("delete".equals(authType)){
                    hasRight = authorityService.checkPermissionSet("workflow_agent","workflow_agentDelete",user.getUserId());
                }
                if(!hasRight){
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(103414L, user.getLanguageId(), TenantUtil.getCurrentTenantKey(), "无权限！"));
                }
            }
        }
        return WeaResult.success(params);
    }
}
