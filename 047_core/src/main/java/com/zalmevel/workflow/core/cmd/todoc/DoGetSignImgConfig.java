/*
 * Gathers the image size settings for handwritten and electronic signature pictures into one DTO
 * for document output. Handwriting settings are read from tenant configuration under two keys,
 * with fixed defaults when the query returns null. The electronic signature size comes from the
 * current user's signature setting, with the way always fixed to a max-height limit.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.configuration.SimpleConfiguration;
import com.zalmevel.teams.service.configuration.RemoteConfigurationService;
import com.zalmevel.workflow.common.dto.todoc.WfToDocSignImageConfigDto;
import com.zalmevel.workflow.common.dto.tohtml.WfFlowPageToHtmlParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignatureSetRest;

import java.util.ArrayList;
import java.util.List;

public class DoGetSignImgConfig extends AbstractCommand<WfToDocSignImageConfigDto> {

    @RpcReference
    private RemoteConfigurationService remoteConfigurationService;

    @RpcReference(group = "workflow_engine")
    private WfpSignatureSetRest signatureSetRest;

    private WfFlowPageToHtmlParamDto pageToHtmlParamDto;

    public DoGetSignImgConfig(WfFlowPageToHtmlParamDto pageToHtmlParamDto, WeaUser user) {
        this.pageToHtmlParamDto = pageToHtmlParamDto;
        this.user = user;
    }

    @Override
    public WfToDocSignImageConfigDto execute(CommandContext commandContext) {


        WfToDocSignImageConfigDto result = new WfToDocSignImageConfigDto();
        //获取手写签批图片配置信息
        List<String> keys = new ArrayList<>();
        keys.add("signatureMaxHeightOrWidth");
        keys.add("signatureWay");
        // Both handwriting keys are fetched in one remote call, scoped to the user's tenant.
        List<SimpleConfiguration> simpleConfigurations = remoteConfigurationService.querySimpleConfigByKeys(keys, user.getTenantKey());
        if (simpleConfigurations != null) {
            // Only keys present in the returned list are copied, so a non-null list missing one
            // key leaves that field unset rather than defaulted.
            for (SimpleConfiguration simpleConfiguration : simpleConfigurations) {
                if ("signatureWay".equals(simpleConfiguration.getConfigKey())) {
                    result.setHandWriteWay(simpleConfiguration.getConfigValue());
                } else if ("signatureMaxHeightOrWidth".equals(simpleConfiguration.getConfigKey())) {
                    result.setHandWriteMaxHeightOrWidth(simpleConfiguration.getConfigValue());
                }
            }
        } else {
            // Defaults apply only when the whole query result is null.
            result.setHandWriteWay("limitMaxHeight");
            result.setHandWriteMaxHeightOrWidth("100");
        }

        //获取电子签批图片配置信息
        WfpElecSignatureSetEntity elecSignatureSetEntity = signatureSetRest.getElecSignatureSetInfo(user.getUserId());
        // The electronic way is always limitMaxHeight. The picture max height is turned into a
        // string by concatenating it with an empty string.
        result.setSignatureWay("limitMaxHeight");
        result.setSignatureMaxHeightOrWidth(elecSignatureSetEntity.getPictureMaxHeight() + "");
        return result;
    }
}
