/*
 * Builds the RPC DTO that describes how a layout component shows sign opinions. The layout config
 * entity is copied in first, and the sign-show config from GetSignShowConfigRpcCmd is copied over
 * it, so same-named properties take the sign-show values. After that the booleans, show order,
 * public params, sign group template data and electronic signature height are set. paramsDto is
 * forwarded unchanged to GetSignShowConfigRpcCmd, and the id fields are read from it only at
 * construction.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.signgroup.WfpSignGroupMouldDataDTO;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcDto;
import com.zalmevel.workflow.common.dto.signshow.WfpLayoutSignShowConfigRpcParamsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.applyset.cmd.signature.GetElecSignatureSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.service.impl.SignGroupServiceImpl;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;
import com.zalmevel.workflow.engine.signshow.util.WfpSignShowUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignatureSetRest;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetLayoutSignShowRpcCmd extends AbstractCommonCommand<WfpLayoutSignShowConfigRpcDto> {
    private long workflowId;
    private long nodeId;
    private long layoutId;
    private String componentKey;
    private WfpLayoutSignShowConfigRpcParamsDto paramsDto;

    @Autowired
    private LayoutSignShowDao layoutSignShowDao;
    @Autowired
    private SignShowDao signShowDao;
    @Autowired
    private WfpSignShowUtil wfpSignShowUtil;
    @RpcReference(group = "workflow_engine")
    private WfpSignatureSetRest signatureSetRest;


    /**
     * paramsDto is built from the given ids and component key, with no source and no print template.
     */
    @Deprecated
    public GetLayoutSignShowRpcCmd(long workflowId, long nodeId, long layoutId, String componentKey, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.layoutId = layoutId;
        this.componentKey = componentKey;
        this.user = user;
        this.paramsDto = new WfpLayoutSignShowConfigRpcParamsDto();
        this.paramsDto.setWorkflowId(workflowId);
        this.paramsDto.setNodeId(nodeId);
        this.paramsDto.setLayoutId(layoutId);
        this.paramsDto.setComponentKey(componentKey);
    }

    /**
     * paramsDto must be non-null; its ids are read once here, while the DTO itself is still passed
     * on in execute.
     */
    public GetLayoutSignShowRpcCmd(WfpLayoutSignShowConfigRpcParamsDto paramsDto, WeaUser user) {
        this.paramsDto = paramsDto;
        this.workflowId = paramsDto.getWorkflowId();
        this.nodeId = paramsDto.getNodeId();
        this.layoutId = paramsDto.getLayoutId();
        this.componentKey = paramsDto.getComponentKey();
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpLayoutSignShowConfigRpcDto execute(CommandContext commandContext) {
        WfpLayoutSignShowConfigRpcDto resultDto = new WfpLayoutSignShowConfigRpcDto();
        // 获取布局配置
        WfpLayoutSignShowConfigEntity entity = CommandExecutorUtil.execute(new GetLayoutSignShowCmd(layoutId, componentKey, user));
        // 获取多版本key中存储的数据
        if (entity != null) {
            BeanUtils.copyProperties(entity, resultDto);
            resultDto.setIsDefaultConfig(BoolTransUtil.toBool(entity.getIsDefaultConfig()));
            // 处理节点范围
            if (entity.getNodescopeMultikey() > 0) {
                // 获取多版本数据
                List<Long> nodeList = MultiDataUtilNew.getData(entity.getNodescopeMultikey(), MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user);
                // 若来源为当前流程,则需要将范围节点裁剪成当前节点数据
                if (entity.getWorkflowOption() == 0) {
                    List<Long> nodeIdsByWorkflowId = wfpSignShowUtil.getNodeIdsByWorkflowId(workflowId, user);
                    // For the current-workflow source, stored nodes outside this workflow are
                    // dropped, e.g. stored 10, 11, 12 with workflow nodes 11, 12, 13 leaves 11,
                    // 12.
                    nodeList.retainAll(nodeIdsByWorkflowId);
                }
                resultDto.setNodeList(nodeList);
            }
        }
        // 获取签字意见配置
        WfpSignShowConfigEntity signShowConfig = CommandExecutorUtil.execute(new GetSignShowConfigRpcCmd(paramsDto, null == entity ? 0 : entity.getIsDefaultConfig(), user));
        // This second copy overwrites any same-named property already taken from the layout
        // entity.
        BeanUtils.copyProperties(signShowConfig, resultDto);
        // 按节点合并同类意见
        resultDto.setIsGroup(BoolTransUtil.toBool(signShowConfig.getIsGroup()));
        // 不显示空意见
        resultDto.setNotShowEmpty(BoolTransUtil.toBool(signShowConfig.getNotShowEmpty()));
        // 展示顺序
        String showorder = DataTransUtil.null2String(resultDto.getShoworder());
        // A blank order gets the same default JSON array used by GetLayoutSignShowDataCmd.
        if ("".equals(showorder)) {
            showorder = "[{\"id\":\"4\",\"order\":\"desc\"}]";
        }
        resultDto.setShoworder(showorder);
        // 获取自定义布局内容相关信息
        List<Map<String, Object>> customSignShowContent = wfpSignShowUtil.getCustomSignShowContent();
        // 设置几个公共参数
        resultDto = wfpSignShowUtil.generateRpcPublicParams(resultDto, workflowId, nodeId, layoutId, componentKey, user, customSignShowContent);
        // signGroupMould 签字组模板id
        // (样式设置走签字组模板)需要将签字组模板的实际数据(data 解析后的展示类型等信息)
        if (null != entity && (1 == entity.getPatternOption() || 2 == entity.getPatternOption()) && -4 == entity.getSelectedPattern()) {
            resultDto.setSignGroupMould(entity.getSignGroupMould());
            WfpSignGroupMouldDataDTO signGroupMouldDataDTO = ServiceUtil.getService(SignGroupServiceImpl.class, user).getSignGroupMouldData(entity.getSignGroupMould());
            resultDto.setSignGroupMouldDataDTO(signGroupMouldDataDTO);
        } else {
            // 清空签字组模板相关信息
            resultDto.setSignGroupMould(0L);
        }
        //获取电子签章设置
        int signatureMaxHeight = 60;
        WfpElecSignatureSetEntity elecSignatureSetEntity = CommandExecutorUtil.execute(new GetElecSignatureSetInfoCmd(user));
        if (elecSignatureSetEntity != null) {
            signatureMaxHeight = elecSignatureSetEntity.getPictureMaxHeight();
        }
        resultDto.setSignatureMaxHeight(signatureMaxHeight);
        return resultDto;
    }

}
