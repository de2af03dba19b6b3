/*
 * Runs a background loop that takes items from a shared queue and loads their targets. An item may
 * be a single PooledTask or an ArrayList of them; a list stays pending across passes and yields
 * one task per pass until empty. Type 0 tasks load Texture targets and type 1 tasks load
 * TextureSet targets. When dynamic loading is on and memory stays low after eviction, the type 1
 * load is skipped and the rest of the pending list is drained and recycled. Every processed task
 * goes back to the pool.
 */
package com.gartaro.engine.resource;

import com.gartaro.engine.EngineSettings;
import com.gartaro.engine.log.Logger;
import com.gartaro.engine.texture.Texture;
import com.gartaro.engine.texture2.TextureSet;

import java.util.ArrayList;

public final class ResourceLoader implements Runnable {
	private ArrayList queue = new ArrayList();
	private Object pending;
	
	
	@Override
	public final void run() {
		while(true) {
			try {
				// A non-null pending list is still being worked through, so the queue is read only
				// after that list is finished.
				if(pending == null) {
					synchronized(queue) {
						if(queue.size() > 0) {
							pending = queue.remove(0);
							if (pending instanceof ArrayList
								|| pending instanceof PooledTask) {
							}
							else {
								pending = null;
								// Items of any other type are discarded, and the thread waits on
								// the queue monitor before reading again.
								queue.wait();
								// 如果对象类型不正确,重新同步
								continue;
							}
						}
						else {
							queue.wait();
							continue;
						}
					}
				}
			
			PooledTask processObj = null;
			synchronized(pending) {
				if(pending instanceof ArrayList) {
					Logger.logInfo("Runtime", "processObj instanceof ArrayList");
					ArrayList pendingList = (ArrayList)pending;
					if(pendingList != null && pendingList.size() > 0) {
						// 获取第一个加载任务PooledTask
						processObj = (PooledTask)pendingList.remove(0);
					}
					else {
						processObj = null;
						pending = null;
						continue;
					}
				}
				else if (pending instanceof PooledTask) {
					processObj = (PooledTask) pending;
					pending = null;
				}
			}
			
			if(processObj != null) {
				Loadable loadableItem = processObj.getTarget();
				if(loadableItem != null) {
					switch(processObj.type) {
					
					case 0:
						 // 单个图片加载任务
						 if (processObj.getTarget() instanceof Texture) {
						    ((Texture)processObj.getTarget()).load();
						 }
						break;
					case 1:
						Logger.logInfo("Runtime", "animation load images...");
						// 纹理动画加载任务
						if(processObj.getTarget() instanceof TextureSet) {
							// 支持动态加载
							if (EngineSettings.isSupportDynamicLoad()) {
								// 检查内存是否足够
								MemoryGuard memoryGuard = EngineSettings.getResAsynLoader();
								// 如果内存不足
								if (memoryGuard.evictIfLowMemory()) {
									// 回收后,弹出队列中所有剩余的未加载任务
									if (pending != null && pending instanceof ArrayList) {
										ArrayList pendingList = (ArrayList) pending;
										while (pendingList.size() > 0) {
											PooledTask task = (PooledTask) pendingList.remove(0);
											if (task != null) {
												// 回收待加载列表
												task.recycle();
											}
										}
										// Clearing pending makes the next pass fetch a fresh item
										// from the queue.
										pending = null;
									}
									break;
								}
							}
							TextureSet animation = (TextureSet) processObj.getTarget();
							animation.loadPending();
							animation.clearDirty();
						}
						break;
					}
				}
				processObj.recycle();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
}
