/*
 * Builds the magnifier home screen: a top banner scaled to full width, a grid of tool tiles and an
 * ad area. onCreateView must call initData before initView, because initView reads the tile sizes
 * that initData computes. Each tile registers this fragment as its click listener, and onClick
 * maps the tile id to the activity to open. The ad is requested in onStart and again whenever the
 * fragment becomes visible to the user. Page analytics start in onResume and end in onPause.
 */
package com.telvilor.loupe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.ad.DYDialogADUtil;
import com.telvilor.loupe.ui.LoupePictureActivity;
import com.telvilor.loupe.ui.LoupeRealTimeActivity;
import com.telvilor.loupe.ui.LoupeScreenActivity;
import com.telvilor.loupe.ui.OCRActivity;
import com.telvilor.loupe.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

public class LoupeFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Column widths in pixels: smallWidth is one of three columns, and bigWidth spans two columns
	 * plus the gap between them.
	 */
	int smallWidth;int bigWidth;
	ImageView loupe_top;
	LinearLayout ad_root;
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.loupe_layout, container, false);
		initData();
		initView(view);
		return view;
	}
	
	private void initData(){
		int dp10 = UiUtil.dp2px(context, 10);
		// Three columns leave four 10dp gaps. With a width of 1080 and dp10 of 30, smallWidth is
		// (1080-120)/3 = 320 and bigWidth is 320*2+30 = 670.
		smallWidth = (Myapp.getmSWidth() - dp10 * 4 ) / 3;
		bigWidth = smallWidth * 2 + dp10;
	}

	private void initView(View view){
		ad_root = (LinearLayout) view.findViewById(R.id.ad_root);
		loupe_top = (ImageView) view.findViewById(R.id.loupe_top);
		int width = Myapp.getmSWidth();
		loupe_top.getLayoutParams().width = width;
		// Keeps the banner at a 1080:913 shape, so a width of 1080 gives a height of 913.
		loupe_top.getLayoutParams().height = width * 913 / 1080;
		
		View realtime_root = view.findViewById(R.id.realtime_root);
		realtime_root.getLayoutParams().width = bigWidth;
		// With bigWidth 670 this height is 670*344/671 = 343. The small tile beside it, at 320
		// wide, gets 320*344/328 = 335.
		realtime_root.getLayoutParams().height = bigWidth * 344/671;
		realtime_root.setOnClickListener(this);

		View imagerate_root = view.findViewById(R.id.imagerate_root);
		imagerate_root.getLayoutParams().width = smallWidth;
		imagerate_root.getLayoutParams().height = smallWidth * 344/328;
		imagerate_root.setOnClickListener(this);

		setRootSize(view,R.id.screen_root);
		setRootSize(view,R.id.ocr_img_root);
		setRootSize(view,R.id.ocr_camera_root);

	}

	/**
	 * Sizes the three lower tiles at a taller 328:415 shape and registers the click listener on
	 * each. At 320 wide each tile is 320*415/328 = 404 tall.
	 */
	private void setRootSize(View view,int rootId){
		View root = view.findViewById(rootId);
		root.getLayoutParams().width = smallWidth;
		root.getLayoutParams().height = smallWidth * 415/328;
		root.setOnClickListener(this);
	}
	private void initAd(){
		// Passes the ad container, the full width and the banner view to DYDialogADUtil.getAd.
		DYDialogADUtil.getAd(context, ad_root, Myapp.getmSWidth(), loupe_top);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// initAd runs on every call with true as well as in each onStart, so it can run more
			// than once.
			initAd();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		initAd();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("LoupeFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("LoupeFragment");
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		
		case R.id.realtime_root:
			intent = new Intent(context, LoupeRealTimeActivity.class);
			startActivity(intent);
			break;
		case R.id.imagerate_root:
			intent = new Intent(context, LoupePictureActivity.class);
			startActivity(intent);
			break;
		case R.id.screen_root:
			intent = new Intent(context, LoupeScreenActivity.class);
			startActivity(intent);
			break;
		case R.id.ocr_img_root:
			intent = new Intent(context, OCRActivity.class);
			// The "type" extra is the only difference between the two OCR tiles: ocr_img_root
			// sends 0 and ocr_camera_root sends 1.
			intent.putExtra("type",0);
			startActivity(intent);
			break;
		case R.id.ocr_camera_root:
			intent = new Intent(context, OCRActivity.class);
			intent.putExtra("type",1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
