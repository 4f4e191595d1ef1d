/*
 * Builds the data an urge screen needs, in one of two modes chosen by requestId. With a nonzero
 * requestId it loads the request and gathers every system-context value. It then fetches the
 * workflow's system URGE reminder content, picks the template for the user's language and fills
 * its placeholders through ParseSysAndFormValueCmd into remindText. Without a requestId it reads
 * the apply reminder setting and returns only its urgeSysContentCustom flag. The result map
 * therefore holds exactly one of these two keys.
 */
package com.zalmevel.workflow.core.cmd.flow.urge;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpRemindTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.constant.remind.RemindTypeEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetSignEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.WfpRemindContentQueryCondition;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.flow.replaceformfield.ParseSysAndFormValueCmd;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplyRemindSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取催办配置.
 */
public class GetUrgeConfigCmd extends AbstractCommand<Map<String, Object>> {

    /**
     * 被催办的流程ID.
     */
    private Long requestId;
    
    /**
     * RPC client to the workflow_engine group. Path configuration supplies the reminder content
     * used when a request is given.
     */
    @RpcReference(group = "workflow_engine")
	private WfpLoadPathConfigRest loadPathConfigRest;
    
    /**
     * Supplies the urgeSysContentCustom flag, which is read only in the branch without a request.
     */
    @RpcReference(group = "workflow_engine")
	private WfpApplyRemindSetRest wfpApplyRemindSetRest;
	
	@Resource
	private RequestCommonUtil requestCommonUtil;
	
	@Resource
	private MsgUtil msgUtil;
	
	@Resource
	private SysContextValueUtil sysContextValueUtil;
	
	/**
	 * Supplies the sign-comment settings that decide between plain-text and rich-text parsing of
	 * the template.
	 */
	@RpcReference(group = "workflow_engine")
	private WfpSignCommentSetRest wfpSignCommentSetRest;
    

    public GetUrgeConfigCmd(Long requestId, WeaUser user) {
        super();
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Initial capacity 2, though each call puts only one key.
        Map<String, Object> result = new HashMap<>(2);

        // Zero is treated like null: both select the configuration-only branch instead of loading
        // a request. The user's tenant key is read in both branches.
        if (requestId != null && requestId != 0) {
            RequestBaseInfoEntity baseInfo = requestCommonUtil.getRequestByRequestId(requestId,user.getTenantKey());
            String requestName = baseInfo.getRequestName();
			// An empty stored name is replaced by the title MsgUtil derives from the request and
			// workflow. The resulting name is then written into the system-context map below.
			if(StringUtils.isEmpty(requestName)){
				requestName = msgUtil.getRequestNameTitle(requestId, baseInfo.getWorkflowId(),requestName,user);
			}
        	// Values for all SystemContext constants are loaded once. The same map is handed to
        	// ParseSysAndFormValueCmd in either parse branch.
        	Map<SystemContext, WfFieldValueEntity> systemContextValue = sysContextValueUtil.getMoreSystemContextValue(requestId, Arrays.asList(SystemContext.values()), baseInfo.getWorkflowId(), user);
        	msgUtil.setRequestNameSysValue(systemContextValue, requestName, requestId);
        	
        	// The query narrows to system-type URGE reminders in the WF_REMIND scene for this
        	// request's workflow.
        	WfpRemindContentQueryCondition condition = new WfpRemindContentQueryCondition();
    		condition.setSceneEnum(WfpRemindSetSceneEnum.WF_REMIND);
    		condition.setContentTypes(Arrays.asList(WfpRemindTypeEnum.SYSTEM));
    		condition.setRemindTypes(Arrays.asList(RemindTypeEnum.URGE));
    		condition.setWorkflowId(baseInfo.getWorkflowId());
    		WfpRemindContentRpcDto remindConfig = loadPathConfigRest.getRemindContent(condition, user);
    		
    		// Picks the URGE entry from the system list. A null entry yields an empty template map
    		// below, and so a null multilang.
    		WfpRemindContentEntity remindContent = msgUtil.getRemindContent(remindConfig.getSysList(), RemindTypeEnum.URGE.getCode(), "2");
    		
    		// Duplicate language ids keep the first template. If the user's language has no
    		// template, the one keyed 7 is used. Both branches below read multilang, so they only
    		// run when one of the two exists.
    		Map<Integer, WfpMultiLangSetDto> userMsgTemplateMap = Optional.ofNullable(remindContent).map(WfpRemindContentEntity::getMultilangSystemMap).orElse(new ArrayList<>()).stream()
    				.collect(Collectors.toMap(MultilangsetBean::getLangid, e -> e, (t1, t2) -> t1));
    		// 用户的语言模板
    		WfpMultiLangSetDto multilang = Optional.ofNullable(userMsgTemplateMap.get(user.getLanguageId())).orElse(userMsgTemplateMap.get(7));

    		// Stays empty when neither the user's language nor the fallback has a template. In
    		// that case remindText is put as an empty string rather than left out.
    		String remindText = "";
    		// 签字意见是否纯文本录入
        	boolean plainTextSignInput = Optional.ofNullable(wfpSignCommentSetRest.getSignCommentSetSign(user)).map(WfpSignCommentSetSignEntity::isPlainTextSignInput).orElse(false);
			// In plain-text mode the template goes through filterStartP, tempTextAddLine and
			// delHtml before parsing, and replaceLineBreak after parsing.
			if (plainTextSignInput && multilang != null) {
				String contentParam = RequestTitleParseUtil.delHtml(MsgUtil.tempTextAddLine(MsgUtil.filterStartP(multilang.getFieldvalue())));
				// Placeholder delimiters are passed as regex-escaped square brackets. The same
				// flags, true and false, are used in both branches.
				ParseSysAndFormValueCmd parseValueCmd = new ParseSysAndFormValueCmd(requestId, SystemContext.values(), contentParam, "\\[", "\\]", baseInfo.getWorkflowId(), true,false, systemContextValue,user);
				remindText = CommandExecutorUtil.execute(parseValueCmd);
				remindText = MsgUtil.replaceLineBreak(remindText);
			} else if (multilang != null) {
				String contentParam = multilang.getFieldvalue();
				ParseSysAndFormValueCmd parseValueCmd = new ParseSysAndFormValueCmd(requestId, SystemContext.values(), contentParam, "\\[", "\\]", baseInfo.getWorkflowId(), true,false, systemContextValue,user);
				remindText = CommandExecutorUtil.execute(parseValueCmd);
			}

            result.put("remindText", remindText);
        } else {
        	// Without a request only the apply reminder setting is consulted. When it is absent,
        	// the flag defaults to 1.
        	WfpApplyRemindSetEntity config = wfpApplyRemindSetRest.getApplyRemindSetConfig(user);
            int urgeSysContentCustom = 1;
            if (config != null) {
                urgeSysContentCustom = config.getUrgeSysContentCustom();
            }
            result.put("urgeSysContentCustom", urgeSysContentCustom);
        }
        return result;
    }
}
