/*
 * Tracks one shape: how many visits it needs, how many it has had, a 3x3 grid of corner values and
 * a short rotation animation. visitEntity counts a visit and starts the rotation, think advances
 * the rotation by a fixed step until it reaches maxRotation and then resets it to 0, and
 * isCompleted compares the two visit counts. init and deleteTypeFromCorner take visits back.
 */
package com.dalredor.adventcalendar17.game.lyne;

public class LyneEntity {

	private final int type;
	private int haveToVisited;
	private int curVisited;
	private final int[][] corner;
	private float rotation;
	private float maxRotation;
	private float speed;
	
	public LyneEntity( int type ) {
		this.corner = new int[3][3];
		this.type = type;
		this.haveToVisited = 1;
		this.rotation = 0;
		this.setMaxRotation( 90 );
		this.init();
	}
	
	/**
	 * Clears the visit count and lowers every corner value above 1 to 1, keeping 0s and 1s.
	 */
	public void init() {
		this.curVisited = 0;
		for (int y = 0; y < this.corner.length; y++) {
			for (int x = 0; x < this.corner[0].length; x++) {
				if (this.corner[y][x] > 1) {
					this.corner[y][x] = 1;
				}
			}
		}
	}
	
	public void deleteTypeFromCorner( int type ) {
		int count = 0;
		for (int y = 0; y < this.corner.length; y++) {
			for (int x = 0; x < this.corner[0].length; x++) {
				if (this.corner[y][x] == type) {
					count++;
					this.corner[y][x] = 1;
				}
			}
		}
		// Each match adds one, so the visit count drops by (matches+1)/2, never below 0. One or
		// two matched corners both remove one visit, and three remove two.
		if (count > 0) {
			count++;
			
			this.curVisited -= count/2;
			if (this.curVisited < 0) {
				this.curVisited = 0;
			}
		}
	}

	public void decreaseCurVisited() {
		this.curVisited--;
		if (this.curVisited < 0) {
			this.curVisited = 0;
		}
	}
	
	public float getMaxRotation() {
		return maxRotation;
	}

	public void setMaxRotation( float maxRotation) {
		this.maxRotation = maxRotation;
		// The rotation reaches its maximum in about 45 think calls. With the default 90, speed is
		// 2, so a rotation started at 1 passes 90 on the 45th call.
		this.speed = maxRotation/45;
	}

	/**
	 * Copies values into the existing 3x3 grid, so the argument must be at least 3x3. Later
	 * changes to the argument do not affect this entity.
	 */
	public void setCorner(int[][] corner) {
		for (int y = 0; y < this.corner.length; y++) {
			for (int x = 0; x < this.corner[0].length; x++) {
				this.corner[y][x] = corner[y][x];
			}
		}
	}
	
	public int getHaveToVisited() {
		return haveToVisited;
	}

	public void setHaveToVisited(int haveToVisited) {
		this.haveToVisited = haveToVisited;
	}

	public int getCurVisited() {
		return curVisited;
	}
	
	public void visitEntity() {
		this.curVisited++;
		// A positive rotation is what makes think start animating.
		this.rotation = 1;
	}
	
	public boolean isCompleted() {
		if (this.haveToVisited > this.curVisited) {
			return false;
		}
		return true;
	}
	
	public int[][] getCorner() {
		return corner;
	}

	public int getType() {
		return type;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
	
	/**
	 * Advances by speed once per call and ignores delta, so the animation's length depends on how
	 * often this is called.
	 */
	public void think( float delta ) {
		if (this.rotation > 0) {
			this.rotation += this.speed;
			if (this.rotation >= this.maxRotation) {
				this.rotation = 0;
			}
		}
	}

}
