// Stand-in for the platform's comment record; not this product's code.
package com.zalmevel.teams.domain.comment;


import com.zalmevel.teams.domain.upvote.UpvoteStatus;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class Comment extends com.zalmevel.common.base.entity.base.BaseEntity implements Serializable {
    private Long id;
    private Long targetId;
    private String module;
    private String content;
    private String originContent;
    private String imAtContent;
    private SimpleEmployee commentor;
    private Comment parent;
    private String tenantKey;
    private Date addTime;
    private String commentType;
    private String commentName;
    private boolean flowLog;
    private List<FileObj> attachments;
    /** the flow step (node) name the comment was made at */
    private String stepName;
    /** the handwritten signature uploaded with the comment */
    private com.zalmevel.eteams.file.client.file.UploadModuleDto uploadModuleDto;

    public void setModule(String module) {
        this.module = module;
    }

    /** Sets the module from a module enum (its name). */
    public void setModule(Enum<?> module) {
        this.module = module == null ? null : module.name();
    }

    private String client;
    private boolean replyImMsgFlag;
    private List<com.zalmevel.teams.domain.at.AtLink> atLinkList;
    private boolean edit;
    private int isInclude;

    public void setIsInclude(boolean include) {
        this.isInclude = include ? 1 : 0;
    }

    @com.fasterxml.jackson.annotation.JsonSetter
    public void setIsInclude(int isInclude) {
        this.isInclude = isInclude;
    }
    private String userData;
    private UpvoteStatus upvoteStatus;
    private List children;
    private Boolean desensitization;
    private Boolean secondAuth;
    private String origin_attachment;

    private List<com.zalmevel.teams.domain.relevance.SimpleRelevance> relevanceList;
    private String longitude;
    private String latitude;
    private String address;
    private String targetStatus;
    private String targetName;

    private boolean pushBlogMessage;

    public boolean getPushBlogMessage() {
        return pushBlogMessage;
    }

    private Long rootId;

    private int flowType;
    private boolean privy;
    private boolean external;
}
