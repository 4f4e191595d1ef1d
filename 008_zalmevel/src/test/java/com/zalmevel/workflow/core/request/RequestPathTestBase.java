package com.zalmevel.workflow.core.request;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * A personal path of the creator (so the creator may create it without a company permission list), start -> approve
 * -> end in 072's tables, the approve node's operator a named person, and its related form (the form engine's form
 * {@code formKey}), for the request jobs of 047_core.
 */
abstract class RequestPathTestBase extends ProgramTestBase {

    protected static final String RUNTIME = "/api/workflow/core/runtime";
    protected static final long CREATOR = 1L;

    protected long wf;
    protected long start;
    protected long approve;
    protected long end;
    protected long formKey;

    @Autowired
    protected FormAPIService formApi;

    /** Employees of department 100. */
    protected static void employees(String name, long... ids) {
        for (long id : ids) {
            employee(name + " " + id, id, 100L);
        }
    }

    /** An employee of the department. */
    protected static void employee(String username, long id, long department) {
        HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
        employee.setId(id);
        employee.setUsername(username);
        employee.setDepartment(department);
        HrmOrgStore.saveEmployee(employee);
    }

    /** The path, named name, whose approve node's operator is approver; its related form's row id is wf + relateRow. */
    protected void path(String name, long approver, long relateRow) {
        wf = System.nanoTime();
        start = wf + 1;
        approve = wf + 2;
        end = wf + 3;
        formKey = wf + 9;
        jdbc.update("INSERT INTO wfp_base (id, workflowname, workflowtype, status, create_time, update_time, creator, delete_type, tenant_key, module, belong_type) "
                + "VALUES (?, ?, 0, 1, NOW(), NOW(), ?, 0, 'default', 0, 0)", wf, name, CREATOR);
        node(start, "start", 0, 0, 0);
        node(approve, "approve", 1, 0, 1);
        node(end, "end", 3, 0, 2);
        link(wf + 4, "to approve", start, approve, 1, 0);
        link(wf + 5, "to end", approve, end, 2, 0);
        operatorGroup(wf + 6, approve, approver);
        jdbc.update("INSERT INTO wfp_relateform (id, workflowid, relatetype, relatekey, rangeid, creator, create_time, update_time, delete_type, tenant_key) "
                + "VALUES (?, ?, 'wea_form', ?, 0, 1, NOW(), NOW(), 0, 'default')", wf + relateRow, wf, formKey);
    }

    /** A node of the path's flow (nodeType 0 start, 1 approve, 3 end; nodeAttr 0 plain, 1 fork start, 2 branch, 3 join). */
    protected void node(long id, String name, int nodeType, int nodeAttr, int order) {
        jdbc.update("INSERT INTO wfp_node (id, workflowid, nodename, nodetype, nodeattr, create_time, update_time, creator, tenant_key, delete_type, orderid) "
                + "VALUES (?, ?, ?, ?, ?, NOW(), NOW(), 1, 'default', 0, ?)", id, wf, name, nodeType, nodeAttr, order);
    }

    /** A link of the path's flow from src to dest (isReject 1: a reject link). */
    protected void link(long id, String name, long src, long dest, int order, int isReject) {
        jdbc.update("INSERT INTO wfp_link (id, workflowid, linkname, srcnodeid, destnodeid, create_time, update_time, creator, delete_type, tenant_key, orderid, isreject) "
                + "VALUES (?, ?, ?, ?, ?, NOW(), NOW(), 1, 0, 'default', ?, ?)", id, wf, name, src, dest, order, isReject);
    }

    /** The node's operator group (id group) holding the one operator user (row id group + 1). */
    protected void operatorGroup(long group, long node, long user) {
        jdbc.update("INSERT INTO wfp_opt_group (id, nodeid, workflowid, groupname, tenant_key, delete_type, create_time) VALUES (?, ?, ?, 'operators', 'default', 0, NOW())",
                group, node, wf);
        groupOperator(group + 1, group, node, user);
    }

    /** One more operator user (row id row) of the node's operator group. */
    protected void groupOperator(long row, long group, long node, long user) {
        jdbc.update("INSERT INTO wfp_opt_groupdt (id, groupid, nodeid, workflowid, type, objectid, tenant_key, delete_type, create_time, orders, signorder, isopen) "
                + "VALUES (?, ?, ?, ?, '101', ?, 'default', 0, NOW(), 1, 0, 1)", row, group, node, wf, user);
    }

    /** The reject link from approve back to start. */
    protected void rejectLinkToStart() {
        link(wf + 8, "back to start", approve, start, 3, 1);
    }

    /** A second approve node of the path, between approve and end, whose operator is approver. */
    protected long secondApprove(long approver) {
        long second = wf + 20;
        node(second, "approve again", 1, 0, 2);
        jdbc.update("UPDATE wfp_link SET destnodeid = ? WHERE id = ?", second, wf + 5);
        link(wf + 21, "to end", second, end, 4, 0);
        operatorGroup(wf + 22, second, approver);
        return second;
    }

    /** A call as the user (header X-User-Id): a JSON body, or a form's fields. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(long user, HttpMethod method, String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", String.valueOf(user));
        headers.setContentType(body instanceof MultiValueMap ? MediaType.APPLICATION_FORM_URLENCODED : MediaType.APPLICATION_JSON);
        return rest.exchange(path, method, new HttpEntity<>(body, headers), Map.class).getBody();
    }

    /** The fields of a create through RequestOperateController on the path: the form data as text, and the employee. */
    protected MultiValueMap<String, Object> operateCreateForm(String formData, long employeeId) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("workflowId", String.valueOf(wf));
        form.add("formData", formData);
        form.add("employeeId", String.valueOf(employeeId));
        return form;
    }

    /** A request of the path, created by the creator on new form data. */
    protected long create(String name) {
        long dataId = formApi.createFormDataByFormId(formKey, null, null).getId();
        Map<String, Object> result = call(CREATOR, HttpMethod.POST, RUNTIME + "/create", Map.of("workflowId", wf, "dataId", dataId, "requestName", name));
        assertEquals(Boolean.TRUE, result.get("status"), String.valueOf(result));
        return Long.parseLong(String.valueOf(result.get("requestId")));
    }
}
