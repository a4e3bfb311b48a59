package com.sysanor.bytenews.controller;

import android.app.Activity;
import android.os.Handler;

/**
 * Singleton that remembers the current Activity and passes it, with the shared ClientContext, to
 * ClientInitialization.
 */
public class ClientController {

	@SuppressWarnings("unused")
	private static final String TAG = "-ClientController-";
	private static ClientController controller = null;
	private Activity currentActivity;
	private ClientContext clientContext;

	/**
	 * 私有的构方法
	 * 
	 * @param act
	 *            Activity
	 */
	private ClientController(Activity act) {
		currentActivity = act;
		createContext();
	}

	/**
	 * 获得ClientController实例
	 * 
	 * @return ClientController
	 */
	public synchronized static ClientController getController() {
		if (controller == null) {
			controller = new ClientController(null);
		}
		return controller;
	}

	/**
	 * 获得ClientController实例
	 * 
	 * @param act
	 *            Activity
	 * @return ClientController
	 */
	public synchronized static ClientController getController(Activity act) {
		if (controller == null) {
			controller = new ClientController(act);
		} else {
			// Later calls only swap the Activity; the ClientContext stays the one taken at first
			// construction.
			controller.setCurrentActivity(act);
		}
		return controller;
	}

	/**
	 * 创建Context
	 */
	private void createContext() {
		clientContext = ClientContext.getClientContext();
	}

	/**
	 * 获得当前的Activity
	 * 
	 * @return Activity
	 */
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * 设置当前的Activity
	 * 
	 * @param currentActivity
	 *            Activity
	 */
	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	/**
	 * 客户端初始化
	 * 
	 * @param handler
	 *            Handler
	 */
	public void init(Handler handler) {
		// An exception from the constructor (no Activity yet) or from ci.init() is caught and
		// printed.
		try {
			ClientInitialization ci = new ClientInitialization(clientContext,
					currentActivity, handler);
			ci.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 客户端初始化
	 */
	public void init() {
		try {
			ClientInitialization ci = new ClientInitialization(clientContext,
					currentActivity, null);
			ci.init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
