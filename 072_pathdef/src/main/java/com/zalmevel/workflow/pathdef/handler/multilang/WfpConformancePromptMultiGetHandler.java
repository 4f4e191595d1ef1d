/*
 * Read-time hook for conformance rule pass and no-pass tips. It rewrites each non-blank language
 * value in the list in place through FormatTipsContextIdCmd. The command gets a context id and a
 * flag taken from the conformance setting, which is loaded by target id and tenant. The same list
 * object is returned. Entries keep their values when the list is null or empty, when the value is
 * blank, or when no setting is found.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangGetExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangGetExtendHandler;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.FormatTipsContextIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@WfpMultiLangGetExtendAnno({WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_no_pass_tip, WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_pass_tip})
public class WfpConformancePromptMultiGetHandler implements WfpMultiLangGetExtendHandler {
    // Loads the conformance setting whose source type and workflow id decide the command's context
    // id and flag.
    @Autowired
    ConformanceSetDao conformanceSetDao;

    @Override
    public List<MultilangsetBean> handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId, List<MultilangsetBean> multilangsetBeanList, Map<String, Object> otherParams, WeaUser weaUser) {
        if (multilangsetBeanList != null && multilangsetBeanList.size() > 0) {
            for (MultilangsetBean data : multilangsetBeanList) {
                // The trimmed text is used both for the blank check and as the command input, so
                // surrounding spaces never reach a rewritten value.
                String value = DataTransUtil.null2String(data.getFieldvalue()).trim();
                if (!"".equals(value)) {
                    // The setting is read once for every non-blank entry, with the same target id
                    // each time, so three filled languages mean three lookups.
                    ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(targetId, weaUser.getTenantKey());
                    if (conformanceSet != null) {
                        // Source type 2 gives context id -1 and flag false. Any other type gives
                        // its own workflow id and true. For example, type 1 with workflow 10 gives
                        // 10 and true.
                        data.setFieldvalue(CommandExecutorUtil.execute(new FormatTipsContextIdCmd(
                                conformanceSet.getSrcType() == 2L ? -1L : conformanceSet.getWorkflowId(),
                                value,
                                conformanceSet.getSrcType() != 2L,
                                weaUser)));
                    }
                }
            }
        }
        return multilangsetBeanList;
    }
}
