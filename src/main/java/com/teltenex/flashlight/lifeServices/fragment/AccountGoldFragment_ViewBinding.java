/*
 * Butter Knife binding for AccountGoldFragment: the constructor looks up the table view and the
 * no-data view by id and stores them in the fragment's fields, and unbind clears those fields.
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

public class AccountGoldFragment_ViewBinding implements Unbinder {
    private AccountGoldFragment target;

    @UiThread
    public AccountGoldFragment_ViewBinding(AccountGoldFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the view is missing or has another type, naming the
        // field in the message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.id_hrecyclerview, "field 'mRecyclerView'", HRecyclerView.class);
        target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", RelativeLayout.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        AccountGoldFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
        target.noDataLayout = null;
    }
}
