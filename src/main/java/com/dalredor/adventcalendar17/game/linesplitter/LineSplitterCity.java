/*
 * Builds a random backdrop once, in the constructor, and draws it on each render call with the
 * screen's renderer. init fills four lists of Float arrays: triangle corners for mountains, trees
 * and trees_world, and house records that hold a rectangle plus a roof triangle. It also sets the
 * sizes of two ellipses. render unboxes each record into a float array and draws the first
 * ellipse, then the mountains, trees, the second ellipse, houses and trees_world in that order, so
 * later shapes cover earlier ones. Nothing changes after construction, so every frame shows the
 * same scene.
 */
package com.dalredor.adventcalendar17.game.linesplitter;

import com.dalredor.adventcalendar17.backend.GameScreen;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class LineSplitterCity {
	
	private float width_earth;
	private float height_earth;
	private float startHeight;
	
	private ArrayList<Float[]> mountains;
	private ArrayList<Float[]> trees;
	private ArrayList<Float[]> houses;
	
	private ArrayList<Float[]> trees_world;
	private float width_world;
	private float startHeight_world;

	public LineSplitterCity() {
		mountains = new ArrayList<Float[]>();
		trees = new ArrayList<Float[]>();
		houses = new ArrayList<Float[]>();
		trees_world = new ArrayList<Float[]>();
		this.width_world = 0;
		this.width_earth = 0;
		this.height_earth = 0;
		this.startHeight = 0;
		this.startHeight_world = 0;
		init();
	}
	
	private void init() {
		int max;
		int i;
		float myX;
		float myY;
		int maxDif;
		float curHeight;
		
		// Width falls in [485, 515), startHeight in (670, 690], and height is a whole number from
		// 250 to 309.
		float width = 475 + 10 + (float) (Math.random() * 30.0f);
		this.startHeight = 690 - (float) (Math.random() * 20.0f);
		float height = 250 + (int)(Math.random() * 60.0f);

		this.width_earth = width;
		this.height_earth = height;
		
		// Between 5 and 8 mountains. The x spread starts at 150 around 240, so the first x lies in
		// [165, 315), and it widens by 40 for each later mountain.
		max = (int)(Math.random() * 4.0f) + 5;
		curHeight = startHeight + 5 - (float)(Math.random() * 40);
		maxDif = 150;
		for (i = 0; i < max; i++) {
			myX = 240 - (float)maxDif/2  + (int)(Math.random() * maxDif);
			myY = curHeight;
			Float[] oneMountain = new Float[6];
			oneMountain[0] = myX;
			oneMountain[1] = myY + 6;
			// The two outer corners sit curHeight away from (myX, myY) at 60 and 120 degrees. With
			// curHeight 680, they lie 340 to either side and about 589 further along y, so the
			// triangle's size grows with its y position.
			oneMountain[2] = myX + curHeight * (float) Math.cos( Math.toRadians( 60 ) );
			oneMountain[3] = myY + curHeight * (float) Math.sin( Math.toRadians( 60 ) );
			oneMountain[4] = myX + curHeight * (float) Math.cos( Math.toRadians( 120 ) );
			oneMountain[5] = myY + curHeight * (float) Math.sin( Math.toRadians( 120 ) );
			this.mountains.add( oneMountain );
			
			// Each later mountain is 5 to 14 units larger and is placed further along y.
			curHeight += (int)(Math.random() * 10) + 5;
			
			maxDif += 40;
		}
		
		// Between 4 and 8 trees, starting at a curHeight of 721 to 730.
		max = (int)(Math.random() * 5.0f) + 4;
		curHeight = 730 - (int)(Math.random() * 10.0f);
		maxDif = 160;
		for (i = 0; i < max; i++) {
			myX = 240 - (float)maxDif/2 + (int)(Math.random() * maxDif);
			myY = curHeight;
			
			Float[] oneTree = new Float[6];
			oneTree[0] = myX;
			oneTree[1] = myY + 5;
			// Angles of 70 and 110 degrees give narrower triangles. With curHeight 725, the
			// corners lie about 248 to either side and 681 further along y.
			oneTree[2] = myX + curHeight * (float) Math.cos( Math.toRadians( 70 ) );
			oneTree[3] = myY + curHeight * (float) Math.sin( Math.toRadians( 70 ) );
			oneTree[4] = myX + curHeight * (float) Math.cos( Math.toRadians( 110 ) );
			oneTree[5] = myY + curHeight * (float) Math.sin( Math.toRadians( 110 ) );
			this.trees.add( oneTree );
			
			curHeight += (int)(Math.random() * 5.0f) + 2;
			maxDif += 40;
		}

		this.width_world = 950 + 10 + (float) (Math.random() * 50.0f);
		// Yields a whole number from 731 to 750. The first value is the diameter of the second
		// ellipse.
		this.startHeight_world = 750 - (int)(Math.random() * 20);
		
		// Between 1 and 3 houses. curHeight and maxDif never change in this loop, so every house
		// shares one y and an x range of [170, 310).
		max = (int)(Math.random() * 3.0f) + 1;
		curHeight = startHeight_world + 20;
		maxDif = 140;
		for (i = 0; i < max; i++) {
			myX = 240 - (float)maxDif/2 + (int)(Math.random() * maxDif);
			myY = curHeight;
			
			float myWidth = 16;
			float myHeight = 10;

			// Indices 0 to 3 hold the wall rectangle as x, y, width and height. Indices 4 to 9
			// hold the roof triangle: the apex is at (x+8, y-10) and the base corners sit 3 units
			// beyond each wall at y.
			Float[] oneHouse = new Float[10];
			oneHouse[0] = myX;
			oneHouse[1] = myY;
			
			oneHouse[2] = myWidth;
			oneHouse[3] = myHeight;

			oneHouse[4] = myX + myWidth/2;
			oneHouse[5] = myY - myHeight;
			
			oneHouse[6] = myX - 3;
			oneHouse[7] = myY;

			oneHouse[8] = myX + myWidth + 3;
			oneHouse[9] = myY;
			
			this.houses.add( oneHouse );
		}

		max = (int)(Math.random() * 5.0f) + 4;
		maxDif = 160;
		for (i = 0; i < max; i++) {
			myX = 240 - (float)maxDif/2 + (int)(Math.random() * maxDif);
			// myY lies in (730, 790]. The fixed height of 70 at 80 and 100 degrees puts the
			// corners about 12 to either side and 69 further along y.
			myY = 800 - (float)(Math.random() * 60) - (5 + 5);
			
			int myHeight = 70;
			
			Float[] oneTree = new Float[6];
			oneTree[0] = myX;
			oneTree[1] = myY + 5;

			oneTree[2] = myX + myHeight * (float) Math.cos( Math.toRadians( 80 ) );
			oneTree[3] = myY + myHeight * (float) Math.sin( Math.toRadians( 80 ) );
			oneTree[4] = myX + myHeight * (float) Math.cos( Math.toRadians( 100 ) );
			oneTree[5] = myY + myHeight * (float) Math.sin( Math.toRadians( 100 ) );
			this.trees_world.add( oneTree );
			
			maxDif += 40;
		}
		
	}
	
	public void render( GameScreen screen ) {
		// This ellipse gets its own batch with alpha 120/255, before the mountains are drawn over
		// it.
		screen.getRenderer().begin( ShapeRenderer.ShapeType.Filled );
		screen.getRenderer().setColor( 40/255.0f, 60/255.0f, 100/255.0f, 120/255.0f );
		screen.getRenderer().ellipse( 240 - this.width_earth/2, this.startHeight, this.width_earth, this.height_earth );
		screen.getRenderer().end();
		
		for (Float[] mountainFloat : this.mountains) {
			// The renderer takes a primitive float array, so each boxed Float is copied out.
			float[] mountain = new float[6];
			for (int i = 0; i < 6; i++) {
				mountain[i] = mountainFloat[i];
			}
			
			// Filled and outline drawing need separate begin/end pairs, so each mountain is filled
			// first and then outlined in that dark colour.
			screen.getRenderer().begin( ShapeRenderer.ShapeType.Filled );
			screen.getRenderer().setColor( 97/255.0f, 141/255.0f, 202/255.0f, 1.0f );
			screen.getRenderer().fillpolygon( mountain );
			screen.getRenderer().end();
			
			screen.getRenderer().begin( ShapeRenderer.ShapeType.Line );
			screen.getRenderer().setColor( 36/255.0f, 36/255.0f, 100/255.0f, 1.0f );
			screen.getRenderer().polygon( mountain );
			screen.getRenderer().end();
		}
		// One filled batch covers the trees, the second ellipse, the houses and trees_world, and
		// it is closed after the last loop.
		screen.getRenderer().begin( ShapeRenderer.ShapeType.Filled );
		for (Float[] treeFloat : this.trees) {
			float[] tree = new float[6];
			for (int i = 0; i < 6; i++) {
				tree[i] = treeFloat[i];
			}
			
			screen.getRenderer().setColor( 36/255.0f, 36/255.0f, 60/255.0f, 1.0f );
			screen.getRenderer().fillpolygon( tree );
		}
		
		screen.getRenderer().setColor( 140/255.0f, 190/255.0f, 210/255.0f, 1.0f );
		// width_world is passed as both width and height, so this ellipse is a circle.
		screen.getRenderer().ellipse( 240 - this.width_world/2, this.startHeight_world, this.width_world, this.width_world );
		
		for (Float[] houseFloat : this.houses) {
			float[] house = new float[6];
			// Copies only the roof triangle, indices 4 to 9, into positions 0 to 5. The rectangle
			// values are passed to rect directly below.
			for (int i = 4; i < 10; i++) {
				house[i - 4] = houseFloat[i];
			}
			
			screen.getRenderer().setColor( 25/255.0f, 41/255.0f, 74/255.0f, 1.0f );
			screen.getRenderer().rect( houseFloat[0], houseFloat[1], houseFloat[2], houseFloat[3] );

			screen.getRenderer().setColor( 39/255.0f, 72/255.0f, 115/255.0f, 1.0f );
			screen.getRenderer().fillpolygon( house );
		}
		
		for (Float[] treeFloat : this.trees_world) {
			float[] tree = new float[6];
			for (int i = 0; i < 6; i++) {
				tree[i] = treeFloat[i];
			}
			
			screen.getRenderer().setColor( 17/255.0f, 19/255.0f, 39/255.0f, 1.0f );
			screen.getRenderer().fillpolygon( tree );
		}
		
		screen.getRenderer().end();
		
	}
	
}
