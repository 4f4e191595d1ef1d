// Stand-in for the blog service's queue message; not this product's code.
package com.zalmevel.blog.mq;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/** An event of another module (e.g. a request created) for the blog service's queue. */
@Data
public class BlogMqBaseMessage implements Serializable {
    private Long creator;
    private String module;
    private Long refId;
    private String title;
    private String type;
    private Date createTime;
    private String tenantKey;
}
