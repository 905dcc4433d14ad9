/*
 * Base fragment that inflates the subclass layout and passes the inflated view to init once the
 * view exists. Its loading, error and toast helpers mirror BaseActivity but build their dialogs
 * and toasts from requireActivity(). The loading dialog is kept and reused until onDestroy
 * dismisses and drops it.
 */
package com.valrorix.dongeyesglasses.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrorix.dongeyesglasses.R;
import com.valrorix.dongeyesglasses.callback.OnCancelLoading;
import com.valrorix.dongeyesglasses.model.entity.ErrorMessageBean;
import com.trello.rxlifecycle3.components.support.RxFragment;

import es.dmoral.toasty.Toasty;

public abstract class BaseFragment extends RxFragment {

    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params on the root of getLayoutRes are not resolved
        // against the container; the fragment manager attaches the view later.
        return inflater.inflate(getLayoutRes(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view, savedInstanceState);
    }

    protected abstract int getLayoutRes();

    protected abstract void init(View rootView, Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not stay on the activity's window
        // after the fragment is gone.
        hideLoading();
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * Same reuse rules as the activity version. With a callback, back cancels the dialog and runs
     * it as the cancel listener; no cancel button is added.
     */
    protected void showLoading(String message, OnCancelLoading onCancelLoading) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(requireActivity());
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setMessage(message == null ? getResources().getString(R.string.now_loading) : message);
        // With a callback, back cancels the dialog and a touch outside never does. A later call
        // with null keeps the old cancel listener but turns off cancelling, and hideLoading uses
        // dismiss, which does not run that listener.
        progressDialog.setCancelable(onCancelLoading != null);
        progressDialog.setCanceledOnTouchOutside(false);
        if (onCancelLoading != null) {
            progressDialog.setOnCancelListener(dialog -> onCancelLoading.cancel());
        }
        progressDialog.show();
    }


    protected void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the message the same way as the activity version, but does not return the dialog.
     */
    protected void showError(ErrorMessageBean errorMessageBean) {
        String msg = "";
        if (errorMessageBean.getCode() != null) {
            msg += getString(R.string.text_error_code) + errorMessageBean.getCode();
        }
        if (errorMessageBean.getMessage() != null) {
            msg += getString(R.string.text_error_tips) + errorMessageBean.getMessage();
        }
        if (errorMessageBean.getThrowable() != null) {
            msg += getString(R.string.text_abnormal_information) + errorMessageBean.getThrowable();
        }
        new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.text_error_message))
                .setMessage(msg)
                .setNegativeButton(getString(R.string.text_fine), null)
                .show();
    }

    /**
     * requireActivity throws IllegalStateException once the fragment is detached, so these must
     * not run from a late result after detach.
     */
    public void toast(String message) {
        Toasty.normal(requireActivity(), message).show();
    }

    public void toastInfo(String message) {
        Toasty.info(requireActivity(), message).show();
    }

    public void toastSuccess(String message) {
        Toasty.success(requireActivity(), message).show();
    }

    public void toastWarning(String message) {
        Toasty.warning(requireActivity(), message).show();
    }

    public void toastError(String message) {
        Toasty.error(requireActivity(), message).show();
    }
}
