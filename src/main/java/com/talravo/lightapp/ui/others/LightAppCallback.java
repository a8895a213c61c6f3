/*
 * Callback that reports which LightApp was selected; implementers decide what selection does.
 */
package com.talravo.lightapp.ui.others;

import com.talravo.lightapp.bean.LightApp;

public interface LightAppCallback
{
	public void onAppSelected(LightApp app);
}
