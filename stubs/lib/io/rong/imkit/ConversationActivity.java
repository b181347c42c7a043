// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imkit;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * Conversation screen opened by RongIM.startPrivateChat: hosts a ConversationFragment (views
 * built in code, no resources). Needs a manifest entry.
 */
public class ConversationActivity extends FragmentActivity {
    public static final String EXTRA_TYPE = "io.rong.imkit.EXTRA_TYPE";
    public static final String EXTRA_TARGET_ID = "io.rong.imkit.EXTRA_TARGET_ID";
    public static final String EXTRA_TITLE = "io.rong.imkit.EXTRA_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        if (TextUtils.isEmpty(targetId)) {
            finish();
            return;
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(TextUtils.isEmpty(title) ? targetId : title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ConversationFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_TYPE), targetId, title))
                    .commit();
        }
    }
}
