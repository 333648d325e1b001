/*
 * Defines the contract every account plugin fulfils. UnionUser keeps one implementation and
 * forwards its login, logout and related calls to it, and PLUGIN_TYPE ties this interface to the
 * type number PluginFactory loads by.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.utils.Constants;

public interface IUser extends IPlugin {

	int PLUGIN_TYPE = Constants.PLUGIN_TYPE_USER;

	void login();

	void loginCustom(String data);

	void switchLogin();

	void logout();

	boolean showAccountCenter();

	void submitExtraData(UserExtraData data);

	void exit();

	void realNameRegister();

	void queryAntiAddiction();

	void bindPhone();

	void recommendApp();
}
