/*
 * Marks the fallback user plugin type. It repeats IUser's methods unchanged and hides
 * IUser.PLUGIN_TYPE with the default-user constant, the type UnionUser.init asks PluginFactory for
 * when no real user plugin loads.
 */
package com.lanravex.mmcy.union.sdk.interfaces;

import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.utils.Constants;

public interface DefaultIUser extends IUser {

	int PLUGIN_TYPE = Constants.PLUGIN_TYPE_DEFAULT_USER;

	@Override
	public void login();

	@Override
	void loginCustom(String data);

	@Override
	void switchLogin();

	@Override
	void logout();

	@Override
	boolean showAccountCenter();

	@Override
	void submitExtraData(UserExtraData data);

	@Override
	void exit();

	@Override
	void realNameRegister();


	@Override
	void queryAntiAddiction();

	@Override
	void bindPhone();

	@Override
	void recommendApp();

}
