/*
 * Contract for components that can reload their content on demand.
 */
package com.calrevel.ui.fragment;

public interface Refreshable {

    public void refresh();
}
