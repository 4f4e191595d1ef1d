// Stand-in for the mail service's result; not this product's code.
package com.zalmevel.mail.send.entity;

import lombok.Data;

@Data
public class MailResult {

    private String msg;
}
