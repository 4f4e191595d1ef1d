/*
 * Builds the confirmation or refusal message shown before agent settings are recovered, stopped or
 * deleted, and returns it in a map with result, msg, isprocessing and recoverAgentIds. execute
 * parses the comma-separated ids and loads the settings through agentCommonUtil. It then takes one
 * of three paths chosen by type: a batch path over every loaded setting, a single-setting path for
 * the other types except recoverAll, and a recoverAll path that queries the matching settings of
 * the same pair of users. agentRepeatUtil decides for each setting whether in-flight data is still
 * being processed, which turns a confirmation into a refusal.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.constant.core.org.MultiOrgRelateTypeeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.org.WfcMultiOrgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.WfcMultiOrgUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.dao.flow.org.WfcMultiOrgDao;
import com.zalmevel.workflow.core.util.agent.AgentCommonUtil;
import com.zalmevel.workflow.core.util.agent.AgentRepeatUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取收回委托提示信息
 *
 */
public class GetRecoverAgentMsgsCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * 委托设置Ids，格式为逗号分隔字符串
     */
    private String agentIds;
    /**
     * 调用类型，batchRecover-批量收回，recoverThis-收回当前，close-停用，delete-删除，recoverAll-收回全部
     */
    private String type;

    @Autowired
    AgentSetDao agentSetDao;
    @Autowired
    WfcMultiOrgDao wfcMultiOrgDao;
    @Autowired
    AgentCommonUtil agentCommonUtil;
    @Autowired
    AgentRepeatUtil agentRepeatUtil;
    /**
     * Captured when the command object is created, not when execute runs; it is the reference time
     * passed to the recoverAll query.
     */
    private LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

    public GetRecoverAgentMsgsCmd(String agentIds, String type, WeaUser user) {
        // Starts the execution log named after this class; execute later records the parsed ids,
        // and for recoverAll the found ids, into its exeCmdData.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        this.agentIds = agentIds;
        this.type = type;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> recoverAgentMsgs = new HashMap<>();
        // The raw agentIds string, not this parsed list, is what the batch and single-setting
        // paths echo back as recoverAgentIds.
        List<Long> agentIdList = AgentSetUtil.valStr2List(agentIds);
        cmdExecuteLog.getExeCmdData().put("agentIds", agentIdList);
        List<AgentEntity> agentList = agentCommonUtil.initAgentEntity(agentIdList, user, 0, cmdExecuteLog);

        //批量收回处理
        if ("batchRecover".equals(type)) {
            // Defaults to the confirmation; any setting still processing overwrites both entries
            // with 1 and the refusal, and nothing inside the loop resets them for later settings.
            recoverAgentMsgs.put("isprocessing", 0);
            recoverAgentMsgs.put("msg", SystemEnv.getHtmlLabelName(97629L, user.getLanguageId(),
                user.getTenantKey(), "确定要收回已选择的委托设置吗？"));
            for (AgentEntity agentEntity : agentList) {
                if (agentRepeatUtil.getRecoverIsprocessing(agentEntity, user)) {
                    recoverAgentMsgs.put("isprocessing", 1);
                    recoverAgentMsgs.put("msg", SystemEnv.getHtmlLabelName(175919L, user.getLanguageId(),
                        user.getTenantKey(), "流转中的数据还在执行委托数据处理过程，暂时无法收回，需全部完成后再进行收回。"));
                }
            }
            // result stays true even when processing blocks the recovery, so callers must read
            // isprocessing to know whether to proceed.
            recoverAgentMsgs.put("result", true);
            recoverAgentMsgs.put("recoverAgentIds", agentIds);
            return recoverAgentMsgs;
        }

        // Every non-batch path reads only the first loaded setting, so at least one id must
        // resolve to a setting, or List.get(0) throws IndexOutOfBoundsException.
        AgentEntity agentEntity = agentList.get(0);
        // Covers recoverThis, close and delete; any other type except recoverAll also lands here
        // and gets result and ids but no msg entry.
        if (!"recoverAll".equals(type)) {
            recoverAgentMsgs.put("result", true);
            recoverAgentMsgs.put("recoverAgentIds", agentIds);
            //判断流转中的数据是否还在执行委托数据处理过程，流转中不能收回停用
            if (agentRepeatUtil.getRecoverIsprocessing(agentEntity, user)) {
                if ("recoverThis".equals(type)) {
                    recoverAgentMsgs.put("msg",
                        SystemEnv.getHtmlLabelName(175919L, user.getLanguageId(), user.getTenantKey(), "流转中的数据还在执行委托数据处理过程，暂时无法收回，需全部完成后再进行收回。"));
                } else if ("close".equals(type)) {
                    recoverAgentMsgs.put("msg",
                        SystemEnv.getHtmlLabelName(175921L, user.getLanguageId(), user.getTenantKey(), "流转中的数据还在执行委托数据处理过程，暂时无法停用，需全部完成后再进行停用。"));
                }else if ("delete".equals(type)) {
                    recoverAgentMsgs.put("msg",
                        SystemEnv.getHtmlLabelName(175920L, user.getLanguageId(), user.getTenantKey(), "流转中的数据还在执行委托数据处理过程，暂时无法删除，需全部完成后再进行删除。"));
                }
            }else {
                if ("recoverThis".equals(type)) {
                    recoverAgentMsgs.put("msg", SystemEnv.getHtmlLabelName(97629L, user.getLanguageId(),
                        user.getTenantKey(), "确定要收回已选择的委托设置吗？"));
                } else if ("close".equals(type)) {
                    recoverAgentMsgs.put("msg", SystemEnv.getHtmlLabelName(97952L, user.getLanguageId(),
                        user.getTenantKey(), "确定要停用已选择的委托设置吗？"));
                } else if("delete".equals(type)){
                    recoverAgentMsgs.put("msg", SystemEnv.getHtmlLabelName(97630L, user.getLanguageId(),
                        user.getTenantKey(), "确定要删除已选择的委托设置吗？"));
                }
            }
            // The processing check is evaluated again here, so isprocessing is 1 exactly when this
            // call reports processing and 0 otherwise.
            recoverAgentMsgs.put("isprocessing", agentRepeatUtil.getRecoverIsprocessing(agentEntity, user) ? 1 : 0);
            return recoverAgentMsgs;
        }
        //收回全部时，判断委托明细
        List<AgentDetailInfoEntity> agentDetailInfoEntities = agentEntity.getAgentDetailInfoEntities();
        // The single detail row supplies agentUserId below; zero rows, or two or more, return
        // result false with an explanatory message and no ids.
        if (agentDetailInfoEntities.size() != 1) {
            recoverAgentMsgs.put("result", false);
            recoverAgentMsgs.put("msg", I18nUtil.getMsg(181993L,"委托明细只有一条的情况下才可以收回全部",user));
            return recoverAgentMsgs;
        }
        // userId is the setting's own user and agentUserId comes from its only detail row; this
        // pair drives both the query and the names in the message.
        long userId = agentEntity.getUserId();
        long agentUserId = agentDetailInfoEntities.get(0).getAgentUserId();
        boolean isAssistantAgent = BoolTransUtil.toBool(agentEntity.getIsAssistantAgent());
        String recoverAgentIds = "";
        int isprocessing = 0;
        int num = 1;

        if (!isAssistantAgent) {
            //传统委托
            //查询满足收回条件的委托设置
            List<Integer> agentStatus = new ArrayList<>();
            // Only settings in the invalid or valid states are candidates; the DAO filters by them
            // together with the user pair, the tenant and the captured time.
            agentStatus.add(AgentStateEnum.AGENT_INVALID.getStatus());
            agentStatus.add(AgentStateEnum.AGENT_VALID.getStatus());
            List<Long> recoverAgentIdList = agentSetDao.getRecoverAgent(currentDateTime, userId, agentUserId,
                user.getTenantKey(), agentStatus);
            cmdExecuteLog.getExeCmdData().put("recoverAgentIds", recoverAgentIdList);
            List<AgentEntity> recoverAgentList = agentCommonUtil.initAgentEntity(recoverAgentIdList, user, 0, cmdExecuteLog);

            //判断需要展示的提示信息
            for (AgentEntity recoverAgent : recoverAgentList) {
                // Ids are joined with a leading comma that is stripped afterwards, e.g. settings
                // 12 and 15 give ",12,15" and then "12,15"; one processing setting sets
                // isprocessing to 1 for the whole result.
                recoverAgentIds += "," + recoverAgent.getId();
                if (agentRepeatUtil.getRecoverIsprocessing(recoverAgent, user)) {
                    isprocessing = 1;
                }
            }
            recoverAgentIds = recoverAgentIds.length() > 0 ? recoverAgentIds.substring(1) : recoverAgentIds;
            // If the query finds nothing, recoverAgentIds stays empty and num becomes 0.
            num = recoverAgentList.size();
        } else {
            //助理委托暂不支持全部收回
            recoverAgentIds = agentEntity.getId() + "";
            num = 1;
        }

        recoverAgentMsgs.put("result", true);
        recoverAgentMsgs.put("recoverAgentIds", recoverAgentIds);
        recoverAgentMsgs.put("isprocessing", isprocessing);
        // The refusal takes priority over the count confirmation; otherwise the placeholders
        // ${userName}, ${agentUserName} and ${num} in the localized template are replaced, e.g.
        // num 3 puts "3" in place of ${num}.
        if (isprocessing == 1) {
            recoverAgentMsgs.put("msg", SystemEnv.getHtmlLabelName(175919L, user.getLanguageId(),
                user.getTenantKey(), "流转中的数据还在执行委托数据处理过程，暂时无法收回，需全部完成后再进行收回。"));
        } else {
            String msg = SystemEnv.getHtmlLabelName(121380L, user.getLanguageId(),
                    user.getTenantKey(), "确定收回${userName}→${agentUserName}的全部${num}条委托设置吗");
            msg = msg.replace("${userName}", getBeagentUserName(agentEntity))
                     .replace("${agentUserName}", getAgentUserName(agentEntity, agentUserId))
                     .replace("${num}", num + "");
            recoverAgentMsgs.put("msg", msg);
        }
        return recoverAgentMsgs;
    }

    /**
     * 获取被委托人名称
     */
    private String getBeagentUserName(AgentEntity agentEntity) {
        // For assistant settings the names come from the multi-org rows linked to this setting id
        // with the assistant-agent relate type, converted by WfcMultiOrgUtil.getData; otherwise
        // the result is the localized name of the setting's userId.
        boolean isAssistantAgent = BoolTransUtil.toBool(agentEntity.getIsAssistantAgent());
        if (isAssistantAgent) {
            //助理委托，被委托人取多人力资源表中委托人数据
            List<WfcMultiOrgEntity> assistantBeAgentUser = wfcMultiOrgDao.findByRelateId(agentEntity.getId(),
                MultiOrgRelateTypeeEnum.ASSISTANT_AGENT.getType(), user.getTenantKey());
            StringBuilder name = new StringBuilder();
            List<BrowserDataDto> assistantBeAgentUsers = WfcMultiOrgUtil.getData(assistantBeAgentUser, user);
            if (!CollectionUtils.isEmpty(assistantBeAgentUser)) {
                for (BrowserDataDto browserDataDto : assistantBeAgentUsers) {
                    name.append(",").append(browserDataDto.getName());
                }
            }
            // Names are comma-joined and, when there are two or more, wrapped in parentheses, e.g.
            // names A and B give "(A,B)" while a single name A gives "A"; no names give an empty
            // string.
            if (name.length() > 0) {
                String userName = name.substring(1);
                if (userName.split(",").length > 1) {
                    return "(" + userName + ")";
                } else {
                    return userName;
                }
            } else {
                return "";
            }
        } else {
            //传统委托被委托人取委托设置的userId
            return OrgUtil.transI18SingleUser(OrgUtil.getUser(agentEntity.getUserId()), user.getTenantKey()).getUserName();
        }
    }

    /**
     * 获取委托人名称
     */
    private String getAgentUserName(AgentEntity agentEntity, long agentUserId) {
        // Assistant settings show a fixed localized label instead of a person; traditional
        // settings use the localized name of the agentUserId that the caller took from the detail
        // row.
        boolean isAssistantAgent = BoolTransUtil.toBool(agentEntity.getIsAssistantAgent());
        if (isAssistantAgent) {
            //助理委托，委托人显示为“助理”
            return SystemEnv.getHtmlLabelName(175389L,"助理");
        } else {
            //传统委托委托人取委托明细的agentUserId
            return OrgUtil.transI18SingleUser(OrgUtil.getUser(agentUserId), user.getTenantKey()).getUserName();
        }
    }
}
