package model;

/**
 * The merchant's eSafe identity for a CCB face check: the values the CCB crypto tool reports,
 * the branch and the kind of face check.
 */
public class EsafeInfo {
    public String appId;
    public String appKey;
    public String merchantId;
    public String version;
    public String faceType;
    public String branchId;
    public String userId;
    public String userName;
}
