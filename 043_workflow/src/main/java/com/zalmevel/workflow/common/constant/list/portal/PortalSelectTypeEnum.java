/*
 * Defines include and exclude filters over workflow id, workflow type and node id. isIn is true
 * for each include entry and false for its exclude partner. Each entry also carries the portal
 * setting parameter name. getDbname builds the alias-qualified column for a query, and getTypeById
 * and getFlowCenterSourceTypes select the entries.
 */
package com.zalmevel.workflow.common.constant.list.portal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum PortalSelectTypeEnum {

    IN_WORKFLOWID("0", 61940L, "选择审批流", "workflowid", true, "workflow"),
    NOTIN_WORKFLOWID("1", 107860L, "排除审批流", "workflowid", false, "workflow"),
    IN_WORKFLOWTYPE("2", 121945L, "选择审批类型", "workflowtype", true, "workflowType"),
    NOTIN_WORKFLOWTYPE("3", 121946L, "排除审批类型", "workflowtype", false, "workflowType"),
    IN_NODEID("4", 56348L, "选择节点", "nodeid", true, "node"),
    NOTIN_NODEID("5", 56349L, "排除节点", "nodeid", false, "node")
    ;

    private String id;

    private Long labeId;

    private String name;

    private String dbname;

    private boolean isIn;

    private String portalSetParam;

    PortalSelectTypeEnum(String id,Long labeId, String name, String dbname, boolean isIn, String portalSetParam){
        this.id = id;
        this.labeId = labeId;
        this.name = name;
        this.dbname = dbname;
        this.isIn = isIn;
        this.portalSetParam = portalSetParam;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * With tableAlias "t2", IN_NODEID gives "t2.nodeid"; a null or empty alias falls back to the
     * "t1." prefix of getDbname().
     */
    public String getDbname(String tableAlias) {
        if(StringUtils.isEmpty(tableAlias)){
            return getDbname();
        }
        return tableAlias + "." + dbname;
    }

    public String getDbname() {
        return "t1." + dbname;
    }

    /**
     * This and the other setters change the enum constant itself, so the new value is seen by
     * every caller in the JVM, including later getDbname calls.
     */
    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public boolean isIn() {
        return isIn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIn(boolean in) {
        isIn = in;
    }

    public String getPortalSetParam() {
        return portalSetParam;
    }

    public void setPortalSetParam(String portalSetParam) {
        this.portalSetParam = portalSetParam;
    }

    public Long getLabeId() {
        return labeId;
    }

    public void setLabeId(Long labeId) {
        this.labeId = labeId;
    }

    /**
     * Calls equals on each constant's id, so a null or unknown id returns null instead of
     * throwing.
     */
    public static PortalSelectTypeEnum getTypeById(String id) {
        for (PortalSelectTypeEnum portalSelectTypeEnum : values()) {
            if (portalSelectTypeEnum.getId().equals(id)) {
                return portalSelectTypeEnum;
            }
        }
        return null;
    }



    /**
     * Returns only the workflow and workflow-type entries in a new mutable list, leaving out both
     * node entries.
     */
    public static List<PortalSelectTypeEnum> getFlowCenterSourceTypes() {
        return new ArrayList<>(Arrays.asList(IN_WORKFLOWID, NOTIN_WORKFLOWID, IN_WORKFLOWTYPE, NOTIN_WORKFLOWTYPE));
    }
}
