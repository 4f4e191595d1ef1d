/*
 * Groups the eight organization services behind one provider, so OrgConfig can take them from a
 * default manager or register a custom set in one call.
 */
package com.zalmevel.workflow.common.cfg.org.service;

public interface OrgServiceManager {

    public UserService getUserService();
    public DepartMentService getDepartMentService();
    public SubCompService getSubCompService();
    public RoleService getRoleService();
    public JobLevelService getJobLevelService();
    public JobService getJobService();
    public GroupService getGroupService();
    public MatrixService getMatrixService();
}
