package com.brivono.facelib.impl;

/**
 * 活体检测结果的类型
 */
public class LivenessResult {

    /**
     * 结果回调：code 为 LivenessControl.CODE_*（0 成功，-1 取消，2 授权失败或超时，3 未取得人脸）
     */
    public interface Callback<T> {
        void onResult(int code, T data);
    }

    /**
     * 一张人脸图片（JPEG）
     */
    public static class FaceImage {
        public byte[] data;
    }
}
