package com.sysanor.bytenews.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnotro.R;
import com.sysanor.bytenews.callbacks_interface.MenuIntemClickListener;

/**
 * Section menu (slides in from the left). Each row's tag is the menu index 8 to 14 it sends to the
 * host activity.
 */
public class RigthMenuFragmentItem extends Fragment implements View.OnClickListener {

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.rigth_menu_fragment_layout, null);
		for (int i = 0; i < view.getChildCount(); i++) {
			view.getChildAt(i).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		((MenuIntemClickListener) getActivity()).onChange(Integer.parseInt((String) v.getTag()));
	}
}
