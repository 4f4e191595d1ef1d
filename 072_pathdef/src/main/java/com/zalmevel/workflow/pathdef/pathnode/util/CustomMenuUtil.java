/*
 * Reads a user's signature settings and reports whether any signature must be captured.
 * getSignInputConfig fills a sign-input DTO from two sources: the user's hand-signature settings
 * supply the PC and mobile flags, and the workflow's electronic-signature settings supply the show
 * and auto-load flags. showMustSignatureConfig passes that DTO to needMustSignature, which is true
 * when any of its three "need" flags is set. A failed lookup is logged, and the partly filled DTO
 * is still returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpElecSignatureSetDTO;
import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.applyset.service.ElecSignatureService;
import com.zalmevel.workflow.engine.applyset.service.HandSignatureSetService;
import com.zalmevel.workflow.engine.applyset.service.impl.ElecSignatureSetServiceImpl;
import com.zalmevel.workflow.engine.applyset.service.impl.HandSignatureSetServiceImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 自定义菜单工具类
 *
 */

@Component
public class CustomMenuUtil {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 是否显示必填签章设置
     *
     * @param workflowId
     * @param user
     * @return
     */
    public boolean showMustSignatureConfig(long workflowId, WeaUser user) {
        WfpSignInputConfigDto dto = getSignInputConfig(workflowId, user);
        return needMustSignature(dto);
    }

    /**
     * 是否配置了必填签章
     *
     * @param dto
     * @return
     */
    public boolean needMustSignature(WfpSignInputConfigDto dto) {
        // A null DTO yields false. Otherwise the three flags are ORed, so a DTO with only PC hand
        // signing enabled returns true.
        return null == dto ? false : dto.getNeedSignatureMobile() || dto.getNeedSignaturePc() || dto.getNeedUserSignature();
    }

    /**
     * 获取签章配置，PC端手写签章，手机端手写签章，电子签章
     *
     * @param workflowId
     * @param user
     * @return
     */
    public WfpSignInputConfigDto getSignInputConfig(long workflowId, WeaUser user) {
        // The DTO is created before the try so that a caller always gets an object back. Any field
        // not yet set when an exception occurs keeps the DTO's own default.
        WfpSignInputConfigDto dto = new WfpSignInputConfigDto();
        try {
            HandSignatureSetService handSignatureSetService = ServiceUtil.getService(HandSignatureSetServiceImpl.class, user);
            WfpHandSignatureSetEntity wfpHandSignatureSetEntity = handSignatureSetService.getHandSignatureSetInfo(user);
            dto.setNeedSignaturePc(BoolTransUtil.toBool(wfpHandSignatureSetEntity.getPcEnable()));
            dto.setNeedSignatureMobile(BoolTransUtil.toBool(wfpHandSignatureSetEntity.getMobileEnable()));

            // The electronic-signature settings depend on both workflowId and the user id, while
            // the hand-signature settings above depend only on the user.
            ElecSignatureService elecSignatureService = ServiceUtil.getService(ElecSignatureSetServiceImpl.class, user);
            WfpElecSignatureSetDTO wfpElecSignatureSetDTO = elecSignatureService.getIsEnableElecSignature(workflowId, user.getUserId());
            dto.setNeedUserSignature(wfpElecSignatureSetDTO.isShowSign());
            dto.setAutoLoadUserSignature(wfpElecSignatureSetDTO.isAutoLoad());
        } catch (Exception e) {
            // Both lookups share one try block. If the hand-signature lookup throws, the
            // electronic-signature flags are never set.
            logger.error(e.getMessage(), e.fillInStackTrace());
        }
        return dto;
    }

}
