// Stand-in for the mail service's send value object; not this product's code.
package com.zalmevel.mail.send.entity;

import lombok.Data;

@Data
public class EmailSendVo {

    private String toList;
    private String fileIds;
    private String subject;
    private String contentHtml;
    private long resourceId;
    private String tenantKey;
    private long workFlowId;
}
