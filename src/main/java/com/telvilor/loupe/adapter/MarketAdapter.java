/*
 * Shows each drawable in MarketFragment.LOUPE_MARKET as a square tile and marks the tile at
 * selectPos with a visible "using" label. setSelectPos moves the mark and calls
 * notifyDataSetChanged, so the grid asks getView for its tiles again. The count and images come
 * straight from the shared static array, so adding an entry there adds a tile here.
 */
package com.telvilor.loupe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.fragment.MarketFragment;
import com.telvilor.loupe.util.UiUtil;

public class MarketAdapter extends BaseAdapter{
    LayoutInflater inflater;
    private int selectPos;
    private int size;
    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        // The label's visibility is decided only in getView, so this call is what makes the grid
        // show the new selection.
        notifyDataSetChanged();
    }




    public MarketAdapter(Context context, int selectPos){
        inflater = LayoutInflater.from(context);
        this.selectPos = selectPos;
        // Fits two square columns by subtracting 30dp and halving. getView uses this one value for
        // both the width and the height of each image.
        size = (Myapp.getmSWidth() - UiUtil.dp2px(context,30))/2;
    }

    @Override
    public int getCount() {
        return MarketFragment.LOUPE_MARKET.length;
    }

    @Override
    public Object getItem(int position) {
        return MarketFragment.LOUPE_MARKET[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.market_item_layout,null);
        ImageView market_item_iv = (ImageView) view.findViewById(R.id.market_item_iv);
        // Raises the image within its parent. The label container raised after it then ends up
        // above the image.
        market_item_iv.bringToFront();
        market_item_iv.setImageResource(MarketFragment.LOUPE_MARKET[position]);
        market_item_iv.getLayoutParams().width = size;
        market_item_iv.getLayoutParams().height = size;

        View market_using_root = view.findViewById(R.id.market_using_root);
        market_using_root.bringToFront();
        TextView market_using = (TextView) view.findViewById(R.id.market_using);

        if(position == selectPos){
            market_using.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the label's space, so selected and unselected tiles
            // lay out alike.
            market_using.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
