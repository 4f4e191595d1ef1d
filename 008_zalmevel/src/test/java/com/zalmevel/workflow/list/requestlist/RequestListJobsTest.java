package com.zalmevel.workflow.list.requestlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.baseserver.info.BaseEnvInfoService;
import com.zalmevel.common.hrm.cache.HrmOrgStore;
import com.zalmevel.my.api.watch.sdk.MyWatchServiceStandIn;
import com.zalmevel.workflow.common.dto.orgicon.DSCommonParamsEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.impl.RequestOrgIconServiceImpl;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;

/** 059_list's request lists through the program: to-do, done and mine with their data, counts, totals, left trees, search and corner marks. */
class RequestListJobsTest extends ListTestSupport {

    private static final String LIST = "/api/workflow/list";

    @Autowired
    private BaseEnvInfoService env;

    @Autowired
    private MyWatchServiceStandIn watch;

    @Autowired
    private WflCommonConfig config;

    private static Map<String, Object> page(Map<String, Object> searchParams) {
        return searchParams == null ? Map.of("params", Map.of(), "current", 1, "pageSize", 10)
                : Map.of("params", Map.of(), "current", 1, "pageSize", 10, "searchParams", searchParams);
    }

    private long total(String dimension, Map<String, Object> searchParams) {
        return ((Number) okMap(HttpMethod.POST, LIST + "/total/get" + dimension + "ListTotal", page(searchParams)).get("total")).longValue();
    }

