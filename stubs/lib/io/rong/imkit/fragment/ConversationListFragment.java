// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored conversations of the current user, most recent first, as rows built in code.
 * setUri picks the shown types: each query key is a ConversationType name, value "true" folds
 * that type into one row with a count. Without a URI (or keys) every type is shown unfolded.
 * Tapping a row opens the conversation.
 */
public class ConversationListFragment extends Fragment {
    private static final String STATE_URI = "io.rong.imkit.LIST_URI";

    private Uri uri;
    private LinearLayout list;
    private final Runnable observer = () -> {
        View v = getView();
        if (v != null) {
            v.post(this::render);
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (uri == null && savedInstanceState != null) {
            uri = savedInstanceState.getParcelable(STATE_URI);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_URI, uri);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        return scroll;
    }

    @Override
    public void onStart() {
        super.onStart();
        RongIMClient.getInstance().addObserver(observer);
        render();
    }

    @Override
    public void onStop() {
        RongIMClient.getInstance().removeObserver(observer);
        super.onStop();
    }

    /** Shown types mapped to "folded" (true) or not; empty map = all types, unfolded. */
    private Map<Conversation.ConversationType, Boolean> shownTypes() {
        Map<Conversation.ConversationType, Boolean> shown = new LinkedHashMap<>();
        if (uri != null && uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                Conversation.ConversationType t = Conversation.ConversationType.fromName(key);
                if (t != null) {
                    shown.put(t, "true".equalsIgnoreCase(uri.getQueryParameter(key)));
                }
            }
        }
        return shown;
    }

    private void render() {
        Context ctx = getContext();
        if (list == null || ctx == null) {
            return;
        }
        list.removeAllViews();
        Map<Conversation.ConversationType, Boolean> shown = shownTypes();
        Map<Conversation.ConversationType, Integer> foldCounts = new LinkedHashMap<>();
        List<Object> rows = new ArrayList<>();
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            Conversation.ConversationType t = c.getConversationType();
            if (!shown.isEmpty() && !shown.containsKey(t)) {
                continue;
            }
            if (Boolean.TRUE.equals(shown.get(t))) {
                Integer n = foldCounts.get(t);
                if (n == null) {
                    rows.add(t);
                }
                foldCounts.put(t, n == null ? 1 : n + 1);
            } else {
                rows.add(c);
            }
        }
        if (rows.isEmpty()) {
            list.addView(row(ctx, "暂无会话", null, null));
            return;
        }
        for (Object r : rows) {
            if (r instanceof Conversation) {
                Conversation c = (Conversation) r;
                String title = Texts.title(c);
                String summary = c.getLatestMessage() == null ? "" : Texts.summary(c.getLatestMessage().getContent());
                list.addView(row(ctx, title, summary, v -> RongIM.getInstance().startConversation(
                        v.getContext(), c.getConversationType(), c.getTargetId(), title)));
            } else {
                Conversation.ConversationType t = (Conversation.ConversationType) r;
                // A folded row gets no click handler in this stub. In the RongCloud kit, tapping
                // an aggregated row opens the list of conversations of that type.
                list.addView(row(ctx, t.getName() + " (" + foldCounts.get(t) + ")", null, null));
            }
        }
    }

    private View row(Context ctx, String title, String summary, View.OnClickListener click) {
        int pad = (int) (12 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(ctx);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        TextView t = new TextView(ctx);
        t.setText(title);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(t);
        if (summary != null) {
            TextView s = new TextView(ctx);
            s.setText(summary);
            s.setSingleLine(true);
            row.addView(s);
        }
        if (click != null) {
            row.setOnClickListener(click);
        }
        return row;
    }
}
