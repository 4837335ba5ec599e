/*
 * Shows a popup grid of image filters along the bottom of the screen. initData fills a FilterList
 * with one name, preview drawable and FilterType per entry in a fixed order, and that order gives
 * each filter's position everywhere else: the adapter highlights selectPos, and a tap at position
 * n builds the filter for filters.filters.get(n) and passes it, names.get(n) and n to the
 * MirrorCallback. Passing the received position back as selectPos when building the window again
 * keeps the highlight on the filter in use.
 */
package com.telvilor.loupe.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.adapter.MirrorPopAdapter;
import com.telvilor.loupe.mycamera.GPUImageFilterTools;
import com.telvilor.loupe.util.NavigationBarUtil;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class MirrorPopWindow extends PopupWindow implements AdapterView.OnItemClickListener{

	Context context;
	GPUImageFilterTools.FilterList filters;
	MirrorPopAdapter adapter;
	/**
	 * Grid index to highlight on opening, counted in the order initData builds.
	 */
	int selectPos = 0;
	/**
	 * Null is allowed; a tap then only updates the highlight and closes the window.
	 */
	MirrorCallback callback;
	
	public MirrorPopWindow(Context context, int selectPos, MirrorCallback callback){
		super(context);
		this.context = context;
		this.selectPos = selectPos;
		this.callback = callback;
		initData();
		initView(context);
	}
	
	private void initData(){
		// The order of these calls fixes each filter's grid position, so inserting or moving an
		// entry shifts every position after it, including any a caller has stored.
		filters = new GPUImageFilterTools.FilterList();
		filters.addFilter(context.getString(R.string.normal), R.drawable.mirror0, GPUImageFilterTools.FilterType.NORMAL);
        filters.addFilter(context.getString(R.string.sobel_edge_detection), R.drawable.mirror8, GPUImageFilterTools.FilterType.SOBEL_EDGE_DETECTION);
        filters.addFilter(context.getString(R.string.crosshatch), R.drawable.mirror16, GPUImageFilterTools.FilterType.CROSSHATCH);
        filters.addFilter(context.getString(R.string.sketch), R.drawable.mirror18, GPUImageFilterTools.FilterType.SKETCH);
        filters.addFilter(context.getString(R.string.toon), R.drawable.mirror19, GPUImageFilterTools.FilterType.TOON);
        filters.addFilter(context.getString(R.string.halftone), R.drawable.mirror20, GPUImageFilterTools.FilterType.HALFTONE);
        filters.addFilter(context.getString(R.string.bulge_distortion), R.drawable.mirror21, GPUImageFilterTools.FilterType.BULGE_DISTORTION);
        filters.addFilter(context.getString(R.string.glass_sphere), R.drawable.mirror22, GPUImageFilterTools.FilterType.GLASS_SPHERE);
        filters.addFilter(context.getString(R.string.sphere_refraction), R.drawable.mirror26, GPUImageFilterTools.FilterType.SPHERE_REFRACTION);
        filters.addFilter(context.getString(R.string.swirl), R.drawable.mirror27, GPUImageFilterTools.FilterType.SWIRL);
        filters.addFilter(context.getString(R.string.false_color), R.drawable.mirror28, GPUImageFilterTools.FilterType.FALSE_COLOR);
        filters.addFilter(context.getString(R.string.invert), R.drawable.mirror2, GPUImageFilterTools.FilterType.INVERT);
        filters.addFilter(context.getString(R.string.laplacian), R.drawable.mirror24, GPUImageFilterTools.FilterType.LAPLACIAN);
        filters.addFilter(context.getString(R.string.non_maximum_suppression), R.drawable.mirror25, GPUImageFilterTools.FilterType.NON_MAXIMUM_SUPPRESSION);
        filters.addFilter(context.getString(R.string.grouped_filters), R.drawable.mirror12, GPUImageFilterTools.FilterType.FILTER_GROUP);
        filters.addFilter(context.getString(R.string.pixelation), R.drawable.mirror3, GPUImageFilterTools.FilterType.PIXELATION);
        filters.addFilter(context.getString(R.string.color_balance), R.drawable.mirror29, GPUImageFilterTools.FilterType.COLOR_BALANCE);
        filters.addFilter(context.getString(R.string.contrast), R.drawable.mirror1, GPUImageFilterTools.FilterType.CONTRAST);
        filters.addFilter(context.getString(R.string.hue), R.drawable.mirror4, GPUImageFilterTools.FilterType.HUE);
        filters.addFilter(context.getString(R.string.brightness), R.drawable.mirror5, GPUImageFilterTools.FilterType.BRIGHTNESS);
        filters.addFilter(context.getString(R.string.sepia), R.drawable.mirror6, GPUImageFilterTools.FilterType.SEPIA);
        filters.addFilter(context.getString(R.string.grayscale), R.drawable.mirror7, GPUImageFilterTools.FilterType.GRAYSCALE);
        filters.addFilter(context.getString(R.string.emboss), R.drawable.mirror10, GPUImageFilterTools.FilterType.EMBOSS);
        filters.addFilter(context.getString(R.string.posterize), R.drawable.mirror11, GPUImageFilterTools.FilterType.POSTERIZE);
        filters.addFilter(context.getString(R.string.saturation), R.drawable.mirror13, GPUImageFilterTools.FilterType.SATURATION);
        filters.addFilter(context.getString(R.string.white_balance), R.drawable.mirror14, GPUImageFilterTools.FilterType.WHITE_BALANCE);
        filters.addFilter(context.getString(R.string.vignette), R.drawable.mirror15, GPUImageFilterTools.FilterType.VIGNETTE);
        filters.addFilter(context.getString(R.string.cga_color_space), R.drawable.mirror17, GPUImageFilterTools.FilterType.CGA_COLORSPACE);
        filters.addFilter(context.getString(R.string.haze), R.drawable.mirror23, GPUImageFilterTools.FilterType.HAZE);
	}
	
	private void initView(Context context){
		View view = View.inflate(context, R.layout.mirror_pop_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.mirror_grid);
		// The adapter gets the same FilterList, so its rows and the positions in onItemClick
		// match.
		adapter = new MirrorPopAdapter(context, filters, selectPos);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// A non-null background lets the outside-touch and focus settings below close the window
		// on a tap outside it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(view);    
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    
		// A third of the screen height from Myapp, whatever the anchor's size.
		this.setHeight(Myapp.getmSHeight() / 3);    
		this.setFocusable(true);  
		this.setOutsideTouchable(true);
		this.setTouchable(true);
	}
	
	public void show(View view){
		// With bottom gravity, y counts up from the window's bottom edge, so the anchor's height
		// plus the navigation bar lifts the popup to sit just above an anchor placed at the
		// bottom.
		showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, view.getHeight()+ NavigationBarUtil.getNavigationBarHeight(context));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter records the new selection before the callback runs and the window closes.
		adapter.setSelectPos(position);
		if(callback != null){
			// A new GPUImageFilter is built on every tap, even when the same entry is chosen
			// again.
			callback.setMirror(GPUImageFilterTools.createFilterForType(context, filters.filters.get(position)), filters.names.get(position), position);
		}
		dismiss();
	}
	
	/**
	 * Receives the chosen filter, its display name and its grid position.
	 */
	public interface MirrorCallback{
		void setMirror(GPUImageFilter filter, String name, int position);
	}
	
}
