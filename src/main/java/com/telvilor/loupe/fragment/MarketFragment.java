/*
 * Lets the user pick one of the LOUPE_MARKET backgrounds from a grid and stores the choice in
 * Myapp.mSettings under SELECT_POS. The stored index is read when the view is created, handed to
 * MarketAdapter to mark the current tile, and rewritten on every tap. getSelectPos is static, so
 * other code can read the saved choice without this fragment.
 */
package com.telvilor.loupe.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.adapter.MarketAdapter;

public class MarketFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	/**
	 * Order matters here: the saved value is an index into this array, so reordering or removing
	 * entries changes which background a stored choice points to.
	 */
	public static final int[] LOUPE_MARKET = {R.drawable.screen_pick_bg,
			 R.drawable.screen_pick_bg1, R.drawable.screen_pick_bg2,
			 R.drawable.screen_pick_bg3, R.drawable.screen_pick_bg4,
			 R.drawable.screen_pick_bg5, R.drawable.screen_pick_bg6,
			 R.drawable.screen_pick_bg7, R.drawable.screen_pick_bg8,
			 R.drawable.screen_pick_bg9, R.drawable.screen_pick_bg10,
			 R.drawable.screen_pick_bg11, R.drawable.screen_pick_bg12,
			 R.drawable.screen_pick_bg13,} ;

	public static int getSelectPos() {
		// Falls back to 1, the second entry, when nothing has been saved yet.
		return Myapp.mSettings.getInt(SELECT_POS, 1);
	}

	public static final String SELECT_POS = "select_pos" ;
	private MarketAdapter adapter;
	private int selectPos = 1;
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.market_layout, container, false);
		selectPos = getSelectPos();
		initView(view);
		return view;
	}

	private void initView(View root) {
		GridView gridView = (GridView)root.findViewById(R.id.market_grid);
		adapter = new MarketAdapter(context, selectPos);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Updates the grid's mark first, then commits the index synchronously, then confirms with
		// a long toast. Tapping the tile that is already selected repeats all three steps.
		adapter.setSelectPos(position);
		Myapp.mSettings.edit().putInt(SELECT_POS,position).commit();
		Toast.makeText(context, R.string.change_success,Toast.LENGTH_LONG).show();
	}
}
