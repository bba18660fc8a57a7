/*
 * Gson target for a page of activities: the JSON "objects" array fills activities, and meta holds
 * paging.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.Activity;

import java.util.ArrayList;

public class ActivitiesResponse
{
	@SerializedName("objects")
	ArrayList<Activity> activities;

	Meta meta;
}
