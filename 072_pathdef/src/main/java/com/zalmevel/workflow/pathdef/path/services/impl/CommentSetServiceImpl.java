/*
 * Reads and writes workflow-level comment settings and merges them with the global sign and
 * comment settings. The single-workflow reads load the global comment configuration first and pass
 * it into the form or info command. getCommentSetByWorkflowIds fills in global values for
 * workflows whose commentSetType is false. getCommentAllConfig builds one DTO from the workflow's
 * comment info, global sign, signature and compose settings, and the workflow's own sign
 * configuration. Saving maps the DTO onto a new entity and leaves storage to SaveCommentSetCmd.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.applyset.SignDisplayEnum;
import com.zalmevel.workflow.common.dto.comment.WfpCommentConfigDto;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpCommentSetDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetCommentEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetSignEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.applyset.cmd.signature.GetElecSignatureSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetCommentInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignCommentComposeInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.signcomment.GetSignInfoCmd;
import com.zalmevel.workflow.engine.applyset.service.impl.SignCommentSetServiceImpl;
import com.zalmevel.workflow.engine.pathset.service.WfpSignConfigService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpSignConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.cmd.comment.GetCommentSetByWorkflowIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.comment.GetCommentSetFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.comment.GetCommentSetInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.comment.SaveCommentSetCmd;
import com.zalmevel.workflow.pathdef.path.dao.comment.CommentSetDao;
import com.zalmevel.workflow.pathdef.path.services.CommentSetService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 附言设置
 */
public class CommentSetServiceImpl extends WeaService implements CommentSetService {
    private static final Logger logger = LoggerFactory.getLogger(CommentSetServiceImpl.class);
    @Autowired
    CommentSetDao commentSetDao;
    @Autowired
    WfDeployUtil wfDeployUtil;

    /**
     * Global comment settings are loaded first and handed to the form command with the workflow
     * id, so the command has both the global and the workflow-level data to work from.
     */
    @Override
    public Map<String, WeaForm> getCommentSet(long workflowid) {
        //获取全局附言设置
        SignCommentSetServiceImpl signCommentSetService= ServiceUtil.getService(SignCommentSetServiceImpl.class,user);
        WfpSignCommentSetCommentEntity commentSet = signCommentSetService.getCommentSetInfo(user);
        return commandExecutor.execute(new GetCommentSetFormCmd(user, workflowid, commentSet));
    }

    /**
     * 保存/更新附言设置
     *
     * @param wfpCommentSetDTO
     * @return
     */
    @Override
    public WfpCommentSetEntity saveCommentSet(WfpCommentSetDTO wfpCommentSetDTO) {
        // A new entity is built on each call, so any field not set here keeps the entity's default
        // value.
        WfpCommentSetEntity wfpCommentSetEntity = new WfpCommentSetEntity();
        // The boolean comment-set type is stored as an int through BoolTransUtil.toInt.
        wfpCommentSetEntity.setCommentSetType(BoolTransUtil.toInt(wfpCommentSetDTO.isCommentSetTypeDTO()));
        wfpCommentSetEntity.setWorkflowId(wfpCommentSetDTO.getWorkflowId());
        // The display type must be decimal text: "2" stores 2, while null or non-numeric text
        // makes Integer.valueOf throw NumberFormatException and the save fails.
        wfpCommentSetEntity.setCommentDisplayType(Integer.valueOf(wfpCommentSetDTO.getCommentdisplayTypeDTO()));
        wfpCommentSetEntity.setEnableComment(wfpCommentSetDTO.getEnableComment());
        // The list must not be null, because contains is called on it. displayReply is set to 1
        // only when the list holds the DISPLAY value as a string, and defaultDisplayComment below
        // is likewise only ever set to 1; otherwise the new entity's defaults stay.
        List<String> displayReplyDTO = wfpCommentSetDTO.getDisplayReplyDTO();
        //是否显示回复相关字段
        if (displayReplyDTO.contains(Integer.toString(SignDisplayEnum.DISPLAY.getIsDisplay())))
            wfpCommentSetEntity.setDisplayReply(1);
        //默认是否显示附言
        if (BoolTransUtil.toBool(wfpCommentSetDTO.getDefaultDisplayComment()))
            wfpCommentSetEntity.setDefaultDisplayComment(1);
        //是否允许关联
        wfpCommentSetEntity.setAllowCommentRelate(wfpCommentSetDTO.getAllowCommentRelate());
        //关联范围选择
        wfpCommentSetEntity.setRelateRangeSelect(wfpCommentSetDTO.getRelateRangeSelect());
        //关联流程范围选择
        wfpCommentSetEntity.setRelateRangeBrowser(wfpCommentSetDTO.getRelateRangeBrowser());
        //上传目录
        wfpCommentSetEntity.setUploadCatalogBrowser(wfpCommentSetDTO.getUploadCatalogBrowser());
        //是否允许上传
        wfpCommentSetEntity.setAllowUpload(wfpCommentSetDTO.getAllowUpload());
        return commandExecutor.execute(new SaveCommentSetCmd(wfpCommentSetEntity, user));
    }

