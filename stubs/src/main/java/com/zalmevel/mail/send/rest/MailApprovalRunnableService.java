// Stand-in for the mail service's approval mail RPC; not this product's code.
package com.zalmevel.mail.send.rest;

import com.zalmevel.mail.send.entity.EmailSendVo;
import com.zalmevel.mail.send.entity.MailApproveButtonEntity;
import com.zalmevel.mail.send.entity.MailResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/** Keeps the approval mails handed to it (the outbox); sending is not done here. */
@Component
public class MailApprovalRunnableService {

    private final List<EmailSendVo> outbox = new CopyOnWriteArrayList<>();

    public MailResult sendApprovalMail(EmailSendVo mail) {
        outbox.add(mail);
        MailResult result = new MailResult();
        result.setMsg("queued");
        return result;
    }

    /** The buttons' HTML (one link per button) for the approval mail. */
    public MailResult getMailApproveButtons(List<MailApproveButtonEntity> buttons, String tenantKey) {
        StringBuilder html = new StringBuilder();
        if (buttons != null) {
            for (MailApproveButtonEntity button : buttons) {
                html.append("<a class=\"").append(button.getButtonClass() == null ? "" : button.getButtonClass())
                        .append("\" href=\"mailto:?subject=").append(button.getSubject() == null ? "" : button.getSubject())
                        .append("\">").append(button.getButtonName() == null ? "" : button.getButtonName()).append("</a>");
            }
        }
        MailResult result = new MailResult();
        result.setMsg(html.toString());
        return result;
    }

    public List<EmailSendVo> getOutbox() {
        return new ArrayList<>(outbox);
    }
}
