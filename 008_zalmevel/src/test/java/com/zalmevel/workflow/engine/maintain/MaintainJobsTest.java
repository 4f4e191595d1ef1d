package com.zalmevel.workflow.engine.maintain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.PathdefJobsTestBase;
import com.zalmevel.workflow.engine.maintain.cmd.GetBatchMaintainFormCmd;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTypeEnum;
import com.zalmevel.workflow.engine.maintain.services.BatchMaintainUtilService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 053_maintain's batch maintenance: the flows a maintenance applies to and the form of a card (as 072's screens use them). */
class MaintainJobsTest extends PathdefJobsTestBase {

    @Autowired BatchMaintainUtilService maintainService;

    @Test
    void rangeSelectsExcludesOrTakesAllCompanyFlows() {
        WeaUser user = OrgUtil.getUser(1L);
        assertEquals(List.of(wf), maintainService.getWorkflowIds(BatchMaintainUtilService.RANGE_SELECT, false, List.of(wf), user));
        assertTrue(maintainService.getWorkflowIds(BatchMaintainUtilService.RANGE_ALL, false, List.of(), user).contains(wf));
        assertFalse(maintainService.getWorkflowIds(BatchMaintainUtilService.RANGE_EXCLUDE, false, List.of(wf), user).contains(wf));
    }

    @Test
    void pathCardFormOffersTheFlowRange() {
        WeaUser user = OrgUtil.getUser(1L);
        WeaForm form = CommandExecutorUtil.execute(new GetBatchMaintainFormCmd(WfpBatchMaintainTypeEnum.PATH, WfpBatchMaintainCardEnum.PATH_BASE_BASE_SET, user));
        assertTrue(form.getItems().containsKey("rangeType"));
        assertTrue(form.getItems().containsKey("containHistory"));
    }
}
