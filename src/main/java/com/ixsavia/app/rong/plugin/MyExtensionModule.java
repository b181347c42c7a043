/*
 * Replaces the chat input's plugin panel so that every conversation gets the image plugin alone,
 * while emoticon tabs come unchanged from the default module.
 */
package com.ixsavia.app.rong.plugin;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MyExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list is built on each call, and the conversation type is ignored.
        List<IPluginModule> imps = new ArrayList<>();
        imps.add(new ImagePlugin());
        return imps;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }
}
