/*
 * Builds the comment-area settings for a request view page. It loads the workflow's full comment
 * configuration for the current user over RPC and sets the user's comment pagination preference on
 * it. That preference is forced to "more" outside the workflow and document modules. It then
 * attaches the sign-opinion and comment-opinion templates, and returns the DTO that the first RPC
 * produced.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.dto.comment.WfpCommentConfigDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignCommentTConfigDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpCommentSetRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 获取评论区相关的配置数据</p>
 *
 */
public class GetCommentConfigCmd extends AbstractCommonCommand<WfpCommentConfigDto> {

    /**
     * 页面参数
     */
    private RequestViewParamEntity viewParam;

    /**
     * 评论配置
     */
    @RpcReference(group = "workflow_engine")
    private WfpCommentSetRest wfpCommentSetRest;

    /**
     * 个人设置的rest
     */
    @RpcReference(group = "workflow_engine")
    private WflPersonalSetRest wflPersonalSetRest;

    @RpcReference(group = "workflow_engine")
    WfpSignCommentSetRest wfpSignCommentSetRest;

    /**
     * The user goes into the field inherited from the base command, and execute passes it, or its
     * id, to all three RPC calls.
     */
    public GetCommentConfigCmd(WeaUser user, RequestViewParamEntity viewParam) {
        this.user = user;
        this.viewParam = viewParam;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpCommentConfigDto execute(CommandContext commandContext) {
        // This DTO is the object returned to the caller; the steps below only call setters on it.
        WfpCommentConfigDto result = this.wfpCommentSetRest.getCommentAllConfig(this.viewParam.getWorkflowId(), this.user.getUserId());
        // 查询评论区分页类型
        List<CustomSetTypeEnum> setTypeEnumList = new ArrayList<>();
        // Only REQUESTLOGTYPE is requested, so the returned map is read for the single key
        // "requestLogType".
        setTypeEnumList.add(CustomSetTypeEnum.REQUESTLOGTYPE);
        Map<String, Object> customSet = this.wflPersonalSetRest.getCustomSetByCode(setTypeEnumList, this.user);
        // A missing preference goes through DataTransUtil.null2String instead of reaching the DTO
        // as a raw map value.
        String requestLogType = DataTransUtil.null2String(customSet.get("requestLogType"));
        // 非流程、公文模块时
        if(ModuleType.WORKFLOW != ModuleUtil.getModuleType() && ModuleType.ODOC != ModuleUtil.getModuleType()){
            // 强制更多
            requestLogType = "more";
        }
        // The value set here has already had the module override applied.
        result.setPaginationType(requestLogType);

        // 查询签字意见、评论意见模板
        List<WfpSignCommentTConfigDTO> configDTOList = wfpSignCommentSetRest.getSignCommentTConfigInfo(this.viewParam.getWorkflowId(), BoolTransUtil.toInt(this.viewParam.isMobile()), user.getUserId());
        if(configDTOList.size() > 0){
            for(WfpSignCommentTConfigDTO tConfigDTO : configDTOList){
                // Template type 0 fills the sign template and type 1 fills the comment template;
                // any other type is ignored. If several entries share a type, the last one in the
                // list wins.
                if(tConfigDTO.getTemplateType() == 0){
                    result.setSignTConfig(tConfigDTO);
                }else if(tConfigDTO.getTemplateType() == 1){
                    result.setCommentTConfig(tConfigDTO);
                }
            }
        }
        return result;
    }
}
