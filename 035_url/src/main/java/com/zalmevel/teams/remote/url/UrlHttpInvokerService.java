/*
 * Declares a contract with three calls: two take an incoming URL and one takes an outgoing URL.
 */
package com.zalmevel.teams.remote.url;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface UrlHttpInvokerService {

	public String save( String outUrl ) throws Exception;
	
	/**
	 * Returns nothing, so any output goes into the given servlet response.
	 */
	public void index( String inUrl, HttpServletResponse response ) throws IOException;

	public Map getInfo( String inUrl ) throws IOException;
}
