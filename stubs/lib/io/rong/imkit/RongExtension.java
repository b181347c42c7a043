// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imkit;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * Plugin bar of a conversation: one button per plugin of every registered extension module.
 * A click calls the plugin's onClick; activity results go to the plugin clicked last.
 */
public class RongExtension extends LinearLayout {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private IPluginModule activePlugin;

    public RongExtension(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        super(fragment.requireContext());
        this.conversationType = conversationType;
        this.targetId = targetId;
        setOrientation(HORIZONTAL);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            java.util.List<IPluginModule> plugins = module.getPluginModules(conversationType);
            if (plugins == null) {
                continue;
            }
            for (IPluginModule plugin : plugins) {
                Button b = new Button(getContext());
                b.setText(plugin.obtainTitle(getContext()));
                b.setOnClickListener(v -> {
                    activePlugin = plugin;
                    plugin.onClick(fragment, this);
                });
                addView(b);
            }
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activePlugin != null) {
            activePlugin.onActivityResult(requestCode, resultCode, data);
        }
    }
}
