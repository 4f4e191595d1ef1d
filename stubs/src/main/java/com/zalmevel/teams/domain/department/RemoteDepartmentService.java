// Stand-in for the platform department RPC service; not this product's code. No member is called here.
package com.zalmevel.teams.domain.department;

public interface RemoteDepartmentService {
}
