// Stand-in for the platform's short employee record; not this product's code.
package com.zalmevel.teams.domain.user;

import com.zalmevel.teams.core.entity.IdEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

@Data
@EqualsAndHashCode(callSuper = false)
public class SimpleEmployee extends IdEntity implements Serializable {
    private Long id;
    private Long userId;
    private Long employeeId;
    private String username;
    private String name;
    private String email;
    private String mobile;
    private String tenantKey;
    /** "normal", "invited" or "unavailable" */
    private String status;
    private Long departmentId;
    private Long positionId;
    private Long gradeId;
    /** "inside" or "external" */
    private String type;
    private Long avatarId;
    private boolean admin;
    private boolean permanentlyDelete;
    /** The main account of a part-time (secondary) account; 0 for a main account. */
    private Long mainId;
    /** Job number of the employee. */
    private String jobNum;
    /** Pinyin of the name. */
    private String pinyin;
    /** The employee's instant-messaging user id and conversation id. */
    private String imUid;
    private String imCid;
    /** The employee's department (id and name), when the directory gives it. */
    private com.zalmevel.teams.domain.department.SimpleDepartment department;

    public SimpleEmployee() {
    }

    public SimpleEmployee(Long id) {
        this.id = id;
    }

    // Written out as well: javac does not run Lombok on classes it compiles from the source path.
    public Long getId() {
        return id;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    private Boolean isPartTime;
    private Long currentExtraId;
    /** The employee's authority codes. */
    private java.util.List<String> authorities;

    private boolean hasAvatar;
    private Avatar avatar;
    private long cid;
    private Integer classification;

    /** When the employee's record was last changed. */
    private java.util.Date updateTime;
    /** When the employee became active. */
    private java.util.Date activeDate;

    private String loginid;
}
