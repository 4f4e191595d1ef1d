package com.zalmevel.workflow.list.requestname;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.list.WflCommonQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.CustomTitleTemplateEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.list.cmd.requestname.RequestTitleRebuildTotalCmd;
import com.zalmevel.workflow.list.requestname.cmd.DoUpdateRequestMarkCmd;
import com.zalmevel.workflow.list.requestname.cmd.RequestTitleParseCmd;
import com.zalmevel.workflow.list.requestname.dao.RequestTitleParseDao;
import com.zalmevel.workflow.list.requestname.job.AsyncParseRequestTitleManager;
import com.zalmevel.workflow.list.requestname.job.RequestTitleParseTask;
import com.zalmevel.workflow.list.requestname.services.RequestTitleParseHandler;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.list.requestname.util.RequestTitleParseUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/** 065_requestname's jobs in the program: request titles built from the title rule, and their writes and resets. */
class RequestNameJobsTest extends ProgramTestBase {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L * 1000);

    private final String tenant = "t065_" + System.nanoTime();

    @Autowired
    private RequestTitleParseDao titleParseDao;

    @Autowired
    private BaseCache baseCache;

    private WeaUser user() {
        WeaUser user = new WeaUser();
        user.setUserId(1L);
        user.setTenantKey(tenant);
        return user;
    }

    private RequestTitleParseHandler handler() {
        return ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user());
    }

    /** A request in wfc_requestbase with one to-do and one done row, all showing the given html. */
    private long request(long workflowId, String html) {
        long req = IDS.incrementAndGet();
        jdbc.update("INSERT INTO wfc_requestbase (requestid, workflowid, requestname, requestnamehtml, requestnametitle, tenant_key) "
                + "VALUES (?, ?, 'plain', ?, ?, ?)", req, workflowId, html, html, tenant);
        for (String table : Arrays.asList("wfc_operate_todo", "wfc_operate_done")) {
            jdbc.update("INSERT INTO " + table + " (id, requestid, workflowid, userid, requestname, requestnamehtml, requestnametitle, tenant_key) "
                    + "VALUES (?, ?, ?, 1, 'plain', ?, ?, ?)", IDS.incrementAndGet(), req, workflowId, html, html, tenant);
        }
        return req;
    }

    private String column(String table, String column, long req) {
        return jdbc.queryForObject("SELECT " + column + " FROM " + table + " WHERE requestid = ? AND tenant_key = ? LIMIT 1",
                String.class, req, tenant);
    }

    @Test
    void aTitleRuleWithoutFieldsBecomesTheRequestTitleAndIsToBeWritten() {
        RequestListDataVoEntity data = new RequestListDataVoEntity();
        data.setRequestid(IDS.incrementAndGet());
        data.setWorkflowid(65L);
        data.setRequestname("plain");
        WfpTitleConfigEntity rule = new WfpTitleConfigEntity(65L, "<span>Travel</span> request", tenant);
        RequestTitleParseResultVoEntity result = (RequestTitleParseResultVoEntity) CommandExecutorUtil.execute(
                new RequestTitleParseCmd(data, rule, null, null, "", user()));
        assertTrue(result.isNeedUpdate());
        assertEquals("<span>Travel</span> request", result.getUpdateRequestNameHtml());
        assertEquals("Travel request", result.getUpdateRequestNameTitle());
    }

    @Test
    void theLevelsTitleColourReplacesTheTextColourAndKeepsTheStyleAroundIt() {
        RequestListDataVoEntity data = new RequestListDataVoEntity();
        data.setRequestid(IDS.incrementAndGet());
        data.setWorkflowid(65L);
        data.setRequestname("plain");
        WfpTitleConfigEntity rule = new WfpTitleConfigEntity(65L, "<span style=\"font-size:12px;color:#ff0000\">Travel</span>", tenant);
        WfpLevelListTitleRpcDto level = new WfpLevelListTitleRpcDto();
        level.setModifyTitleColor(1);
        level.setTitleColor("#112233");
        level.setTitleBgcolor("#ffffff");
        RequestTitleParseResultVoEntity result = (RequestTitleParseResultVoEntity) CommandExecutorUtil.execute(
                new RequestTitleParseCmd(data, rule, level, null, "", user()));
        assertTrue(result.getRequestNameHtml().contains("<span style=\"font-size:12px;color:#112233\">Travel</span>"), result.getRequestNameHtml());
    }

    @Test
    void withoutATitleRuleTheRequestNameIsShownAndNothingIsWritten() {
        RequestListDataVoEntity data = new RequestListDataVoEntity();
        data.setRequestid(IDS.incrementAndGet());
        data.setRequestname("plain name");
        RequestTitleParseResultVoEntity result = (RequestTitleParseResultVoEntity) CommandExecutorUtil.execute(
                new RequestTitleParseCmd(data, null, null, null, "", user()));
        assertFalse(result.isNeedUpdate());
        assertEquals("plain name", result.getRequestNameHtml());
    }

    @Test
    void aTitleRuleNamesItsLabelAndValueFields() {
        CustomTitleTemplateEntity fields = RequestTitleParseUtil.getCustomTemplateFields("#-1#:$12$ $12$");
        assertEquals(Arrays.asList(-1L), fields.getLabelIdList());
        assertEquals(Arrays.asList(12L, 12L), fields.getFieldIdList());
    }

    @Test
    void updateTitleWritesHtmlAndTitleToTheRequestAndItsListRows() {
        long req = request(651L, "old");
        handler().updateTitle("<b>New</b>", "New", req, 651L, tenant);
        for (String table : Arrays.asList("wfc_requestbase", "wfc_operate_todo", "wfc_operate_done")) {
            assertEquals("<b>New</b>", column(table, "requestnamehtml", req), table);
            assertEquals("New", column(table, "requestnametitle", req), table);
        }
    }

    @Test
    void updateOperateRequestNameRenamesTheToDoAndDoneRows() {
        long req = request(652L, "x");
        assertTrue(handler().updateOperateRequestName("Renamed", req));
        assertEquals("Renamed", column("wfc_operate_todo", "requestname", req));
        assertEquals("Renamed", column("wfc_operate_done", "requestname", req));
        assertEquals("plain", column("wfc_requestbase", "requestname", req));
    }

    @Test
    void updateRequestMarkWritesTheMarkToTheListRows() {
        long req = request(653L, "x");
        assertTrue((Boolean) CommandExecutorUtil.execute(new DoUpdateRequestMarkCmd(req, "NO-2024-7", user())));
        assertEquals("NO-2024-7", column("wfc_operate_todo", "requestmark", req));
        assertEquals("NO-2024-7", column("wfc_operate_done", "requestmark", req));
    }

    @Test
    void resetByRequestIdBlanksOnlyThatRequestsTitles() {
        long req = request(654L, "kept?");
        long other = request(654L, "kept");
        assertTrue(handler().reSetRequestNameHtmlByRequestId(req));
        for (String table : Arrays.asList("wfc_requestbase", "wfc_operate_todo", "wfc_operate_done")) {
            assertEquals("", column(table, "requestnamehtml", req), table);
            assertEquals("", column(table, "requestnametitle", req), table);
            assertEquals("kept", column(table, "requestnamehtml", other), table);
        }
    }

    @Test
    void clearingAWorkflowBlanksEveryRequestOfItAndNoOther() {
        long a = request(655L, "a"), b = request(655L, "b");
        long other = request(656L, "c");
        assertTrue(handler().clearRequestNameHtml(655L));
        for (String table : Arrays.asList("wfc_requestbase", "wfc_operate_todo", "wfc_operate_done")) {
            assertEquals("", column(table, "requestnamehtml", a), table);
            assertEquals("", column(table, "requestnamehtml", b), table);
            assertEquals("c", column(table, "requestnamehtml", other), table);
        }
        assertTrue(handler().clearAllRequestNameHtml(Arrays.asList(656L)));
        assertEquals("", column("wfc_operate_done", "requestnamehtml", other));
    }

    @Test
    void theIdScanPagesAfterTheLastKeyInOrder() {
        long a = request(657L, "a"), b = request(657L, "b"), c = request(657L, "c");
        WflCommonQueryDto dto = new WflCommonQueryDto();
        dto.setWorkflowIds(Arrays.asList(657L));
        dto.setTenantKey(tenant);
        dto.setSelectMinPKValue(0L);
        Page<Map<String, Object>> page = new Page<>(1L, 2);
        assertEquals(Arrays.asList(a, b), titleParseDao.selectIdListByCondition(page, "wfc_requestbase", "requestid", dto));
        dto.setSelectMinPKValue(b);
        assertEquals(Arrays.asList(c), titleParseDao.selectIdListByCondition(page, "wfc_requestbase", "requestid", dto));
    }

    @Test
    void theRebuildTotalOfAnEntityCountsTheRequestsOfItsFlowsInItsDays() {
        long req = request(658L, "a");
        request(658L, "b");
        jdbc.update("UPDATE wfc_requestbase SET createdatetime = '2024-05-02 10:00:00' WHERE requestid = ?", req);
        RequestTitleRebuildEntity entity = new RequestTitleRebuildEntity();
        entity.setWorkflowIdList(Arrays.asList(658L));
        entity.setStartTime("2024-05-01");
        entity.setEndTime("2024-05-31");
        assertEquals(1, (int) CommandExecutorUtil.execute(new RequestTitleRebuildTotalCmd(entity, user())));
    }

    /**
     * Fault: the queued / started sets were read from the cache without a default, so the first title parse
     * submitted on a fresh cache failed with a NullPointerException before anything was queued.
     */
    @Test
    void aTitleParseCanBeSubmittedBeforeAnyWasQueued() throws Exception {
        baseCache.del("WORKFLOW_LIST", "UN_START_TITLE_PARSE_WORKFLOW_ID");
        baseCache.del("WORKFLOW_LIST", "STARTED_TITLE_PARSE_WORKFLOW_ID");
        AsyncParseRequestTitleManager.submitRequestTitleParseTask(658L, user());
        long until = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < until && !AsyncParseRequestTitleManager.needParseTitle("658")
                && queued().contains("658")) {
            Thread.sleep(50);
        }
        // The task ran (it leaves the queued set on start and the started set when done).
        while (System.currentTimeMillis() < until && AsyncParseRequestTitleManager.needParseTitle("658")) {
            Thread.sleep(50);
        }
        assertFalse(queued().contains("658"));
        assertFalse(AsyncParseRequestTitleManager.needParseTitle("658"));
    }

    @SuppressWarnings("unchecked")
    private Collection<String> queued() {
        Object set = baseCache.get("WORKFLOW_LIST", "UN_START_TITLE_PARSE_WORKFLOW_ID");
        return set == null ? List.of() : (Collection<String>) set;
    }

    /**
     * Fault: the parse task was no bean, so the manager's lookup by its name made a bare instance whose remote
     * services (title rule, level settings) were never set; every parse then ran without its rule.
     */
    @Test
    void eachParseTaskIsItsOwnInstanceWithItsRemoteServices() throws Exception {
        String name = "com.zalmevel.workflow.list.requestname.job.RequestTitleParseTask";
        RequestTitleParseTask one = SpringBeanUtil.getProxyBean(name, RequestTitleParseTask.class);
        RequestTitleParseTask two = SpringBeanUtil.getProxyBean(name, RequestTitleParseTask.class);
        assertNotSame(one, two);
        assertNotNull(ReflectionTestUtils.getField(one, "wfpApplySetRest"));
        assertNotNull(ReflectionTestUtils.getField(one, "wfpCustomLevelRest"));
    }
}
