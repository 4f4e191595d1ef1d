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
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.services.BatchMaintainUtilService;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 053_maintain's batch maintenance: the flows a maintenance applies to and the form of a card (as 072's screens use them). */
class MaintainJobsTest extends PathdefJobsTestBase {

    @Autowired BatchMaintainUtilService maintainService;

    @Autowired WfpBatchMaintainUtil batchMaintainUtil;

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

    @Test
    void pathCardSavesTheStatusWhenTheTypeSelectorWasCleared() throws Exception {
        save(WfpBatchMaintainCardEnum.PATH_BASE_BASE_SET, Map.of("workflowType", List.of(), "status", 5));
        assertEquals(5, jdbc.queryForObject("SELECT status FROM wfp_base WHERE id = ?", Integer.class, wf));
    }

    @Test
    void shareCardSavesTheCommentFlagOfAFlowWhoseSharersStayTheSame() throws Exception {
        jdbc.update("INSERT INTO wfp_share_config (id, workflowid, tenant_key, share_users) VALUES (?, ?, 'default', -1)", wf, wf);
        save(WfpBatchMaintainCardEnum.PATH_BASE_SHAR_SET, Map.of("shareUsers", List.of(), "defSharerCanViewComment", "true"));
        assertEquals(1, jdbc.queryForObject("SELECT def_sharer_can_view_comment FROM wfp_share_config WHERE workflowid = ?", Integer.class, wf));
    }

    /** A save of the card on the flow of the test, as the batch maintenance screen sends it. */
    private void save(WfpBatchMaintainCardEnum card, Map<String, Object> formDatas) throws Exception {
        WfpMaintainLayoutDataEntity data = new WfpMaintainLayoutDataEntity();
        data.setUser(OrgUtil.getUser(1L));
        data.setRangeType(BatchMaintainUtilService.RANGE_SELECT);
        data.setWorkflowIds(List.of(wf));
        data.setCardCode(card.getCode());
        data.setFormDatas(new HashMap<>(formDatas));
        WfpBatchMaintainBaseHandler handler = batchMaintainUtil.getHandler(card, data.getUser());
        handler.doSaveLayout(data, handler.doGetCfg(data));
    }
}
