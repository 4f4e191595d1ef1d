// Stand-in for the platform HR service's cached department record; not this product's code.
package com.zalmevel.common.hrm.cache;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import lombok.Data;

import java.io.Serializable;

/**
 * An organisation unit: a subcompany (type "subcompany") or a department (type "department").
 * parent: the unit above (null at the top); subcompanyid: the subcompany a department is in;
 * virtualid: the organisation dimension (1: the administrative one, others: virtual organisations).
 */
@Data
public class HrmDepartmentComInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String code;
    private String tenant_key;
    private Integer is_delete = 0;
    private Integer canceled = 0;
    private Long disporder = 0L;
    private String fullname;
    private Long subcompanyid;
    private Long parent;
    private String type = "department";
    private Long virtualid = 1L;
    private Long coadjutant;

    /** The subcompany this unit is in: itself for a subcompany, else the nearest subcompany above it. */
    public HrmDepartmentComInfo findSubcompanyId() {
        HrmDepartmentComInfo current = this;
        int guard = 0;
        while (current != null && guard++ < 1000) {
            if ("subcompany".equals(current.getType())) {
                return current;
            }
            if (current.getSubcompanyid() != null) {
                HrmDepartmentComInfo sub = (HrmDepartmentComInfo) ComInfoCache.table(HrmDepartmentComInfo.class).get(current.getSubcompanyid());
                if (sub != null && "subcompany".equals(sub.getType())) {
                    return sub;
                }
            }
            current = current.getParent() == null ? null
                    : (HrmDepartmentComInfo) ComInfoCache.table(HrmDepartmentComInfo.class).get(current.getParent());
        }
        return null;
    }
}
