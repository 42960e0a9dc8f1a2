package model;

/** The CCB page's parameters for uploading one ID card picture. */
public class UploadParams {
    public String userId;
    public String branchId;
    public String txCode;
    public String fileDate;
    public String ibsVersion;
    public String action;
    public String fileName;
}
