// Stand-in for the platform's AtLink (com.zalmevel.teams.domain.at); not this product's code.
package com.zalmevel.teams.domain.at;

import java.io.Serializable;

/** One @-mention in a text: whom (userId: a user, or a department/subcompany id by atType) and where (atIndex). */
public class AtLink implements Serializable {
    private Long userId;
    private String atType;
    private Integer atIndex;

    public Long getUserId() { return userId; }
    public void setUserId(Long userId) { this.userId = userId; }
    public String getAtType() { return atType; }
    public void setAtType(String atType) { this.atType = atType; }
    public Integer getAtIndex() { return atIndex; }
    public void setAtIndex(Integer atIndex) { this.atIndex = atIndex; }
}
