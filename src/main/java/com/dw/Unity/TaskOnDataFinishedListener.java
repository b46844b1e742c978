/*
 * Callbacks for a long copy: progress for each entry, then one success or one failure report.
 */
package com.dw.Unity;

public interface TaskOnDataFinishedListener
{
	public abstract void onDataSuccessfully(Object data);

	public abstract void onDataFailed();

	public abstract void onDataRate(int total, int remain, String szName);
}
