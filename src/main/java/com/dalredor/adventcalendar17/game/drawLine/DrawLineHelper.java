package com.dalredor.adventcalendar17.game.drawLine;

import com.badlogic.gdx.math.Vector2;

/**
 * One recorded segment of the stroke: from the start to the end point in the recorded time. While
 * it is replayed, the current point runs from start to end.
 */
public class DrawLineHelper {

    private final int time;
    private final Vector2 startPoint;
    private final Vector2 endPoint;
    private final Vector2 curPoint;
    private int curTime;

    public DrawLineHelper(final int time, final Vector2 startPoint, final Vector2 endPoint) {
        this.time = time;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.curPoint = startPoint.cpy();
    }

    public int getTime() {
        return this.time;
    }

    public Vector2 getStartPoint() {
        return this.startPoint;
    }

    public Vector2 getEndPoint() {
        return this.endPoint;
    }

    public Vector2 getCurPoint() {
        return this.curPoint;
    }

    /**
     * Moves the current point on; a segment of no time is at its end at once.
     */
    public void think(final int delta) {
        this.curTime += delta;
        float progress = 1;
        if (this.time > 0 && this.curTime < this.time) {
            progress = this.curTime / (float) this.time;
        }
        this.curPoint.set(this.startPoint).lerp(this.endPoint, progress);
    }

    /**
     * @return the same segment, to be replayed from its start
     */
    public DrawLineHelper getCopy() {
        return new DrawLineHelper(this.time, this.startPoint.cpy(), this.endPoint.cpy());
    }

    /**
     * @return the same segment moved to start where the previous one ends
     */
    public DrawLineHelper getCopy(final DrawLineHelper previous) {
        Vector2 start = previous.getEndPoint().cpy();
        return new DrawLineHelper(this.time, start, start.cpy().add(this.endPoint).sub(this.startPoint));
    }
}
