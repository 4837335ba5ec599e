/*
 * Hosts three tabs: the checked radio button's id picks one of three fragments, which replaces
 * whatever is in the main content area. The fragments are created once with the activity and
 * reused on every switch.
 */
package com.telvilor.loupe.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.telvilor.loupe.BaseActivity;
import com.telvilor.loupe.R;
import com.telvilor.loupe.fragment.LoupeFragment;
import com.telvilor.loupe.fragment.MarketFragment;
import com.telvilor.loupe.fragment.MyFragment;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The index order here must match the id-to-index mapping in onCheckedChanged.
     */
    private final Fragment[] fragments = {new LoupeFragment(), new MarketFragment(), new MyFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        // This runs after the listener is set, so checking the first tab fires onCheckedChanged
        // and the first fragment appears at start.
        tabs.check(R.id.tab_loupe);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the market and my tabs falls to index 0, the loupe tab included.
        int index = checkedId == R.id.tab_market ? 1 : checkedId == R.id.tab_my ? 2 : 0;
        getFragmentManager().beginTransaction().replace(R.id.main_content, fragments[index]).commit();
    }
}
