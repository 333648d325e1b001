/*
 * Reads a channel id from a marker entry in the META-INF directory of the installed APK, returning
 * "0" when there is none or reading fails. The constructor reads it once through UnionSDK's
 * context. getChannelId returns that cached value only when the SDK id is 1, and otherwise returns
 * the current channel number from UnionSDK.
 */
package com.lanravex.mmcy.union.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.lanravex.mmcy.union.sdk.UnionSDK;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

 private static final String MSDK_EMPTY_FILENAME_PREFIX = "MMSDK_";
 private String mmsdkChannelId = "0";


 public ChannelUtils() {
 mmsdkChannelId = getMMSDKChannelId(UnionSDK.getInstance().getContext());

 }


 public String getMMSDKChannelId(Context mContext) {
 String channelId = "0";
 ApplicationInfo ai = mContext.getApplicationInfo();
 String filePath = ai.sourceDir;
 ZipFile zipfile = null;
 try {
 zipfile = new ZipFile(filePath);
 Enumeration<? extends ZipEntry> entries = zipfile.entries();
 String channelEntry = null;
 while (entries.hasMoreElements()) {
 ZipEntry entry = entries.nextElement();
 String entryName = entry.getName();
 // The first matching entry in zip order wins; any later marker entries are ignored.
 if (entryName.startsWith("META-INF/" + MSDK_EMPTY_FILENAME_PREFIX)) {
 channelEntry = entryName;
 break;
 }
 }
 if (!TextUtils.isEmpty(channelEntry)) {
 // 分割出渠道ID
 String[] split = channelEntry.split("_");
 if (split != null && split.length >= 2) {
 // Everything after the first underscore is kept: "META-INF/MMSDK_1005" yields "1005", and
 // "META-INF/MMSDK_a_b" yields "a_b".
 channelId = channelEntry.substring(split[0].length() + 1);
 }
 }
 } catch (Exception e) {
 // 异常不处理，返回0作为渠道ID
 e.printStackTrace();
 } finally {
 try {
 if (zipfile != null) {
 zipfile.close();
 }
 } catch (Exception e) {
 e.printStackTrace();
 }
 }
 return channelId;
 }

 // 获取渠道ID
 public String getChannelId() {
 if (UnionSDK.getInstance().getSDKID() == 1) {
 return mmsdkChannelId;
 }
 return String.valueOf(UnionSDK.getInstance().getCurrChannel());
 }
}
