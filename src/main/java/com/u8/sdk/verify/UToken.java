/*
 * Holds the outcome of a login verification: a success flag plus user ID, name, tokens and
 * sub-channel details, read through getters. The no-argument and message constructors create a
 * failed result, while the nine-argument constructor marks success and fills the main fields;
 * attached and cptoken are filled only through their setters.
 */
package com.u8.sdk.verify;

/**
 * 用户登录认证之后的返回结果
 *
 */
public class UToken {

    private boolean suc;        //是否成功
    private String open_id;    //U8SDK中的用户ID
    private String username;    //U8SDK中的用户名称

    private String token;        //SDKToken

    private String extension;    //额外信息

    /**
     * Starts as "" rather than null, so a result built without a message has empty error text;
     * setErrMsg can still make it null.
     */
    private String ErrMsg = "";  //错误信息

    private String tpUid;
    private String spid; //子渠道编号
    private String age; //用户年龄段

    private String attached;
    private String cptoken;


    /**
     * Failed result with the default empty error message.
     */
    public UToken() {
        this.suc = false;
    }

    public UToken(String errmsg) {
        this.suc = false;
        this.ErrMsg = errmsg;
    }

    /**
     * 创建一个认证成功的结果
     *
     * @param userID      U8SDK用户的ID
     * @param sdkUserID   SDK用户的ID
     * @param user_name   用户名
     * @param sdkUsername SDK用户名
     * @param token       SDK Token
     * @param extension   登录信息
     * @param tpUid       子渠道用户ID
     * @param spid        子渠道编号
     * @param age         用户年龄段
     */
    public UToken(String userID, String sdkUserID, String user_name, String sdkUsername, String token, String extension, String tpUid, String spid, String age) {
        // Only userID, user_name, token, extension, tpUid, spid and age are kept; the flag is
        // forced to true whatever the values, and cptoken and attached stay null until set.
        this.open_id = userID;
        this.username = user_name;
        this.token = token;
        this.extension = extension;
        this.suc = true;

        this.tpUid = tpUid;
        this.spid = spid;
        this.age = age;
    }

    public String getErrMsg() {
        return ErrMsg;
    }

    public void setErrMsg(String errMsg) {
        ErrMsg = errMsg;
    }

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAttached() {
        return attached;
    }

    public void setAttached(String attached) {
        this.attached = attached;
    }

    public String getCptoken() {
        return cptoken;
    }

    public void setCptoken(String cptoken) {
        this.cptoken = cptoken;
    }

    public String getTpUid() {
        return tpUid;
    }

    public void setTpUid(String tpUid) {
        this.tpUid = tpUid;
    }

    /**
     * Returns the open_id field, which onAuthResult sends under the key "open_id".
     */
    public String getUserID() {
        return open_id;
    }

    public void setUserID(String userID) {
        this.open_id = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    /**
     * Only the flag changes; the other fields stay as they were, and the flag alone decides
     * whether onAuthResult forwards them or shows a failure toast.
     */
    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
