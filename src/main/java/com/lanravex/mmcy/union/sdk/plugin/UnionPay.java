/*
 * Singleton front for payment: init loads the pay plugin through PluginFactory, falling back to
 * the default pay type when none loads, and pay hands the order to UnionOrderRequest on the main
 * thread. The last PayParams accepted by pay is kept for later reads through getPayParams. init
 * must run before pay or isSupport, otherwise both see a null plugin and do nothing.
 */
package com.lanravex.mmcy.union.sdk.plugin;

import com.lanravex.mmcy.union.sdk.UnionSDK;
import com.lanravex.mmcy.union.sdk.entity.PayParams;
import com.lanravex.mmcy.union.sdk.http.UnionOrderRequest;
import com.lanravex.mmcy.union.sdk.interfaces.IPay;
import com.lanravex.mmcy.union.sdk.utils.Constants;
import com.lanravex.mmcy.union.sdk.utils.PluginFactory;
import com.lanravex.mmcy.union.sdk.utils.SDKTools;

public class UnionPay
{
	public IPay payPlugin;
	private static UnionPay instance;
	private PayParams payParams;

	private UnionPay()
	{
	}

	public static UnionPay getInstance()
	{
		if (instance == null)
		{
			instance = new UnionPay();
		}
		return instance;
	}

	public void init()
	{
		payPlugin = (IPay) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_PAY);
		if (payPlugin == null)
		{
			payPlugin = (IPay) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_DEFAULT_PAY);

		}

	}

	/***
	 * 检查是否支持某个方法
	 */
	public boolean isSupport(String apiName)
	{
		return payPlugin == null ? false : payPlugin.isSupportMethod(apiName);
	}

	public void pay(final PayParams data)
	{
		if (payPlugin != null)
		{
			UnionSDK.getInstance().runOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Null params are dropped silently inside the posted task, after the plugin
					// check has already passed.
					if (data == null)
					{
						return;
					}
					// Repeated taps caught by isFastDoubleClick neither replace payParams nor
					// start a second order request.
					if (!SDKTools.isFastDoubleClick())
					{
						setPayParams(data);
						new UnionOrderRequest().getOrder(data);

					}
				}
			});

		}
	}

	public IPay getPayPlugin()
	{
		return payPlugin;
	}

	public PayParams getPayParams()
	{
		return payParams;
	}

	public void setPayParams(PayParams payParams)
	{
		this.payParams = payParams;
	}

}
