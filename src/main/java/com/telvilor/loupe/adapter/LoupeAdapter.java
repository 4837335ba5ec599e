/*
 * Supplies a fixed set of four cards to an AdapterView. Each card has a background image, a title
 * and a description, taken from one row of RES. getView inflates loupe_item_layout, sizes the
 * image from the width the constructor computes once, and fills the three views by position.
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
import com.telvilor.loupe.util.UiUtil;

public class LoupeAdapter extends BaseAdapter {
    /**
     * Each row is {drawable, title string, description string}, and getView reads indexes 0, 1 and
     * 2 in that order. Row order, not the resource names, sets the display order.
     */
    private int[][] RES = {
            {R.drawable.loupe1, R.string.loupe1, R.string.loupe1_des},
            {R.drawable.loupe2, R.string.loupe2, R.string.loupe2_des},
            {R.drawable.loupe4, R.string.loupe4, R.string.loupe4_des},
            {R.drawable.loupe3, R.string.loupe3, R.string.loupe3_des}};
    LayoutInflater inflater;
    int width;
    public LoupeAdapter(Context context){
        inflater = LayoutInflater.from(context);
        // Fits two cards per row by subtracting 36dp of margins and halving. If getmSWidth() is
        // 1080 and dp2px gives 108, the width is (1080-108)/2 = 486.
        width = (Myapp.getmSWidth() - UiUtil.dp2px(context,36)) / 2;

    }
    @Override
    public int getCount() {
        return RES.length;
    }

    @Override
    public Object getItem(int position) {
        return RES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.loupe_item_layout,null);
        ImageView loupe_item_bg = (ImageView) view.findViewById(R.id.loupe_item_bg);
        TextView loupe_item_title = (TextView) view.findViewById(R.id.loupe_item_title);
        TextView loupe_item_des = (TextView) view.findViewById(R.id.loupe_item_des);
        loupe_item_bg.getLayoutParams().width = width;
        // Keeps the image at a 481:278 shape using integer math, so a width of 486 gives a height
        // of 486*278/481 = 280.
        loupe_item_bg.getLayoutParams().height = width  * 278 / 481;
        loupe_item_bg.setImageResource(RES[position][0]);
        loupe_item_title.setText(RES[position][1]);
        loupe_item_des.setText(RES[position][2]);
        return view;
    }
}
