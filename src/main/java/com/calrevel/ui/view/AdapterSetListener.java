/*
 * Single-method callback handing an implementer the BaseAdapter passed to onAdapterSet.
 */
package com.calrevel.ui.view;

import android.widget.BaseAdapter;

public interface AdapterSetListener {

    void onAdapterSet(BaseAdapter adapter);
}
