// Stand-in for the platform browser-data service's packing hook; not this product's code.
package com.zalmevel.common.component.browser.remote;

import com.zalmevel.common.ei.bean.IeLinkIdDTO;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;

import java.util.List;

/** The browser-data service's packing hook: the id links its data adds to an export. */
public interface RemoteDataDefinePackingHandleService {

    List<IeLinkIdDTO> postHandle(EbPostPackingServiceContext context);
}
