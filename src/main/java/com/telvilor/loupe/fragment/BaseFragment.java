package com.telvilor.loupe.fragment;

import android.app.Fragment;
import android.content.Context;

public class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
