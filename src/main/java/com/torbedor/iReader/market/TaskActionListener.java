/*
 * Actions the market UI asks for on update tasks: add a task, update one, refresh, or report a
 * failed add.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.update.UpdateInfo;

public interface TaskActionListener {

	public void onTaskUpdated(UpdateInfo task);
	
	public void onTaskAdded(UpdateInfo task);
	
	public void onRefresh();
	
	public void onAddError();
	
}
