package com.calrevel.rest.api;

/**
 * Declares no methods, so it adds nothing to a type implementing it.
 */
public interface BaseApi {
}
