/*
 * A Serializable value object filled through setters and passed back by IdCardScanActivity as the
 * "result" Intent extra. The front flag tells which of the text fields apply, and the scan
 * activity compares it with the requested side before accepting a result. Every field is a String,
 * int, boolean or int array, so default Java serialization covers the whole object.
 */
package com.pelrofen.idcardscan.sdk;

import java.io.Serializable;

/**
 * 身份证识别结果：正面（姓名、性别、民族、住址、身份证号）或反面（签发机关、有效期限），
 * 以及保存的图片路径
 */
public class ScanResult implements Serializable {

    /**
     * Read by IdCardScanActivity, which rejects a result from the wrong side with a hint to turn
     * the card.
     */
    private boolean front;
    private String name;
    private String sex;
    private String idNumber;
    private String nation;
    private String address;
    private String legalAdvice;
    private String authority;
    private String validDate;
    private String cardImagePath;
    private String headImagePath;
    private String sealImagePath;
    private String wholeImagePath;
    private String photoPath;
    private String recognizeTime;
    private int[] corners;
    private int confidence;

    public boolean isFront() { return front; }
    public void setFront(boolean front) { this.front = front; }
    public void setName(String name) { this.name = name; }
    public void setSex(String sex) { this.sex = sex; }
    public void setIdNumber(String idNumber) { this.idNumber = idNumber; }
    public void setNation(String nation) { this.nation = nation; }
    public void setAddress(String address) { this.address = address; }
    public void setLegalAdvice(String legalAdvice) { this.legalAdvice = legalAdvice; }
    public void setAuthority(String authority) { this.authority = authority; }
    public void setValidDate(String validDate) { this.validDate = validDate; }
    public void setCardImagePath(String cardImagePath) { this.cardImagePath = cardImagePath; }
    public void setHeadImagePath(String headImagePath) { this.headImagePath = headImagePath; }
    public void setSealImagePath(String sealImagePath) { this.sealImagePath = sealImagePath; }
    public void setWholeImagePath(String wholeImagePath) { this.wholeImagePath = wholeImagePath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }
    public void setRecognizeTime(String recognizeTime) { this.recognizeTime = recognizeTime; }
    public int[] getCorners() { return corners; }
    /**
     * Stores the caller's array itself, and getCorners returns that same array, so a change
     * through either reference shows in both.
     */
    public void setCorners(int[] corners) { this.corners = corners; }
    public int getConfidence() { return confidence; }
    public void setConfidence(int confidence) { this.confidence = confidence; }
}
