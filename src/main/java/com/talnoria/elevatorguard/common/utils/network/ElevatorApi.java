/*
 * Calls the backend's service configuration, burned device, visitor car, repair address and
 * building device endpoints, and turns each reply into one callback result. Each public method
 * builds a Params map with the user's phone, its stored token and any endpoint fields, passes it
 * through CommonUtil.wrapEncryptedData, and posts the JSON of that map via ApiClient. The reply
 * goes through CommonUtil.decrypt and is parsed, and its code field picks the outcome. Code 100
 * delivers the whole object as a string. Handlers that check -520 delete communities.txt, clear
 * the login and deliver "-520". Other codes and parse errors deliver null.
 */
package com.talnoria.elevatorguard.common.utils.network;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Params;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.constant.ApiConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取各种资源类型Api
 */
public class ElevatorApi {

    /**
     * Callback shapes for a plain string or a typed value; the request methods below report
     * through ApiClient.ResponseCallback instead.
     */
    public interface StringCallback {
        void onResult(String data);
    }

    public interface ValueCallback2<T> {
        void onResult(T value);
    }

    /**
     * 查询前台显示服务配置
     */
    public static void queryServiceDisplayConfig(Activity context, ApiClient.ResponseCallback callback) {
        // Every request starts with the same two credential fields, and the token is looked up by
        // the same phone number that is sent as mobile.
        Params paramMap = new Params();

        paramMap.put("mobile", AppPrefs.getUserPhone());
        paramMap.put("token", YaoShiBao.getUserStore().getToken(AppPrefs.getUserPhone()));
        String url = ApiConstants.MAIN_HOST + "queryServiceDisplayConfig";
        // The wrapper map returned for the Params, not the raw Params, becomes the request body
        // after JSONObject serializes it to a string.
        HashMap<String, String> mEncryptContents = CommonUtil.wrapEncryptedData(paramMap);
        JSONObject jsonObject = new JSONObject(mEncryptContents);
        // The lambda only forwards the raw reply and the caller's callback to
        // handleServiceDisplayConfig.
        ApiClient.executeRequestWithDialog(
                context,
                url,
                jsonObject.toString(),
                null,
                response -> handleServiceDisplayConfig(callback, response));
    }
    /**
     * 查询前台显示服务配置
     */
    private static void handleServiceDisplayConfig(ApiClient.ResponseCallback callback, String response) {
        // The raw reply is decrypted first. If the result is not JSON or lacks an integer code,
        // the JSONException path below delivers null.
        String json_callback = CommonUtil.decrypt(response);
        try {
            JSONObject object = new JSONObject(json_callback);
            int code = object.getInt("code");
            if (code == 100) {
                // On success the caller receives the whole reply object, code included,
                // re-serialized as a string, so it must parse it again to read the data.
                callback.onResult(object.toString());
                Log.e("TAG", "dataCallback: ------------>>>>>>>>>>>>" + object.toString());
            } else if (code == -520) {
                // -520 also wipes local state: the cached communities.txt under the file root is
                // deleted and the stored login is cleared. The literal "-520" then lets the caller
                // tell this case apart from an ordinary failure.
                YaoShiBao.getFileManager().deleteFile(YaoShiBao.getFileRootPath() + "communities.txt");//删除本地配置文件
                YaoShiBao.getUserStore().clearLogin();
                callback.onResult("-520");
                UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_LONG);
            } else {
                // Any other code shows the server's msg as a long toast and then delivers null. A
                // reply without msg throws here before the callback runs, and ends in the catch,
                // which delivers null.
                UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_LONG);
                callback.onResult(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(null);
        }
    }

