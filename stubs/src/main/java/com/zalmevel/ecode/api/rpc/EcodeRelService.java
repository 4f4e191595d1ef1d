// Stand-in for the low-code platform's relation RPC interface; not this product's code.
package com.zalmevel.ecode.api.rpc;

import com.zalmevel.ecode.api.dto.TableCopyDto;

public interface EcodeRelService {

    /** Copies the low-code settings of the old table id onto the new one; true when done. */
    Boolean copyTable(TableCopyDto tableCopyDto);
}
