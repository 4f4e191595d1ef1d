/*
 * Builds the configuration for the sign-comment input area by merging several settings sources
 * into one WfpSignInputConfigDto. It first resolves a negative node id to the parent node's id,
 * because the node-level sign settings are read with that id. Tenant-wide comment-input,
 * hand-signature and electronic-signature settings are read through services looked up per user.
 * These are followed by the path's sign config and the node's sign config. The withdraw-remark
 * flag is read last, and a failure there is only logged, so the DTO is still returned without that
 * flag being set.
 */
package com.zalmevel.workflow.pathdef.path.cmd.signinput;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpElecSignatureSetDTO;
import com.zalmevel.workflow.common.dto.sign.WfpNodeSignConfigRpcDto;
import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetSignEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.constant.SignDefFontFamilyEnum;
import com.zalmevel.workflow.engine.applyset.constant.SignDefFontSizeEnum;
import com.zalmevel.workflow.engine.applyset.service.ElecSignatureService;
import com.zalmevel.workflow.engine.applyset.service.HandSignatureSetService;
import com.zalmevel.workflow.engine.applyset.service.SignCommentSetService;
import com.zalmevel.workflow.engine.applyset.service.impl.ElecSignatureSetServiceImpl;
import com.zalmevel.workflow.engine.applyset.service.impl.HandSignatureSetServiceImpl;
import com.zalmevel.workflow.engine.applyset.service.impl.SignCommentSetServiceImpl;
import com.zalmevel.workflow.engine.nodeset.service.NodeSignConfigService;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeSignConfigServiceImpl;
import com.zalmevel.workflow.engine.pathset.service.WfpSignConfigService;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpSignConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.WithdrawConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.WithdrawConfigServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取签字意见输入区域的配置
 */
public class SignInputConfigCmd extends AbstractCommonCommand<WfpSignInputConfigDto> {

    /**
     * Used only to log a failure while reading the withdraw configuration.
     */
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Used only for nodes that NodeUtil.isFree reports as not free.
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * Workflow whose electronic-signature, path sign, node sign and withdraw settings are read.
     */
    private long workflowId;

    // 当前节点id
    private long userCurrentNodeId;

    /**
     * The user is stored in the inherited field and passed to each service lookup.
     */
    public SignInputConfigCmd(WeaUser user, long workflowId, long userCurrentNodeId) {
        this.workflowId = workflowId;
        this.userCurrentNodeId = userCurrentNodeId;
        this.user = user;
    }