    /**
     * 上报烧录设备
     */
    public static void reportBurnedDevices(Activity context, JSONArray burnedDeviceList, ApiClient.ResponseCallback callback) {
        Params paramMap = new Params();
        paramMap.put("mobile", AppPrefs.getUserPhone());
        paramMap.put("token", YaoShiBao.getUserStore().getToken(AppPrefs.getUserPhone()));
        // The JSONArray goes into Params unchanged, so its serialization depends on
        // wrapEncryptedData.
        paramMap.put("burnedDeviceList", burnedDeviceList);
        String url = ApiConstants.MAIN_HOST + "napp/reportBurnedDevice";
        HashMap<String, String> mEncryptContents = CommonUtil.wrapEncryptedData(paramMap);
        JSONObject jsonObject = new JSONObject(mEncryptContents);
        ApiClient.executeRequestWithDialog(
                context, url, jsonObject.toString(), null, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResult(String data) {
                        // This handler has no -520 branch. That code falls through to the
                        // toast-and-null path and leaves the stored login and communities.txt
                        // untouched.
                        String json_callback = CommonUtil.decrypt(data);
                        try {
                            JSONObject object = new JSONObject(json_callback);
                            int code = object.getInt("code");
                            if (code == 100) {
                                callback.onResult(object.toString());
                                Log.e("TAG", ": ------------>>>>>>>>>>>>" + object.toString());
                            } else {
                                UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_LONG);
                                callback.onResult(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                });
    }

    /**
     * 获取楼栋访客车辆
     */
    public static void getBuildingVisitorCar(Activity context, ApiClient.ResponseCallback callback) {
        Params paramMap = new Params();
        paramMap.put("mobile", AppPrefs.getUserPhone());
        paramMap.put("token", YaoShiBao.getUserStore().getToken(AppPrefs.getUserPhone()));
        // The building comes from YaoShiBao's current value rather than from a parameter, unlike
        // queryBuildingDevice.
        paramMap.put("buildingId", YaoShiBao.getBuildingId());
        String url = ApiConstants.MAIN_HOST + "visitorCar/getBuildingVisitorCar";
        HashMap<String, String> mEncryptContents = CommonUtil.wrapEncryptedData(paramMap);
        JSONObject jsonObject = new JSONObject(mEncryptContents);
        // Sent through executeSignedRequest instead of executeRequestWithDialog, as is
        // queryBuildingVisitorCar.
        ApiClient.executeSignedRequest(
                context,
                url,
                jsonObject.toString(),
                null,
                response -> handleBuildingVisitorCar(callback, response));

    }
    /**
     * 获取楼栋访客车辆（失败时不提示）
     */
    private static void handleBuildingVisitorCar(ApiClient.ResponseCallback callback, String response) {
        // Maps codes the same way as handleServiceDisplayConfig, but no branch shows a toast, so
        // the caller alone decides what to show for null or "-520".
        String json_callback = CommonUtil.decrypt(response);
        try {
            JSONObject object = new JSONObject(json_callback);
            int code = object.getInt("code");
            if (code == 100) {
                callback.onResult(object.toString());
            } else if (code == -520) {
                YaoShiBao.getFileManager().deleteFile(YaoShiBao.getFileRootPath() + "communities.txt");//删除本地配置文件
                YaoShiBao.getUserStore().clearLogin();
                callback.onResult("-520");
            } else {
                callback.onResult(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(null);
        }
    }
    /**
     * 查询家电报修地址
     */
    public static void getApplianceRepairUrl(Activity context, ApiClient.ResponseCallback callback) {
        Params paramMap = new Params();
        paramMap.put("mobile", AppPrefs.getUserPhone());
        paramMap.put("token", YaoShiBao.getUserStore().getToken(AppPrefs.getUserPhone()));
        paramMap.put("buildingId", YaoShiBao.getBuildingId());
        String url = ApiConstants.MAIN_HOST + "getApplianceRepairUrl";
        HashMap<String, String> mEncryptContents = CommonUtil.wrapEncryptedData(paramMap);
        JSONObject jsonObject = new JSONObject(mEncryptContents);
        // Sends the same three fields as the visitor car lookups, but through the dialog variant
        // of ApiClient.
        ApiClient.executeRequestWithDialog(
                context,
                url,
                jsonObject.toString(),
                null,
                response -> handleApplianceRepairUrl(callback, response));

    }
    /**
     * 查询家电报修地址
     */
    private static void handleApplianceRepairUrl(ApiClient.ResponseCallback callback, String response) {
        // Maps outcomes like handleServiceDisplayConfig without the success log. Code 100 returns
        // the object string. -520 clears local login state and returns "-520" before its toast.
        // Anything else toasts msg and returns null.
        String json_callback = CommonUtil.decrypt(response);
        try {
            JSONObject object = new JSONObject(json_callback);
            int code = object.getInt("code");
            if (code == 100) {
                callback.onResult(object.toString());
            } else if (code == -520) {
                YaoShiBao.getFileManager().deleteFile(YaoShiBao.getFileRootPath() + "communities.txt");//删除本地配置文件
                YaoShiBao.getUserStore().clearLogin();
                callback.onResult("-520");
                UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_LONG);
            } else {
                UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_LONG);
                callback.onResult(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(null);
        }
    }
    // region 楼栋访客车辆
    /**
     * 查询楼栋访客车辆
     */
    public static void queryBuildingVisitorCar(Activity context, ApiClient.ResponseCallback callback) {
        // Uses the same fields and transport as getBuildingVisitorCar with a different path, and
        // its handler toasts the server msg on failure.
        Params paramMap = new Params();
        paramMap.put("mobile", AppPrefs.getUserPhone());
        paramMap.put("token", YaoShiBao.getUserStore().getToken(AppPrefs.getUserPhone()));
        paramMap.put("buildingId", YaoShiBao.getBuildingId());
        String url = ApiConstants.MAIN_HOST + "visitorCar/queryBuildingVisitorCar";
        HashMap<String, String> mEncryptContents = CommonUtil.wrapEncryptedData(paramMap);
        JSONObject jsonObject = new JSONObject(mEncryptContents);
        ApiClient.executeSignedRequest(
                context,
                url,
                jsonObject.toString(),
                null,
                response -> handleQueryVisitorCar(callback, response));

    }

    /**
     * 查询楼栋访客车辆
     */
    private static void handleQueryVisitorCar(ApiClient.ResponseCallback callback, String response) {
        // Shares the outcome mapping of handleApplianceRepairUrl, so the caller sees the object
        // string, "-520" or null.
        String json_callback = CommonUtil.decrypt(response);
        try {
            JSONObject object = new JSONObject(json_callback);
            int code = object.getInt("code");
            if (code == 100) {
                callback.onResult(object.toString());
            } else if (code == -520) {
                YaoShiBao.getFileManager().deleteFile(YaoShiBao.getFileRootPath() + "communities.txt");//删除本地配置文件
                YaoShiBao.getUserStore().clearLogin();
                callback.onResult("-520");
                UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_LONG);
            } else {
                UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_LONG);
                callback.onResult(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(null);
        }
    }

    /**
     * 设置楼栋访客车辆
     */
    public static void setBuildingVisitorCar(Activity context, String carNumber, String visitTime, ApiClient.ResponseCallback callback) {
        Params paramMap = new Params();
        paramMap.put("mobile", AppPrefs.getUserPhone());
        paramMap.put("token", YaoShiBao.getUserStore().getToken(AppPrefs.getUserPhone()));
        paramMap.put("buildingId", YaoShiBao.getBuildingId());
        // carNumber and visitTime are forwarded exactly as given, with no checks in this method.
        paramMap.put("carNumber", carNumber);
        paramMap.put("visitTime", visitTime);

        String url = ApiConstants.MAIN_HOST + "visitorCar/setBuildingVisitorCar";
        HashMap<String, String> mEncryptContents = CommonUtil.wrapEncryptedData(paramMap);
        JSONObject jsonObject = new JSONObject(mEncryptContents);
        // Unlike the two visitor car queries, this write goes through executeRequestWithDialog.
        ApiClient.executeRequestWithDialog(
                context,
                url,
                jsonObject.toString(),
                null,
                response -> handleSetVisitorCar(callback, response));
    }

    /**
     * 设置楼栋访客车辆
     */
    private static void handleSetVisitorCar(ApiClient.ResponseCallback callback, String response) {
        // Same mapping as the other visitor car handlers: 100 gives the reply string, -520 clears
        // local login state and gives "-520", anything else gives null after a toast.
        String json_callback = CommonUtil.decrypt(response);
        try {
            JSONObject object = new JSONObject(json_callback);
            int code = object.getInt("code");
            if (code == 100) {
                callback.onResult(object.toString());
            } else if (code == -520) {
                YaoShiBao.getFileManager().deleteFile(YaoShiBao.getFileRootPath() + "communities.txt");//删除本地配置文件
                YaoShiBao.getUserStore().clearLogin();
                callback.onResult("-520");
                UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_LONG);
            } else {
                UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_LONG);
                callback.onResult(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(null);
        }
    }
    // endregion

    /**
     * 查询楼栋设备
     */
    public static void queryBuildingDevice(Activity context, String buildingId, ApiClient.ResponseCallback callback) {
        Params paramMap = new Params();
        paramMap.put("mobile", AppPrefs.getUserPhone());
        paramMap.put("token", YaoShiBao.getUserStore().getToken(AppPrefs.getUserPhone()));
        // The building id is the caller's argument, so any building's devices can be queried, not
        // only YaoShiBao's current one.
        paramMap.put("buildingId", buildingId);
        String url = ApiConstants.MAIN_HOST + "napp/queryBuildingDevice";
        HashMap<String, String> mEncryptContents = CommonUtil.wrapEncryptedData(paramMap);
        JSONObject jsonObject = new JSONObject(mEncryptContents);
        ApiClient.executeRequestWithDialog(
                context,
                url,
                jsonObject.toString(),
                null,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onResult(String data) {
                        // Like reportBurnedDevices, this handler has no -520 branch, so that code
                        // is toasted and reported as null. The success log prints the whole
                        // decrypted reply.
                        String json_callback = CommonUtil.decrypt(data);
                        try {
                            JSONObject object = new JSONObject(json_callback);
                            int code = object.getInt("code");
                            if (code == 100) {
                                callback.onResult(object.toString());
                                Log.e("TAG", ": ------------>>>>>>>>>>>>" + object.toString());
                            } else {
                                UiUtils.showToastOnUiThreadWithDuration(object.getString("msg"), Toast.LENGTH_LONG);
                                callback.onResult(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(null);
                        }
                    }
                });
    }

}
