package com.naver.linewebtoon.webtoon.model;

/**
 * The pair of results that a zip of two streams hands on.
 */
public class BiFunctionModel<A, B> {

	private A first;
	private B second;

	public A getFirst() {
		return first;
	}

	public void setFirst(A first) {
		this.first = first;
	}

	public B getSecond() {
		return second;
	}

	public void setSecond(B second) {
		this.second = second;
	}
}
