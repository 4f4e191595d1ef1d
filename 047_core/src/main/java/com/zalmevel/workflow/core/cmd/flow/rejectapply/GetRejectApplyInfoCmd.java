/*
 * Returns the reject application that the current user may see on a request, or null when the user
 * has no operator rows or the chosen row's remark type is not one of three node-handler kinds. The
 * constructor parses the request, workflow and current node ids from the params map. execute reads
 * the user's operator rows ordered by weight, picks the row for the target node and checks its
 * role. It then loads the application through RejectApplyUtil and fills in the creator's display
 * name.
 */
package com.zalmevel.workflow.core.cmd.flow.rejectapply;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RejectApplyEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.util.flow.RejectApplyUtil;
import com.zalmevel.workflow.core.util.flow.UserUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRejectApplyInfoCmd extends AbstractCommand<RejectApplyEntity> {
    @Autowired
    private RejectApplyDao rejectApplyDao;
    @Autowired
    private OperateDao operateDao;
    @Autowired
    RejectApplyUtil rejectApplyUtil;
    private long requestId;
    private long workflowId;
    private long userCurrentNodeId;


    public GetRejectApplyInfoCmd(Map<String,Object> params, WeaUser user){
        this.params = params;
        this.user = user;

        this.requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        this.userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));
    }

    @Override
    public RejectApplyEntity execute(CommandContext commandContext) {
        List<OperateEntity> userAllOperates = operateDao.getUserAllOperateOrderByWeight(requestId, user.getUserId(), user.getTenantKey());
        if(userAllOperates == null || userAllOperates.size() ==0){
            return null;
        }

        //下面解析操作者的重要信息
        OperateEntity userOperateEntity = null;
        // userSpecifiedNodeId is read from params at execute time. A value of 0 falls back to the
        // node id parsed in the constructor: with no userSpecifiedNodeId and userCurrentNodeId 12,
        // the target node is 12.
        long userSpecifiedNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userSpecifiedNodeId")));

        userSpecifiedNodeId = userSpecifiedNodeId == 0 ? userCurrentNodeId : userSpecifiedNodeId;

        // The loop does not break, so when several rows share the target node the last one in
        // weight order wins. With no match, the first row (the top of the weight order) is used
        // instead.
        for(OperateEntity operateEntity : userAllOperates){
            if(operateEntity.getNodeId() == userSpecifiedNodeId){
                userOperateEntity = operateEntity;
            }
        }

        if(userOperateEntity == null){
            userOperateEntity = userAllOperates.get(0);
        }

        //回退申请仅可被节点处理人查看, 且为这三条字段的值
        if(userOperateEntity.getIsRemark() != OperateRemarkEnum.NODE_OPERATOR
                && userOperateEntity.getIsRemark() != OperateRemarkEnum.NODE_OPERATOR_AGENT
                && userOperateEntity.getIsRemark() != OperateRemarkEnum.OPERATED_BE_AGENT
        ){
            return null;
        }

        // Because of the fallback above, the node passed here is normally the target node.
        // userCurrentNodeId is used only when that value is not positive.
        RejectApplyEntity rejectApplyEntity = rejectApplyUtil.getRejectApply(requestId, userSpecifiedNodeId > 0 ? userSpecifiedNodeId : userCurrentNodeId, user);

        if(rejectApplyEntity != null){
            // The creator field holds a user id, so the display name is resolved separately and
            // stored on the returned entity.
            rejectApplyEntity.setCreatorName(UserUtil.getUserName(rejectApplyEntity.getCreator()));
        }

        return rejectApplyEntity;
    }
}
