package com.zalmevel.workflow.core.request;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmOrgStore;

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

    /** Employees of department 100. */
    protected static void employees(String name, long... ids) {
        for (long id : ids) {
            HrmEmployeeComInfo employee = new HrmEmployeeComInfo();
            employee.setId(id);
            employee.setUsername(name + " " + id);
            employee.setDepartment(100L);
            HrmOrgStore.saveEmployee(employee);
        }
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
        String node = "INSERT INTO wfp_node (id, workflowid, nodename, nodetype, nodeattr, create_time, update_time, creator, tenant_key, delete_type, orderid) "
                + "VALUES (?, ?, ?, ?, 0, NOW(), NOW(), 1, 'default', 0, ?)";
        jdbc.update(node, start, wf, "start", 0, 0);
        jdbc.update(node, approve, wf, "approve", 1, 1);
        jdbc.update(node, end, wf, "end", 3, 2);
        String link = "INSERT INTO wfp_link (id, workflowid, linkname, srcnodeid, destnodeid, create_time, update_time, creator, delete_type, tenant_key, orderid) "
                + "VALUES (?, ?, ?, ?, ?, NOW(), NOW(), 1, 0, 'default', ?)";
        jdbc.update(link, wf + 4, wf, "to approve", start, approve, 1);
        jdbc.update(link, wf + 5, wf, "to end", approve, end, 2);
        jdbc.update("INSERT INTO wfp_opt_group (id, nodeid, workflowid, groupname, tenant_key, delete_type, create_time) VALUES (?, ?, ?, 'approvers', 'default', 0, NOW())",
                wf + 6, approve, wf);
        jdbc.update("INSERT INTO wfp_opt_groupdt (id, groupid, nodeid, workflowid, type, objectid, tenant_key, delete_type, create_time, orders, signorder, isopen) "
                + "VALUES (?, ?, ?, ?, '101', ?, 'default', 0, NOW(), 1, 0, 1)", wf + 7, wf + 6, approve, wf, approver);
        jdbc.update("INSERT INTO wfp_relateform (id, workflowid, relatetype, relatekey, rangeid, creator, create_time, update_time, delete_type, tenant_key) "
                + "VALUES (?, ?, 'wea_form', ?, 0, 1, NOW(), NOW(), 0, 'default')", wf + relateRow, wf, formKey);
    }
}
