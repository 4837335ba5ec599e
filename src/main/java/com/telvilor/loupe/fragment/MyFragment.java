/*
 * Builds the "my" page: a scaled header, the version label and a list of rows that each open a
 * screen when tapped. initView fills the rows through setImageText, which also registers this
 * fragment as their click listener. It then hides the recommend and share rows and several divider
 * views while keeping their space. onClick maps the row id to an intent, passing a page address
 * for the two document rows and a file path for sharing. Page analytics begin in onResume and end
 * in onPause.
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
import android.widget.TextView;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.ui.AppRecommend;
import com.telvilor.loupe.ui.FeedbackActivity;
import com.telvilor.loupe.ui.ShareActivity;
import com.telvilor.loupe.ui.SimpleWebView;
import com.telvilor.loupe.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

public class MyFragment extends BaseFragment implements View.OnClickListener{
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_layout, container, false);
		initView(view);
		return view;
	}

	private void initView(View root) {
		View topRoot = root.findViewById(R.id.my_top_root);
		topRoot.getLayoutParams().width = Myapp.getmSWidth();
		// Keeps the header at a 1080:653 shape, so a width of 1080 gives a height of 653.
		topRoot.getLayoutParams().height = Myapp.getmSWidth() * 653  /1080;

		TextView textView = (TextView) root.findViewById(R.id.my_version);
		// Shows the version name from Myapp with a "V" prefix.
		textView.setText("V" + Myapp.getAppVersionName());

		setImageText(root,R.id.protoco_layout,R.drawable.icon_protoco,R.string.str_protoco);
		setImageText(root,R.id.secret_layout,R.drawable.icon_secret,R.string.str_secret);
		setImageText(root,R.id.recommend_layout,R.drawable.icon_recommmend,R.string.str_recommend);
		setImageText(root,R.id.feedback_layout,R.drawable.icon_feedback,R.string.str_feedback);
		// INVISIBLE rather than GONE, so these rows and lines still take up their space in the
		// list layout.
		root.findViewById(R.id.recommend_layout).setVisibility(View.INVISIBLE);
		root.findViewById(R.id.line7).setVisibility(View.INVISIBLE);
		root.findViewById(R.id.line8).setVisibility(View.INVISIBLE);
		View share_layout = root.findViewById(R.id.share_layout);
		share_layout.setOnClickListener(this);
		share_layout.findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);
		// The share row keeps the click listener set above and has its arrow hidden, but the row
		// itself is also made invisible.
		share_layout.setVisibility(View.INVISIBLE);
		root.findViewById(R.id.line5).setVisibility(View.INVISIBLE);
		root.findViewById(R.id.line6).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Expects the row view fatherId to contain children with the ids image and text. Fills both
	 * and makes the whole row clickable.
	 */
	private void setImageText(View root,int fatherId,int imgId, int strId){
		View father = root.findViewById(fatherId);
		father.setOnClickListener(this);
		ImageView image = (ImageView) father.findViewById(R.id.image);
		image.setImageResource(imgId);
		TextView text = (TextView) father.findViewById(R.id.text);
		text.setText(strId);
	}

	@Override
	public void onClick(View v) {
		String url = "";Intent intent = null;
		switch(v.getId()){
			case R.id.protoco_layout:
				// Each document row has two addresses: a default one, and another used only when
				// UiUtil.getChannelName returns the matching channel string. The choice is made on
				// each click. Because the literal is on the left of equals, a null channel name
				// keeps the default.
				url = "http://docs.example/pages/user_other.html";
				if("huawei".equals(UiUtil.getChannelName(context))){
					url = "http://docs.example/pages/user.html";
				}
				intent = new Intent(context, SimpleWebView.class);
				// SimpleWebView receives the chosen address under the "url" extra.
				intent.putExtra("url" ,url);
				startActivity(intent);
				break;
			case R.id.secret_layout:
				url = "http://docs.example/pages/secret_other.html";
				if("huawei".equals(UiUtil.getChannelName(context))){
					url = "http://docs.example/pages/secret.html";
				}
				intent = new Intent(context, SimpleWebView.class);
				intent.putExtra("url" ,url);
				startActivity(intent);
				break;
			case R.id.feedback_layout:
				intent = new Intent(context, FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.share_layout:
				// Builds the share image location from UiUtil.getSdPath plus a fixed subfolder and
				// passes it under "path". This branch starts the activity through context rather
				// than through the fragment.
				String path = UiUtil.getSdPath(Myapp.mContext) + "/bbloupe/share/shareimg";
				intent = new Intent(context, ShareActivity.class);
				intent.putExtra("path",path);
				context.startActivity(intent);
				break;
			case R.id.recommend_layout:
				intent = new Intent(context, AppRecommend.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
		
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFragment");
	}
}
