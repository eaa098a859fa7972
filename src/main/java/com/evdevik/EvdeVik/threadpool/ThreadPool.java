/*
 * Shared single-worker task runner. addTask puts a keyed BaseRunnable into a bounded queue. A
 * background thread, started by the constructor, takes the tasks one by one, records each in
 * taskMap by key and calls run() on it directly; BaseRunnable.runAfter then removes the entry.
 * taskMap therefore holds only the task being run, and both isRuning(key) and addTask's duplicate
 * check read it.
 */
package com.evdevik.EvdeVik.threadpool;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	private static ThreadPool instance = null;
	private ExecutorService mES = null;
	private BlockingQueue<BaseRunnable> taskQueue = null;
	private Map<String, BaseRunnable> taskMap = null;
	
	private boolean isRuning = true;
	
	private ThreadPool(){
		 mES = Executors.newSingleThreadExecutor();
		 // Holds at most 10 waiting tasks; addTask's offer returns false once the queue is full.
		 taskQueue = new ArrayBlockingQueue<BaseRunnable>(10);
		 taskMap = new ConcurrentHashMap<String, BaseRunnable>();
		 start();
	}
	public static  ThreadPool getInstance(){
		if(instance == null){
			instance = new ThreadPool();
		}
		return instance;
	}
	
	public boolean addTask(BaseRunnable mr){
		boolean isSucess = false;
		// Only a task already taken by the worker is in taskMap, so a second task with the same
		// key as one still waiting in the queue is accepted.
		if(taskMap.containsKey(mr.getKey())){
			isSucess = false;
		}else{
			isSucess = taskQueue.offer(mr);
		}

		return isSucess;
	}
	
	public void release(){
		isRuning = false;
		Iterator<Map.Entry<String, BaseRunnable>> iter = taskMap.entrySet().iterator();
    	while (iter.hasNext()) {
    		Map.Entry<String, BaseRunnable> entry = iter.next();
    		String result = entry.getKey();
    		if(result != null){
    			taskMap.remove(result);
    		}
		}
		
		if(mES!=null)
			mES.shutdown();
		mES = null;
		taskMap = null;
		taskQueue = null;
		// Clearing the singleton makes the next getInstance build a new pool.
		instance  = null;
	} 
	
	public void stop(){
		// Waiting tasks are dropped; the running task skips running() only if it has not reached
		// its cancel check yet.
		taskQueue.clear();
		for(BaseRunnable task : taskMap.values()){
			task.setCancleTaskUnit(true);
		}
    }
	
	// 后台线程不断从队列中取出任务，并依次在该线程中执行
	public void start(){
    	new Thread(new Runnable(){
			@Override
			public void run() {
				while (true) {
					if(isRuning){
						try {
							BaseRunnable myRunnable = taskQueue.take();
							Log.v("applog", "myRunnable = "+myRunnable);
							if (myRunnable != null) {
								// Put before run() so isRuning(key) is true for the task's whole
								// run; runAfter removes the entry.
								taskMap.put(myRunnable.getKey(), myRunnable);
								myRunnable.run();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}    		
    	}).start();
    }
	
	protected void remove(BaseRunnable runable){
		if(taskMap.containsKey(runable.getKey())){
			taskMap.remove(runable.getKey());
		}
	}
	
	public boolean isRuning(String key){
		return taskMap.containsKey(key);
	}
}