    @SuppressWarnings("unchecked")
    private List<String> requestIds(String dimension) {
        Map<String, Object> table = okMap(HttpMethod.POST, LIST + "/data/get" + dimension + "ListData", page(null));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("data");
        return rows.stream().map(r -> String.valueOf(r.get("requestid"))).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private List<String> treeWorkflows(String dimension) {
        List<Map<String, Object>> types = (List<Map<String, Object>>) okMap(HttpMethod.POST, LIST + "/tree/get" + dimension + "ListTree", page(null)).get("data");
        return types.stream().flatMap(t -> ((List<Map<String, Object>>) t.get("children")).stream())
                .map(w -> String.valueOf(w.get("id"))).collect(Collectors.toList());
    }

    @Test
    void todoDoneAndMineListsHoldTheUsersRequests() {
        long other = id();
        long todo = request("todo", user, user, 59101, "list todo " + user);
        long done = request("done", user, other, 59102, "list done " + user);

        assertEquals(List.of(String.valueOf(todo)), requestIds("Todo"));
        assertEquals(List.of(String.valueOf(done)), requestIds("Done"));
        // mine: the requests the user created
        assertEquals(List.of(String.valueOf(todo)), requestIds("Mine"));
        assertEquals(1, total("Todo", null));
        assertEquals(1, total("Done", null));
        assertEquals(1, total("Mine", null));

        assertEquals(List.of("wf_59101"), treeWorkflows("Todo"));
        assertEquals(List.of("wf_59102"), treeWorkflows("Done"));
    }

    /** The mine list's two-year creation range keeps a request of 18 months ago and leaves out one of three years ago. */
    @SuppressWarnings("unchecked")
    @Test
    void mineListsTwoYearCreationRangeKeepsTheSecondYear() {
        long inRange = request("todo", user, user, 59125, "two years in");
        long outOfRange = request("todo", user, user, 59125, "two years out");
        for (String table : List.of("wfc_requestbase", "wfc_operate_todo")) {
            jdbc.update("UPDATE " + table + " SET createdatetime = NOW() - INTERVAL 18 MONTH WHERE requestid = ?", inRange);
            jdbc.update("UPDATE " + table + " SET createdatetime = NOW() - INTERVAL 3 YEAR WHERE requestid = ?", outOfRange);
        }
        Map<String, Object> table = okMap(HttpMethod.POST, LIST + "/data/getMineListData",
                Map.of("params", Map.of("createTimeScope", "recentTwoYear"), "current", 1, "pageSize", 10));
        assertEquals(List.of(String.valueOf(inRange)), ((List<Map<String, Object>>) table.get("data")).stream()
                .map(r -> String.valueOf(r.get("requestid"))).collect(Collectors.toList()));
    }

    @SuppressWarnings("unchecked")
    @Test
    void countsGoByWorkflowAndCornerMarksCountTheTodos() {
        request("todo", user, user, 59103, "count a");
        request("todo", user, user, 59103, "count b");
        request("todo", user, user, 59104, "count c");

        Map<String, Object> count = okMap(HttpMethod.POST, LIST + "/count/getTodoListCount", page(null));
        Map<String, Map<String, Object>> detail = (Map<String, Map<String, Object>>) count.get("countDetail");
        assertEquals("3", ((Map<String, Object>) count.get("countAll")).get("0"), String.valueOf(count));
        assertEquals("2", detail.get("wf_59103").get("0"), String.valueOf(detail));
        assertEquals("1", detail.get("wf_59104").get("0"), String.valueOf(detail));

        assertEquals("3", okMap(HttpMethod.GET, LIST + "/corner/todoListCorner", null).get("count"));
        // the app's mark: only whether there is a to-do, or the count up to one above the given maximum
        assertEquals(1, ((Number) ok(HttpMethod.GET, LIST + "/corner/getWfTodoCorner", null)).intValue());
        assertEquals(3, ((Number) ok(HttpMethod.GET, LIST + "/corner/getWfTodoCorner?cornerType=1&maxCornerCount=5", null)).intValue());
        assertEquals(2, ((Number) ok(HttpMethod.GET, LIST + "/corner/getWfTodoCorner?cornerType=1&maxCornerCount=1", null)).intValue());
    }

    @SuppressWarnings("unchecked")
    @Test
    void todoCountsOfTheUnreadReadAndNewFeedbackTabsAreTheirTabsRows() {
        request("todo", user, user, 59119, "unread a");
        request("todo", user, user, 59119, "unread b");
        long viewed = request("todo", user, user, 59119, "viewed, then commented by another");
        jdbc.update("UPDATE wfc_operate_todo SET viewdatetime = NOW() - INTERVAL 1 HOUR, needwfback = 1, last_comment_time = NOW(), lastfeedbackoperator = ? "
                + "WHERE requestid = ?", id(), viewed);
        Map<String, Object> all = (Map<String, Object>) okMap(HttpMethod.POST, LIST + "/count/getTodoListCount", page(null)).get("countAll");
        // tabs 1 unread, 2 new feedback, 3 read
        assertEquals("2 1 1", all.get("1") + " " + all.get("2") + " " + all.get("3"), String.valueOf(all));
    }

    @SuppressWarnings("unchecked")
    @Test
    void draftCountIsFiledUnderTheDraftTab() {
        long draft = request("todo", user, user, 59113, "draft count");
        jdbc.update("UPDATE wfc_operate_todo SET flowstatus = 0, trigger_source = 0 WHERE requestid = ?", draft);
        Map<String, Object> count = okMap(HttpMethod.POST, LIST + "/count/getDraftListCount", page(null));
        assertEquals(Map.of("150", "1"), count.get("countAll"), String.valueOf(count));
    }

    @Test
    void resourceTodoListHoldsTheGivenPersonsTodosOnly() {
        long other = id();
        employee(other);
        long mine = request("todo", user, user, 59114, "resource mine");
        request("todo", other, other, 59114, "resource other");
        Map<String, Object> body = Map.of("params", Map.of(), "current", 1, "pageSize", 10, "resourceId", String.valueOf(user));
        assertEquals(1, ((Number) okMap(HttpMethod.POST, LIST + "/total/getResourceTodoListTotal", body).get("total")).intValue());
        assertEquals(List.of(String.valueOf(mine)), ids(okMap(HttpMethod.POST, LIST + "/data/getResourceTodoListData", body)));
    }

    @SuppressWarnings("unchecked")
    @Test
    void recycleCheckboxIsDisabledForOthersDeletedRequests() {
        long other = id();
        Map<String, Object> row = Map.of("requestid", String.valueOf(id()), "workflowid", "59115", "creator", String.valueOf(other), "deleteUser", String.valueOf(other));
        Map<String, Object> check = okMap(HttpMethod.POST, LIST + "/check/getRecycleListCheck", Map.of("data", List.of(row)));
        assertEquals(Map.of("visible", true, "disabled", true), ((List<Object>) check.get("checkBoxPermission")).get(0), String.valueOf(check));
    }

    @SuppressWarnings("unchecked")
    @Test
    void recycleListSortsByCurrentNodeAndReceiveTime() {
        long[] deleted = {id(), id()};
        for (int i = 0; i < 2; i++) {
            jdbc.update("INSERT INTO wfc_requestbase (id, requestid, workflowid, creater, creator, lastoperator, lastoperatedatetime, lastnodeid, requestname, delete_type, tenant_key) "
                    + "VALUES (?, ?, 59118, ?, ?, ?, NOW(), ?, 'deleted', 1, 'default')", deleted[i], deleted[i], user, user, user, 2 - i);
        }
        String atTwo = String.valueOf(deleted[0]), atOne = String.valueOf(deleted[1]);
        for (String[] c : new String[][] {{"-45", "asc", atOne, atTwo}, {"-45", "desc", atTwo, atOne}, {"-25", "asc", atOne, atTwo}}) {
            List<Map<String, Object>> rows = (List<Map<String, Object>>) okMap(HttpMethod.POST, LIST + "/data/getRecycleListData", Map.of("params", Map.of(),
                    "current", 1, "pageSize", 10, "sortParams", List.of(Map.of("orderkey", c[0], "sortType", c[1])))).get("data");
            assertEquals(List.of(c[2], c[3]), rows.stream().map(r -> String.valueOf(r.get("itemId"))).collect(Collectors.toList()), c[0] + " " + c[1]);
        }
    }

    @Test
    void finishedAndOtherUsersItemsStayOutOfTheTodoList() {
        long other = id();
        employee(other);
        request("todo", other, other, 59105, "someone else's");
        long deleted = request("todo", user, user, 59105, "deleted");
        jdbc.update("UPDATE wfc_operate_todo SET delete_type = 1 WHERE requestid = ?", deleted);
        long draft = request("todo", user, user, 59105, "draft");
        jdbc.update("UPDATE wfc_operate_todo SET flowstatus = 0 WHERE requestid = ?", draft);

        assertEquals(0, total("Todo", null));
        Map<String, Object> others = call(HttpMethod.POST, LIST + "/total/getTodoListTotal", page(null), other);
        assertEquals(1, ((Number) ((Map<?, ?>) others.get("data")).get("total")).intValue(), String.valueOf(others));
    }

    @Test
    void quickSearchFindsByRequestNameWithSpaceForOr() {
        request("todo", user, user, 59106, "alpha invoice");
        request("todo", user, user, 59106, "beta contract");
        request("todo", user, user, 59106, "gamma leave");

        assertEquals(1, total("Todo", Map.of("type", "and", "formDatas", Map.of(), "quickSearchDatas", Map.of("requestname", "invoice"))));
        assertEquals(2, total("Todo", Map.of("type", "and", "formDatas", Map.of(), "quickSearchDatas", Map.of("requestname", "invoice contract"))));
        assertEquals(0, total("Todo", Map.of("type", "and", "formDatas", Map.of(), "quickSearchDatas", Map.of("requestname", "alpha+contract"))));
        assertEquals(3, total("Todo", null));
    }

    @Test
    void advancedSearchInOrModeFindsRowsOfEitherItemAlsoWithNotContains() {
        long named = request("todo", user, user, 59106, "alpha invoice");
        long unmarked = request("todo", user, user, 59106, "beta contract");
        long neither = request("todo", user, user, 59106, "gamma leave");
        jdbc.update("UPDATE wfc_operate_todo SET requestmark = ? WHERE requestid = ?", "X-1", named);
        jdbc.update("UPDATE wfc_operate_todo SET requestmark = ? WHERE requestid = ?", "Y-2", unmarked);
        jdbc.update("UPDATE wfc_operate_todo SET requestmark = ? WHERE requestid = ?", "X-3", neither);

        assertEquals(2, total("Todo", Map.of("type", "or", "quickSearchDatas", Map.of(), "formDatas", Map.of(
                "requestname", List.of(Map.of("content", "alpha", "term", "in")),
                "requestmark", List.of(Map.of("content", "X", "term", "notin"))))));
    }

    @Test
    void excludingDoneAndStoppedLeavesOutAStoppedTodo() {
        request("todo", user, user, 59106, "running");
        long stopped = request("todo", user, user, 59106, "stopped");
        jdbc.update("UPDATE wfc_operate_todo SET flowstatus = 7 WHERE requestid = ?", stopped);
        jdbc.update("UPDATE wfc_requestbase SET flowstatus = 7 WHERE requestid = ?", stopped);

        assertEquals(1, total("Todo", Map.of("type", "and", "quickSearchDatas", Map.of(), "formDatas", Map.of(
                "flowstatus", List.of(Map.of("multiContent", List.of("done", "stop"), "term", "notin"))))));
    }

    @SuppressWarnings("unchecked")
    @Test
    void searchFormOfTheTodoListOffersTheRequestNameCondition() {
        Map<String, Object> form = okMap(HttpMethod.POST, LIST + "/searchad/getListSearchAd", page(null));
        assertEquals("wfcl-searchad-todo", form.get("conditionId"));
        assertTrue(((Map<String, Object>) form.get("items")).containsKey("requestnameOpt"));
    }

    @Test
    void participantIsTheUserWithAnItemOnTheRequest() {
        long request = request("todo", user, user, 59107, "participant");
        assertEquals(Boolean.TRUE, ok(HttpMethod.GET, LIST + "/requestlist/isRequestParticipant/" + request, null));
        long stranger = id();
        employee(stranger);
        Map<String, Object> result = call(HttpMethod.GET, LIST + "/requestlist/isRequestParticipant/" + request, null, stranger);
        assertEquals(Boolean.FALSE, result.get("data"), String.valueOf(result));
    }

    @Test
    void readAllMarksTheTodosAsViewed() {
        long request = request("todo", user, user, 59108, "unread");
        assertEquals(Boolean.TRUE, ok(HttpMethod.POST, LIST + "/operate/doReadAll", page(null)));
        assertNotEquals(null, jdbc.queryForObject("SELECT viewdatetime FROM wfc_operate_todo WHERE requestid = ?", Object.class, request));
    }

    @SuppressWarnings("unchecked")
    @Test
    void todoCheckAnswersForTheGivenRows() {
        long request = request("todo", user, user, 59109, "check");
        Map<String, Object> check = okMap(HttpMethod.POST, LIST + "/check/getTodoListCheck",
                Map.of("data", List.of(Map.of("requestid", String.valueOf(request), "workflowid", "59109", "isremark", 0))));
        assertFalse(check.isEmpty(), String.valueOf(check));
    }

    @Test
    void attentionListHoldsTheFollowedRequestsOnceWatchIsBought() {
        long followed = request("done", user, user, 59110, "followed");
        request("done", user, user, 59110, "not followed");
        userWatches(followed, 0);
        // the attention list needs the watch module bought and its function on for the module
        assertNull(okMap(HttpMethod.POST, LIST + "/data/getAttentionListData", page(null)).get("data"));
        env.setPurchased("default", "watch", true);
        watch.setWatchAuthority("default", ModuleUtil.getModuleName(), true);
        try {
            assertEquals(List.of(String.valueOf(followed)), requestIds("Attention"));
        } finally {
            env.setPurchased("default", "watch", false);
            watch.setWatchAuthority("default", ModuleUtil.getModuleName(), false);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void theTodoAttentionTabListsAndCountsTheWatchedTodos() {
        long watched = request("todo", user, user, 59123, "watched todo");
        request("todo", user, user, 59123, "not watched todo");
        userWatches(watched, 0);
        // tab 10, the attention tab: its list and its count beside the count of all
        Map<String, Object> tab = Map.of("params", Map.of("tabid", "10"), "current", 1, "pageSize", 10);
        assertEquals(List.of(String.valueOf(watched)), ids(okMap(HttpMethod.POST, LIST + "/data/getTodoListData", tab)));
        // asked for, or on mobile, which counts the attention and the supervised (12) tab always
        for (Map<String, String> params : List.of(Map.of("tabIds", "10"), Map.of("ismobile", "true"))) {
            Map<String, Object> all = (Map<String, Object>) okMap(HttpMethod.POST, LIST + "/count/getTodoListCount", Map.of("params", params)).get("countAll");
            assertEquals("2 1", all.get("0") + " " + all.get("10"), String.valueOf(all));
        }
    }

    @Test
    void theTodoPendingTabLeavesOutTheCopiedRequests() {
        long pending = request("todo", user, user, 59124, "pending todo");
        long copied = request("todo", user, user, 59124, "copied todo");
        jdbc.update("UPDATE wfc_operate_todo SET isremark = 30 WHERE requestid = ?", copied);
        // tab 15, pending: the rows not reached as cc, forward or circulate
        Map<String, Object> tab = Map.of("params", Map.of("tabid", "15"), "current", 1, "pageSize", 10);
        assertEquals(List.of(String.valueOf(pending)), ids(okMap(HttpMethod.POST, LIST + "/data/getTodoListData", tab)));
    }

    /** The user watches the request since minutesAgo. */
    private void userWatches(long requestId, int minutesAgo) {
        jdbc.update("INSERT INTO watch (id, target_id, watcher, module, add_time, tenant_key) VALUES (?, ?, ?, 'workflow', NOW() - INTERVAL ? MINUTE, 'default')",
                id(), requestId, user, minutesAgo);
    }

    /** The request watched by the user (watched minutes ago), with the user's operator row received hours ago. */
    private long watched(String name, int minutes, int hours) {
        long requestId = request("done", user, user, 59117, name);
        userWatches(requestId, minutes);
        jdbc.update("INSERT INTO wfc_operate (id, requestid, workflowid, userid, user_master_id, isremark, nodeid, needwfback, receivedatetime, viewdatetime, tenant_key) "
                + "VALUES (?, ?, 59117, ?, ?, 2, 0, 1, NOW() - INTERVAL ? HOUR, NOW() - INTERVAL ? HOUR, 'default')", id(), requestId, user, user, hours, hours);
        return requestId;
    }

    private List<String> watchTab(Map<String, Object> params, Object sortParams) {
        return ids(okMap(HttpMethod.POST, LIST + "/data/getAllListData", Map.of("params", params, "current", 1, "pageSize", 10, "sortParams", sortParams)));
    }

    @Test
    void theWatchTabSortsByReceiveAndAttentionTimeBothWays() {
        String early = String.valueOf(watched("received early, watched last", 1, 2));
        String late = String.valueOf(watched("received late, watched first", 2, 1));
        for (String[] c : new String[][] {{"-25", "asc", early, late}, {"-25", "desc", late, early}, {"-200", "asc", late, early}, {"-200", "desc", early, late}}) {
            assertEquals(List.of(c[2], c[3]), watchTab(Map.of("subDimensionId", "watch"), List.of(Map.of("orderkey", c[0], "sortType", c[1]))), c[0] + " " + c[1]);
        }
    }

    @Test
    void theWatchTabsCountIsFiledUnderItsTab() {
        watched("counted", 1, 2);
        // 500: the watch tab's own tab, its badge
        assertEquals(Map.of("500", "1"), okMap(HttpMethod.POST, LIST + "/count/getAllListCount", Map.of("params", Map.of("subDimensionId", "watch"))).get("countAll"));
    }

    @Test
    void theWatchTabsNewFeedbackHoldsTheRequestCommentedByAnotherSinceTheUserViewedIt() throws InterruptedException {
        long commented = watched("commented", 1, 2);
        watched("not commented", 1, 2);
        commentedByAnother(commented, 59117, "seen it");
        List<String> tab = List.of();
        for (int i = 0; i < 30 && tab.isEmpty(); i++) {
            Thread.sleep(100);
            tab = watchTab(Map.of("subDimensionId", "watch", "tabid", "501"), List.of());
        }
        assertEquals(List.of(String.valueOf(commented)), tab);
    }

    @SuppressWarnings("unchecked")
    private static List<String> ids(Map<String, Object> table) {
        return ((List<Map<String, Object>>) table.get("data")).stream().map(r -> String.valueOf(r.get("requestid"))).collect(Collectors.toList());
    }

    @Test
    void historyOfApplicationsListsTheCreatorsOtherRequestsOfTheFlow() {
        long first = request("done", user, user, 59111, "history a");
        long second = request("done", user, user, 59111, "history b");
        long draft = request("todo", user, user, 59111, "history draft");
        jdbc.update("UPDATE wfc_requestbase SET flowstatus = 0 WHERE requestid = ?", draft);
        String path = LIST + "/data/getHistoryApplyListData";
        assertEquals(Set.of(String.valueOf(first), String.valueOf(second)),
                Set.copyOf(ids(okMap(HttpMethod.POST, path, Map.of("params", Map.of("workflowid", "59111"), "current", 1, "pageSize", 10)))));
        // from one request: the creator's others
        assertEquals(List.of(String.valueOf(second)), ids(okMap(HttpMethod.POST, path,
                Map.of("params", Map.of("workflowid", "59111", "requestid", String.valueOf(first)), "current", 1, "pageSize", 10))));
    }

    @Test
    void portalListsAndContinuousApprovalReadTheUsersRows() {
        long todo = request("todo", user, user, 59112, "portal todo");
        long done = request("done", user, user, 59112, "portal done");
        for (String[] c : new String[][] {{"todo", String.valueOf(todo)}, {"done", String.valueOf(done)}}) {
            Map<String, Object> table = okMap(HttpMethod.POST, LIST + "/data/getPortalListData", Map.of("pageNo", 1, "pageSize", 10, "filterParam", Map.of("type", c[0])));
            assertEquals(List.of(c[1]), ids(table), c[0]);
        }
        assertEquals(2, ids(okMap(HttpMethod.POST, LIST + "/data/getPortalListData", Map.of("pageNo", 1, "pageSize", 10, "filterParam", Map.of("type", "mine")))).size());
        // continuous approval walks the to-do list
        assertEquals(1, ((Number) ok(HttpMethod.POST, LIST + "/continue/getContinueApproveCount", Map.of())).intValue());
    }

    /** The request's current node (wfc_currentnode), which the lists sort by. */
    private void atCurrentNode(Object requestId, long nodeId) {
        jdbc.update("INSERT INTO wfc_currentnode (id, requestid, nodeid, tenant_key) VALUES (?, ?, ?, 'default')", id(), requestId, nodeId);
    }

    @Test
    void portalListsSortByTheGivenColumnBothWays() {
        long first = request("done", user, user, 59119, "portal b");
        long second = request("done", user, user, 59119, "portal a");
        for (long r : new long[] {first, second}) {
            atCurrentNode(r, r == first ? 1 : 2);
            userWatches(r, 0);
        }
        String a = String.valueOf(first), b = String.valueOf(second);
        for (String[] c : new String[][] {{"done", "currentnode", "true", a, b}, {"done", "currentnode", "false", b, a}, {"attention", "requestname", "true", b, a}, {"attention", "requestname", "false", a, b}}) {
            Map<String, Object> body = Map.of("pageNo", 1, "pageSize", 10, "filterParam", Map.of("type", c[0]), "orderParam", List.of(Map.of("property", c[1], "asc", Boolean.parseBoolean(c[2]))));
            assertEquals(List.of(c[3], c[4]), ids(okMap(HttpMethod.POST, LIST + "/data/getPortalListData", body)), String.join(" ", c));
        }
    }

    @Test
    void portalAllListIsCountedAsItsRows() {
        long mine = request("done", user, user, 59120, "portal all");
        Map<String, Object> table = okMap(HttpMethod.POST, LIST + "/data/getPortalListData", Map.of("pageNo", 1, "pageSize", 10, "filterParam", Map.of("type", "all")));
        assertEquals(List.of(String.valueOf(mine)), ids(table));
        assertEquals(1, ((Number) table.get("total")).intValue());
    }

    @Test
    void portalAllListByReceivedTimeHoldsTheUsersOwnRequestsOnce() {
        long mine = mineTwiceBesideAnothers(59121);
        Map<String, Object> body = Map.of("pageNo", 1, "pageSize", 10, "filterParam", Map.of("type", "all"), "orderParam", List.of(Map.of("property", "receivedatetime", "asc", false)));
        String saved = config.getOpenFirstPageSimpleQuery();
        try {
            for (String simple : new String[] {"false", "true"}) {
                config.setOpenFirstPageSimpleQuery(simple);
                Map<String, Object> table = okMap(HttpMethod.POST, LIST + "/data/getPortalListData", body);
                assertEquals(List.of(String.valueOf(mine)), ids(table), simple);
                assertEquals(1, ((Number) table.get("total")).intValue(), simple);
            }
        } finally {
            config.setOpenFirstPageSimpleQuery(saved);
        }
    }

    @Test
    void portalAllSimpleFirstPageHoldsEachRequestOfTheUserAndASubordinateOnce() {
        long sub = id();
        employee(sub);
        HrmOrgStore.employee(sub).setSuperior(user);
        long other = id();
        employee(other);
        // the user's done row and the subordinate's to-do; the subordinate's to-do and another's later one
        long both = request("done", user, user, 59122, "both");
        operator("todo", both, sub, user, 59122, "both");
        long subs = request("todo", sub, sub, 59122, "the subordinate's");
        operator("todo", subs, other, sub, 59122, "the subordinate's");
        String saved = config.getOpenFirstPageSimpleQuery();
        config.setOpenFirstPageSimpleQuery("true");
        try {
            Map<String, Object> table = okMap(HttpMethod.POST, LIST + "/data/getPortalListData", Map.of("pageNo", 1, "pageSize", 10, "filterParam", Map.of("type", "all")));
            assertEquals(List.of(String.valueOf(both), String.valueOf(subs)), ids(table).stream().sorted().collect(Collectors.toList()));
            assertEquals(2, ((Number) table.get("total")).intValue());
        } finally {
            config.setOpenFirstPageSimpleQuery(saved);
        }
    }

    @Test
    void portalMineSimpleFirstPageHoldsTheUsersLatestRowsInTheGivenOrder() {
        String b = String.valueOf(request("done", user, user, 59119, "simple b"));
        String c = String.valueOf(request("done", user, user, 59119, "simple c"));
        String a = String.valueOf(request("done", user, user, 59119, "simple a"));
        long other = id();
        employee(other);
        operator("done", Long.parseLong(a), other, user, 59119, "simple a");
        for (String r : new String[] {b, c, a}) {
            atCurrentNode(r, r.equals(b) ? 1 : r.equals(c) ? 2 : 3);
        }
        String saved = config.getOpenFirstPageSimpleQuery();
        config.setOpenFirstPageSimpleQuery("true");
        try {
            for (String[] o : new String[][] {{"requestname", a, b}, {"currentnode", b, c}}) {
                Map<String, Object> body = Map.of("pageNo", 1, "pageSize", 2, "filterParam", Map.of("type", "mine"), "orderParam", List.of(Map.of("property", o[0], "asc", true)));
                assertEquals(List.of(o[1], o[2]), ids(okMap(HttpMethod.POST, LIST + "/data/getPortalListData", body)), o[0]);
            }
        } finally {
            config.setOpenFirstPageSimpleQuery(saved);
        }
    }

    @Test
    void portalMineSimpleFirstPageOrdersRowsWithAnEqualNumberByTheNextKey() {
        long none = request("done", user, user, 59119, "no number");
        long empty = request("done", user, user, 59119, "empty number");
        jdbc.update("UPDATE wfc_operate_done SET requestmark = '' WHERE requestid = ?", empty);
        String saved = config.getOpenFirstPageSimpleQuery();
        config.setOpenFirstPageSimpleQuery("true");
        try {
            for (boolean asc : new boolean[] {true, false}) {
                Map<String, Object> body = Map.of("pageNo", 1, "pageSize", 10, "filterParam", Map.of("type", "mine"), "orderParam", List.of(Map.of("property", "requestmark", "asc", asc)));
                assertEquals(List.of(String.valueOf(empty), String.valueOf(none)), ids(okMap(HttpMethod.POST, LIST + "/data/getPortalListData", body)), "asc " + asc);
            }
        } finally {
            config.setOpenFirstPageSimpleQuery(saved);
        }
    }

    /** The portal list of the element naming workflow 59120 with a condition of its own, sorted by the property. */
    private List<String> flowsPortal(String type, String property, boolean asc, long as) {
        return flowsPortal("wfListComp", type, property, asc, as);
    }

    /** The same list opened from fromPage (systemPage: from the element's number). */
    @SuppressWarnings("unchecked")
    private List<String> flowsPortal(String fromPage, String type, String property, boolean asc, long as) {
        Map<String, Object> condition = Map.of("datas", List.of(Map.of("conditionId", "requestname", "compareType", "like", "value", "own")));
        Map<String, Object> body = Map.of("pageNo", 1, "pageSize", 10, "fromPage", fromPage, "sourceType", "0", "sourceIds", List.of(59120),
                "wfConditions", List.of(Map.of("workflowId", 59120, "conditions", condition)), "filterParam", Map.of("type", type, "checks", ""),
                "orderParam", List.of(Map.of("property", property, "asc", asc)));
        return ids((Map<String, Object>) call(HttpMethod.POST, LIST + "/data/getPortalListData", body, as).get("data"));
    }

    @Test
    void aFlowsOwnPortalListsSortByTheCurrentNodeAlsoFromTheElementsNumberBothWays() {
        long first = request("done", user, user, 59120, "own b");
        long second = request("done", user, user, 59120, "own a");
        for (long r : new long[] {first, second}) {
            atCurrentNode(r, r == first ? 1 : 2);
        }
        String a = String.valueOf(first), b = String.valueOf(second);
        for (String type : new String[] {"all", "done", "mine"}) {
            assertEquals(List.of(a, b), flowsPortal(type, "currentnode", true, user), type);
            assertEquals(List.of(a, b), flowsPortal("systemPage", type, "currentnode", true, user), type);
            assertEquals(List.of(b, a), flowsPortal("systemPage", type, "currentnode", false, user), type);
        }
    }

    @Test
    void aFlowsOwnShareListHoldsTheSharedRequestByNameAndReceiveTime() {
        long other = id();
        employee(other);
        long shared = request("todo", other, other, 59120, "own shared");
        long node = id();
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, nodetype, tenant_key) VALUES (?, 59120, 'start', 0, 'default')", node);
        jdbc.update("INSERT INTO wfc_operate (id, requestid, workflowid, userid, user_master_id, isremark, nodeid, tenant_key) VALUES (?, ?, 59120, ?, ?, 0, ?, 'default')", id(), shared, other, other, node);
        assertEquals(200, call(HttpMethod.POST, LIST + "/share/addRequestShare", Map.of("shareTargetList", List.of(Map.of("shareType", 1, "shareObjId", user,
                "permissionTypeList", List.of(0, 2))), "shareSourceList", List.of(Map.of("requestid", shared, "workflowid", 59120))), other).get("code"));
        for (String property : new String[] {"requestname", "receivedatetime"}) {
            assertEquals(List.of(String.valueOf(shared)), flowsPortal("share", property, true, user), property);
        }
    }

    @Test
    void aFlowsOwnAttentionListHoldsTheWatchedRequest() {
        long watched = request("done", user, user, 59120, "own watched");
        request("done", user, user, 59120, "own not watched");
        userWatches(watched, 0);
        assertEquals(List.of(String.valueOf(watched)), flowsPortal("attention", "requestname", true, user));
    }

    @Test
    void aFlowsOwnSuperviseListHoldsOnlyTheRequestSupervisedByTheUser() {
        long supervised = request("todo", user, user, 59120, "own supervised");
        long dropped = request("todo", user, user, 59120, "own supervision dropped");
        // the user's supervision, and a deleted supervision of everyone (target type 110)
        jdbc.update("INSERT INTO wfc_supervise_operator (id, requestid, workflowid, target_type, target_id, delete_type, tenant_key, module) VALUES (?, ?, 59120, 101, ?, 0, 'default', ?)",
                id(), supervised, user, ModuleUtil.getModule());
        jdbc.update("INSERT INTO wfc_supervise_operator (id, requestid, workflowid, target_type, target_id, delete_type, tenant_key, module) VALUES (?, ?, 59120, 110, 0, 1, 'default', ?)",
                id(), dropped, ModuleUtil.getModule());
        assertEquals(List.of(String.valueOf(supervised)), flowsPortal("709", "requestname", true, user));
    }

    /** The count of the portal element of the dimension, all (count type 1) or unread (2). */
    @SuppressWarnings("unchecked")
    private long portalCount(String type, String countType) {
        Map<String, Object> body = Map.of("fromPage", "wfListComp", "filterParam", Map.of("type", type, "checks", ""), "countType", countType);
        return ((Number) ((List<Map<String, Object>>) ok(HttpMethod.POST, LIST + "/count/getPortalListCount", List.of(body))).get(0).get("count")).longValue();
    }

    @Test
    void portalUnreadCountsOfShareAndAttentionLeaveOutTheRequestTheUserViewed() {
        long viewed = watched("watched, viewed", 1, 2);
        long other = id();
        employee(other);
        long unviewed = request("done", other, other, 59117, "watched, not viewed");
        userWatches(unviewed, 0);
        long node = id();
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, nodetype, tenant_key) VALUES (?, 59117, 'start', 0, 'default')", node);
        for (long r : new long[] {viewed, unviewed}) {
            jdbc.update("INSERT INTO wfc_operate (id, requestid, workflowid, userid, user_master_id, isremark, nodeid, tenant_key) VALUES (?, ?, 59117, ?, ?, 0, ?, 'default')", id(), r, other, other, node);
        }
        assertEquals(200, call(HttpMethod.POST, LIST + "/share/addRequestShare", Map.of("shareTargetList", List.of(Map.of("shareType", 1, "shareObjId", user,
                "permissionTypeList", List.of(0, 2))), "shareSourceList", List.of(Map.of("requestid", viewed, "workflowid", 59117), Map.of("requestid", unviewed, "workflowid", 59117))), other).get("code"));
        for (String type : new String[] {"share", "attention"}) {
            assertEquals("2 1", portalCount(type, "1") + " " + portalCount(type, "2"), type);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void newFlowListOffersTheFlowsTheUserMayCreate() {
        long workflowId = id();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, module, delete_type) VALUES (?, 'may create', 'default', 1, 1, 0, 0)", workflowId);
        jdbc.update("INSERT INTO wfp_opt_create (id, workflowid, nodeid, type, content, is_belong, tenant_key) VALUES (?, ?, 1, '101', ?, 1, 'default')",
                id(), workflowId, String.valueOf(user));
        List<Map<String, Object>> flows = (List<Map<String, Object>>) okMap(HttpMethod.GET, LIST + "/newflow/getNewFlowListData", null).get("listData");
        assertTrue(flows.stream().anyMatch(f -> String.valueOf(workflowId).equals(String.valueOf(f.get("workflowid")))), String.valueOf(flows));
    }

    @SuppressWarnings("unchecked")
    @Test
    void newFlowListOffersTheFlowsWhoseStartIsAPublicNodeTheUserMayCreateAt() {
        long workflowId = id();
        long publicNode = id();
        jdbc.update("INSERT INTO wfp_base (id, workflowname, tenant_key, creator, status, module, delete_type) VALUES (?, 'public start', 'default', 1, 1, 0, 0)", workflowId);
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, nodetype, public_nodeid, tenant_key) VALUES (?, ?, 'start', 0, ?, 'default')", id(), workflowId, publicNode);
        // the creators of a public node are kept under workflow id -99999999
        jdbc.update("INSERT INTO wfp_opt_create (id, workflowid, nodeid, type, content, is_belong, tenant_key) VALUES (?, -99999999, ?, '101', ?, 1, 'default')",
                id(), publicNode, String.valueOf(user));
        List<Map<String, Object>> flows = (List<Map<String, Object>>) okMap(HttpMethod.GET, LIST + "/newflow/getNewFlowListData", null).get("listData");
        assertTrue(flows.stream().anyMatch(f -> String.valueOf(workflowId).equals(String.valueOf(f.get("workflowid")))), String.valueOf(flows));
        // the create gets past the check of the right (the flow has no form data to save)
        assertNotEquals("无流程创建权限", call(HttpMethod.POST, "/api/workflow/core/runtime/create", Map.of("workflowId", workflowId, "requestName", "public start")).get("resultMessage"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void allListHoldsARequestSharedWithTheUserAlsoAfterTheShareIsUpdated() {
        long other = id();
        employee(other);
        long shared = request("todo", other, other, 59111, "shared " + user);
        // the sharer's operator row at a node of the flow, so that it may view and share the request
        long node = id();
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, nodetype, tenant_key) VALUES (?, 59111, 'start', 0, 'default')", node);
        jdbc.update("INSERT INTO wfc_operate (id, requestid, workflowid, userid, user_master_id, isremark, nodeid, tenant_key) "
                + "VALUES (?, ?, 59111, ?, ?, 0, ?, 'default')", id(), shared, other, other, node);
        String share = "/api/workflow/list/share";
        assertEquals(200, call(HttpMethod.POST, share + "/addRequestShare", Map.of("shareTargetList", List.of(Map.of("shareType", 1,
                "shareObjId", user, "permissionTypeList", List.of(0, 2))), "shareSourceList", List.of(Map.of("requestid", shared, "workflowid", 59111))), other).get("code"));

        assertEquals(List.of(String.valueOf(shared)), requestIds("All"));
        assertEquals(1, total("All", null));
        assertEquals(List.of("wf_59111"), treeWorkflows("All"));

        Map<String, Object> tab = (Map<String, Object>) call(HttpMethod.GET, share + "/getShareTargetList?requestId=" + shared, null, other).get("data");
        Object shareId = ((List<Map<String, Object>>) tab.get("displayData")).get(0).get("id");
        assertEquals(Boolean.TRUE, call(HttpMethod.POST, share + "/updateRequestSharePermisssion",
                Map.of("id", shareId, "sourceId", shared, "canViewSign", 0), other).get("data"));
        assertEquals(List.of(String.valueOf(shared)), requestIds("All"));
    }

    /** A request with a done and a to-do row of the user, beside another user's request in the same flow; gives the user's. */
    private long mineTwiceBesideAnothers(long workflowId) {
        long other = id();
        employee(other);
        long mine = request("done", user, user, workflowId, "mine");
        operator("todo", mine, user, user, workflowId, "mine");
        request("todo", other, other, workflowId, "another's");
        return mine;
    }

    @Test
    void allListOfDirectParticipationHoldsTheUsersOwnRequestsOnce() {
        long mine = mineTwiceBesideAnothers(59116);
        Map<String, Object> body = Map.of("params", Map.of("subDimensionId", "dirParticipant"), "current", 1, "pageSize", 10);
        assertEquals(List.of(String.valueOf(mine)), ids(okMap(HttpMethod.POST, LIST + "/data/getAllListData", body)));
        assertEquals(1, ((Number) okMap(HttpMethod.POST, LIST + "/total/getAllListTotal", body).get("total")).intValue());
        assertEquals(Map.of("300", "1"), okMap(HttpMethod.POST, LIST + "/count/getAllListCount", body).get("countAll"));
        // the same on the simple first page (the start setting openFirstPageSimpleQuery)
        String saved = config.getOpenFirstPageSimpleQuery();
        config.setOpenFirstPageSimpleQuery("true");
        try {
            assertEquals(List.of(String.valueOf(mine)), ids(okMap(HttpMethod.POST, LIST + "/data/getAllListData", body)));
        } finally {
            config.setOpenFirstPageSimpleQuery(saved);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void allListsSimpleFirstPageHoldsARequestOfTheUserAndASubordinateOnce() {
        String name = "simpleall" + user;
        long request = request("done", 1, 1, 59119, name);
        operator("todo", request, 2, 1, 59119, name);
        Map<String, Object> search = page(Map.of("type", "and", "formDatas", Map.of(), "quickSearchDatas", Map.of("requestname", name)));
        String saved = config.getOpenFirstPageSimpleQuery();
        config.setOpenFirstPageSimpleQuery("true");
        try {
            assertEquals(List.of(String.valueOf(request)), ids((Map<String, Object>) call(HttpMethod.POST, LIST + "/data/getAllListData", search, 1).get("data")));
        } finally {
            config.setOpenFirstPageSimpleQuery(saved);
        }
    }

    @Test
    void allListsUnreadTabIsTotalledAsItsDataIs() {
        long unread = request("todo", user, user, 59118, "unread of all");
        request("done", user, user, 59118, "read of all");
        jdbc.update("UPDATE wfc_operate_done SET viewdatetime = NOW() WHERE user_master_id = ?", user);
        Map<String, Object> body = Map.of("params", Map.of("tabid", "301"), "current", 1, "pageSize", 10);
        assertEquals(List.of(String.valueOf(unread)), ids(okMap(HttpMethod.POST, LIST + "/data/getAllListData", body)));
        assertEquals(1, ((Number) okMap(HttpMethod.POST, LIST + "/total/getAllListTotal", body).get("total")).intValue());
    }

    @SuppressWarnings("unchecked")
    @Test
    void subordinateListHoldsARequestOfTwoSubordinatesOnce() {
        String name = "subordinates" + user;
        long workflowId = id();
        long request = request("done", 2, 2, workflowId, name);
        operator("todo", request, 3, 2, workflowId, name);
        Map<String, Object> search = page(Map.of("type", "and", "formDatas", Map.of(), "quickSearchDatas", Map.of("requestname", name)));
        Map<String, Object> table = (Map<String, Object>) call(HttpMethod.POST, LIST + "/data/getSubordinateListData", search, 1).get("data");
        assertEquals(List.of(String.valueOf(request)), ids(table));
        assertEquals(1, ((Number) ((Map<String, Object>) call(HttpMethod.POST, LIST + "/total/getSubordinateListTotal", search, 1).get("data")).get("total")).intValue());
    }

    @SuppressWarnings("unchecked")
    @Test
    void subordinateCountIsFiledUnderTheSubordinateTab() {
        long workflowId = id();
        request("todo", 2, 2, workflowId, "subordinate count");
        Map<String, Object> count = (Map<String, Object>) call(HttpMethod.POST, LIST + "/count/getSubordinateListCount", page(null), 1).get("data");
        assertEquals(Map.of("200", "1"), ((Map<String, Object>) count.get("countDetail")).get("wf_" + workflowId), String.valueOf(count));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theSeededSuperiorSeesTheRequestsOfHisSubordinates() {
        long todo = request("todo", 2, 2, 59108, "subordinate" + user);
        Map<String, Object> search = page(Map.of("type", "and", "formDatas", Map.of(), "quickSearchDatas", Map.of("requestname", "subordinate" + user)));
        for (String list : new String[] {"/data/getSubordinateListData", "/data/getTodoListData/2"}) {
            Map<String, Object> table = (Map<String, Object>) call(HttpMethod.POST, LIST + list, search, 1).get("data");
            List<Map<String, Object>> rows = (List<Map<String, Object>>) table.get("data");
            assertEquals(List.of(String.valueOf(todo)), rows.stream().map(r -> String.valueOf(r.get("requestid"))).collect(Collectors.toList()), list);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    void theCombinedListOpensOnTheFirstTabWhenNoTabIsAsked() {
        Map<String, Object> config = okMap(HttpMethod.POST, LIST + "/requestlist/getListConfig", Map.of("dimension", "todo", "combList", "1", "initList", "true"));
        // the first tab of the first dimension, the to-do's "all"
        assertEquals("0", config.get("tabid"), String.valueOf(config.get("dimensionMenu")));
        assertEquals("0", ((Map<String, Object>) config.get("dimensionMenu")).get("value"));
    }

    @SuppressWarnings("unchecked")
    @Test
    void theMobileMenuOfAQueryGetsTheTabsOfAll() {
        List<Map<String, Object>> menus = List.of(Map.of("id", "todo", "menuType", "todo", "content", "to do", "menuStatus", 1),
                Map.of("id", "query", "menuType", "query", "content", "my query", "targetId", 7, "menuStatus", 1));
        Map<String, Object> config = okMap(HttpMethod.POST, LIST + "/mobile/getMobileListConfig", Map.of("dimension", "todo", "initList", "true", "flowMenu", menus));
        List<Map<String, Object>> items = (List<Map<String, Object>>) ((Map<String, Object>) config.get("dimensionTabMenu")).get("data");
        Map<String, Object> query = items.stream().filter(i -> "all_7".equals(i.get("id"))).findFirst().orElseThrow();
        assertFalse(((List<Object>) query.get("children")).isEmpty(), String.valueOf(query));
    }

    @SuppressWarnings("unchecked")
    @Test
    void aNamedSubordinatesListIsServedUnderASearchCondition() {
        long todo = request("todo", 2, 2, 59108, "named subordinate" + user);
        Map<String, Object> search = page(Map.of("type", "and", "formDatas", Map.of(), "quickSearchDatas", Map.of("requestname", "named subordinate" + user)));
        Map<String, Object> answer = call(HttpMethod.POST, LIST + "/data/getSubordinateListData/1/query/1", search, 1);
        assertEquals(200, answer.get("code"), String.valueOf(answer));
        assertTrue(ids((Map<String, Object>) answer.get("data")).contains(String.valueOf(todo)), String.valueOf(answer));
    }

    @Test
    void theOrgIconUnreadTodoCountLeavesOutTheViewedTodo() {
        long workflow = id();
        request("todo", user, user, workflow, "icon unread");
        long viewed = request("todo", user, user, workflow, "icon viewed");
        jdbc.update("UPDATE wfc_operate_todo SET viewdatetime = NOW() WHERE requestid = ?", viewed);
        String today = LocalDate.now().toString();
        DSCommonParamsEntity params = new DSCommonParamsEntity(today, today, String.valueOf(workflow), null, null, null, "default", null);
        assertEquals(1L, ServiceUtil.getService(RequestOrgIconServiceImpl.class, OrgUtil.getUser(user)).getUnReadTodoCount(params).getList().get(0).getCount());
    }

    @Test
    void theFlowCenterCountOfTheDoneAndMineViewsCountsTheirDimensions() {
        request("todo", user, user, 59121, "center todo");
        request("done", user, id(), 59121, "center done a");
        request("done", user, id(), 59121, "center done b");
        // the portal's done view (703) and mine view (706)
        long done = ((Number) okMap(HttpMethod.POST, LIST + "/portal/getFlowCenterAppCount", Map.of("viewType", 703, "subChecks", List.of())).get("total")).longValue();
        long mine = ((Number) okMap(HttpMethod.POST, LIST + "/portal/getFlowCenterAppCount", Map.of("viewType", 706, "subChecks", List.of())).get("total")).longValue();
        assertEquals("2 1", done + " " + mine);
    }

    @Test
    void theTabsOwnOrderSortsTheListOfAUserWithoutOrderSettings() {
        long first = request("todo", user, user, 59122, "tab order a");
        long second = request("todo", user, user, 59122, "tab order b");
        assertEquals(List.of(String.valueOf(second), String.valueOf(first)), requestIds("Todo"));
        // the to-do's "all" tab ordered by request name
        jdbc.update("UPDATE wfc_dimension SET taborder = 'requestname' WHERE tabid = 0 AND dimension = 'TODO'");
        try {
            assertEquals(List.of(String.valueOf(first), String.valueOf(second)), requestIds("Todo"));
        } finally {
            jdbc.update("UPDATE wfc_dimension SET taborder = '' WHERE tabid = 0 AND dimension = 'TODO'");
        }
    }
}
