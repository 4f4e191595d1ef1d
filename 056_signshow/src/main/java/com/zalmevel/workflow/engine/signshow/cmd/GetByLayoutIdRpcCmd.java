/*
 * Builds the RPC view of every signature-display config attached to a layout. It loads the
 * layout's config rows, then for each row runs GetSignShowConfigRpcCmd with the shared params DTO
 * to fetch the matching display config. It merges both into one DTO and adds node scope, a default
 * show order, common RPC fields from WfpSignShowUtil and sign-group data. Each DTO also gets the
 * signature height read once before the loop. The params DTO and the nodeId field are both mutated
 * during the loop.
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
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.engine.applyset.cmd.signature.GetElecSignatureSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.service.impl.SignGroupServiceImpl;
import com.zalmevel.workflow.engine.signshow.dao.LayoutSignShowDao;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;
import com.zalmevel.workflow.engine.signshow.util.WfpSignShowUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignatureSetRest;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据layoutId获取签章显示配置
 */
public class GetByLayoutIdRpcCmd extends AbstractCommonCommand<List<WfpLayoutSignShowConfigRpcDto>> {
    private long workflowId;
    private long nodeId;
    private long layoutId;
    /**
     * Shared request parameters; its componentKey is overwritten on each loop pass before being
     * handed to GetSignShowConfigRpcCmd.
     */
    private WfpLayoutSignShowConfigRpcParamsDto paramsDto;

    @Autowired
    private LayoutSignShowDao layoutSignShowDao;
    @Autowired
    private SignShowDao signShowDao;
    @Autowired
    private WfpSignShowUtil wfpSignShowUtil;
    @RpcReference(group = "workflow_engine")
    private WfpSignatureSetRest signatureSetRest;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * Legacy entry point that sets only the three ids on a new params DTO.
     */
    @Deprecated
    public GetByLayoutIdRpcCmd(long workflowId, long nodeId, long layoutId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.layoutId = layoutId;
        this.user = user;
        this.paramsDto = new WfpLayoutSignShowConfigRpcParamsDto();
        this.paramsDto.setWorkflowId(workflowId);
        this.paramsDto.setNodeId(nodeId);
        this.paramsDto.setLayoutId(layoutId);
    }

    public GetByLayoutIdRpcCmd(WfpLayoutSignShowConfigRpcParamsDto paramsDto, WeaUser user) {

        this.paramsDto = paramsDto;
        this.workflowId = paramsDto.getWorkflowId();
        this.nodeId = paramsDto.getNodeId();
        this.layoutId = paramsDto.getLayoutId();
        this.user = user;
    }

    @Override
    public List<WfpLayoutSignShowConfigRpcDto> execute(CommandContext commandContext) {
        List<WfpLayoutSignShowConfigRpcDto> resultList = new ArrayList<>();
        List<WfpLayoutSignShowConfigEntity> entityList = layoutSignShowDao.selectByLayoutId(layoutId, user.getTenantKey());
        List<Map<String, Object>> customSignShowContent = this.wfpSignShowUtil.getCustomSignShowContent();
        //默认签名的高度
        int signatureMaxHeight = 60;
        WfpElecSignatureSetEntity elecSignatureSetEntity = CommandExecutorUtil.execute(new GetElecSignatureSetInfoCmd(user));
        if (elecSignatureSetEntity != null) {
            //签名维度的默认高度（默认是60，但是可能会配置不同的值）
            signatureMaxHeight = elecSignatureSetEntity.getPictureMaxHeight();
        }
        // An empty row list yields an empty result list, and the signature setting above is still
        // fetched.
        for (WfpLayoutSignShowConfigEntity entity : entityList) {
            WfpLayoutSignShowConfigRpcDto rpcDto = new WfpLayoutSignShowConfigRpcDto();
            String componentKey = entity.getComponentKey();
            //自由节点时使用上级节点
            if (NodeUtil.isFree(nodeId)) {
                this.nodeId = this.wfpSignShowUtil.getParentNodeId(this.nodeId, this.user);
            }
            paramsDto.setComponentKey(componentKey);
            WfpSignShowConfigEntity signShowConfig = CommandExecutorUtil.execute(new GetSignShowConfigRpcCmd(paramsDto, entity.getIsDefaultConfig(), user));
            // Copy order matters: properties from the display config go in first, then same-named
            // properties from the layout row overwrite them, and the flag fields are then set
            // explicitly through BoolTransUtil.
            BeanUtils.copyProperties(signShowConfig, rpcDto);
            rpcDto.setIsGroup(BoolTransUtil.toBool(signShowConfig.getIsGroup()));
            rpcDto.setNotShowEmpty(BoolTransUtil.toBool(signShowConfig.getNotShowEmpty()));
            BeanUtils.copyProperties(entity, rpcDto);
            rpcDto.setIsDefaultConfig(BoolTransUtil.toBool(entity.getIsDefaultConfig()));

            // Only a positive multi-key loads the node list; for zero or less nodeList is not set
            // here.
            if (entity.getNodescopeMultikey() > 0L) {
                List<Long> nodeList = MultiDataUtilNew.getData(entity.getNodescopeMultikey(), MultiDataSceneEnum.WFP_SIGN_SHOW_CONFIG, user);
                rpcDto.setNodeList(nodeList);
            }

            String showorder = DataTransUtil.null2String(rpcDto.getShoworder());
            // A null or empty show order becomes a fixed JSON default, so the DTO always carries
            // an order.
            if ("".equals(showorder)) {
                showorder = "[{\"id\":\"4\",\"order\":\"desc\"}]";
                rpcDto.setShoworder(showorder);
            }

            //组装一些rpc需要的数据
            rpcDto = this.wfpSignShowUtil.generateRpcPublicParams(rpcDto, this.workflowId, this.nodeId, this.layoutId, componentKey, this.user, customSignShowContent);
            // Sign-group mould data is attached only when patternOption is 1 and selectedPattern
            // is -4; for example patternOption 1 with selectedPattern 2 takes the else branch and
            // sends mould 0.
            if (1 == entity.getPatternOption() && -4L == entity.getSelectedPattern()) {
                rpcDto.setSignGroupMould(entity.getSignGroupMould());
                WfpSignGroupMouldDataDTO signGroupMouldDataDTO = (ServiceUtil.getService(SignGroupServiceImpl.class, user)).getSignGroupMouldData(entity.getSignGroupMould());
                rpcDto.setSignGroupMouldDataDTO(signGroupMouldDataDTO);
            } else {
                rpcDto.setSignGroupMould(0L);
            }
            rpcDto.setSignatureMaxHeight(signatureMaxHeight);
            resultList.add(rpcDto);

        }
        return resultList;
    }


}
