// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * One conversation: title (given, else the target's user info name), its stored messages as
 * TextViews (own messages right-aligned), a text input with a send button, and the plugin bar
 * (RongExtension). Re-renders on store changes.
 */
public class ConversationFragment extends Fragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_TARGET = "targetId";
    private static final String ARG_TITLE = "title";

    private Conversation.ConversationType type;
    private String targetId;
    private String title;
    private TextView titleView;
    private LinearLayout messageList;
    private ScrollView scroll;
    private RongExtension extension;
    private final Runnable observer = () -> {
        View v = getView();
        if (v != null) {
            v.post(this::render);
        }
    };

    public static ConversationFragment newInstance(String typeName, String targetId, String title) {
        ConversationFragment f = new ConversationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, typeName);
        args.putString(ARG_TARGET, targetId);
        args.putString(ARG_TITLE, title);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Conversation.ConversationType t = Conversation.ConversationType.fromName(args.getString(ARG_TYPE));
        type = t != null ? t : Conversation.ConversationType.PRIVATE;
        targetId = args.getString(ARG_TARGET);
        title = args.getString(ARG_TITLE);
        Context ctx = requireContext();
        int pad = (int) (12 * ctx.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(ctx);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);

        scroll = new ScrollView(ctx);
        messageList = new LinearLayout(ctx);
        messageList.setOrientation(LinearLayout.VERTICAL);
        messageList.setPadding(pad, 0, pad, 0);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputRow = new LinearLayout(ctx);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        EditText input = new EditText(ctx);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(ctx);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                return;
            }
            RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null);
            input.setText("");
        });
        inputRow.addView(send);
        root.addView(inputRow);

        extension = new RongExtension(this, type, targetId);
        root.addView(extension);
        return root;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void render() {
        if (messageList == null || getContext() == null) {
            return;
        }
        // Without a given title, the target's user info (from the provider) names the conversation.
        UserInfo target = TextUtils.isEmpty(title) ? RongIM.getInstance().getUserInfo(targetId) : null;
        titleView.setText(!TextUtils.isEmpty(title) ? title
                : target != null && !TextUtils.isEmpty(target.getName()) ? target.getName() : targetId);
        messageList.removeAllViews();
        String me = RongIMClient.getInstance().getCurrentUserId();
        for (Message m : RongIMClient.getInstance().getHistoryMessages(type, targetId)) {
            TextView tv = new TextView(getContext());
            String status = m.getSentStatus() == Message.SentStatus.FAILED ? " (发送失败)" : "";
            // Each message is shown as one plain text line. The real conversation fragment draws
            // bubbles and images from per-type message templates.
            tv.setText(Texts.senderName(m) + ": " + Texts.summary(m.getContent()) + status);
            boolean mine = me != null && me.equals(m.getSenderUserId());
            tv.setGravity(mine ? Gravity.END : Gravity.START);
            messageList.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scroll.post(() -> scroll.fullScroll(View.FOCUS_DOWN));
    }
}
