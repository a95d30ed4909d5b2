// Stand-in for the EPUB engine's UnModifiableArrayList: a read-only list handed to callers.
package com.norronex.epub.parser.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class UnModifiableArrayList<E> implements Iterable<E> {
	private final List<E> list;

	public UnModifiableArrayList() {
		this(new ArrayList<E>());
	}

	public UnModifiableArrayList(List<E> src) {
		list = Collections.unmodifiableList(new ArrayList<E>(src));
	}

	public E get(int i) {
		return list.get(i);
	}

	public int size() {
		return list.size();
	}

	public int indexOf(Object o) {
		return list.indexOf(o);
	}

	@Override
	public Iterator<E> iterator() {
		return list.iterator();
	}
}
