/*
 * Extends the request-list row type with agent-related fields: two name strings, a numeric
 * agentuserid, a leader id and an agent id, each exposed through a plain getter and setter.
 */
package com.zalmevel.workflow.common.entity.list.requestlist.center;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

public class RequestListDataAgentEntity extends RequestListDataVoEntity {
    private static final long serialVersionUID = -3456443609078389923L;
    private String agentuser;
    private String beagentuser;
    /**
     * Unlike leaderId and agentCid, this long has no string serializer, so it is written to JSON
     * as a plain number.
     */
    private long agentuserid;
    /**
     * Written to JSON as a string, so clients that read numbers as double-precision values (such
     * as JavaScript) keep every digit of ids above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long leaderId;
    /**
     * Same string form as leaderId; for example 9007199254740993 is written as "9007199254740993"
     * rather than a number that could be rounded.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long agentCid;

    public long getAgentCid() {
        return agentCid;
    }

    public void setAgentCid(long agentCid) {
        this.agentCid = agentCid;
    }

    public String getAgentuser() {
        return agentuser;
    }

    public void setAgentuser(String agentuser) {
        this.agentuser = agentuser;
    }

    public String getBeagentuser() {
        return beagentuser;
    }

    public void setBeagentuser(String beagentuser) {
        this.beagentuser = beagentuser;
    }

    public long getAgentuserid() {
        return agentuserid;
    }

    public void setAgentuserid(long agentuserid) {
        this.agentuserid = agentuserid;
    }

    public long getLeaderId() {
        return leaderId;
    }

    public void setLeaderId(long leaderId) {
        this.leaderId = leaderId;
    }
}
