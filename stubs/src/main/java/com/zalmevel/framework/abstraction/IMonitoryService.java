// Stand-in for the platform framework's monitor contract; not this product's code.
package com.zalmevel.framework.abstraction;

import java.util.List;

/** A component that can report its effective state for the framework's monitor view. */
public interface IMonitoryService {
    List<MonitorResult> monitor();
}
