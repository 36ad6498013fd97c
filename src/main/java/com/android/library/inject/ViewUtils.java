/*
 * Walks a target's class chain, from its own class up to the first android., androidx. or java.
 * class, and for each class binds @ViewInject fields to views found under a root view and wires
 * @OnClick methods as click listeners. Both passes look views up with findViewById on the same
 * root, so the root must already hold the inflated content. Nothing is cached: every inject call
 * reflects over the classes again and replaces earlier listeners on the views it finds.
 */
package com.android.library.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds @ViewInject fields and @OnClick methods by reflection. Ids that the view tree does not
 * hold (yet) are skipped, so binding may run again once more content is added.
 */
public class ViewUtils {

    /** Binds the activity's annotated fields and click methods to its window. */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Rebinds after content was added, so ids missing before are bound now, clicks included. */
    public static void injectAll(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /** Binds the target's annotated fields and click methods to views under root. */
    public static void inject(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        // Superclasses are walked as well, so annotated members declared in a base activity or
        // fragment are bound too; the framework check stops before reflecting over platform
        // classes.
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            injectFields(target, c, root);
            injectEvents(target, c, root);
        }
    }

    /**
     * Decides by package prefix only, so a class in any other package, app and library code
     * included, is scanned.
     */
    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }

    private static void injectFields(Object target, Class<?> c, View root) {
        for (Field field : c.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            // A missing id, or a view whose type does not fit the field, leaves the field at its
            // current value instead of throwing; for example, a TextView field whose id holds an
            // ImageView is skipped.
            View view = root.findViewById(inject.value());
            if (view == null || !field.getType().isInstance(view)) {
                continue;
            }
            try {
                // Needed because annotated fields may be private or package-private.
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void injectEvents(final Object target, Class<?> c, View root) {
        for (final Method method : c.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            // Made accessible once, before the listeners are created, so private handler methods
            // can be invoked later.
            method.setAccessible(true);
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Handlers may take no parameters or the clicked view; v is the view
                            // that was clicked, which matters when one method serves several ids.
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(target);
                            } else {
                                method.invoke(target, v);
                            }
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            // Unwraps the handler's own exception so a crash shows the real cause
                            // rather than the reflection wrapper; checked causes are wrapped in a
                            // RuntimeException.
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            throw new RuntimeException(cause);
                        }
                    }
                });
            }
        }
    }
}
