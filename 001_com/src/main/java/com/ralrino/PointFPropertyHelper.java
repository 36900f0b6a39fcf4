package com.ralrino;

import android.animation.PropertyValuesHolder;
import android.animation.TypeConverter;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

/**
 * Animates a PointF property along a path.
 */
public class PointFPropertyHelper {

    public static <T> PropertyValuesHolder ofPointF(Property<T, PointF> property, Path path) {
        return PropertyValuesHolder.ofObject(property, (TypeConverter<PointF, PointF>) null, path);
    }
}
