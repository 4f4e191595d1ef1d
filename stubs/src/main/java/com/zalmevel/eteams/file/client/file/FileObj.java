// Stand-in for the file service client's file object; not this product's code.
package com.zalmevel.eteams.file.client.file;


import java.time.LocalDateTime;
import com.zalmevel.eteams.file.client.constant.FileOption;
import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class FileObj implements Serializable {
    private Long id;
    private Long fileid;
    private String name;
    private String type;
    private Long size;
    private String module;
    private String tenantKey;
    /** The business record the file is attached to (e.g. a comment id). */
    private Long refId;
    private List<FileOption> options = new ArrayList<>();

    private String docType;
    private String extName;
    private java.util.Date uploadTime;
    private long uploadEmployeeId;
    private String url;

    /** The document the file belongs to, if any. */
    private Long docId;

    public void setModule(String module) {
        this.module = module;
    }

    /** Sets the module from its enum constant (its name). */
    public void setModule(Enum<?> module) {
        this.module = module == null ? null : module.name();
    }
}
