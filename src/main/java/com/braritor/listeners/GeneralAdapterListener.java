/*
 * Callback declaring the same getView signature as an Android Adapter, for building a row view.
 */
package com.braritor.listeners;

import android.view.View;
import android.view.ViewGroup;

public interface GeneralAdapterListener {

	public abstract android.view.View getView(final int position, View convertView, ViewGroup parent);
}
