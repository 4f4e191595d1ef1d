// Stand-in for the document service's document record; not this product's code.
package com.zalmevel.teams.client.doc.domain;


import java.util.Date;
import java.io.Serializable;

import lombok.Data;

@Data
public class Document implements Serializable {
    private Long id;
    private String name;
    private com.zalmevel.teams.domain.user.SimpleEmployee author;
    private com.zalmevel.teams.domain.user.SimpleEmployee creator;
    /** whether the document is a normal (published, not deleted) one */
    private boolean normal = true;

    private Date createTime;
    private Date lastUpdateTime;
    private String tenantKey;
    private Folder folder;
    private int secLevel;
    private String validity;
    private String documentCode;
    private int docStatus;
    private long archivePerson;
    private long expiredPerson;
    private Date archiveTime;
    private Date expiredTime;
    private int docCategory;
    private int versionNumber;
    private long departmentId;
    private String keywords;
    private long coverPictureId;
    private int coordinate;
}
