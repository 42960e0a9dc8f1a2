/*
 * Immutable value holding an x, y point and a radius, with a readable toString.
 */
package app.geometry;

public final class BoundInfo {
	public BoundInfo(int x, int y, int radius) {
		this.x = x;
		this.y = y;
		this.radius = radius;
	}

	/**
	 * Field initializers run before the constructor body, so this -1 is always replaced by the
	 * constructor argument.
	 */
	private int x = -1;

	private int y = -1;

	private int radius = -1;

	public int getRadius() {
		return radius;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public String toString() {
		return "BoundInfo[X: " + x
				+ ", Y: " + y
				+ ", Radius: " + radius + "]";
	}
}
