/*
 * Stand-in for xUtils 2's com.lidroid.xutils.ViewUtils (the xUtils library is not available
 * here). Written for this project from its callers: inject(Activity) sets every field annotated
 * @ViewInject(id) to activity.findViewById(id). A view of another type than the field's, or no
 * view at all, leaves the field as it is.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        // The activity's own class and its app superclasses, up to the framework's Activity.
        for (Class<?> cls = activity.getClass(); cls != null && cls != Activity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = activity.findViewById(viewInject.value());
                if (field.getType().isInstance(view)) {
                    try {
                        field.setAccessible(true);
                        field.set(activity, view);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
