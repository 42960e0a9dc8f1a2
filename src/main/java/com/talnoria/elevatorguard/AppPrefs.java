/*
 * Gives typed getters and setters over two SpUtils stores: building and group values go to
 * YaoShiBao.getBuildPrefs(), and user account values go to YaoShiBao.getUserPrefs(). Each value
 * sits under a fixed string key, so a getter and its setter agree only while both spell that key
 * the same way. The string and int getters pass a default ("", 1 or 0), and the boolean getters
 * pass none. autoFlag is the one value kept in a static field rather than a store. The static
 * synchronized user methods all share the AppPrefs class lock.
 */
package com.talnoria.elevatorguard;

import prefs.SpUtils;

public class AppPrefs {
    public static void setBuildGroupCode(String build_code) {
        // Uses the same key, build_group_code, as getBuildGroupCode below. Renaming it in only one
        // place would split the two.
        SpUtils.putString(YaoShiBao.getBuildPrefs(), "build_group_code", build_code);
    }

    public static void setBuildGroupName(String build_name) {
        SpUtils.putString(YaoShiBao.getBuildPrefs(), "build_group_name", build_name);
    }

    public static void setBuildRepairPhone(String repair_phone) {
        SpUtils.putString(YaoShiBao.getBuildPrefs(), "build_repair_phone", repair_phone);

    }

    public static String getBuildName() {

        // build_name is a separate key from build_group_name, so the building name and the group
        // name are stored independently.
        return SpUtils.getString(YaoShiBao.getBuildPrefs(), "build_name", "");
    }

    public static void setAutoFlag(boolean autoFlag) {
        AppPrefs.autoFlag = autoFlag;
    }

    /**
     * Lives in memory only, unlike every other value here, which goes through SpUtils. Its
     * initializer resets it to false each time the class is loaded in a new process.
     */
    private static boolean autoFlag = false;

    public static int getDeviceType() {

        // Passes 1 as the fallback for device_type. The string getters pass "" and getUserPoints
        // passes 0.
        return SpUtils.getInt(YaoShiBao.getBuildPrefs(), "device_type", 1);
    }


    public static String getBuildGroupId() {

        return SpUtils.getString(YaoShiBao.getBuildPrefs(), "build_group_id", "");
    }

    public static String getImUserId() {

        return SpUtils.getString(YaoShiBao.getUserPrefs(), "im_user_id", "");
    }


    public static boolean hasUserCard() {
        // Unlike the string and int getters, this passes no default. A missing key therefore
        // yields whatever the two-argument SpUtils.getBoolean returns.
        return SpUtils.getBoolean(YaoShiBao.getUserPrefs(), "user_have_card");
    }


    public static void setBuildName(String build_name) {
        SpUtils.putString(YaoShiBao.getBuildPrefs(), "build_name", build_name);
    }

    public static void setDeviceType(int devType) {
        SpUtils.putInt(YaoShiBao.getBuildPrefs(), "device_type", devType);

    }

    /**
     * Static synchronized, so this method and the other synchronized user methods (setImUserId,
     * setUserId, getUserId, getUserPhone, setUserPhone) take the AppPrefs class lock and run one
     * at a time.
     */
    public static synchronized void setUserHaveCard(Boolean user_have_card) {
        // A null argument becomes false, so null is never handed to putBoolean. For example,
        // setUserHaveCard(null) stores false under user_have_card.
        if (user_have_card == null) {
            user_have_card = false;
        }
        SpUtils.putBoolean(YaoShiBao.getUserPrefs(), "user_have_card", user_have_card);
    }

    public static void setBuildGroupId(String build_group_id) {
        SpUtils.putString(YaoShiBao.getBuildPrefs(), "build_group_id", build_group_id);
    }

    public static synchronized void setImUserId(String user_id) {
        SpUtils.putString(YaoShiBao.getUserPrefs(), "im_user_id", user_id);
    }

    /**
     * Stored in the build store, not the user store, under build_group_is_jump. setBuildGroupJump
     * below must use the same key.
     */
    public static boolean isBuildGroupJump() {

        return SpUtils.getBoolean(YaoShiBao.getBuildPrefs(), "build_group_is_jump");
    }

    public static void setBuildGroupJump(boolean build_group_is_jump) {
        SpUtils.putBoolean(YaoShiBao.getBuildPrefs(), "build_group_is_jump", build_group_is_jump);
    }


    public static String getBuildLicense() {

        return SpUtils.getString(YaoShiBao.getBuildPrefs(), "build_license", "");
    }

    public static String getBuildPhone() {

        return SpUtils.getString(YaoShiBao.getBuildPrefs(), "build_phone", "");
    }

    public static void setBuildLicense(String build_license) {
        SpUtils.putString(YaoShiBao.getBuildPrefs(), "build_license", build_license);
    }

    public static void setBuildPhone(String build_phone) {
        SpUtils.putString(YaoShiBao.getBuildPrefs(), "build_phone", build_phone);
    }

    public static String getBuildGroupCode() {


        return SpUtils.getString(YaoShiBao.getBuildPrefs(), "build_group_code", "");
    }

    public static String getBuildGroupName() {

        return SpUtils.getString(YaoShiBao.getBuildPrefs(), "build_group_name", "");
    }

    public static String getBuildRepairPhone() {

        return SpUtils.getString(YaoShiBao.getBuildPrefs(), "build_repair_phone", "");
    }

    public static synchronized void setUserId(String user_id) {

        // user_id is a different key from im_user_id in the same user store, so setting one leaves
        // the other as it was.
        SpUtils.putString(YaoShiBao.getUserPrefs(), "user_id", user_id);
    }

    public static synchronized String getUserId() {

        return SpUtils.getString(YaoShiBao.getUserPrefs(), "user_id", "");
    }

    public static synchronized String getUserPhone() {

        return SpUtils.getString(YaoShiBao.getUserPrefs(), "user_phone", "");
    }

    public static synchronized void setUserPhone(String user_phone) {

        SpUtils.putString(YaoShiBao.getUserPrefs(), "user_phone", user_phone);

    }

    /**
     * Passes 0 as the default. The int is stored as given, with no check on negative values.
     */
    public static int getUserPoints() {
        return SpUtils.getInt(YaoShiBao.getUserPrefs(), "user_points", 0);
    }

    public static void setUserPoints(int userPoints) {
        SpUtils.putInt(YaoShiBao.getUserPrefs(), "user_points", userPoints);
    }

    public static boolean getAutoFlag() {
        return autoFlag;
    }

    public static boolean isVisitAuth() {
        // The key isVisitAuth is camelCase, unlike the snake_case keys elsewhere. setVisitAuth
        // must use this exact spelling for the two to match.
        return SpUtils.getBoolean(YaoShiBao.getBuildPrefs(), "isVisitAuth");
    }

    public static void setVisitAuth(boolean visitAuth) {
        SpUtils.putBoolean(YaoShiBao.getBuildPrefs(), "isVisitAuth", visitAuth);
    }
}
