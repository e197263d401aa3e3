package com.norribex.ir.edit.view;

/**
 * Determine which point is clicked
 *
 */
enum PointRect
{
    None,
    Move,
    Point1,
    Point2,
    Point3,
    Point4;

}
