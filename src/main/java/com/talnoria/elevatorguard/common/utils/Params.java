/*
 * Builds a request parameter map that starts with the current mobile, device id and token from
 * YaoShiBao.
 */
package com.talnoria.elevatorguard.common.utils;

import com.talnoria.elevatorguard.YaoShiBao;

import java.util.HashMap;

public class Params extends HashMap<String, Object> {
    public Params() {
        super();
        put("mobile", YaoShiBao.getMobile());
        put("device_id", YaoShiBao.getCurrentDeviceCode());
        put("token", YaoShiBao.getInstance().getToken(YaoShiBao.getMobile()));
    }

    /**
     * 添加参数，值为 null 时不添加
     */
    @Override
    public Object put(String key, Object value) {
        // Null values are dropped and put returns null, so a missing field just leaves that key
        // absent.
        if (value != null) {
            return super.put(key, value);
        } else {
            return null;
        }
    }


}
