package geometry

/** A mutable point on the board's canvas, in pixels. */
class Point(var x: Float, var y: Float) {
    /**
     * Copies the coordinates, so moving the copy leaves the source unchanged.
     */
    constructor(point: Point) : this(point.x, point.y)
}