    /**
     * Uses the same global-first lookup as getCommentSet but returns the info entity, which
     * getCommentAllConfig copies from.
     */
    @Override
    public WfpCommentSetInfoEntity getCommentSetInfo(long workflowid) {
        //获取全局附言设置
        SignCommentSetServiceImpl signCommentSetService= ServiceUtil.getService(SignCommentSetServiceImpl.class,user);
        WfpSignCommentSetCommentEntity commentSet = signCommentSetService.getCommentSetInfo(user);
        return commandExecutor.execute(new GetCommentSetInfoCmd(user, workflowid, commentSet));
    }

    @Override
    public Map<Long, WfpCommentSetEntity> getCommentSetByWorkflowIds(List<Long> workflowId) {
        // user must be non-null here, because its tenant key is read for the log line.
        logger.info("getCommentSetByWorkflowIds workflowIds:" + JSONObject.toJSONString(workflowId) + "user:" + user.getTenantKey());
        // Per-workflow settings come from one command and the global comment settings from
        // another; only the map's values are changed below, and the same map is returned.
        Map<Long, WfpCommentSetEntity> wfpCommentSetEntityMap = commandExecutor.execute(new GetCommentSetByWorkflowIdsCmd(workflowId, user));
        WfpSignCommentSetCommentEntity globalCommentSet = commandExecutor.execute(new GetCommentInfoCmd(user));
        for (Map.Entry<Long, WfpCommentSetEntity> entry : wfpCommentSetEntityMap.entrySet()) {
            WfpCommentSetEntity commentSetEntity = entry.getValue();
            // For entries whose commentSetType is false, same-named, type-compatible properties
            // are copied from the global entity. The three switches are then set explicitly
            // because the global entity exposes them as booleans through isEnableComment,
            // isAllowCommentUpload and isAllowCommentRelate, while this entity stores ints. For
            // example, a global enableComment of true becomes enableComment 1.
            if (!BoolTransUtil.toBool(commentSetEntity.getCommentSetType())) {
                BeanUtils.copyProperties(globalCommentSet, commentSetEntity);
                commentSetEntity.setEnableComment(BoolTransUtil.toInt(globalCommentSet.isEnableComment()));
                commentSetEntity.setAllowUpload(BoolTransUtil.toInt(globalCommentSet.isAllowCommentUpload()));
                commentSetEntity.setAllowCommentRelate(BoolTransUtil.toInt(globalCommentSet.isAllowCommentRelate()));
            }
        }
        logger.info("getCommentSetByWorkflowIds result:" + JSONObject.toJSONString(wfpCommentSetEntityMap));
        return wfpCommentSetEntityMap;
    }

    @Override
    public WfpCommentConfigDto getCommentAllConfig(long workflowid) {
        // The DTO is filled in layers: first everything copyProperties can take from the
        // workflow's comment info, then explicit values that overwrite any same-named fields.
        WfpCommentConfigDto result = new WfpCommentConfigDto();
        //附言设置
        WfpCommentSetInfoEntity wfpCommentSetInfoEntity= ServiceUtil.getService(CommentSetServiceImpl.class, user).getCommentSetInfo(workflowid);
        BeanUtils.copyProperties(wfpCommentSetInfoEntity, result);
        //签字意见设置
        WfpSignCommentSetSignEntity commentSetSignEntity=commandExecutor.execute(new GetSignInfoCmd(user));
        result.setSignInuptDisPlayType(commentSetSignEntity.getSignInuptDisPlayType());
        //电子签章设置
        WfpElecSignatureSetEntity elecSignatureSetEntity=commandExecutor.execute(new GetElecSignatureSetInfoCmd(user));
        result.setPictureMaxHeight(elecSignatureSetEntity.getPictureMaxHeight());
        //签字意见编辑器设置
        WfpSignCommentComposeSetEntity wfpSignCommentComposeSetEntity=commandExecutor.execute(new GetSignCommentComposeInfoCmd(user));
        // The compose entity's show flags are converted with BoolTransUtil.toBool; receiverNum is
        // copied as it is.
        result.setSignShowDept(BoolTransUtil.toBool(wfpSignCommentComposeSetEntity.getShowDept()));
        result.setSignShowReceiver(BoolTransUtil.toBool(wfpSignCommentComposeSetEntity.getShowReceiver()));
        result.setReceiverNum(wfpSignCommentComposeSetEntity.getReceiverNum());
        // These two flags are always true, whatever any stored setting says.
        result.setShowRelatedToMe(true);
        result.setShowSearch(true);
        //流程签字意见配置
        WfpSignConfigService wfpSignConfigService=(WfpSignConfigService)ServiceUtil.getService(WfpSignConfigServiceImpl.class,user);
        WfpSignConfigEntity signConfigEntity=wfpSignConfigService.getPathSignConfigInfo(workflowid);
        result.setAllowSignLocation(BoolTransUtil.toBool(signConfigEntity.getAllowSignLocation()));
        result.setAllowSignEmoticon(BoolTransUtil.toBool(signConfigEntity.getAllowSignEmoticon()));
        result.setAllowSignAt(BoolTransUtil.toBool(signConfigEntity.getAllowSignAt()));
        return result;
    }
}
