// Stand-in for the Pangle ad SDK: the personalised-ads prompt of a dislike dialog. It carries
// nothing here.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {

    PersonalizationPrompt() {
    }
}
