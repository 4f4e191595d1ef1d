/*
 * Fetches every language version of the time-limit remark through GetAllMultilangSetCmd and
 * flattens it into a map from language id to text. Only the entries for the first target id are
 * read, so targetIds must hold at least one id or get(0) throws.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime;

import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * <p>
 * Description: 获取限时办理的多语言设置到结果集
 * </p>
 */
public class LimitTimeGetMultiLangUtil {
    public static Map<Integer,String> getAllMultiLang(List<Long> targetIds,WeaUser user){
        /**定义集合作为入参，将限时流转进行多语言处理*/
        Map<Long, List<WfpMultiLangSetDto>> multiLanguageData = CommandExecutorUtil.execute(new GetAllMultilangSetCmd(targetIds,
                WfpMultiLangTableFieldConfEnum.wfp_workflow_limit_remark,user));
        // If the command returns no entry for that id, the list is null and an empty map is
        // returned.
        List<WfpMultiLangSetDto> wfpMultiLangSetDtos = multiLanguageData.get(targetIds.get(0));
        // 保存结果集
        Map<Integer, String> limitRemarkContentMultiLang=new HashMap<>();
        // 手动去设置
        if(!CollectionUtils.isEmpty(wfpMultiLangSetDtos)){
            for (WfpMultiLangSetDto wfpMultiLangSetDto : wfpMultiLangSetDtos) {
                // 保存至对象
                limitRemarkContentMultiLang.put(wfpMultiLangSetDto.getLangid(),wfpMultiLangSetDto.getFieldvalue());
            }
        }
        return limitRemarkContentMultiLang;
    }
}
