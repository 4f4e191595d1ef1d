/*
 * Reads print-template relation rows that match a condition forced to the user's tenant, then
 * expands each row's stored node relation key back into node id strings. A row with a null switch
 * value gets 1, and a row with no relation key gets an empty list. Other rows get ids from
 * MultiDataUtilNew under the print-set node scene, the reverse of what AddPrintTemplateCmd stores.
 * A null condition returns an empty list.
 */
package com.zalmevel.workflow.pathdef.form.cmd.printtemplate;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.printrelate.WfpPrintTemplate;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.form.dao.WfPrintTemplateDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetTemplateRelateListCmd extends AbstractCommonCommand<List<WfpPrintTemplate>> {

    private static final Logger log = LoggerFactory.getLogger(GetTemplateRelateListCmd.class);

    private WfpPrintTemplate condition;

    /**
     * Declared here, so the constructor sets this class's own field, which execute and
     * buildNodeMultiData read.
     */
    private WeaUser user;

    @Autowired
    private WfPrintTemplateDao wfPrintTemplateDao;

    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;

    public GetTemplateRelateListCmd(WfpPrintTemplate condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpPrintTemplate> execute(CommandContext commandContext) {
        List<WfpPrintTemplate> res = new ArrayList<>();

        if (condition == null) {
            return res;
        }

        // Overwrites any tenant key the caller set, so the query is limited to the user's tenant,
        // and the caller's condition object changes too.
        condition.setTenantKey(user.getTenantKey());

        res = wfPrintTemplateDao.getTemplateRelateList(condition);
        //附属节点数据转换

        if (res.size() > 0) {
            buildNodeMultiData(res);
        }

        return res;
    }

    private void buildNodeMultiData(List<WfpPrintTemplate> data) {
        for (WfpPrintTemplate printTemplate : data) {
            // This default matches the 1 that GetPrintMoreSetFormCmd shows when no row exists.
            if (printTemplate.getSignConfigReadNode() == null) {
                printTemplate.setSignConfigReadNode(1);
            }
            Long nodeRelate = printTemplate.getNodeRelate();
            if (nodeRelate == null) {
                printTemplate.setNodeIds(new ArrayList<>());
                continue;
            }
            // For example, a key storing [101, 102] yields ["101", "102"], the string form
            // AddPrintTemplateCmd parses on save.
            List<Long> nodeIds = MultiDataUtilNew.getData(nodeRelate, MultiDataSceneEnum.WFP_PRINTSET_NODE_REFERENCE, user);
            List<String> collect = nodeIds.stream().map(String::valueOf).collect(Collectors.toList());
            printTemplate.setNodeIds(collect);
        }
    }
}
