/*
 * Holds pending user actions in a concurrent FIFO and hands them out in batches that share one
 * version and channel. takeSome polls from the head, caps a batch at 500 and stops at the first
 * action whose version or channel differs. It puts that action back at the tail.
 */
package com.dalvolin.gamemaster.statistics;

import com.dalvolin.gamemaster.engine.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 管理行为队列的类
 */
class UserActionQueue implements Iterable<UserActionManager.UserAction> {

	private final ConcurrentLinkedQueue<UserActionManager.UserAction> queue = new ConcurrentLinkedQueue<UserActionManager.UserAction>();

	/**
	 * 从队列里取出最多 {@code maxNumber} 个项。要求取出的项，其 {@link UserActionManager.UserAction#version} 和 {@link UserActionManager.UserAction#channel} 都相同 
	 * @param maxNumber 最大项数
	 * @return 返回取回的项列表
	 */
	UserActionManager.UserActionList takeSome(int maxNumber) {
		// A non-positive limit returns null rather than an empty batch.
		if (maxNumber <= 0)
			return null;
		if (maxNumber > 500)
			maxNumber = 500;  // 单次最多取500项
		List<UserActionManager.UserAction> list = new ArrayList<UserActionManager.UserAction>(maxNumber);
		String version = null;
		String channel = null;
		for (int i = 0; i < maxNumber; ++i) {
			UserActionManager.UserAction action = queue.poll();
			if (action == null)
				break;
			if (list.isEmpty()) {
				version = action.version;
				channel = action.channel;
				list.add(action);
			} else if (StringUtils.isStringEqual(version, action.version) && StringUtils.isStringEqual(channel, action.channel)) {
				list.add(action);
			} else {
				// The mismatched action is re-offered at the tail: with [A(v1), B(v1), C(v2),
				// D(v1)], takeSome(200) returns [A, B] and leaves [D, C].
				queue.offer(action);
				break;
			}
		}
		return new UserActionManager.UserActionList(list, version, channel);
	}

	@Override
	public Iterator<UserActionManager.UserAction> iterator() {
		return queue.iterator();
	}

	/** 查询队列是否为空 */
	public boolean isEmpty() {
		return queue.isEmpty();
	}

	public boolean offer(UserActionManager.UserAction action) {
		return queue.offer(action);
	}

	public boolean addAll(Collection<UserActionManager.UserAction> c) {
		return queue.addAll(c);
	}

}
