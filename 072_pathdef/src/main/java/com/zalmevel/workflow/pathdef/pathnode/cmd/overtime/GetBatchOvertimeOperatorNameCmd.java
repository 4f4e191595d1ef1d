/*
 * Resolves the operator display name of each overtime setting in a batch, in the requesting user's
 * language. For each distinct id it reads the stored names in all languages. It then falls back
 * from the user's language to the input-text language, and from there to the default robot name.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class GetBatchOvertimeOperatorNameCmd extends AbstractCommand<Map<Long,OvertimeSetEntity>> {

    private List<Long> overtimeIds;

    public GetBatchOvertimeOperatorNameCmd(List<Long> overtimeIds, WeaUser user) {
        this.overtimeIds = overtimeIds;
        this.user = user;
    }

    @Override
    public Map<Long,OvertimeSetEntity> execute(CommandContext commandContext) {
        // A null or empty id list gives an empty map without reading the user.
        if (CollectionUtils.isEmpty(overtimeIds)){
            return new HashMap<>();
        }
        Map<Long,OvertimeSetEntity> result = new HashMap<>();
        int languageId = user.getLanguageId();
        String tenantKey = user.getTenantKey();
        // Duplicates are removed so each id is looked up once; the field itself is replaced.
        overtimeIds = overtimeIds.stream().distinct().collect(Collectors.toList());
        for (Long overtimeId : overtimeIds) {
            OvertimeSetEntity overtimeSet = new OvertimeSetEntity();
            overtimeSet.setId(overtimeId);
            // 先查出操作人名称的所有语言
            Map<Integer, String> operatorNameAllMultiLang = WfpMultiLangUtil.getAllMultiLang(overtimeSet.getId(), WfpMultiLangTableFieldConfEnum.wfp_overtime_operator_name, user);
            // An id with no multilingual data is left out of the result map; an empty but non-null
            // map still yields an entry named after the robot.
            if (operatorNameAllMultiLang == null) {
                continue;
            }
            // If the user's language has no name but the input-text language has one, that name is
            // used.
            String operatorName = operatorNameAllMultiLang.get(languageId);
            if (StringUtils.isEmpty(operatorName)) {
                operatorName = operatorNameAllMultiLang.get(WfpMultiLangConstant.INPUT_TEXT_LANGID);
            }
            if (StringUtils.isEmpty(operatorName)) {
                // 获取默认操作人
                operatorName = RobotUtil.getRoboterName(languageId, tenantKey);
            }
            overtimeSet.setOperatorName(operatorName);
            // The full language map is kept too, so callers can see every translation.
            overtimeSet.setOperatorNameMultilangMap(operatorNameAllMultiLang);
            result.put(overtimeId,overtimeSet);
        }
        return result;
    }
}
