/*
 * Event passed between components: an integer code plus an optional payload of any type.
 */
package com.talnoria.elevatorguard.bean;

/**
 * 传输的消息实体
 */
public class EventMessage {

    private int EventCode;
    private Object message;

    /**
     * Leaves message null; readers should check before casting the payload.
     */
    public EventMessage(int eventCode) {
        EventCode = eventCode;
    }

    public int getEventCode() {
        return EventCode;
    }

    public Object getMessage() {
        return message;
    }

    public void setEventCode(int eventCode) {
        EventCode = eventCode;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public EventMessage(int eventCode, Object message) {
        EventCode = eventCode;
        this.message = message;
    }
}
