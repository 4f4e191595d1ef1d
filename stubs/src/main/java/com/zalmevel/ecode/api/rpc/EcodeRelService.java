// Stand-in for the low-code platform's relation RPC interface; not this product's code.
package com.zalmevel.ecode.api.rpc;

import com.zalmevel.ecode.api.dto.TableCopyDto;

public interface EcodeRelService {

    /** Copies the low-code settings of the old table id onto the new one; true when done. */
    Boolean copyTable(TableCopyDto tableCopyDto);

    /** The low-code apps (folders) that use the table. */
    java.util.List<com.zalmevel.ecode.api.dto.FolderDto> listAppByTableId(String tableId);

    /** The table of the tenant with the id, or null. */
    com.zalmevel.ecode.api.dto.TableDto listByTableId(String tenantKey, String tableId);

    /** The tables of the tenant with the ids (those that exist). */
    java.util.List<com.zalmevel.ecode.api.dto.TableDto> listByTableIds(String tenantKey, java.util.List<String> tableIds);
}
