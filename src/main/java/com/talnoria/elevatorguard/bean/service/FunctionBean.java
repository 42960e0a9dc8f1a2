/*
 * Describes one service entry: an id string, a display name, an int icon, and a type that the
 * constructor sets to 1. The constants are the known function ids. getLocalFunction reports
 * whether a given id is one of eleven of them. FUN_IM is the only constant left out of that check.
 */
package com.talnoria.elevatorguard.bean.service;

public class FunctionBean {

    public static final String FUN_MORE = "func_more";//更多服务

    public static final String FUN_KEY_ID = "func_my_key";// 我的钥匙

    public static final String FUN_VISITOR_ID = "func_visitor";// 访客管理

    public static final String FUN_VISITOR_VEHICLE = "func_visitor_vehicle";

    public static final String FUN_HELP_ID = "func_help";// 报修服务

    public static final String FUN_VOICE_ID = "func_voice";// 语音操梯

    public static final String FUN_MALL_ID = "func_youzan_two";// 有赞商城

    public static final String FUN_PHONE_ID = "func_phone";// 物业热线

    public static final String FUN_REPAIR_PHONE_ID = "func_repair_phone";//新物业热线

    public static final String FUN_IM = "func_im";

    public static final String FUN_GROUP_CHAT_ID = "func_youzan_group_chat";// 有赞社群

    public static final String FUN_IM_GROUP_CHAT = "func_im_group_chat";//大社群

    private String funID;

    private String funName;

    private int funIcon;

    private int type;

    public FunctionBean(String funID, String funName, int funIcon){
        this.funID = funID;
        this.funName = funName;
        this.funIcon = funIcon;
        // Every entry made through this constructor starts with type 1; setType is the only way to
        // change it.
        this.type = 1;
    }

    public String getFunID() {
        return funID;
    }

    public int getFunIcon() {
        return funIcon;
    }

    public String getFunName() {
        // A null name comes back as an empty string, so callers can use the result without a null
        // check.
        if (funName == null) {
            return "";
        }
        return funName;
    }

    public int getType() {
        return type;
    }

    public void setFunIcon(int funIcon) {
        this.funIcon = funIcon;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    public void setType(int type) {
        this.type = type;
    }


    public static boolean getLocalFunction(String funID) {

        // Each test calls equals on the constant, so a null funID gives false instead of throwing.
        // Example: "func_voice" returns true, while "func_im" returns false because FUN_IM is not
        // in this chain.
        boolean isLoalFun = (FUN_MORE).equals(funID) || (FUN_KEY_ID).equals(funID)
                || (FUN_VISITOR_ID).equals(funID) || (FUN_HELP_ID).equals(funID)
                || (FUN_VOICE_ID).equals(funID) || (FUN_GROUP_CHAT_ID).equals(funID)
                || (FUN_IM_GROUP_CHAT).equals(funID) || (FUN_MALL_ID).equals(funID)
                || (FUN_PHONE_ID).equals(funID)
                || (FUN_REPAIR_PHONE_ID).equals(funID)
                ||FUN_VISITOR_VEHICLE.equals(funID);
        return isLoalFun;
    }
}
