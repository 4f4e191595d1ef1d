/*
 * Before-save hook for conformance rule pass and no-pass tips. It rewrites each row's "value"
 * entry through FormatTipsContextIdCmd, then turns the curly-quote entities back into characters
 * before the rows are stored. The conformance setting is loaded once per call by target id and
 * tenant. Rows are changed only when that setting exists and its id is above zero. Unlike the
 * read-time hook, this one passes false as the command flag for every source type, and it does not
 * trim values.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangBeforeSaveAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultilangBeforeSaveHandler;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.FormatTipsContextIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@WfpMultiLangBeforeSaveAnno({WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_no_pass_tip, WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_pass_tip})
public class WfpConformancePromptMultiSaveHandler implements WfpMultilangBeforeSaveHandler {
    // Supplies the conformance setting whose source type and workflow id decide the context id
    // passed to the command.
    @Autowired
    ConformanceSetDao conformanceSetDao;

    @Override
    public List<Map<String, Object>> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<Map<String, Object>> tableData, Map<String, Object> otherParams, WeaUser weaUser) {
        if (tableData != null && tableData.size() > 0) {
            ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(targetId, weaUser.getTenantKey());
            // A missing setting, or one with id 0 or less, leaves every row exactly as it came in.
            if (conformanceSet != null && conformanceSet.getId() > 0L) {
                for (Map<String, Object> data : tableData) {
                    // Rows whose value comes out empty are skipped. Other rows have their "value"
                    // key overwritten in the same map, so the caller's list holds the changes.
                    String value = DataTransUtil.null2String(data.get("value"));
                    if (!"".equals(value)) {
                        // Context id is -1 for source type 2 and the workflow id otherwise. For
                        // example, workflow 10 with source type 1 gives 10. The command output
                        // passes through filterString before it is stored.
                        data.put("value", filterString(CommandExecutorUtil.execute(new FormatTipsContextIdCmd(
                                conformanceSet.getSrcType() == 2L ? -1L : conformanceSet.getWorkflowId(),
                                value,
                                false,
                                weaUser))));
                    }
                }
            }
        }
        // This is the same list instance that was passed in, now holding the rewritten values.
        return tableData;
    }

    /**
     * 过滤字符串，主要是格式化引号
     *
     * @param tips 待过滤的提示内容
     * @return 过滤后的内容
     */
    private String filterString(String tips) {
        // Only these two entities are replaced. For example, "&ldquo;A&rdquo;" becomes "“A”". Any
        // other entity is kept as it is.
        return tips.replace("&ldquo;", "“").replace("&rdquo;", "”");
    }
}
