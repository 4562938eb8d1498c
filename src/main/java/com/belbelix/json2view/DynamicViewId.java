package com.belbelix.json2view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of a view holder: DynamicView.createView sets it to the view whose "id" property
 * is id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DynamicViewId {
    /**
     * Kept at runtime so DynamicView's reflection can read it; matched against the JSON "id"
     * value.
     */
    String id();
}
