/*
 * Singleton that forwards account actions from the game to the IUser plugin chosen in init,
 * preferring the real user plugin type and falling back to the default one. Every method returns
 * without effect while the plugin is null, so init must run first. Most actions are posted to the
 * main thread through UnionSDK and dropped by SDKTools.isFastDoubleClick when repeated too
 * quickly. login runs on the calling thread, and bindPhone, recommendApp and collect skip the
 * double-click check. collect never calls the plugin but sends the user data through
 * UnionCollectRequest.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.UserExtraData;
import com.lanravex.mmcy.union.sdk.entity.UserParams;
import com.lanravex.mmcy.union.sdk.http.UnionCollectRequest;
import com.lanravex.mmcy.union.sdk.interfaces.DefaultIUser;
import com.lanravex.mmcy.union.sdk.interfaces.IUser;
import com.lanravex.mmcy.union.sdk.utils.Constants;
import com.lanravex.mmcy.union.sdk.utils.PluginFactory;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

public class UnionUser
{
	private IUser userPlugin;
	private static UnionUser instance;

	private UnionUser()
	{
	}

	public void init()
	{
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_USER);
		if (userPlugin == null)
		{
			userPlugin = (DefaultIUser) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_DEFAULT_USER);
		}
	}

	public static UnionUser getInstance()
	{
		if (instance == null)
		{
			instance = new UnionUser();
		}
		return instance;
	}

	public boolean isSupport(String apiName)
	{
		return userPlugin == null ? false : userPlugin.isSupportMethod(apiName);
	}

	public void login()
	{
		if (userPlugin != null && !SDKTools.isFastDoubleClick())
		{
			userPlugin.login();
		}

	}

	/**
	 * The int is turned into its decimal string before loginCustom gets it, for example 42 becomes
	 * "42".
	 */
	public void login(final int customData)
	{
		if (userPlugin != null && !SDKTools.isFastDoubleClick())
		{
			UnionSDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					userPlugin.loginCustom(String.valueOf(customData));
				}
			});
		}

	}

	public void switchLogin()
	{
		if (userPlugin != null && !SDKTools.isFastDoubleClick())
		{
			UnionSDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					userPlugin.switchLogin();
				}
			});
		}

	}

	public void showAccountCenter()
	{
		if (userPlugin != null && !SDKTools.isFastDoubleClick())
		{
			UnionSDK.getInstance().runOnMainThread(new Runnable()
			{

				@Override
				public void run()
				{
					// The boolean returned by the plugin is discarded, so callers of this method
					// cannot learn whether a center opened.
					userPlugin.showAccountCenter();
				}
			});
		}
	}

	public void logout()
	{
		if (userPlugin != null && !SDKTools.isFastDoubleClick())
		{
			UnionSDK.getInstance().runOnMainThread(new Runnable()
			{

				@Override
				public void run()
				{
					userPlugin.logout();
				}
			});
		}

	}

	public void submitExtraData(final UserExtraData extraData)
	{
		if (userPlugin != null && !SDKTools.isFastDoubleClick())
		{
			UnionSDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					userPlugin.submitExtraData(extraData);
				}
			});

		}
	}

	public void exit()
	{
		if (userPlugin != null && !SDKTools.isFastDoubleClick())
		{
			UnionSDK.getInstance().runOnMainThread(new Runnable()
			{

				@Override
				public void run()
				{
					userPlugin.exit();
				}

			});

		}

	}

	public void bindPhone()
	{
		if (userPlugin != null)
		{
			UnionSDK.getInstance().runOnMainThread(new Runnable()
			{

				@Override
				public void run()
				{
					userPlugin.bindPhone();
				}
			});
		}

	}

	public void recommendApp()
	{
		if (userPlugin != null)
		{
			UnionSDK.getInstance().runOnMainThread(new Runnable()
			{

				@Override
				public void run()
				{
					userPlugin.recommendApp();
				}
			});
		}

	}

	public void collect(final UserParams userParams)
	{

		// The plugin is only checked, not used, so no data is collected until init has loaded some
		// user plugin.
		if (userPlugin != null)
		{
			UnionSDK.getInstance().runOnMainThread(new Runnable()
			{

				@Override
				public void run()
				{
					new UnionCollectRequest().collect(userParams);
				}
			});
		}

	}

}
