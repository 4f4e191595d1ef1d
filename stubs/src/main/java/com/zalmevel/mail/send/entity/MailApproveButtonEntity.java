// Stand-in for the mail service's approve button; not this product's code.
package com.zalmevel.mail.send.entity;

import lombok.Data;

@Data
public class MailApproveButtonEntity {

    private String buttonName;
    private String subject;
    private String buttonClass;
    private String etParam;
}
