package model;

/**
 * A face check request: the page's request fields plus the time, the device and the face image
 * (Base64 JPEG).
 */
public class FaceRequest {
    public String timestamp;
    public String deviceId;
    public String faceImage;
}
