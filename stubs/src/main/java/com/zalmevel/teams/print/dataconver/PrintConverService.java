// Stand-in for the platform's PrintConverService (com.zalmevel.teams.print.dataconver); not this product's code.
package com.zalmevel.teams.print.dataconver;

/** The print engine's conversion service. */
public interface PrintConverService {

    /** The address (scheme, host and port) under which the system is reached, for links printed on the page. */
    String findDomainUrl();
}
