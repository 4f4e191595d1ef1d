/*
 * Gathers the system, SMS and email remind contents for one scene into a WfpRemindContentRpcDto,
 * falling back to preset content when none is stored. A single query fetches every requested
 * content type and remind type at once, and the result is then split per content type. For the
 * WF_REMIND scene, rows first pass through getUrgeContent, which uses the remind config given to
 * the constructor. Each list gets its multi-language texts attached before it is placed in its
 * slot of the DTO.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.WfpRemindContentQueryCondition;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.path.constant.WfpRemindSetConstant;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;
import com.zalmevel.workflow.pathdef.path.util.WfpRemindSetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取消息内容
 */
public class GetRemindContentRpcCmd extends AbstractCommonCommand<WfpRemindContentRpcDto> {
    private WfpRemindContentQueryCondition condition;
    @Autowired
    private WfpRemindContentDao wfpRemindContentDao;
    @Autowired
    private WfpRemindSetUtil remindSetUtil;
    /**
     * Remind config of the workflow, read only by getUrgeContent; when it is null, the stored list
     * is emptied there.
     */
    private WfpRemindConfigEntity remindConfigEntity;

    public GetRemindContentRpcCmd(WfpRemindContentQueryCondition condition,
                                  WeaUser user,
                                  WfpRemindConfigEntity remindConfigEntity) {
        this.condition = condition;
        this.user = user;
        this.remindConfigEntity = remindConfigEntity;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpRemindContentRpcDto execute(CommandContext commandContext) {
        WfpRemindSetSceneEnum sceneEnum = condition.getSceneEnum();
        if (sceneEnum == null) {
            // A null scene yields null, while the later early exits yield an empty DTO.
            return null;
        }
        WfpRemindContentRpcDto rpcDto = new WfpRemindContentRpcDto();
        List<WfpRemindTypeEnum> contentTypes = condition.getContentTypes();
        List<RemindTypeEnum> remindTypes = condition.getRemindTypes();
        // Both type lists must be non-empty, since they become the content_type and remind_type
        // filters.
        if (contentTypes == null || contentTypes.size() == 0 ||
                remindTypes == null || remindTypes.size() == 0) {
            return rpcDto;
        }
        RemindTypeEnum remindType = null;
        // For time-limit reminds, the first remind type is kept for preset generation, and
        // positive reference and workflow ids are required. For other scenes remindType stays
        // null.
        if (sceneEnum == WfpRemindSetSceneEnum.WF_LIMIT_TIME_REMIND) {
            remindType = condition.getRemindTypes().get(0);
            if (condition.getRefId() <= 0 || condition.getWorkflowId() <= 0) {
                return rpcDto;
            }
        }
        QueryWrapper<WfpRemindContentEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("scence", sceneEnum.getId());
        long workflowId = condition.getWorkflowId();
        // Application reminds are stored under the virtual workflow id, which is also passed to
        // the preset command below.
        if (sceneEnum == WfpRemindSetSceneEnum.APPLY_REMIND) {
            workflowId = WfpRemindSetConstant.VIRTUAL_WORKFLOW_ID;
        }
        queryWrapper.eq("workflowid", workflowId);
        if (sceneEnum == WfpRemindSetSceneEnum.WF_LIMIT_TIME_REMIND) {
            queryWrapper.eq("ref_id", condition.getRefId());
        }
        List<Integer> contentTypeList = contentTypes.stream().map(item -> item.getType()).collect(Collectors.toList());
        // A single value becomes an equality test and several become an IN list. For example,
        // content types SYSTEM and EMAIL give content_type IN with their two type codes.
        if (contentTypeList.size() == 1) {
            queryWrapper.eq("content_type", contentTypeList.get(0));
        } else {
            queryWrapper.in("content_type", contentTypeList);
        }
        List<Integer> remindTypeList = remindTypes.stream().map(item -> DataTransUtil.getIntValue(item.getCode())).collect(Collectors.toList());
        if (remindTypeList.size() == 1) {
            queryWrapper.eq("remind_type", remindTypeList.get(0));
        } else {
            queryWrapper.in("remind_type", remindTypeList);
        }
        List<WfpRemindContentEntity> allList = wfpRemindContentDao.selectByCusCondition(null, queryWrapper);

        // For WF_REMIND only the urge remind type is served: if the first remind type is anything
        // else, an empty DTO is returned.
        if (sceneEnum == WfpRemindSetSceneEnum.WF_REMIND) {
            if (RemindTypeEnum.URGE != remindTypes.get(0)) {
                return rpcDto;
            }
            allList = getUrgeContent(allList);
        }

        for (WfpRemindTypeEnum contentType : contentTypes) {
            // Entity content types are strings, so the enum's int type is converted to a string
            // before the comparison.
            List<WfpRemindContentEntity> contentList = allList.stream()
                    .filter(item -> String.valueOf(contentType.getType()).equals(item.getContentType()))
                    .collect(Collectors.toList());
            // An empty slice, including one emptied by getUrgeContent, is replaced by preset
            // content from InitRemindContentCmd and then narrowed to the requested remind types.
            if (contentList.size() == 0) {//如果没有返回预置
                contentList = CommandExecutorUtil.execute(new InitRemindContentCmd(workflowId,
                        contentType.getType() + "", -1L, sceneEnum, user, condition.getRefId(), remindType));
                contentList = remindSetUtil.filterRemindTypes(remindTypes, contentList);
            }
            // Each list is paired with the multi-language fields of its type; email needs both
            // title and body. Content types other than these three are fetched but never put into
            // the DTO.
            switch (contentType) {
                case SYSTEM:
                    remindSetUtil.appendMultiLang(contentList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_system_contentName, user);
                    rpcDto.setSysList(contentList);
                    break;
                case SMS:
                    remindSetUtil.appendMultiLang(contentList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName, user);
                    rpcDto.setSmsList(contentList);
                    break;
                case EMAIL:
                    remindSetUtil.appendMultiLang(contentList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title, user);
                    remindSetUtil.appendMultiLang(contentList, WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName, user);
                    rpcDto.setEmailList(contentList);
                    break;
                default:
                    break;
            }
        }
        return rpcDto;
    }

    /**
     * 获取流程催办内容
     */
    private List<WfpRemindContentEntity> getUrgeContent(List<WfpRemindContentEntity> allList) {
        // Without a config every stored row is dropped, which makes execute fall back to preset
        // content.
        if (remindConfigEntity == null) {
            return new ArrayList<>();
        }
        boolean isCustom = BoolTransUtil.toBool(remindConfigEntity.getIsCustomContent()); //是否自定义内容
        //非工作流模块，都是自定义的内容
        if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            isCustom = true;
        }
        // Non-custom content also returns an empty list, so preset content is used instead of the
        // stored rows.
        if (!isCustom) {//是否自定义内容
            return new ArrayList<>();
        }
        boolean haveSms = BoolTransUtil.toBool(remindConfigEntity.getSmsRemind());//是否配置短信提醒/催办
        boolean haveEmail = BoolTransUtil.toBool(remindConfigEntity.getEmailRemind());//是否配置邮件提醒/催办
        // Stored rows of a channel whose flag is off are removed. For example, smsRemind 0 and
        // emailRemind 1 drop the SMS rows and keep the system and email rows, so the SMS slot is
        // later filled from presets.
        if (!haveSms) {
            allList = allList.stream()
                    .filter(item -> !(WfpRemindTypeEnum.SMS.getType() + "").equals(item.getContentType()))
                    .collect(Collectors.toList());
        }
        if (!haveEmail) {
            allList = allList.stream()
                    .filter(item -> !(WfpRemindTypeEnum.EMAIL.getType() + "").equals(item.getContentType()))
                    .collect(Collectors.toList());
        }
        return allList;
    }

}
