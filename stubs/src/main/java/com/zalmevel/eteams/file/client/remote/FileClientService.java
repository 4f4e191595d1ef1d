// Stand-in for the file service's RPC client interface; not this product's code.
package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FileClientService {

    /** The files attached to the given business records (matched by the file's refId). */
    List<FileObj> getFileBusinessInfo(String module, List<Long> refIds, SimpleEmployee employee);
}
