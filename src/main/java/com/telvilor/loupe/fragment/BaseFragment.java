package com.telvilor.loupe.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class BaseFragment extends Fragment {
	protected Context context;

	// onAttach(Activity) is called on every API level; onAttach(Context) only from 23
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
}
