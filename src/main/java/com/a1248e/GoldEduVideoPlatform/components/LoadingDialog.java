/*
 * Shows a modal loading dialog with a short message in the app's dialog style.
 */
package com.a1248e.GoldEduVideoPlatform.components;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.a1248e.GoldEduVideoPlatform.R;

public class LoadingDialog extends DialogFragment {
	private String mMsg = "...";

	/**
	 * Only read in onCreateDialog, so it must be set before the dialog is shown.
	 */
	public void setMsg(String msg) {
		mMsg = msg;
	}

	@Override
	public Dialog onCreateDialog(Bundle b) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.loading,  null);
		TextView title = (TextView)v.findViewById(R.id.loadingText);
		title.setText(mMsg);
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(v);
		return dialog;

	}
}
