package me.wcy.music.utils.binding;

import android.view.View;

import java.lang.reflect.Field;

/** Sets each @Bind field of target to the view in source with that id. */
public class ViewBinder {
    public static void bind(Object target, View source) {
        // Only fields declared on target's own class; @Bind fields of a superclass are left
        // unbound.
        for (Field field : target.getClass().getDeclaredFields()) {
            Bind bind = field.getAnnotation(Bind.class);
            if (bind != null) {
                field.setAccessible(true);
                try {
                    // An id not found in source sets the field to null rather than failing.
                    field.set(target, source.findViewById(bind.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
