/*
 * Base fragment that keeps the context taken in onCreate, a keyword string and a tab-change
 * listener for subclasses. It owns one lazily created loading dialog that the show and close
 * methods share.
 */
package com.android.library.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.library.inteface.OnTabChanged;
import com.android.library.loadingdialog.MProgressDialog;
import com.android.library.util.NormalUtil;

public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	protected String keyWords;
	public MProgressDialog mLoadingDialog;
	public OnTabChanged mTabChanged;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getContext();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setOnTabChangedListener(OnTabChanged tabChanged) {
		this.mTabChanged = tabChanged;
	}

	public final void showProgressDialog() {
		showProgressDialog(true);
	}

	public final void showProgressDialog(boolean isCancelable) {
		showDialog(isCancelable);
	}

	public final void showDialog(boolean cancelable) {
		NormalUtil.hideIMM(getActivity());
		// The dialog is built on the first show and reused afterwards, and the cancelable flag is
		// applied only at creation, so later calls with a different value keep the first setting.
		if(mLoadingDialog==null){
			try {
				mLoadingDialog = new MProgressDialog(getActivity());
				mLoadingDialog.setCanceledOnTouchOutside(cancelable);
				mLoadingDialog.showNoText();
			} catch (Exception e) {

			}
		}else {
			mLoadingDialog.showNoText();
		}
	}

	/**
	 * Dismissing keeps mLoadingDialog, so the next showDialog shows the same instance again.
	 */
	public final void closeProgressDialog() {
		try {
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
