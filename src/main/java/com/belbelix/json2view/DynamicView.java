/*
 * Turns a JSON layout tree into live Android views by reflection. createViewInternal walks the
 * tree depth-first: it creates each widget through its Context constructor, applies its
 * properties, recurses into its children, and records every view with an id property in one map.
 * createView then uses that map to fill an annotated holder. Any exception during the walk, such
 * as an unknown class, a missing key or a bad value, stops the whole build and gives null rather
 * than a partial tree.
 */
package com.belbelix.json2view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Builds a view tree from a JSON layout:
 * {"widget": "LinearLayout", "properties": [{"name": "id", "type": "ref", "value": "avo_title"}],
 * "views": [children]}. A widget without a package is one of android.widget.
 * Properties: id, layout_width, layout_height (match_parent, wrap_content or a dimen), padding,
 * background, orientation, text, textColor and textSize. Dimens are "16dp", "18sp" or "4px";
 * colors are "#rrggbb" or "#aarrggbb".
 */
public class DynamicView {

    private static final String TAG = "json2view";

    public static View createView(Context context, JSONObject layout, Class holderClass) {
        return createView(context, layout, null, holderClass);
    }

    /**
     * Creates the views, then a holder of holderClass whose @DynamicViewId fields get the views of
     * those ids, and tags the root view with it. The root is not added to parent; it only gets
     * layout params of parent's kind. Returns null when the layout cannot be built.
     */
    public static View createView(Context context, JSONObject layout, ViewGroup parent, Class holderClass) {
        try {
            // The whole recursion shares this map, so when an id is used twice only the last view
            // with that id is kept.
            HashMap<String, View> ids = new HashMap<>();
            View root = createViewInternal(context, layout, parent, ids);
            if (holderClass != null) {
                // The holder class needs an accessible no-argument constructor. Without one the
                // exception makes the whole result null, even though the views were built.
                Object holder = holderClass.newInstance();
                // getDeclaredFields covers only the class's own fields, not inherited ones. A
                // field whose id never appears in the layout keeps its default value.
                for (Field field : holderClass.getDeclaredFields()) {
                    DynamicViewId viewId = field.getAnnotation(DynamicViewId.class);
                    if (viewId != null && ids.containsKey(viewId.id())) {
                        field.setAccessible(true);
                        field.set(holder, ids.get(viewId.id()));
                    }
                }
                root.setTag(holder);
            }
            return root;
        } catch (Exception e) {
            Log.e(TAG, "Could not create view from layout: " + e.toString());
            return null;
        }
    }

    private static View createViewInternal(Context context, JSONObject layout, ViewGroup parent, HashMap<String, View> ids) throws Exception {
        String widget = layout.getString("widget");
        // A name containing a dot is used as a full class name, so custom views work. A bare name
        // is looked up in android.widget, so Button becomes android.widget.Button.
        Class<?> widgetClass = Class.forName(widget.contains(".") ? widget : "android.widget." + widget);
        View view = (View) widgetClass.getConstructor(Context.class).newInstance(context);

        // Both sizes stay wrap_content unless the layout sets them.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        JSONArray properties = layout.optJSONArray("properties");
        for (int i = 0; properties != null && i < properties.length(); i++) {
            JSONObject property = properties.getJSONObject(i);
            String name = property.getString("name");
            String value = property.getString("value");
            switch (name) {
                case "id":
                    // The string id is not used as the Android id. A freshly generated id is set,
                    // and the string only serves as the key for the holder map.
                    view.setId(View.generateViewId());
                    ids.put(value, view);
                    break;
                case "layout_width":
                    width = toSize(context, value);
                    break;
                case "layout_height":
                    height = toSize(context, value);
                    break;
                case "padding":
                    int padding = toPixels(context, value);
                    view.setPadding(padding, padding, padding, padding);
                    break;
                case "background":
                    view.setBackgroundColor(Color.parseColor(value));
                    break;
                // orientation, text, textColor and textSize cast the view. On a widget of the
                // wrong kind the ClassCastException stops the whole build.
                case "orientation":
                    ((LinearLayout) view).setOrientation("vertical".equals(value) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                    break;
                case "text":
                    ((TextView) view).setText(value);
                    break;
                case "textColor":
                    ((TextView) view).setTextColor(Color.parseColor(value));
                    break;
                // The size is converted to pixels first and then set in px units, so the sp or dp
                // scaling is applied only once.
                case "textSize":
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, toPixels(context, value));
                    break;
                default:
                    Log.w(TAG, "Unknown property " + name);
            }
        }
        // The params class follows the parent's type because each parent's layout expects its own
        // params class. A root with a null parent gets plain ViewGroup params.
        if (parent instanceof LinearLayout) {
            view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        } else if (parent instanceof AbsListView) {
            view.setLayoutParams(new AbsListView.LayoutParams(width, height));
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        }

        JSONArray children = layout.optJSONArray("views");
        for (int i = 0; children != null && i < children.length(); i++) {
            // A widget that lists views but is not a ViewGroup fails this cast, and the build
            // returns null. Each child is built with this view as its parent, so it gets matching
            // params.
            ViewGroup group = (ViewGroup) view;
            group.addView(createViewInternal(context, children.getJSONObject(i), group, ids));
        }
        return view;
    }

    private static int toSize(Context context, String value) {
        if ("match_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return toPixels(context, value);
    }

    private static int toPixels(Context context, String value) {
        // With neither a dp nor an sp suffix the number counts as pixels. For example, 16dp at
        // density 2.0 gives 32, while 4px stays 4.
        int unit = TypedValue.COMPLEX_UNIT_PX;
        if (value.endsWith("dp")) {
            unit = TypedValue.COMPLEX_UNIT_DIP;
        } else if (value.endsWith("sp")) {
            unit = TypedValue.COMPLEX_UNIT_SP;
        }
        // Trailing letters are stripped before parsing, so any other suffix also counts as pixels.
        // A value with no number throws NumberFormatException.
        float number = Float.parseFloat(value.replaceAll("[a-z]+$", ""));
        return Math.round(TypedValue.applyDimension(unit, number, context.getResources().getDisplayMetrics()));
    }
}
