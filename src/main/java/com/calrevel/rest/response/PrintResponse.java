/*
 * Gson target that holds a single url string returned by a print request.
 */
package com.calrevel.rest.response;

public class PrintResponse
{
	String url;

	public String getUrl()
	{
		return url;
	}
}
