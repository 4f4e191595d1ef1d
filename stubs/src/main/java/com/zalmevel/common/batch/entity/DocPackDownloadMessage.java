// Stand-in for the platform's batch-download pack message; not this product's code.
package com.zalmevel.common.batch.entity;


import com.zalmevel.common.batch.consts.FolderType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.Set;
import lombok.Data;

@Data
public class DocPackDownloadMessage {

    private Set<Long> fileIds;
    private String module;
    private long docPath;
    private Long refId;
    private boolean replaceFilename;
    private java.util.List<FolderType> fileFolders;
    private boolean createdoc;
    private Long mainHtmlFileId;
    private String eteamsId;
    private SimpleEmployee simpleEmployee;
    private String zipFileName;
    private boolean filterException;
}
