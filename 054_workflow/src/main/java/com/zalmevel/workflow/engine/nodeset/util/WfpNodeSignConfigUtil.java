/*
 * Fills in default signing and opinion settings for a node and decides whether the signature
 * setting is shown. Default operation types are comma-separated code strings chosen by node type.
 * A generic list is written first and then replaced when the type is START, APPROVE or VOTE,
 * COMMIT, or END. setHistoryDefaultOperationType follows the same pattern with different code
 * lists, but only when the stored value is null. Records that already hold a value, including an
 * empty string, are left as they are.
 */
package com.zalmevel.workflow.engine.nodeset.util;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpElecSignatureSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.ElecSignatureSetServiceImpl;
import com.zalmevel.workflow.engine.applyset.service.impl.HandSignatureSetServiceImpl;

import org.springframework.stereotype.Component;

@Component
public class WfpNodeSignConfigUtil {

    public void setDefaultOperationType(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, WfpNodeBaseEntity nodeBaseEntity){
        //默认显示的操作类型，再按节点类型覆盖
        wfpNodeSignConfigEntity.setInputOperateType("11,18,19,22,17,20,32");
        if(nodeBaseEntity.getNodeType() == WfpNodeType.START){
            wfpNodeSignConfigEntity.setInputOperateType("24,20,19,32");
        }
        // APPROVE and VOTE share the same list.
        if(nodeBaseEntity.getNodeType() == WfpNodeType.APPROVE ||nodeBaseEntity.getNodeType() == WfpNodeType.VOTE){
            wfpNodeSignConfigEntity.setInputOperateType("20,11,22,18,19,32");
        }
        if(nodeBaseEntity.getNodeType() == WfpNodeType.COMMIT){
            wfpNodeSignConfigEntity.setInputOperateType("22,18,19,20,32");
        }
        //结束节点不显示操作
        if(nodeBaseEntity.getNodeType() == WfpNodeType.END){
            // END gets an empty string rather than null, so a later setHistoryDefaultOperationType
            // call would leave it unchanged.
            wfpNodeSignConfigEntity.setInputOperateType("");
        }
    }

    /**
     * 按节点类型的意见必填默认值：结束节点不必填，其他节点选择必填
     */
    public WfpMustInputType getDefaultMustInputType(WfpNodeType nodeType) {
        // Any other value, including null, is not END and so yields SELECT_MUST.
        return nodeType == WfpNodeType.END ? WfpMustInputType.ALL_NOT_MUST : WfpMustInputType.SELECT_MUST;
    }

    public void setHistoryDefaultOperationType(WfpNodeSignConfigEntity wfpNodeSignConfigEntity, WfpNodeBaseEntity nodeBaseEntity){
        //未配置操作类型的历史数据，按节点类型补默认值
        if (null == wfpNodeSignConfigEntity.getInputOperateType()) {

            // The history lists differ from setDefaultOperationType's lists. For example, the
            // generic and APPROVE lists here also hold codes 9 and 10.
            wfpNodeSignConfigEntity.setInputOperateType("11,18,19,9,22,17,20,32");
            if(nodeBaseEntity.getNodeType() == WfpNodeType.START){
                wfpNodeSignConfigEntity.setInputOperateType("24,20,19,32");
            }
            if(nodeBaseEntity.getNodeType() == WfpNodeType.APPROVE ||nodeBaseEntity.getNodeType() == WfpNodeType.VOTE){
                wfpNodeSignConfigEntity.setInputOperateType("20,11,9,10,22,18,19,32");
            }
            if(nodeBaseEntity.getNodeType() == WfpNodeType.COMMIT){
                wfpNodeSignConfigEntity.setInputOperateType("9,10,22,18,19,20,32");
            }
            if(nodeBaseEntity.getNodeType() == WfpNodeType.END){
                // For END the history default is "10" rather than the empty string used for new
                // nodes.
                wfpNodeSignConfigEntity.setInputOperateType("10");
            }
        }
    }

    /**
     * Shows the setting when any one of three switches is on: electronic-signature showSign, hand
     * signature on PC, or hand signature on mobile.
     */
    public boolean getIsShowSignatureSet(long workflowId, WeaUser user) {
        // The services are looked up with the current user from OrgUtil, while the queries use the
        // passed user. The electronic lookup takes only the user id; the hand-signature lookup
        // takes the whole user.
        WfpElecSignatureSetDTO wfpElecSignatureSetDTO = ServiceUtil.getService(ElecSignatureSetServiceImpl.class, OrgUtil.getCurrentUser()).getIsEnableElecSignature(workflowId, user.getUserId());

        WfpHandSignatureSetEntity handSignatureSetInfo = ServiceUtil.getService(HandSignatureSetServiceImpl.class, OrgUtil.getCurrentUser()).getHandSignatureSetInfo(user);

        // Both settings objects are fetched before this line. The || only skips the later toBool
        // conversions, not the service calls.
        boolean isShowSignatureSet = wfpElecSignatureSetDTO.isShowSign()
                || BoolTransUtil.toBool(handSignatureSetInfo.getPcEnable())
                || BoolTransUtil.toBool(handSignatureSetInfo.getMobileEnable());

        return isShowSignatureSet;
    }
}
