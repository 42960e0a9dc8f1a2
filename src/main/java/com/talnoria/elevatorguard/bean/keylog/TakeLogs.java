/*
 * Groups a list of Log_info records with a mobile string, for building up or printing as one unit.
 */
package com.talnoria.elevatorguard.bean.keylog;

import java.util.List;

public class TakeLogs {


    private List<Log_info> log_info;
    private String mobile;

    public List<Log_info> getLog_info() {
        return log_info;
    }

    public String getMobile() {
        return mobile;
    }

    public void setLog_info(List<Log_info> log_info) {
        this.log_info = log_info;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    @Override
    public String toString() {
        // The list is appended through List.toString, which wraps each Log_info's own text in
        // square brackets, for example {log_info:[{...}], mobile:'x'}. A null list prints as null.
        return "{" +
                "log_info:" + log_info +
                ", mobile:'" + mobile + '\'' +
                '}';
    }

    public TakeLogs(List<Log_info> log_info, String mobile) {
        this.log_info = log_info;
        this.mobile = mobile;
    }

    public TakeLogs() {
    }
}
