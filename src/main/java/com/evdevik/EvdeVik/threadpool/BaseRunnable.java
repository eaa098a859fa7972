/*
 * Base for keyed tasks run by ThreadPool's worker. run() calls runBefore, then running() unless
 * the task is cancelled, then runAfter, which removes the task from the pool and notifies the
 * listener. The cancel flag is read only once, before running() starts.
 */
package com.evdevik.EvdeVik.threadpool;

import android.util.Log;

public abstract class BaseRunnable implements Runnable {
	private String key;
	private boolean cancleTask = false;
	private boolean cancleException = false;
	private OnRunableComplete listener;
	private ThreadPool pool = null;
	
	public interface OnRunableComplete{
		public void onComplete();
	}
	
	public BaseRunnable(String key) {
		this.key = key;
		// Building a task creates the shared pool and its worker thread if none exists yet.
		pool = ThreadPool.getInstance();
	}
	
	public void setOnRunableComplete(OnRunableComplete listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		runBefore();
		if(!cancleTask){
			// 任务中的异常在此记录，runAfter 仍会执行，但不回调 listener
			try{
				running();
			}catch(Exception e){
				cancleException = true;
				Log.e("applog", "runnable running failed", e);
			}
		}
		
		runAfter();
	}
	/**
	 * runnable运行完成之后，先将自己从线程池中移除，
	 * 然后对相应的listener进行回调
	 */
	protected void runAfter(){
		Log.v("applog", "runnable after running ....");
		pool.remove(this);
		// A cancelled task still reaches this call and notifies the listener; only an exception
		// from running() suppresses it.
		if(listener != null && !cancleException){
			listener.onComplete();
		}
	}
	
	public String getKey() {
		return key;
	}
	

	protected void runBefore(){
		Log.v("applog", "runnable before running ....");
	}

	/**
	 * runnable开始运行
	 */
	protected abstract void running();
	
	public void setCancleTaskUnit(boolean cancleTask) {
		this.cancleTask = cancleTask;
	}
	
}
