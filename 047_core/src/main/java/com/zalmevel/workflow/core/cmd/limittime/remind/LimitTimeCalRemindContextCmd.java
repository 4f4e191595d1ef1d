/*
 * Builds the localized message text for an overtime reminder. execute turns the reminder task's
 * channel string and before/after setting into a query and fetches the configured content over RPC
 * as the request creator. It then computes all system context values and the request title.
 * calRemindContent takes the first configured entry for the system, SMS and email channels.
 * getMsgMap turns each entry into a language-id-to-text map, replacing bracketed placeholders only
 * for languages the receivers use. The maps and remind content are left on runningData; execute
 * returns early if no channel is selected or no content is found.
 */
package com.zalmevel.workflow.core.cmd.limittime.remind;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.WfpRemindContentQueryCondition;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.flow.replaceformfield.ParseSysAndFormValueCmd;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeRunningDataEntity;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class LimitTimeCalRemindContextCmd extends LimitTimeRemindCommonCmd<LimitTimeRunningDataEntity> {
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest wfpLoadPathConfigRest;

    @Autowired
    MsgUtil msgUtil;

    @Autowired
    private SysContextValueUtil sysContextValueUtil;

    /**
     * This is filled in execute before calRemindContent runs, because getMsgMap passes it to every
     * placeholder parse.
     */
    private  Map<SystemContext ,WfFieldValueEntity> systemContextValue;


    public LimitTimeCalRemindContextCmd(LimitTimeRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public LimitTimeRunningDataEntity execute(CommandContext commandContext) {
        WfpRemindContentQueryCondition queryCondition = getQueryParmas();
        // A null query means no channel was selected, so no RPC call is made and runningData is
        // returned unchanged.
        if (queryCondition == null) {
            return runningData;
        }
        WfpRemindContentRpcDto remindContent = wfpLoadPathConfigRest.getRemindContent(queryCondition, runningData.getCreator());
        if(remindContent == null){
            // Missing content is only logged with the query and creator id; the content maps on
            // runningData stay unset.
            cmdExecuteLog.addExeCmdMsg("remindContent-isnull,params:" + JSON.toJSONString(queryCondition) + ",userid:" + runningData.getCreator().getUserId());
            return runningData;
        }
        runningData.setRemindContent(remindContent);
        //系统参数计算
        systemContextValue = sysContextValueUtil.getMoreSystemContextValue(requestId, Arrays.asList(SystemContext.values()), workflowId, user);
        String requestNameTitle = msgUtil.getRequestNameTitle(requestId, workflowId, runningData.getRequestBaseInfo().getRequestName(), user);
        cmdExecuteLog.getExeCmdData().put("requestName",runningData.getRequestBaseInfo().getRequestName());
        cmdExecuteLog.getExeCmdData().put("requestNameTitle",requestNameTitle);
        runningData.getRequestBaseInfo().setRequestNameTitle(requestNameTitle);
        // The request title is stored into systemContextValue before any parsing, so placeholders
        // parsed in getMsgMap see it.
        msgUtil.setRequestNameSysValue(systemContextValue, requestNameTitle, requestId);
        //解析是否包含流程字段
        calRemindContent();
        return runningData;
    }


    /**
     * Returns null when remindType names no known channel; otherwise returns a query scoped to
     * this workflow and reminder task.
     */
    private WfpRemindContentQueryCondition getQueryParmas() {
        WfpRemindContentQueryCondition queryCondition = new WfpRemindContentQueryCondition();
        queryCondition.setSceneEnum(WfpRemindSetSceneEnum.WF_LIMIT_TIME_REMIND);
        queryCondition.setWorkflowId(workflowId);
        queryCondition.setRefId(remindTask.getId());
        List<WfpRemindTypeEnum> contentTypes = new ArrayList<>();
        // Channels are found by substring checks on remindType, so "0,2" selects SYSTEM and EMAIL,
        // and any string containing these digits matches.
        if (remindType.contains("0")) {
            contentTypes.add(WfpRemindTypeEnum.SYSTEM);
        }
        if (remindType.contains("1")) {
            contentTypes.add(WfpRemindTypeEnum.SMS);
        }
        if (remindType.contains("2")) {
            contentTypes.add(WfpRemindTypeEnum.EMAIL);
        }
        if (contentTypes.size() == 0) {
            return null;
        }
        queryCondition.setContentTypes(contentTypes);
        List<RemindTypeEnum> remindTypes = new ArrayList<RemindTypeEnum>();
        int beforeOrAfter = remindTask.getBeforeOrAfter();
        // A beforeOrAfter of 0 means a reminder before the limit time; every other value is
        // treated as after.
        if (0 == beforeOrAfter) {
            remindTypes.add(RemindTypeEnum.LIMIT_TIME_BEFORE);
        } else {
            remindTypes.add(RemindTypeEnum.LIMIT_TIME_AFTER);
        }
        queryCondition.setRemindTypes(remindTypes);
        return queryCondition;
    }


    /**
     * Only the first entry of each channel list is used. An empty list leaves that channel's map
     * unset, and email fills both a title map and a content map from one entry.
     */
    private void calRemindContent() {
        WfpRemindContentRpcDto remindContent = runningData.getRemindContent();
        if (remindContent == null) {
            return ;
        }
        List<WfpRemindContentEntity> sysList = remindContent.getSysList();
        if (!CollectionUtils.isEmpty(sysList)) {
            WfpRemindContentEntity remindContentEntity = sysList.get(0);
            List<WfpMultiLangSetDto> multilangSystemList = remindContentEntity.getMultilangSystemMap();
            Map<Integer, String> msgMap = getMsgMap(multilangSystemList);
            runningData.setSystemRemindContentMap(msgMap);
        }

        List<WfpRemindContentEntity> smsList = remindContent.getSmsList();
        if (!CollectionUtils.isEmpty(smsList)) {
            WfpRemindContentEntity remindContentEntity =  smsList.get(0);
            List<WfpMultiLangSetDto> multilangSmsList = remindContentEntity.getMultilangSmsContentMap();
            Map<Integer, String> smsMap = getMsgMap(multilangSmsList);
            runningData.setSmsRemindContentMap(smsMap);
        }

        List<WfpRemindContentEntity> emailTitleList = remindContent.getEmailList();
        if (!CollectionUtils.isEmpty(emailTitleList)) {
            WfpRemindContentEntity remindContentEntity =  emailTitleList.get(0);
            List<WfpMultiLangSetDto> multilangEamilTitlMap = remindContentEntity.getMultilangEamilTitlMap();
            Map<Integer, String> mailTitleMap = getMsgMap(multilangEamilTitlMap);
            runningData.setMailRemindTitleContentMap(mailTitleMap);

            List<WfpMultiLangSetDto> multilangEmailContentMap = remindContentEntity.getMultilangEmailContentMap();
            Map<Integer, String> mailContentMap = getMsgMap(multilangEmailContentMap);
            runningData.setMailRemindContentMap(mailContentMap);
        }

    }



    /**
     * Returns null for an empty list. Otherwise it returns every configured language, but only
     * languages present among the receivers get placeholders replaced.
     */
    private Map<Integer, String> getMsgMap(List<WfpMultiLangSetDto> multilangSystemList) {
        if (CollectionUtils.isEmpty(multilangSystemList)) {
            return null;
        }
        // When a language id appears twice, the first text wins because of the merge function.
        Map<Integer, String> contentMap = multilangSystemList.stream().collect(Collectors.toMap(MultilangsetBean::getLangid,e -> e.getFieldvalue(),(t1,t2)->t1));

        Set<Integer> receiverLanguageIds = runningData.getMultilingualReceiver().keySet();

        // For example, templates for languages 7 and 8 with receivers only in language 7: 7 gets
        // parsed text and 8 keeps its raw template.
        for(Integer languegeId : contentMap.keySet()){
            if (!receiverLanguageIds.contains(languegeId)) {
                continue;
            }
            String contentParam = contentMap.get(languegeId);
            // The brackets are regex-escaped and mark the placeholders, which resolve against the
            // precomputed systemContextValue on behalf of the request creator.
            String content = CommandExecutorUtil.execute(new ParseSysAndFormValueCmd(
                    requestId,
                    SystemContext.values(),
                    contentParam,
                    "\\[",
                    "\\]",
                    workflowId,
                    true,
                    false,
                    systemContextValue,
                    runningData.getCreator()));
            // This only replaces the value for a key that already exists, so the map's key set
            // does not change during the loop.
            contentMap.put(languegeId,content);
        }

        return contentMap;
    }
}
