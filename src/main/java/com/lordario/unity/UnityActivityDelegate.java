/*
 * Static entry points for Unity. Device and clipboard calls go to DeviceInfo, and SDK feature
 * calls such as ads, login, payment, game data, redeem codes, configs and event tracking go to
 * SDKUtil. Parameters pass through unchanged, and only a few methods return a value. init
 * registers the UnityMessageProxy with SDKUtil, and UnitySendMessage sends a message to any named
 * Unity object through reflection.
 */
package com.lordario.unity;

import android.app.Activity;
import android.app.Application;

import com.drabelia.unity.SDKUtil;
import com.drabelia.unity.UnityMessageProxy;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityActivityDelegate {

    /**
     * Static, so each construction overwrites it with the current Unity activity.
     */
    private static Activity m_unityActivity;
    private static UnityPlayer m_unityPlayer;
    public UnityActivityDelegate(){
        m_unityActivity = UnityPlayer.currentActivity;
    }
    /**
     * Package-private, so only classes in com.lordario.unity can register the proxy.
     */
    void init(UnityMessageProxy messageProxy){
        // Hands the proxy to SDKUtil; this is the only place in this class that registers it.
        SDKUtil.SetUnityProxy(messageProxy);
    }
    public static void setUnityPlayer(UnityPlayer unityPlayer){
        m_unityPlayer = unityPlayer;
    }
    /**
     * The same reflective call as GooglePayManager.UnitySendMessage, but the caller picks the
     * target object name. It returns false if UnityPlayer or the method cannot be found or the
     * call throws.
     */
    public static boolean UnitySendMessage(String objectName, String methodName, String message) {
        try
        {
            Class<?> unityClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendmethod = unityClass.getMethod("UnitySendMessage",
                    String.class, String.class, String.class);
            sendmethod.invoke(unityClass, objectName, methodName, message);
            return true;
        }
        catch (ClassNotFoundException e) {
            return false;
        }
        catch (NoSuchMethodException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }
    public static String getSysUdid(){
        // DeviceInfo initializes itself on first use here.
        return DeviceInfo.getSysUdid();
    }

    public static void copyTextToClipboard(String str){
        // Needs DeviceInfo.init to have run, for example through getSysUdid, because that is where
        // the clipboard is fetched.
        DeviceInfo.copyTextToClipboard(str);
    }

    public static String pasteTextFromClipboard(){
        // Yields the text null when the clipboard holds no plain text.
        return DeviceInfo.pasteTextFromClipboard();
    }

    public static boolean IsEmulator(){
        // Reads the DeviceInfo static field directly, which stays false unless something assigns
        // it.
        return DeviceInfo.m_isEmulator;
    }

    public static int getSoftKeyboardHeight(){
        // Always 0, since DeviceInfo returns a constant.
        return DeviceInfo.getSoftKeyboardHeight();
    }

    public static void PlayRewardAd(){
        SDKUtil.PlayRewardAd();
    }

    public static void PlayInterAd(){
        SDKUtil.PlayInterAd();
    }

    public static void PlayBannerAd(){
        SDKUtil.PlayBannerAd();
    }

    public static void ResetShowRewardAd(){
        SDKUtil.ResetShowRewardAd();
    }

    public static void Track(String eventName, String eventDetails){
        SDKUtil.Track( eventName, eventDetails);
    }

    public static void StoreReview(){
        SDKUtil.StoreReview();
    }

    public static void AntiAddiction(String name){
    }

    /**
     * 登录
     * @param loginType 登录类型
     */
    public static void login(int loginType){
        // loginType is passed on unchanged.
        SDKUtil.login(loginType);
    }


    /**
     * 拉取商品列表
     * @param productList 商品ID列表字符串
     */
    public static void getProductList(String productList){
        // The product IDs arrive as a single string and reach SDKUtil as is.
        SDKUtil.getProductList(productList);
    }
    public static void pullProductInfoList(String productIdList){

    }

    /**
     * 调起支付
     * @param productId 当前购买的商品id
     * @param price 当前购买的商品价格
     */
    public static void pay(String productId, double price){
        // Both values are passed on unchanged, with the price as a double.
        SDKUtil.pay(productId,price);
    }

    /**
     * 查询订单
     */
    public static void queryOrder(){
        SDKUtil.queryOrder();
    }

    /**
     * 上传数据
     * @param saveKey:key值
     * @param saveValue:上传内容
     */
    public static void uploadGameData(String saveKey, String saveValue){
        SDKUtil.uploadGameData(saveKey, saveValue);
    }
    /**
     * 获取存储数据
     * @param requestKey:key值
     */
    public static void requestGameData(String requestKey){
        SDKUtil.requestGameData(requestKey);
    }
    /**
     * 删除存储数据
     * @param deleteKey:key值
     */
    public static void deleteGameData(String deleteKey){
        SDKUtil.deleteGameData(deleteKey);
    }

    /**
     * redeem code activity switch
     *
     * */
    public static void redeemCodeSwitch(){
        SDKUtil.redeemCodeSwitch();
    }

    /**
     * use redeem code
     *
     * */
    public static void useRedeemCode(String code){
        SDKUtil.useRedeemCode(code);
    }

    /**
     * get configs
     * @param configs_tag config tag
     * @param key config key
     * */
    public static void getCommonConfigs(String configs_tag,String key){
        SDKUtil.getCommonConfigs(configs_tag,key);
    }

    /**
     * apps flyer special login event
     * */
    public static void appsFlyerLoginEvent(){
        SDKUtil.appsFlyerLoginEvent();
    }

    /**
     * apps flyer custom event
     * @param eventName: event name
     * @param eventValue: event parameters
     * */
    public static void appsFlyerCustomEvent(String eventName,String eventValue){
        SDKUtil.appsFlyerCustomEvent(eventName,eventValue);
    }

    /**
     * This method and PlayRewardAd call two separate SDKUtil methods.
     */
    public static void playRewardAds(){
        SDKUtil.playRewardAds();
    }

    public static void loadRewardAd(){
        SDKUtil.loadRewardAd();
    }

    public static boolean isRewardAdReady(){
        // The only SDKUtil call here whose result is returned.
        return SDKUtil.isRewardAdReady();
    }

    public static void showDebuggerView(){
        SDKUtil.showDebuggerView();
    }
    public static void SetApplication(Application application){

    }

    public static void InitByteDance(String appID,String appName){

    }

    public static void firebaseCustomEvent(String eventName,String eventValue){
        SDKUtil.firebaseCustomEvent(eventName,eventValue);
    }
}
