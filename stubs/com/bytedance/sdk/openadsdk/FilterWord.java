// Stand-in for the Pangle ad SDK: one dislike reason.
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String mName;

    FilterWord(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
