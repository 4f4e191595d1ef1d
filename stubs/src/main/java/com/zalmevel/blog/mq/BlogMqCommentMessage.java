// Stand-in for the platform's BlogMqCommentMessage (com.zalmevel.blog.mq); not this product's code.
package com.zalmevel.blog.mq;

import java.util.List;
import java.util.Date;
import com.zalmevel.teams.domain.at.AtLink;
import lombok.Data;

@Data
public class BlogMqCommentMessage {

    private Long creator;
    private Long refId;
    private String title;
    private Long commentId;
    private String type;
    private Date createTime;
    private String tenantKey;
    private Long targetId;
    private List<AtLink> atLinkList;
    private String content;

    private String module;
}