    @Override
    public WfpSignInputConfigDto execute(CommandContext commandContext) {
        // 节点id小于0时改用该节点的父节点id
        if (userCurrentNodeId < 0) {
            // This step must run before the node sign config lookup further down, which reads
            // userCurrentNodeId. The field itself is overwritten, so a second execute call would
            // start from the parent id.
            WfpNodeBaseEntity nodeBaseById = getNodeBaseById(userCurrentNodeId, user.getUserId());
            userCurrentNodeId = nodeBaseById.getParentNodeId();
        }

        WfpSignInputConfigDto dto = new WfpSignInputConfigDto();
        // Each service is fetched by its implementation class for this user and cast to its
        // interface.
        SignCommentSetService signCommentSetService = (SignCommentSetService) ServiceUtil.getService(SignCommentSetServiceImpl.class, user);
        WfpSignCommentSetSignEntity commentSetSignEntity = signCommentSetService.getSignSetInfo(user);
        dto.setSignInuptDisPlayType(commentSetSignEntity.getSignInuptDisPlayType());
        dto.setAlwaysDisplaySignInput(commentSetSignEntity.isAlwaysDisplaySignInput());
        dto.setPlainTextSignInput(commentSetSignEntity.isPlainTextSignInput());
        dto.setPcClickDialog(commentSetSignEntity.isPcClickDialog());
        dto.setPcLocation(commentSetSignEntity.getPcLocation());
        // The stored codes are mapped to font enums, and a code with no matching enum leaves the
        // DTO's font field unset.
        SignDefFontFamilyEnum defFontFamilyEnum = SignDefFontFamilyEnum.getDefFontFamilyEnum(commentSetSignEntity.getDefFontFamilyEnum());
        SignDefFontSizeEnum defFontSizeEnum = SignDefFontSizeEnum.getDefFontSizeEnum(commentSetSignEntity.getDefFontSizeEnum());
        if(null != defFontFamilyEnum) {
            // The value is formed as description, slash, id; an enum with description "A" and id 2
            // yields "A/2".
            dto.setDefaultFontFamily(defFontFamilyEnum.getDesc() + "/" + defFontFamilyEnum.getId());
        }
        if(null != defFontSizeEnum) {
            dto.setDefaultFontSize(defFontSizeEnum.getId());
        }

        HandSignatureSetService handSignatureSetService = (HandSignatureSetService) ServiceUtil.getService(HandSignatureSetServiceImpl.class, user);
        WfpHandSignatureSetEntity wfpHandSignatureSetEntity = handSignatureSetService.getHandSignatureSetInfo(user);
        // The PC and mobile enable flags are stored in a non-boolean form and converted with
        // BoolTransUtil.
        dto.setNeedSignaturePc(BoolTransUtil.toBool(wfpHandSignatureSetEntity.getPcEnable()));
        dto.setNeedSignatureMobile(BoolTransUtil.toBool(wfpHandSignatureSetEntity.getMobileEnable()));

        ElecSignatureService elecSignatureService = (ElecSignatureService) ServiceUtil.getService(ElecSignatureSetServiceImpl.class, user);
        // Whether a user signature is shown and auto-loaded depends on both the workflow and the
        // user.
        WfpElecSignatureSetDTO wfpElecSignatureSetDTO = elecSignatureService.getIsEnableElecSignature(workflowId, user.getUserId());
        dto.setNeedUserSignature(wfpElecSignatureSetDTO.isShowSign());
        dto.setAutoLoadUserSignature(wfpElecSignatureSetDTO.isAutoLoad());

        WfpSignConfigService wfpSignConfigService = (WfpSignConfigService) ServiceUtil.getService(WfpSignConfigServiceImpl.class, user);
        // These are path-level settings for the whole workflow, with no node id, covering related
        // items, uploads, location, emoticons, mentions and the notify range.
        WfpSignConfigEntity signConfigEntity = wfpSignConfigService.getPathSignConfigInfo(workflowId);
        dto.setAllowSignRelate(BoolTransUtil.toBool(signConfigEntity.getAllowSignRelate()));
        dto.setRelateRangeSelect(signConfigEntity.getRelateRangeSelect());
        dto.setRelateRangeValue(signConfigEntity.getRelateMatterRangeValue());
        dto.setAllowSignUpload(BoolTransUtil.toBool(signConfigEntity.getAllowSignUpload()));
        dto.setUploadCatalog(signConfigEntity.getUploadCatalog());
        dto.setAllowSignLocation(BoolTransUtil.toBool(signConfigEntity.getAllowSignLocation()));
        dto.setAllowSignEmoticon(BoolTransUtil.toBool(signConfigEntity.getAllowSignEmoticon()));
        dto.setAllowSignAt(BoolTransUtil.toBool(signConfigEntity.getAllowSignAt()));
        dto.setInformHrmRange(signConfigEntity.getInformHrmRange());

        NodeSignConfigService nodeSignConfigService = (NodeSignConfigService) ServiceUtil.getService(NodeSignConfigServiceImpl.class, user);
        // These are node-level settings read with the node id resolved above: whether sign input
        // is required, for which operations, and whether a signature is required.
        WfpNodeSignConfigRpcDto nodeSignConfigRpcDto = nodeSignConfigService.getSignConfigInfo(workflowId, userCurrentNodeId, user);
        dto.setIsSignMustInput(nodeSignConfigRpcDto.getMustInput());
        dto.setSignMustInputTypes(nodeSignConfigRpcDto.getInputOperateType());
        dto.setSignOperateTypes(nodeSignConfigRpcDto.getSignOperateType());
        dto.setHideInput(nodeSignConfigRpcDto.isHideInput());
        dto.setMustSignature(nodeSignConfigRpcDto.isMustSignature());
        // Any exception here is logged and swallowed, so WithDrawMustInputSign keeps the DTO's
        // default and the other settings are still returned.
        try {
            WithdrawConfigService withdrawConfigService = (WithdrawConfigService) ServiceUtil.getService(WithdrawConfigServiceImpl.class, user);
            boolean remarkRequired = withdrawConfigService.getWithdrawConfigRemarkRequired(workflowId, user);
            dto.setWithDrawMustInputSign(remarkRequired);
        } catch (Exception e) {
            logger.error("SignInputConfigCmd-----getWithdrawConfigRemarkRequired", e);
        }
        return dto;
    }

    /**
     * 获取指定节点id所对应的节点基础对象
     * 1、自由节点通过节点服务获取
     * 2、其他节点通过WfpComInfoUtil获取
     *
     * @param nodeId 节点id
     * @param userId 用户id
     * @return 节点实体
     */
    public WfpNodeBaseEntity getNodeBaseById(long nodeId, long userId) {
        // Free nodes are read through the node service using this command's user. Other nodes are
        // read from WfpComInfoUtil using the user resolved from userId.
        if (NodeUtil.isFree(nodeId)) {
            NodeBaseService nodeBaseService = (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
            return nodeBaseService.getNodeInfoById(nodeId);
        } else {
            return comInfoUtil.getWfpNodeBaseComInfo(nodeId, OrgUtil.getUser(userId));
        }
    }

    /**
     * No business-log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
