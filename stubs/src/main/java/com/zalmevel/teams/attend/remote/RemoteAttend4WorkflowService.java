// Stand-in for the platform attendance service's workflow RPC interface; not this product's code.
package com.zalmevel.teams.attend.remote;

public interface RemoteAttend4WorkflowService {

    /** Copies the attendance settings of a workflow to its new version (optType: how the new version is saved). */
    void copyFlowSetting(long oldWorkflowId, long newWorkflowId, com.zalmevel.teams.domain.user.SimpleEmployee employee, String optType);

    /**
     * The day that lies days away from date (addOrSub "0": later, "1": earlier), as epoch milliseconds.
     * restFilter null counts calendar days, "0" only working days, "1" every day but public holidays.
     */
    Long calDateWithDay(com.zalmevel.teams.domain.user.SimpleEmployee employee, java.util.Date date, int days, String addOrSub, String restFilter);

    /**
     * When a time limit of day working days, hour hours and minute minutes that starts at begin runs out, counting
     * only the employee's working time, as epoch milliseconds; type is the kind of limit.
     */
    Long overtime4Flow(com.zalmevel.teams.domain.user.SimpleEmployee employee, java.util.Date begin, int day, int hour, int minute, String type);
}
