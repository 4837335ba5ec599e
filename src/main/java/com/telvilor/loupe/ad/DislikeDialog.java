/*
 * Dialog that lists each filter word by its name and reports the tapped FilterWord to an optional
 * listener before dismissing. The ad SDK base class builds it from the overriding getters: it
 * inflates getLayoutId, learns the list id from getTTDislikeListViewIds and sizes the window with
 * getLayoutParams, all before onCreate fills the list.
 */
package com.telvilor.loupe.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvilor.loupe.R;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom dislike dialog for express ads: lists the filter words by name. A click reports the
 * chosen word and closes the dialog. The personalization prompt is not shown.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {

    /**
     * Row positions in the list line up with indices here, which is what lets a click map back to
     * its word.
     */
    private final List<FilterWord> mWords;
    private OnDislikeItemClick mOnDislikeItemClick;

    public DislikeDialog(Activity context, List<FilterWord> words, PersonalizationPrompt personalizationPrompt) {
        super(context);
        mWords = words;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets the content from getLayoutId()
        super.onCreate(savedInstanceState);
        // Names are copied in the same order as mWords, so adapter position n is mWords.get(n).
        List<String> names = new ArrayList<String>();
        for (FilterWord word : mWords) {
            names.add(word.getName());
        }
        ListView listView = (ListView) findViewById(R.id.dislike_list);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap only dismisses the dialog.
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(mWords.get(position));
                }
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dislike_layout;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // The same view id that onCreate fills, reported to the base class.
        return new int[]{R.id.dislike_list};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Full width, with height wrapped to the list's content.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
