/*
 * Gson target that holds the JSON "expiration_date" field, which Gson parses into a Date.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class FreeWeekResponse
{
	@SerializedName("expiration_date")
	Date expirationDate;

	public Date getExpirationDate()
	{
		return expirationDate;
	}
}
