/*
 * Turns a stored reject-reason settings entity into the RPC DTO and works out which option ids are
 * offered. The enable and view-in-sign flags are copied as booleans. The option ids come from a
 * query over the tenant's non-deleted options in the current module, which can skip sealed ones,
 * narrowed by range type: 0 means all, 1 only the selected ids, 2 all but the selected ids. If the
 * query fails, the DTO is still returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.rejectreason;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpRejectReasonOptionEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.rejectreason.WfpRejectReasonSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.RejectReasonOptionDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetPathRejectReasonInfoRpcCmd extends AbstractCommonCommand<WfpRejectReasonSetRpcDTO> {
    private Logger log = LoggerFactory.getLogger(GetPathRejectReasonInfoRpcCmd.class);
    private WfpRejectReasonSetEntity reasonSetInfo;
    /**
     * When false, options with seal_option 1 are left out of the result.
     */
    private boolean isViewSealed;

    @Autowired
    private RejectReasonOptionDao rejectReasonOptionDao;

    public GetPathRejectReasonInfoRpcCmd(WfpRejectReasonSetEntity reasonSetInfo, boolean isViewSealed, WeaUser user) {
        this.reasonSetInfo = reasonSetInfo;
        this.isViewSealed = isViewSealed;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public WfpRejectReasonSetRpcDTO execute(CommandContext commandContext) {
        WfpRejectReasonSetRpcDTO result = new WfpRejectReasonSetRpcDTO();
        result.setWorkflowId(reasonSetInfo.getWorkflowId());
        result.setEnableSet(BoolTransUtil.toBool(reasonSetInfo.getEnableSet()));
        result.setViewInSign(BoolTransUtil.toBool(reasonSetInfo.getViewInSign()));

        int reasonRangeType = reasonSetInfo.getReasonRangeType();
        long reasonRangeValue = reasonSetInfo.getReasonRangeValue();
        List<Long> idList = new ArrayList<>();
        // Selected ids are resolved only for a positive range value; otherwise the list stays
        // empty.
        if (reasonRangeValue > 0) {
            idList = MultiDataUtilNew.getData(reasonRangeValue, MultiDataSceneEnum.WFP_REJECT_REASON_OPTION, user);
        }

        QueryWrapper<WfpRejectReasonOptionEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("sdkmodule", ModuleUtil.getModule());
        // Restricts the query to options whose delete_type is 0.
        queryWrapper.eq("delete_type", 0);
        if (!isViewSealed) {
            queryWrapper.ne("seal_option", 1);
        }

        switch (reasonRangeType) {
            case 0: // 维护全部
                //do nothing
                break;
            case 1: // 维护选定
                // An empty selection here does not reach the database: the condition below skips
                // the query, so type 1 with no ids yields no options.
                WorkflowPageUtil.wrapperIn(queryWrapper, "id", idList);
                break;
            case 2: // 排除选定
                // With nothing selected there is nothing to exclude, so type 2 then returns every
                // option.
                if (idList.size() > 0) {
                    WorkflowPageUtil.wrapperNotIn(queryWrapper, "id", idList);
                }
                break;
            default:
                break;
        }

        List<Long> optionIds = new ArrayList<>();
        // Types 0 and 2 always query, and other types query only when ids exist. An unknown type
        // such as 3 with ids adds no id filter and gets every option; with no ids it gets none.
        if (reasonRangeType == 0 || reasonRangeType == 2 || idList.size()>0) {
            try {
                List<WfpRejectReasonOptionEntity> rejectReasonOptionEntities = rejectReasonOptionDao.getRejectReasonOptionByQueryWrapper(queryWrapper);
                if (rejectReasonOptionEntities.size() > 0) {
                    for (WfpRejectReasonOptionEntity rejectReasonOptionEntity : rejectReasonOptionEntities) {
                        optionIds.add(rejectReasonOptionEntity.getId());
                    }
                }
            } catch (Exception e) { // 异常不影响主流程
                // A failure is only logged, so the caller gets the DTO with the ids gathered
                // before the error, usually none.
                log.error("获取退回原因选项error", e);
            }
        }

        // Ids keep the order the DAO returned them in.
        result.setOptionIds(optionIds);

        return result;
    }
}
