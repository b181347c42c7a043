// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imlib.model;

import java.util.Locale;

/** One conversation with a target (a user for PRIVATE) as kept by the in-memory store. */
public class Conversation {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, PUSH_SERVICE;

        /** Lower-case name, used as the query key in conversation-list URIs. */
        public String getName() {
            return name().toLowerCase(Locale.ROOT);
        }

        /** The type whose getName() equals name, or null. */
        public static ConversationType fromName(String name) {
            for (ConversationType t : values()) {
                if (t.getName().equals(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private Message latestMessage;
    private long updateTime;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public String getConversationTitle() { return conversationTitle; }
    public void setConversationTitle(String title) { this.conversationTitle = title; }
    public Message getLatestMessage() { return latestMessage; }
    public void setLatestMessage(Message message) { this.latestMessage = message; }
    /** Store-assigned order stamp: larger means more recently touched. */
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }

    @Override
    public String toString() {
        return "Conversation{" + conversationType.getName() + ":" + targetId + ", title=" + conversationTitle + "}";
    }
}
