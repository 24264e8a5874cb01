/*
 * Connects FuturesDataFragment's two annotated view fields to views in the inflated layout and
 * clears them again on unbind. The constructor fills both fields, and unbind may be called only
 * once.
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

public class FuturesDataFragment_ViewBinding implements Unbinder {
	private FuturesDataFragment target;

	@UiThread
	public FuturesDataFragment_ViewBinding(FuturesDataFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the ID is absent or the view has another type, naming
		// the field in its message.
		target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_hrecyclerview, "field 'mRecyclerView'", HRecyclerView.class);
		target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		FuturesDataFragment target = this.target;
		// Clearing target before the fields makes a second unbind fail at once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRecyclerView = null;
		target.noDataLayout = null;
	}
}
