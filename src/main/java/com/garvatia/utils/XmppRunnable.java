/*
 * Runs an XMPP login on its own thread, which the constructor starts, and reports to the given
 * Handler. The Handler gets message 0 when work begins, 1 when it ends, then the result code,
 * which is 200 on success. The username and password are the first two entries of up; TYPE values
 * other than LOGIN do nothing.
 */
package com.garvatia.utils;

import android.os.Handler;

import org.jivesoftware.smack.XMPPException;

/**
 * 
 * XMPP 登录处理线程
 */
public class XmppRunnable extends Thread {
	public static final int LOGIN = 1000;	//登录
	private int TYPE = 0;	//默认值为0
	private Handler loginHandler;
	private String[] up = null; //用户名密码
	private int loginCode = 200;

	public XmppRunnable(Handler loginHandler,int TYPE, String[] up)
	{
		this.loginHandler = loginHandler;
		this.TYPE = TYPE;	//所有的处理方式
		this.up = up;
		start();
	}

	@Override
	public void run()
	{
		switch (TYPE){
		case LOGIN:
			//发送一个空消息，告知主线程可以处理相应的事情，比如启动一个进度条
			loginHandler.sendEmptyMessage(0);
			//用户名密码
			String username = up[0];
			String password = up[1];
			try {	
				XmppUtils.getInstance().createConnection();
				XmppUtils.getInstance().getConnection().login(username, password, "wsc");
				
			} catch (XMPPException e) {
				e.printStackTrace();
				// Without an XMPPError the code stays 200 and the switch turns it into 404. Of the
				// server codes, only 401, 409 and 502 are kept; any other becomes 404.
				if(e.getXMPPError()!=null)
					loginCode = e.getXMPPError().getCode();
				switch (loginCode)
				{
					case 401:
						loginCode = 401;
						break;
					case 409:
						loginCode = 409;
						break;
					case 502:
						loginCode = 502;
						break;
					default:
						loginCode = 404;
						break;
				}
			}catch(Exception e){
				// Any exception other than XMPPException is reported as 502.
				loginCode = 502;
			}
			Logs.w(XmppRunnable.class,  "loginCode = " + loginCode);
			//登录结束，通知主线程
			loginHandler.sendEmptyMessage(1);
			loginHandler.sendEmptyMessage(loginCode);
			
		default:
			break;
		}
	}

}
