/*
 * Connects GoldenDataFragment's two annotated view fields to views in the inflated layout and
 * nulls them again on unbind. The constructor fills both fields, and unbind may run only once.
 */
package com.teltenex.flashlight.lifeServices.fragment;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.view.HRecyclerView;

public class GoldenDataFragment_ViewBinding implements Unbinder {
	private GoldenDataFragment target;

	@UiThread
	public GoldenDataFragment_ViewBinding(GoldenDataFragment target, View source) {
		this.target = target;

		// Throws if either ID is missing or its view has a different type, naming the field in the
		// message.
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_hrecyclerview, "field 'mRecyclerView'", HRecyclerView.class);
		target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		GoldenDataFragment target = this.target;
		// Clearing target first makes a second unbind fail at once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
		target.noDataLayout = null;
	}
}
