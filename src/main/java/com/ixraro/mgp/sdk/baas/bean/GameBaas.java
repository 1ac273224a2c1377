package com.ixraro.mgp.sdk.baas.bean;

import android.app.Activity;

import com.ixraro.mgp.sdk.baas.interfaces.OnBaasCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Game Baas class interface initialization parameters
 */

public class GameBaas {


    //Appid of the game
    private String appid;
    //The token for the game
    private String cyToken;
    //Channel ID for the game
    private String channelId;
    //Is the game using the new login interface
    private boolean isUseBaasLogin = false;
    //Request mode
    private int requestMode;
    //The requested URL address
    private String url;
    //The tag information commits a request and can be set to the request thread number, which is convenient for the callback to determine the request item
    private Object label;
    //Whether to use the default parameter settings
    private boolean isDefaultParams;
    //Request header parameter
    private Map<String, String> headParams;
    //Request body parameter
    private JSONObject requestParams;
    //Result callback
    private OnBaasCallback callback;
    //The game's activity context
    private Activity activity;

    /**
     * Put into the header map as X-CY-AppId, unchanged and null included, when a call asks for
     * default parameters.
     */
    public String getAppid() {
        return appid;
    }

    /**
     * Appid of the game
     *
     * @param appid
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Put into the header map as X-CY-Token when a call asks for default parameters; a null token
     * is sent as an empty string, so that header is always present.
     */
    public String getCyToken() {
        return cyToken;
    }

    /**
     * The token for the game
     *
     * @param cyToken
     */
    public void setCyToken(String cyToken) {
        this.cyToken = cyToken;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * The channel ID is the unique identifier assigned by the actual channel system
     *
     * @param channelId
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * False until set.
     */
    public boolean isUseBaasLogin() {
        return isUseBaasLogin;
    }

    /**
     * Whether to use a new login interface to distinguish whether a completely new interface is used
     *
     * @param useBaasLogin
     */
    public void setUseBaasLogin(boolean useBaasLogin) {
        isUseBaasLogin = useBaasLogin;
    }

    public int getRequestMode() {
        return requestMode;
    }

    /**
     * Requested mode
     *
     * @param requestMode
     */
    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Requested address
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public Object getLabel() {
        return label;
    }

    /**
     * The tag information commits a request and can be set to the request thread number, which is convenient for the callback to determine the request item.
     *
     * @param label
     */
    public void setLabel(Object label) {
        this.label = label;
    }

    public boolean isDefaultParams() {
        return isDefaultParams;
    }

    /**
     * Whether to use the default parameter settings
     * 1.X-CY-AppId
     * 2.X-CY-Token
     *
     * @param defaultParams
     */
    public void setDefaultParams(boolean defaultParams) {
        isDefaultParams = defaultParams;
    }

    public Map<String, String> getHeadParams() {
        return headParams;
    }

    /**
     * Parameters of the request header
     *
     * @param headParams
     */
    public void setHeadParams(Map<String, String> headParams) {
        this.headParams = headParams;
    }

    public JSONObject getRequestParams() {
        return requestParams;
    }

    /**
     * Request body parameter
     *
     * @param requestParams
     */
    public void setRequestParams(JSONObject requestParams) {
        this.requestParams = requestParams;
    }

    public OnBaasCallback getCallback() {
        return callback;
    }

    public void setCallback(OnBaasCallback callback) {
        this.callback = callback;
    }

    /**
     * Needed before any call from a worker thread. Without it such calls are rejected with error
     * 6002400 instead of being posted to the UI thread. The progress dialog is built from the
     * activity held at the first call and then reused.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Game activity instance
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        // Concatenates every field as it stands, including the token and the activity; null fields
        // print as "null".
        return "GameBaas{" +
                "appid='" + appid + '\'' +
                ", cyToken='" + cyToken + '\'' +
                ", channelId='" + channelId + '\'' +
                ", isUseBaasLogin=" + isUseBaasLogin +
                ", requestMode=" + requestMode +
                ", url='" + url + '\'' +
                ", label=" + label +
                ", isDefaultParams=" + isDefaultParams +
                ", headParams=" + headParams +
                ", requestParams=" + requestParams +
                ", callback=" + callback +
                ", activity=" + activity +
                '}';
    }
}
