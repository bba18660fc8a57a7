/*
 * Billing call result; it counts as success only when success is neither null nor empty.
 */
package com.calrevel.rest.response;

import android.text.TextUtils;

public class BillingResponse
{
	String success;

	String error;

	public boolean isSuccess()
	{
		return !TextUtils.isEmpty(success);
	}
}
