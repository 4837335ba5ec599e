/*
 * Lists the entries of a GPUImageFilterTools.FilterList as square thumbnails and frames the one at
 * selectPos with a visible board image. The FilterList is read as three parallel lists: names
 * gives the count, filters gives getItem, and imgId gives each thumbnail. The three lists must be
 * the same length, or a lookup past the end of a shorter one throws.
 */
package com.telvilor.loupe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvilor.loupe.Myapp;
import com.telvilor.loupe.R;
import com.telvilor.loupe.mycamera.GPUImageFilterTools;
import com.telvilor.loupe.util.UiUtil;

public class MirrorPopAdapter extends BaseAdapter {
    private Context context;
    GPUImageFilterTools.FilterList filters;
    LayoutInflater inflater;
    int selectPos = 0;
    int size;
    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        // Makes the grid call getView again, and getView is where the board moves to the new
        // position.
        notifyDataSetChanged();
    }



    public MirrorPopAdapter(Context context, GPUImageFilterTools.FilterList filters, int pos){
        this.context = context;
        this.filters = filters;
        this.selectPos = pos;
        inflater = LayoutInflater.from(context);
        // Fits six thumbnails across after 70dp of spacing. A width of 1080 and dp2px of 210 give
        // (1080-210)/6 = 145 px.
        size = (Myapp.getmSWidth() - UiUtil.dp2px(context,70))/6;
    }
    @Override
    public int getCount() {
        return filters.names.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.mirror_item_layout,null);
        ImageView iv = (ImageView) view.findViewById(R.id.mirror_item);
        iv.getLayoutParams().width = size;
        iv.getLayoutParams().height = size;
        iv.setImageResource(filters.imgId.get(position));
        ImageView mirror_board = (ImageView) view.findViewById(R.id.mirror_board);
        // Only the item at selectPos shows the board. INVISIBLE keeps every item the same size.
        if(position == selectPos ){
            mirror_board.setVisibility(View.VISIBLE);
        }else{
            mirror_board.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
