package com.talnoria.elevatorguard.bean;

import java.util.List;

/**
 * The function tiles configured for the user's area (queryServiceDisplayConfig). Type 1 is a local
 * function picked by functionId; any other type opens its link as a web page.
 */
public class AreaBean {

    private int code;
    private String msg;
    private List<AppDisplayConfigListBean> appDisplayConfigList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AppDisplayConfigListBean> getAppDisplayConfigList() {
        return appDisplayConfigList;
    }

    public static class AppDisplayConfigListBean {
        private String name;
        private String functionId;
        private String icon;
        private String link;
        private short type;
        /**
         * Unread count for the badge, set locally (group chat), not by the server.
         */
        private int msgNumber;

        public String getName() {
            return name;
        }

        public String getFunctionId() {
            return functionId;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }

        public short getType() {
            return type;
        }

        public int getMsgNumber() {
            return msgNumber;
        }

        public void setMsgNumber(int msgNumber) {
            this.msgNumber = msgNumber;
        }

        @Override
        public String toString() {
            return "{" +
                    "name='" + name + '\'' +
                    ", functionId='" + functionId + '\'' +
                    ", icon='" + icon + '\'' +
                    ", link='" + link + '\'' +
                    ", type=" + type +
                    ", msgNumber=" + msgNumber +
                    '}';
        }
    }
}
