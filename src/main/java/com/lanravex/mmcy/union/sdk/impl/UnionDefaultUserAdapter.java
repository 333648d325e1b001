/*
 * Gives every IUser operation a body that only writes a "cp ..." debug line through LogUtils. A
 * concrete default user plugin then needs to implement just isSupportMethod and can override the
 * calls it really handles. showAccountCenter reports false because nothing is shown.
 */
package com.lanravex.mmcy.union.sdk.impl;

import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.interfaces.DefaultIUser;
import com.lanravex.mmcy.union.sdk.utils.LogUtils;

/**
 * 玩家账号系统适配器，默认实现仅输出日志。
 */

public abstract class UnionDefaultUserAdapter implements DefaultIUser {
	@Override
	public void login() {
		LogUtils.d("cp login");

	}

	@Override
	public void loginCustom(String data) {
		LogUtils.d("cp loginCustom:" + data);
	}

	@Override
	public void switchLogin() {
		LogUtils.d("cp switchLogin");

	}

	@Override
	public boolean showAccountCenter() {
		LogUtils.d("cp showAccountCenter");
		return false;
	}

	@Override
	public void logout() {
		LogUtils.d("cp logout");
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		// toString() is called directly, so a null UserExtraData throws NullPointerException here
		// instead of being logged.
		LogUtils.d("cp submitExtraData:" + data.toString());
	}

	@Override
	public void exit() {
		LogUtils.d("cp exit");
	}

	@Override
	public void realNameRegister() {
		LogUtils.d("cp realNameRegister");
	}

	@Override
	public void queryAntiAddiction() {
		LogUtils.d("cp queryAntiAddiction");
	}

	@Override
	public void bindPhone() {

		LogUtils.d("cp bindPhone");
	}

	@Override
	public void recommendApp() {
		LogUtils.d("cp recommendApp");
	}

	/**
	 * Left abstract so each subclass must state which API names it supports; UnionUser.isSupport
	 * forwards to this.
	 */
	@Override
	public abstract boolean isSupportMethod(String apiName);
}
