/*
 * Copies the computed feedback flag onto agent operate records of a request. From the modify data
 * it keeps only UPDATE entries and collects their distinct operate ids. It passes those ids to
 * RequestAgentUtil with flag 1 when needWfBackAfterCalculate is 1, and 0 otherwise. That value is
 * read from the parameter entity, so it must be set before execute runs. Every path returns a
 * success result; only the message tells whether anything was updated.
 */
package com.zalmevel.workflow.core.cmd.flow.feedback;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateBeAgentNeedWfBackCmd  extends AbstractAgentCmd<WeaResult<Object>>{

    @Autowired
    private RequestAgentUtil requestAgentUtil;

    /**
     * 操作相关参数
     */
    private RequestOperateBaseParamEntity requestOperateBaseParamEntity;

    private List<RequestOperateModifyDataEntity> modifyData;

    public UpdateBeAgentNeedWfBackCmd(RequestOperateBaseParamEntity requestOperateBaseParamEntity,WeaUser user, List<RequestOperateModifyDataEntity> modifyData) {
        this.requestOperateBaseParamEntity = requestOperateBaseParamEntity;
        this.user = user;
        this.modifyData = modifyData;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        if(modifyData!=null && modifyData.size()>0){
            List<RequestOperateModifyDataEntity> needHandleData = modifyData.stream().filter(e -> e.getModifyType() == DataModifyTypeEnum.UPDATE).collect(Collectors.toList());
            if(needHandleData!=null && needHandleData.size()>0){
                // distinct keeps one id when several changes touch the same operate record.
                List<Long> updateOperateIds = needHandleData.stream().map(e -> e.getOperateId()).distinct().collect(Collectors.toList());
                // Both 2 (no feedback) and 0 (default) collapse to 0 here; only 1 is passed
                // through as 1.
                requestAgentUtil.updateBeAgentOperateNeedWfback(requestOperateBaseParamEntity.getRequestId(),updateOperateIds,requestOperateBaseParamEntity.getNeedWfBackAfterCalculate()==1?1:0,user);
                return WeaResult.success("更新成功");
            }
            return WeaResult.success("过滤完数据后，无数据需要处理");
        }
        return WeaResult.success("无数据需要处理");
    }
}
