/*
 * Returns the text of the draft opinion the current user is editing, or "" when none applies. It
 * loads the opinion, resolves the user's company and department through GetDeptIdAndCompanyIdCmd,
 * and gives up when neither id is positive. It then builds a query for GetOpinionContentsCmd based
 * on the opinion type and whether countersign is enabled. With countersign on, the query adds a
 * dimension id computed by GetDimensionIdCmd from the countersign type and the org map. The first
 * content returned is the answer.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.constant.draftopinion.WfcDraftOpinionTypeEnum;
import com.zalmevel.workflow.core.dao.draftopinion.WfcDraftOpinionDao;
import com.zalmevel.workflow.core.dto.draftopinion.WfcDraftOpinionQueryCondition;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionContentEntity;
import com.zalmevel.workflow.core.entity.draftopinion.WfcDraftOpinionEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取编辑中的意见
 */
public class GetCurrentEditOpinionCmd extends AbstractCommand<String> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    private long opinionId;
    @Autowired
    private WfcDraftOpinionDao draftOpinionDao;

    public GetCurrentEditOpinionCmd(long opinionId, WeaUser user) {
        this.opinionId = opinionId;
        this.user = user;
    }

    @Override
    public String execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        long userId = user.getUserId();
        // Tenant-scoped lookup; no opinion means "" with an info log.
        WfcDraftOpinionEntity draftOpinionEntity = draftOpinionDao.selectOne(tenantKey, this.opinionId);
        if (draftOpinionEntity == null) {
            logger.info("根据参数opinionId=" + this.opinionId + ",未查到意见信息");
            return "";
        }

        // 获取 当前人部门ID和公司ID
        Map<String, Long> orgInfoMap = CommandExecutorUtil.execute(new GetDeptIdAndCompanyIdCmd(userId));
        // These ids come from GetDeptIdAndCompanyIdCmd, which uses -1 for unknown values and
        // copies the company id into the department id when the department is not positive.
        long companyId = DataTransUtil.getLongValue(orgInfoMap.get("companyId"));
        long departmentId = DataTransUtil.getLongValue(orgInfoMap.get("departmentId"));
        // 公司ID和部门ID都不大于0时，表示不是合法的组织数据
        if (companyId <= 0 && departmentId <= 0) {
            logger.error("getCurrentEditOpinion(), employeeId=" + userId + ",tenantKey=" + tenantKey
                    + ", 获取当前人信息失败，当前人不存在组织");
            return "";
        }

        // Only the one-person and multi-person types are handled; for any other type the list
        // stays empty and "" is returned.
        int opinionType = draftOpinionEntity.getOpinionType();
        // Starts empty rather than null, so an unmatched type falls through to the "" return
        // below.
        List<WfcDraftOpinionContentEntity> opinionContents = new ArrayList<>();
        // 启用会签
        if (BoolTransUtil.toBool(draftOpinionEntity.getEnableCountersign())) {
            // 会签维度ID
            Long dimensionId = CommandExecutorUtil.execute(new GetDimensionIdCmd(draftOpinionEntity.getConterSignType(), orgInfoMap, user));
            // With countersign, a one-person opinion is narrowed to the dimension, the user's
            // department and the user, while a shared opinion is narrowed only to the dimension.
            if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
                opinionContents = CommandExecutorUtil.execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                        .setWeaUser(user)
                        .setOpinionId(this.opinionId)
                        .setDimensionId(dimensionId)
                        .setDepartmentId(departmentId)
                        .setOperatorId(userId), null));
            } else if (WfcDraftOpinionTypeEnum.MULTI_PERSON_SAME_OPINION.getType() == opinionType) {
                opinionContents = CommandExecutorUtil.execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                        .setWeaUser(user)
                        .setOpinionId(this.opinionId)
                        .setDimensionId(dimensionId), null));
            }
        } else {
            // Without countersign, a shared opinion queries every content of the opinion, and a
            // one-person opinion filters by department and operator.
            if (WfcDraftOpinionTypeEnum.MULTI_PERSON_SAME_OPINION.getType() == opinionType) {
                opinionContents = CommandExecutorUtil.execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                        .setWeaUser(user)
                        .setOpinionId(this.opinionId), null));
            } else if (WfcDraftOpinionTypeEnum.ONE_PERSON_OPINION.getType() == opinionType) {
                opinionContents = CommandExecutorUtil.execute(new GetOpinionContentsCmd(new WfcDraftOpinionQueryCondition()
                        .setWeaUser(user)
                        .setOpinionId(this.opinionId)
                        .setDepartmentId(departmentId)
                        .setOperatorId(userId), null));
            }
        }
        // Guards against null as well as an empty list from GetOpinionContentsCmd.
        if (opinionContents != null && !opinionContents.isEmpty()) {
            // Only the first element is used, in whatever order GetOpinionContentsCmd returns
            // them.
            WfcDraftOpinionContentEntity opinionContent = opinionContents.get(0);
            return opinionContent.getOpinionContent();
        }
        logger.info("未查到意见信息");
        return "";
    }
}
