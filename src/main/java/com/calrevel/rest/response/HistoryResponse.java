/*
 * Gson target for one page of history entries: the JSON "objects" array maps to histories, and
 * meta carries paging.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.History;

import java.util.List;

public class HistoryResponse
{
	@SerializedName("objects")
	List<History> histories;

	Meta meta;

	public List<History> getHistories()
	{
		return histories;
	}

	public Meta getMeta()
	{
		return meta;
	}
}
