package com.oblalor.gatsdk.util;

import java.util.LinkedList;

/**
 * 有容量上限的链表, 超出时丢弃最早加入的元素
 *
 */
public class BoundedLinkedList<E> extends LinkedList<E> {

	private final int maxSize;

	public BoundedLinkedList(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public boolean add(E object) {
		// Only add(E) enforces maxSize. With maxSize 3, a fourth add drops the oldest.
		if (size() >= maxSize) {
			removeFirst();
		}
		return super.add(object);
	}
}
