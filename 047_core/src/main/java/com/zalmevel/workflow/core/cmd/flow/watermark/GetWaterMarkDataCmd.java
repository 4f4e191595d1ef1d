/*
 * Builds a request's watermark settings: it loads the workflow's watermark configuration for the
 * current user over RPC and, when a configuration exists and is enabled, maps it into a
 * WfpWaterMarkDTO with an options object. Text watermarks have their text resolved for this
 * request through ParseSysAndFormValueCmd. Any other classification is treated as an image taken
 * from the first configured file. Otherwise the DTO only carries enabled set to false.
 */
package com.zalmevel.workflow.core.cmd.flow.watermark;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.pathdef.path.watermark.WfpWaterMarkDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.watermark.WfpWaterMarkOptionsDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.watermark.WfpWaterMarkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.replaceformfield.ParseSysAndFormValueCmd;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * 获取请求的水印设置
 */
public class GetWaterMarkDataCmd extends AbstractCommonCommand<WfpWaterMarkDTO> {
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    long requestId;
    long workflowId;

    /**
     * The user goes into the inherited field; execute uses its id for the config lookup and passes
     * it to the value parser.
     */
    public GetWaterMarkDataCmd(long requestId, long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public WfpWaterMarkDTO execute(CommandContext commandContext) {
        WfpWaterMarkDTO wfpWaterMarkDTO = new WfpWaterMarkDTO();
        WfpWaterMarkOptionsDTO options = new WfpWaterMarkOptionsDTO();
        WfpWaterMarkEntity waterMarkConfig = wfpLoadPathConfigRest.getWaterMarkConfig(this.workflowId, this.user.getUserId());
        if (null != waterMarkConfig && waterMarkConfig.isEnabledValue()) {
            String wmClassify = waterMarkConfig.getWmClassify();
            // Only the classification text, in any letter case, takes this branch; a null or any
            // other value falls to the image branch.
            if ("text".equalsIgnoreCase(wmClassify)) {
                String wmText = waterMarkConfig.getWmText();
                if (StringUtils.isNoneEmpty(wmText)) {
                    // The resolved text overwrites the loaded entity's text, which the next line
                    // then copies; empty or null text is copied unresolved.
                    waterMarkConfig.setWmText(CommandExecutorUtil.execute(new ParseSysAndFormValueCmd(this.requestId, SystemContext.waterMarkContextIds, wmText, "\\$", "", workflowId, true, false, this.user)));
                }
                options.setText(waterMarkConfig.getWmText());
                options.setSrc("");
                // Width and height are set only for text watermarks, each with 100.0F passed to
                // getFloatValue as the default.
                options.setWidth(DataTransUtil.getFloatValue(waterMarkConfig.getWmWidth(), 100.0F));
                options.setHeight(DataTransUtil.getFloatValue(waterMarkConfig.getWmHeight(), 100.0F));
            } else {
                String fileid = "";
                List<Map> imgList = waterMarkConfig.getWmImg();
                // Only the first image map's fileid is used; with a null or empty list, fileid
                // stays empty and the preview URL ends with fileId=.
                if (null != imgList && imgList.size() > 0) {
                    fileid = DataTransUtil.null2String(imgList.get(0).get("fileid"));
                }
                options.setText("");
                options.setSrc("/api/file/preview?type=imgs&fileId=" + fileid );
                options.setImgFileId(fileid);

            }
            // Alpha and rotation apply to both kinds, each with 0.0F passed as the default.
            options.setAlpha(DataTransUtil.getFloatValue(waterMarkConfig.getWmNoTransparent(), 0.0F));
            options.setRotate(DataTransUtil.getFloatValue(waterMarkConfig.getWmRotate(), 0.0F));
            wfpWaterMarkDTO.setEnabled(true);
            wfpWaterMarkDTO.setWaterType(waterMarkConfig.getWaterType());
            wfpWaterMarkDTO.setOptions(options);
        }else{
            wfpWaterMarkDTO.setEnabled(false);
        }
        return wfpWaterMarkDTO;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
