// Stand-in for the RongCloud IM SDK (not served by a registry): only the members this app calls, own code.
package io.rong.imlib.model;

/** A message in a conversation: target, content, sender, status and times. */
public class Message {

    /**
     * Only three statuses here, unlike RongCloud's SentStatus, which also has values such as
     * RECEIVED and READ, each backed by an int code.
     */
    public enum SentStatus { SENDING, FAILED, SENT }

    public enum MessageDirection { SEND, RECEIVE }

    private int messageId;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private String senderUserId;
    private SentStatus sentStatus;
    private MessageDirection messageDirection = MessageDirection.SEND;
    private long sentTime;
    private String extra;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public int getMessageId() { return messageId; }
    public void setMessageId(int messageId) { this.messageId = messageId; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType type) { this.conversationType = type; }
    public MessageContent getContent() { return content; }
    public void setContent(MessageContent content) { this.content = content; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(SentStatus sentStatus) { this.sentStatus = sentStatus; }
    public MessageDirection getMessageDirection() { return messageDirection; }
    public void setMessageDirection(MessageDirection d) { this.messageDirection = d; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /** Object name of the content (from its @MessageTag), or null without content. */
    public String getObjectName() {
        return content == null ? null : content.getObjectName();
    }

    @Override
    public String toString() {
        return "Message{id=" + messageId + ", type=" + conversationType + ", target=" + targetId
                + ", sender=" + senderUserId + ", status=" + sentStatus + ", direction=" + messageDirection
                + ", sentTime=" + sentTime + ", objectName=" + getObjectName() + ", extra=" + extra + "}";
    }
}
