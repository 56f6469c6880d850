/*
 * Lets a view report its compound drawable size and set its start, end, top and bottom drawables
 * by resource id.
 */
package com.pelrivel.helper;

import androidx.annotation.DrawableRes;

public interface DrawableEnriched {
    /**
     * Marks an unset resource id or size.
     */
    int UNDEFINED = -1;

    int getDrawableHeight();

    int getDrawableWidth();

    void setDrawableStart(@DrawableRes int res);

    void setDrawableEnd(@DrawableRes int res);

    void setDrawableTop(@DrawableRes int res);

    void setDrawableBottom(@DrawableRes int res);
}
