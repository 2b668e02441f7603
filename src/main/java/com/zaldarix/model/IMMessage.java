/*
 * Read-only chat message data: there are no setters, and the getters return the fields as stored.
 */
package com.zaldarix.model;

/**
 * One chat message. status: 1 发送中, 0 已发送, -1 发送失败; created in seconds.
 */
public class IMMessage {

    public enum MessageType {
        TEXT, IMAGE, VOICE, SYSTEM
    }

    private MessageType message_type;
    private boolean is_com;
    private String message;
    private long created;
    private int status;
    private Upload upload;

    public MessageType getMessageType() {
        return message_type;
    }

    public boolean isCom() {
        return is_com;
    }

    public String getMessage() {
        return message;
    }

    public long getCreated() {
        return created;
    }

    public int getStatus() {
        return status;
    }

    /**
     * MessageAdapterItemClickListener dereferences this without a null check, so voice messages
     * need it set.
     */
    public Upload getUpload() {
        return upload;
    }
}
