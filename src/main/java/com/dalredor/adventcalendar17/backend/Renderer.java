/*
 * Extends the library's shape renderer with rounded rectangles and with filled polygons of any
 * simple shape. The caller must already have called begin. roundedRect checks the current shape
 * type and draws filled pieces in Filled mode or delegates to the outline version in Line mode.
 * fillpolygon splits the outline into triangles and draws them one by one.
 */
package com.dalredor.adventcalendar17.backend;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.ShortArray;

/**
 * A ShapeRenderer with rounded rectangles and filled concave polygons.
 */
public class Renderer extends ShapeRenderer {

    /**
     * Each outlined quarter circle is made of 8 straight lines of 11.25 degrees each.
     */
    private static final int CORNER_SEGMENTS = 8;

    /**
     * The triangulator is reused for every call; computeTriangles hands back its own internal
     * array, which the next call overwrites.
     */
    private final EarClippingTriangulator triangulator = new EarClippingTriangulator();

    /**
     * a rounded rectangle, filled in ShapeType.Filled and outlined in ShapeType.Line
     */
    public void roundedRect(float x, float y, float width, float height, float radius) {
        if (this.getCurrentType() == ShapeType.Line) {
            this.roundedRectLine(x, y, width, height, radius);
            return;
        }
        // The fill is a full-height centre column, two side strips and four quarter arcs. With x
        // 0, width 100 and radius 5, the column spans x 5 to 95, the strips cover x 0 to 5 and 95
        // to 100 between y 5 and height minus 5, and the arcs fill the corners.
        this.rect(x + radius, y, width - 2 * radius, height);
        this.rect(x, y + radius, radius, height - 2 * radius);
        this.rect(x + width - radius, y + radius, radius, height - 2 * radius);
        // In y-down coordinates, 270 degrees points up the screen, so 270 to 360 fills the
        // top-right corner; the other arcs go round in quarter turns.
        this.arc(x + width - radius, y + radius, radius, 270, 90);
        this.arc(x + radius, y + radius, radius, 180, 90);
        this.arc(x + radius, y + height - radius, radius, 90, 90);
        this.arc(x + width - radius, y + height - radius, radius, 0, 90);
    }

    public void roundedRectLine(float x, float y, float width, float height, float radius) {
        this.line(x + radius, y, x + width - radius, y);
        this.line(x + radius, y + height, x + width - radius, y + height);
        this.line(x, y + radius, x, y + height - radius);
        this.line(x + width, y + radius, x + width, y + height - radius);
        // The start angles match the filled arcs, so the outline follows the same corners.
        this.corner(x + width - radius, y + radius, radius, 270);
        this.corner(x + radius, y + radius, radius, 180);
        this.corner(x + radius, y + height - radius, radius, 90);
        this.corner(x + width - radius, y + height - radius, radius, 0);
    }

    private void corner(float centerX, float centerY, float radius, float startDegree) {
        // Segment i runs from start + i * 11.25 to the next step, so the last segment ends exactly
        // at start + 90.
        float step = 90f / CORNER_SEGMENTS;
        for (int i = 0; i < CORNER_SEGMENTS; i++) {
            float a = startDegree + i * step;
            float b = a + step;
            this.line(centerX + radius * MathUtils.cosDeg(a), centerY + radius * MathUtils.sinDeg(a),
                    centerX + radius * MathUtils.cosDeg(b), centerY + radius * MathUtils.sinDeg(b));
        }
    }

    /**
     * fills a polygon, concave ones too
     * @param vertices x and y of every point
     */
    public void fillpolygon(float[] vertices) {
        // vertices holds x,y pairs. The result holds point indices in groups of three, and
        // doubling an index gives the offset of its x, so index 3 reads vertices[6] and
        // vertices[7].
        ShortArray triangles = this.triangulator.computeTriangles(vertices);
        // The i + 2 check stops before an incomplete group of three.
        for (int i = 0; i + 2 < triangles.size; i += 3) {
            int a = triangles.get(i) * 2;
            int b = triangles.get(i + 1) * 2;
            int c = triangles.get(i + 2) * 2;
            this.triangle(vertices[a], vertices[a + 1], vertices[b], vertices[b + 1], vertices[c], vertices[c + 1]);
        }
    }
}
