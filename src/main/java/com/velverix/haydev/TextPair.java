/*
 * Holds three strings set once at construction; only first and second have getters.
 */
package com.velverix.haydev;

public final class TextPair {
	private String first;
	private String label;
	private String second;

	public TextPair(String first, String label, String second) {
		this.first = first;
		this.label = label;
		this.second = second;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}
}
