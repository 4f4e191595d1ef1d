package com.zalmevel.workflow.common.entity.pathdef.path.emailapprove;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;
import lombok.Data;

/**
 * E-mail approval setting of a workflow, for all nodes or one node: mail title, content and attachments.
 */
@Data
public class WfpEmailApproveEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long creator;

    private LocalDateTime createTime;

    private LocalDateTime updateTime;

    private String tenantKey;

    private int deleteType;

    private long workflowId;

    private long nodeId;

    private String nodeName;

    private int nodeRange;

    private int isdefault;

    private int enable;

    private String title;

    private String content;

    private int contentType;

    private int sendPdf;

    private int pdfContainSign;

    private int sendAttachment;

    private Map<Integer, String> titleMultilangsMap;

    private Map<Integer, String> contentMultilangsMap;
}
