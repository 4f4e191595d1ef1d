/*
 * Builds one open-count entry per requested group id. It loads every extended operator set for all
 * the ids in a single DAO call, then counts, for each id, the loaded rows whose group id equals
 * it. The tenant key for that call comes from getTenantKey, which may replace the stored user with
 * the current one. Output order follows the input list, and a repeated id yields a repeated entry.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator.extend;

import com.zalmevel.workflow.common.dto.operatorextends.OperatorGroupOpenCountDto;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetExtendCheckShowByGroupIdsCmd extends AbstractCommonCommand<List<OperatorGroupOpenCountDto>> {
    private List<Long> groupIds;
    private WeaUser user;
    @Autowired
    private OperatorSetDao operatorSetDao;


    public GetExtendCheckShowByGroupIdsCmd(List<Long> groupIds, WeaUser user) {
        this.groupIds = groupIds;
        this.user = user;
    }

    @Override
    public List<OperatorGroupOpenCountDto> execute(CommandContext commandContext) {

        List<OperatorGroupOpenCountDto> result = new ArrayList<>();

        String tenantKey = getTenantKey();
        // A null or empty id list skips the query and returns an empty list.
        if (groupIds != null && groupIds.size() > 0) {
            List<OperatorSetEntity> operatorSetList = operatorSetDao.getExtendOperatorSetByGroupIds(groupIds, tenantKey);
            int groupLength = groupIds.size();
            for (int i = 0; i < groupLength; i++) {
                long groupId = DataTransUtil.getLongValue(groupIds.get(i));
                OperatorGroupOpenCountDto operatorExtendGroupDto = new OperatorGroupOpenCountDto();
                operatorExtendGroupDto.setGroupId(groupId);
                // When the query returns nothing, every group still gets an entry with count zero.
                // For example, ids [5, 7] with loaded rows of groups 5, 5 and 9 give counts 2 and
                // 0, and the row of group 9 is not counted.
                if (operatorSetList != null && operatorSetList.size() > 0) {
                    List<OperatorSetEntity> openCountList = operatorSetList.stream().filter(operatorSetEntity -> operatorSetEntity.getGroupId() == DataTransUtil.getLongValue(groupId)).collect(Collectors.toList());
                    operatorExtendGroupDto.setOpenCount(openCountList.size());
                } else {
                    operatorExtendGroupDto.setOpenCount(0);
                }
                result.add(operatorExtendGroupDto);
            }
        }
        return result;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    private String getTenantKey() {
        // A missing user, or one without a user id, is replaced by the current user; if that is
        // also null, the current tenant key is used instead.
        if (user == null || (user != null && user.getUserId() == null)) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

}
