// Stand-in for the platform HR service's RPC interface; not this product's code. No member is called here.
package com.zalmevel.common.hrm.remote;

import org.springframework.stereotype.Component;

@Component
public class HrmRemotingService {
}
