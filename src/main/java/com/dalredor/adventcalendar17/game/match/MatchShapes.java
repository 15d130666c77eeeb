/*
 * Holds a fixed table of 19 piece patterns for the match game, each a rectangular grid of cell
 * values. getRandomShape is the only way out of the table and picks one pattern with equal chance.
 */
package com.dalredor.adventcalendar17.game.match;

public class MatchShapes {

	private static final int shapes[][][] = {
		// Iblock
			{
				{ 1, 1, 1, 1 }
			},
			// Iblock
			{
				{ 1 },
				{ 1 },
				{ 1 },
				{ 1 }
			},
			// | 2 2 |
			// | 2 2 |
			{
				{ 2, 2 },
				{ 2, 2 }
			},
			{
				{ 4 }
			},
			{
				{ 2 }
			},
			{
				{ 3 }
			},
			{
				{ 4, 4, 4 }
			},
			{
				{ 4 },
				{ 4 },
				{ 4 }
			},
			{
				{ 3, 3, 3 },
				{ 3, 3, 3 },
				{ 3, 3, 3 }
			},
			{
				{ 5, 5, 5 },
				{ 0, 0, 5 },
				{ 0, 0, 5 }
			},
			{
				{ 5, 0, 0 },
				{ 5, 0, 0 },
				{ 5, 5, 5 }
			},
			{
				{ 6 },
				{ 6 }
			},
			{
				{ 6, 6 }
			},
			{
				{ 7, 7 },
				{ 0, 7 }
			},
			{
				{ 7, 0 },
				{ 7, 7 }
			},
			{
				{ 0, 7 },
				{ 7, 7 }
			},
			{
				{ 7, 7 },
				{ 7, 0 }
			},
			{
				{ 8, 8, 8, 8, 8 }
			},
			{
				{ 8 }, { 8 }, { 8 }, { 8 }, { 8 }
			}
	};
	
	/**
	 * Math.random() lies in [0,1), so the cast index runs from 0 to 18: 0.999 * 19 gives 18. The
	 * shared table row itself is returned, so writing into it changes later results.
	 */
	public static final int[][] getRandomShape() {
		int random = (int) (Math.random() * MatchShapes.shapes.length);
		return MatchShapes.shapes[random];
	}
	
}
